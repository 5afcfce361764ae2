package com.fenvemex.hslog.model;

/**
 * 请求基类
 */
public class BaseRequest2 extends PassthroughProcessor
{
}
