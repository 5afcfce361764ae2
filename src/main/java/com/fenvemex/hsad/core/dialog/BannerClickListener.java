/*
 * Forwards each click on the banner to its owner's AdContainer callback, which decides how the ad
 * click is handled.
 */
package com.fenvemex.hsad.core.dialog;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

    final BannerView owner;

    BannerClickListener(BannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.onClick();
    }

}
