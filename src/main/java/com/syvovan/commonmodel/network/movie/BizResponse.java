package com.syvovan.commonmodel.network.movie;

/**
 * 业务响应数据 (_ddata): code 100 is success, 101 an empty result, 200 the intercept code; data
 * is the answer itself.
 */
public class BizResponse<T> {

    /**
     * 业务码
     */
    int code;

    /**
     * 业务信息
     */
    String codemsg;

    /**
     * 业务数据
     */
    T data;

    /**
     * Only code 100 means data holds a result. For any other code, read codemsg.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodemsg() {
        return codemsg;
    }

    public void setCodemsg(String codemsg) {
        this.codemsg = codemsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
