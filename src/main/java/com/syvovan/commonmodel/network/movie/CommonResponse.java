package com.syvovan.commonmodel.network.movie;

/**
 * 公共响应数据 (_hdata): errcode 0 means the request itself was accepted; -3 and -4 mean the
 * user's token is no longer valid.
 */
public class CommonResponse {

    /**
     * 错误码
     */
    int errcode;

    /**
     * 错误信息
     */
    String errmsg;

    /**
     * When the key is absent this stays 0, which reads as accepted.
     */
    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
