/*
 * Builds the JSON body of a channel configuration request from the device info, channel code, app
 * number and a signature, with a switchInfo entry only for privileged builds.
 */
package com.fenvemex.hsad.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.ui.CryptoUtil;

/**
 * Description:渠道配置请求模型
 */
public class ChannelRequest extends RequestModel {
    private String channelCode; //渠道code
    private String appNumber;//app的唯一编号
    private DeviceInfo2 deviceInfo;//设备信息

    public ChannelRequest() {
        deviceInfo = new DeviceInfo2();
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    /**
     * Forwards the network type to the device info that buildJson writes as baseInfo, replacing
     * the no-op in RequestModel.
     */
    public void setNetworkType(int networkType) {
        deviceInfo.setNetworkType(networkType);
    }

    public JSONObject buildJson(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put("baseInfo", deviceInfo.buildJson(null));//设备相关信息
            object.put("channelCode", channelCode);// 渠道Code
            object.put("appNumber", appNumber);// 应用编号
            if (AppInstallChecker.isPrivilegedBuild()) {
                object.put("switchInfo", "FK027:0");
            }
            // sign is the MD5 hex of the device code, app number and package name joined with no
            // separators, the same pattern AdRequest uses with its spot number.
            object.put("sign", CryptoUtil.md5Hex(DeviceInfo2.getDeviceCode() + appNumber + AppInstallChecker.getInstance().packageName));
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        // The inherited buildJson returns the object unchanged.
        return super.buildJson(object);
    }
}
