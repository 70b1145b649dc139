// Working replacement of the live SDK's network error (not the real SDK).
package com.huajiao.sdk.hjbase.network;

public class HttpError extends Exception {

    public HttpError(String message) {
        super(message);
    }

    public HttpError(Throwable cause) {
        super(cause);
    }
}
