// Stand-in for ThinDownloadManager's DefaultRetryPolicy.
package com.c.a;

public class a_2 {

    /** Connect and read timeout in milliseconds. */
    public int a = 5000;
    /** Retries after a failed attempt. */
    public int b = 1;
}
