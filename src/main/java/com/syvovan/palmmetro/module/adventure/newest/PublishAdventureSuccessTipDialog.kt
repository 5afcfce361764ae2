/*
 * Shows the points passed to newInstance in a full-status dialog that zooms in, then dismisses
 * itself after 3 seconds. The delayed dismiss is posted in initView and cleared in onDestroyView,
 * so it cannot fire once the view is gone.
 */
package com.syvovan.palmmetro.module.adventure.newest

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.dialog.BaseDialogFragment

/**
 * 发布冒险成功结果提示
 */
class PublishAdventureSuccessTipDialog : BaseDialogFragment(), View.OnClickListener {

    private val handler = Handler()

    companion object {
        private const val PARAM_INTEGRAL = "PARAM_INTEGRAL"
        fun newInstance(integral: Int) = PublishAdventureSuccessTipDialog().apply {
            arguments = Bundle().apply {
                putInt(PARAM_INTEGRAL, integral)
            }
        }
    }

    /**
     * This is null only if arguments is missing; newInstance always sets it.
     */
    private val integral by lazy {
        arguments?.getInt(PARAM_INTEGRAL)
    }

    override fun setListener(view: View) {
        val tvIntegral = requireView().findViewById<TextView>(R.id.tvIntegral)
        tvIntegral.text = "恭喜获得${integral}积分"
    }

    override fun onClick(v: View?) {}

    override fun initView(view: View) {
        // dismissAllowingStateLoss avoids an exception if the timer fires after the host has saved
        // its state.
        handler.postDelayed({
            dismissAllowingStateLoss()
        }, 3000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getIdentifyTag(): String = "publish_adventure_success_tip_dialog"

    override fun getLayout(): Int {
        return R.layout.dialog_publish_adventure_success_tip
    }

    override fun getWindowAnim(): Int {
        return R.style.AnimZoom
    }

    override fun isOpenFullStatusDialog(): Boolean = true
}
