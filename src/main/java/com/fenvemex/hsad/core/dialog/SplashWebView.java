package com.fenvemex.hsad.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * Web view of an HTML5 or linked ad page. A page that takes the device and user parameters is
 * interactive and handles touches itself; on any other page a tap counts as a click on the ad.
 */
@SuppressLint("ViewConstructor")
public class SplashWebView extends WebView {

    private final SplashView splashView;
    private final boolean interactive;
    private float downX, downY;

    public SplashWebView(SplashView splashView, Context context, boolean interactive) {
        super(context);
        this.splashView = splashView;
        this.interactive = interactive;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An interactive page gets full touch handling, scrolling included.
        if (interactive) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap is an up within touch slop of its down; a drag is not a click.
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    splashView.onClick(splashView);
                }
                break;
            default:
                break;
        }
        // Always consumed, so a non-interactive page neither scrolls nor gets the touch.
        return true;
    }
}
