/*
 * Response holder wrapping a single WeChatPayInfo, read and written through a plain getter and
 * setter.
 */
package com.syvovan.palmmetro.service.order.response;

public class OrderPayInfo{
    private WeChatPayInfo wxinfo;

    public WeChatPayInfo getWxinfo() {
        return wxinfo;
    }

    public void setWxinfo(WeChatPayInfo wxinfo) {
        this.wxinfo = wxinfo;
    }
}
