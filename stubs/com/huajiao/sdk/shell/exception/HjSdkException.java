// Stand-in for the live SDK's exception (not the real SDK).
package com.huajiao.sdk.shell.exception;

public class HjSdkException extends Exception {

    public HjSdkException(String message) {
        super(message);
    }
}
