// Stand-in for ThinDownloadManager: holds the request queue in a (null once released).
package com.c.a;

public class h {

    public f a = new f();

    public h(char unused) {
    }
}
