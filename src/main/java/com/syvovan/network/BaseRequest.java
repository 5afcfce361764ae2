/*
 * Empty base type for request bodies that HttpUtils serializes to JSON.
 */
package com.syvovan.network;

public class BaseRequest {


    public BaseRequest() {

    }
}
