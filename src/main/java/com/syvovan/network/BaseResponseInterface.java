/*
 * Questions observers ask of each response to choose success, timeout, intercept or error
 * handling.
 */
package com.syvovan.network;

public interface BaseResponseInterface {

    boolean isTokenOutTime();

    boolean isInterceptErrorCode();

    String getErrorCodeMsg();

    boolean isRightCodeResponse();
}
