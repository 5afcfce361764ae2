/*
 * Wraps each response as a _hdata common part and a _ddata business part. Success, token expiry,
 * error text and interception are all derived from errcode in the first part and code in the
 * second.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.network.BaseResponseInterface;

/**
 * 响应数据包一层
 */
public class MovieBaseResponse<T> implements BaseResponseInterface {

    /**
     * 公共响应数据
     */
    private CommonResponse _hdata;

    /**
     * 业务响应数据
     */
    private BizResponse<T> _ddata;

    public MovieBaseResponse() {
        super();
    }

    @Override
    public boolean isRightCodeResponse() {
        // A response is right only when errcode is 0 and code is 100. Like getErrorCodeMsg and
        // isInterceptErrorCode, this assumes both parts are present, since it has no null checks.
        return _hdata.getErrcode() == 0 && _ddata.getCode() == 100;
    }

    @Override
    public boolean isTokenOutTime() {
        // Token expiry means errcode -3 or -4. A missing _hdata gives false.
        return _hdata != null && (_hdata.getErrcode() == -3 || _hdata.getErrcode() == -4);
    }


    @Override
    public String getErrorCodeMsg() {
        // A nonzero errcode takes priority, so the business codemsg is returned only when the
        // common part reports 0.
        if (_hdata.getErrcode() != 0) {
            return _hdata.errmsg;
        } else {
            return _ddata.codemsg;
        }
    }

    @Override
    public boolean isInterceptErrorCode() {
        return _hdata.getErrcode() == 0 && _ddata.getCode() == 200;
    }

    public boolean isBusinessError() {
        return get_hdata() != null && get_hdata().getErrcode() == 0 && get_ddata() != null && get_ddata().getCode() != 100;
    }

    public boolean isBusinessErrorCode(int code) {
        // Only a business error can match, so passing 100 always yields false.
        return get_hdata() != null && get_hdata().getErrcode() == 0 && get_ddata() != null && get_ddata().getCode() != 100 && (get_ddata().getCode() == code);
    }


    public CommonResponse get_hdata() {
        return _hdata;
    }

    public void set_hdata(CommonResponse _hdata) {
        this._hdata = _hdata;
    }

    public BizResponse<T> get_ddata() {
        return _ddata;
    }

    public void set_ddata(BizResponse _ddata) {
        this._ddata = _ddata;
    }
}
