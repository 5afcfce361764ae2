package com.fenvemex.hsad;

import android.content.ContentValues;

/**
 * An ad that loads in the background and shows when asked. The ContentValues carry request tags
 * such as "deviceCode", "imsi" and "mobile".
 */
public interface IAdView extends IBaseAdView {
    /**
     * The argument order differs from HSDataAD.addExpectTemplateSize, which takes width and height
     * first.
     */
    void addExpectTemplateSize(int templateType, int width, int height);

    void load();

    void load(ContentValues values);

    void show();

    void show(ContentValues values);
}
