package com.syvovan.palmmetro.module.main.menu

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.syvovan.umlibrary.statistics.StatisticsManager

/**
 * Asks whether to switch to the city the user is located in, when it differs from the city shown.
 * Exactly one of the listener's callbacks runs: confirming, or cancelling in any way (button,
 * back, touch outside).
 */
class SwitchCityTipsDialog(
    activity: Activity,
    private val cityCode: String,
    private val cityName: String,
    private val listener: OnSwitchTipsListener
) : Dialog(activity) {

    interface OnSwitchTipsListener {
        fun goToSwitchCity(cityCode: String)
        fun cancelSwitch()
    }

    private var isConfirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_metro_switch_city_tips)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.tvContent).text = "定位到您当前在${cityName}，是否切换到${cityName}？"
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            isConfirmed = true
            StatisticsManager.eventChooseYesWhenSwitchCityTip()
            dismiss()
            listener.goToSwitchCity(cityCode)
        }
        findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
        setOnDismissListener {
            if (!isConfirmed) {
                StatisticsManager.eventChooseNoWhenSwitchCityTip()
                listener.cancelSwitch()
            }
        }
    }
}
