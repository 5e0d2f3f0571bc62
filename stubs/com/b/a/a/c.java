// Stand-in for loopj's AsyncHttpResponseHandler under its obfuscated name: extends the real
// handler and hands the body of a success to a(byte[]) and the error of a failure to a(Throwable).
package com.b.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class c extends AsyncHttpResponseHandler {

    public abstract void a(byte[] responseBody);

    public abstract void a(Throwable error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        a(responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        a(error);
    }
}
