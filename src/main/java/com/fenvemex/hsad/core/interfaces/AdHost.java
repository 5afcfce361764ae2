/*
 * Provides what the script bridge needs from the ad view: its context, page-finished and close
 * hooks, the app's click listener and touch listener attachment.
 */
package com.fenvemex.hsad.core.interfaces;

import android.content.Context;
import android.view.View;

import com.fenvemex.hsad.ADListener;

/**
 * 广告内容展示控件的宿主
 */

public interface AdHost {

    public Context getContext();

    public void onPageFinished();

    public void close();

    public ADListener getADListener();

    public void setOnTouchListener(View.OnTouchListener listener);
}
