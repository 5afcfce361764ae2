package com.syvovan.palmmetro.module.main.task

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.TaskGuideSetting
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.web.WebActivity

/**
 * Shows the task guide picture the server configured; tapping the picture opens its page.
 */
class GuideTaskDialog(
    private val activity: Activity,
    private val picture: Drawable,
    private val bean: TaskGuideSetting
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_metro_guide_task)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        StatisticsManager.metroShowTaskDialog()
        findViewById<ImageView>(R.id.ivCover).apply {
            setImageDrawable(picture)
            setOnClickListener {
                dismiss()
                if (!TextUtils.isEmpty(bean.gourl)) {
                    WebActivity.startActivity(activity, bean.gourl)
                }
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
