/*
 * Shows the habit name and the server's tip from a PunchCardResult, or a fixed retry message when
 * the tip is empty. Overriding show() records a statistics event with the habit name. The event is
 * therefore logged each time the dialog is shown, not once per instance.
 */
package com.syvovan.palmmetro.module.habit.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.habit.response.PunchCardResult
import com.syvovan.umlibrary.statistics.StatisticsManager

/**
 * Tells the user a habit punch was not accepted, with the server's reason.
 */
class PunchCardFailureDialog(activity: Activity, private val result: PunchCardResult) :
        Dialog(activity, R.style.PersonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_punch_card_failure)
        setCanceledOnTouchOutside(true)

        // A null habit name shows as empty text.
        findViewById<TextView>(R.id.tvName)!!.text = result.mname ?: ""
        // TextUtils.isEmpty treats a null tipword and an empty one alike, and both get the
        // fallback text.
        findViewById<TextView>(R.id.tvTip)!!.text =
                if (TextUtils.isEmpty(result.tipword)) "打卡失败，请稍后再试" else result.tipword
        findViewById<Button>(R.id.btnKnow)!!.setOnClickListener { dismiss() }
    }

    override fun show() {
        super.show()
        // The event is recorded after super.show(), on every show, including repeated shows of the
        // same instance.
        StatisticsManager.eventShowPunchCardFailureDialog(result.mname ?: "")
    }
}
