/*
 * Contract for an ad the caller renders itself. After load, the getters expose the ad's fields.
 * The caller's views send show, exposure and click events back through the onShow, onExpose and
 * onClick methods. The animation calls attach the ad's attention overlay to a view group of the
 * caller.
 */
package com.fenvemex.hsad;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Self-rendered ad data: the caller draws the ad and reports show, exposure and clicks.
 */
public interface HSDataAD {
    /**
     * Parameter order here is width, height, template id, unlike IAdView.addExpectTemplateSize,
     * which takes the template type first.
     */
    void addExpectTemplateSize(int width, int height, int templateId);

    void load();

    void load(ContentValues values);

    void close();

    void setADListener(DataADListener listener);

    void setVideoPlayProgress(int progress);

    String getSpotNumber();

    String getAdNumber();

    String getSource();

    int getTemplateType();

    int getActionType();

    String getActionUrl();

    int getExtType();

    String getExtButtonText();

    String getPackageName();

    String getTitle();

    int getTitleBgColor(int defaultColor);

    int getTitleWzColor(int defaultColor);

    String getSubTitle();

    String getDesc();

    String getImgUrl();

    String getVideoUrl();

    String getTemplateKey();

    int getAPPStatus();

    int getProgress();

    String getScale();

    void onShow(View view);

    void onShow(View view, IWinGoods goods);

    void onExpose(View view);

    void onClick(View view);

    void onClick(View view, IWinGoods goods);

    void onExtClick(OnExtClickListener listener);

    void startAnim(ViewGroup target);

    void stopAnim();

    List getWinGoods();

    String getTrailRes();

    String getTrailPass();

    String getTrailLogo();
}
