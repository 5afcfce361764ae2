package com.syvovan.palmmetro.module.habit.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.habit.response.PunchCardResult
import com.syvovan.umlibrary.statistics.StatisticsManager

/**
 * Congratulates the user after a habit punch went through: total punches, the current streak,
 * the punches left to the next challenge and the server's encouraging word.
 */
class PunchCardSuccessDialog(activity: Activity, private val result: PunchCardResult) :
        Dialog(activity, R.style.PersonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_punch_card_success)
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.tvName)!!.text = result.mname ?: ""
        // Values are shown as the server sends them, e.g. allnum 12 and runnum 3 give 已累计打卡12次 and
        // 已连续打卡3天.
        findViewById<TextView>(R.id.tvPunchCardNum)!!.text = "已累计打卡${result.allnum}次"
        findViewById<TextView>(R.id.tvContinuousNum)!!.text = "已连续打卡${result.runnum}天"
        // jnum is how many punches are left to the next challenge; shown only when the server gives it.
        val tvAward = findViewById<TextView>(R.id.tvAward)!!
        if (result.jnum > 0) {
            tvAward.visibility = View.VISIBLE
            tvAward.text = "距离下次挑战还有${result.jnum}次"
        } else {
            tvAward.visibility = View.GONE
        }
        val tvTip = findViewById<TextView>(R.id.tvTip)!!
        // Without a tipword the line is removed rather than left as an empty gap.
        tvTip.visibility = if (TextUtils.isEmpty(result.tipword)) View.GONE else View.VISIBLE
        tvTip.text = result.tipword ?: ""
        findViewById<Button>(R.id.btnKnow)!!.setOnClickListener { dismiss() }
    }

    override fun show() {
        super.show()
        // The same name and counts as shown go to the statistics, once per show.
        StatisticsManager.eventShowPunchCardSuccessDialog(result.mname ?: "", result.allnum, result.runnum)
    }
}
