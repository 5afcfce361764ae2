package com.fenvemex.hsad.core.model;

/**
 * Description:请求模型,通用JsonModel
 */

public class RequestModel extends JsonModel {

    /**
     * 网络类型
     */
    public void setNetworkType(int networkType) {

    }

}
