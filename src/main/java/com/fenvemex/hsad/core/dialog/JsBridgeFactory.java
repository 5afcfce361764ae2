package com.fenvemex.hsad.core.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fenvemex.hsad.core.interfaces.JsJavaJHIt;
import com.fenvemex.hsad.impl.ADActivity;

/**
 * Script interface of the splash page: the page may open a URL in the ad browser or close the ad.
 * Calls arrive on a web view thread and are passed to the view's thread.
 */
class JsBridgeFactory implements JsJavaJHIt {

    final SplashView splashView;
    final Context context;

    JsBridgeFactory(SplashView splashView, Context context) {
        this.splashView = splashView;
        this.context = context;
    }

    @Override
    @JavascriptInterface
    public void hssdkOpenUrl(final String url) {
        // Empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Bridge calls arrive on a web view thread; starting the activity has to happen on the
        // view's thread.
        splashView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ADActivity.class);
                intent.putExtra("url", url);
                // The context may not be an activity, and starting an activity from a non-activity
                // context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hssdkClose() {
        // Closing touches the views, so it also runs on the view's thread.
        splashView.post(new Runnable() {
            @Override
            public void run() {
                splashView.listener.close();
            }
        });
    }
}
