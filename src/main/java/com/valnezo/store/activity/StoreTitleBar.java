/*
 * Builds the store screens' title bar in code: a horizontal strip with a back label that calls the
 * activity's onBackPressed and a title that fills the remaining width. Colours, title size and
 * height come from the SDK title bar config when one is set, otherwise from fixed defaults; the
 * caller adds view itself and sizes it with height.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.visible.config.TitleBarConfig;

/**
 * The title bar of the store pages, in the look the title bar config gives: a back button and the
 * title.
 */
final class StoreTitleBar {
    final LinearLayout view;
    final TextView backView;
    final TextView titleView;

    StoreTitleBar(final Activity activity, String title) {
        TitleBarConfig config = ValnezoSdk.getTitleBarConfig();
        // Without a config the bar is dark grey with white text, and the title keeps the default
        // text size.
        int background = config != null ? config.getBackgroundColor() : 0xff2e2e2e;
        int textColor = config != null ? config.getTextColor() : 0xffffffff;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(background);
        backView = new TextView(activity);
        backView.setText("〈 返回");
        backView.setTextColor(textColor);
        // Raw pixels, not dp, so this gap looks narrower on denser screens.
        backView.setPadding(24, 0, 24, 0);
        backView.setGravity(Gravity.CENTER);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        view.addView(backView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        if (config != null) {
            // The config size is read as pixels, not sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getTextSize());
        }
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        view.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    int height(Activity activity) {
        TitleBarConfig config = ValnezoSdk.getTitleBarConfig();
        // The config height is used as given; without a config it is 55 dp, which is 165 px at
        // density 3.
        return config != null ? config.getHeight()
                : Math.round(55 * activity.getResources().getDisplayMetrics().density);
    }
}
