// Working replacement of the live SDK's request type (not the real SDK): only its listener is used.
package com.huajiao.sdk.hjbase.network;

public class Request {

    public interface ModelRequestListener<T> {

        void onResponse(T response);

        void onFailure(HttpError e, int errno, String msg);
    }
}
