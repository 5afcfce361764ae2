package com.syvovan.palmmetro.module.favorite

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.syvovan.palmmetro.R

/**
 * Explains how stations and routes are added to the favourites: the star on a station's detail
 * page, and the star on a planned route.
 */
class FavoriteTipsDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_metro_favorite_tips)
        // A transparent window background hides the default dialog frame, so only the layout
        // shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A tap outside dismisses the dialog, just like the confirm button.
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.btnConfirm).setOnClickListener { dismiss() }
    }
}
