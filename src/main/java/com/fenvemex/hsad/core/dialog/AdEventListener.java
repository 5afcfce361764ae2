package com.fenvemex.hsad.core.dialog;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;

/**
 * Receives ad close clicks and ad clicks; handleAd returns true when it has handled the click
 * itself.
 */
public interface AdEventListener {
    /**
     * 关闭按钮被点击
     */
    void onClose();

    /**
     * 广告点击事件
     * @param info 广告内容
     * @return 是否拦截处理
     */
    boolean handleAd(AdDataEntity info);
}
