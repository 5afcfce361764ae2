/*
 * Unchecked exception that carries only a message, so methods can throw it without declaring it.
 */
package com.fenvemex.connectsdk.callback;

public class SDKNotInitException extends RuntimeException {
    public SDKNotInitException(String message) {
        super(message);
    }
}
