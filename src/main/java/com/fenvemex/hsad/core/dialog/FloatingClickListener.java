/*
 * Sends each click on the floating banner to its owner's AdContainer callback for handling.
 */
package com.fenvemex.hsad.core.dialog;

import android.view.View;

class FloatingClickListener implements View.OnClickListener {

    final FloatingBannerView owner;

    FloatingClickListener(FloatingBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.onClick();
    }

}
