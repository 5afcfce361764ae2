/*
 * Shows a received plain message as a full-screen dialog. newInstance stores the message,
 * operation type, source, ad flag and the anchor view's screen bounds in the fragment arguments.
 * initView fills the sender and content text. setListener wires the clicks and starts the entry
 * animation on the first pre-draw of llAll, and showOrHideViewWhenAnim toggles that block around
 * the animation. A click either dismisses the dialog, or records interest, opens the chat and then
 * dismisses.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager

class AdventureMsgByNormalDialog : AdventureMsgBaseDialog() {

    companion object {
        /**
         * Arguments are used instead of fields, so the values survive the system recreating the
         * fragment.
         */
        fun newInstance(
            adventureMessage: AdventureMessage,
            operationType: Int = 1,
            animView: View? = null,
            comeFrom: Int = 0,
            isOpenAd: Boolean = false,
        ): AdventureMsgByNormalDialog {

            // The rect holds the anchor's screen bounds: position from getLocationOnScreen plus
            // measured width and height. A 200x100 view at (40, 600) gives (40, 600, 240, 700).
            // With no anchor view it stays empty.
            val rect = Rect()
            if (animView != null) {
                val outLocation = IntArray(2)
                animView.getLocationOnScreen(outLocation)
                rect.set(
                    outLocation[0],
                    outLocation[1],
                    outLocation[0] + animView.measuredWidth,
                    outLocation[1] + animView.measuredHeight
                )
            }

            val adventureMsgByNormalDialog = AdventureMsgByNormalDialog()
            val bundle = Bundle()
            bundle.putInt("PARAM_OPERATION_TYPE", operationType)
            bundle.putInt("PARAM_COME_FROM", comeFrom)
            bundle.putBoolean("PARAM_IS_OPEN_AD", isOpenAd)
            bundle.putParcelable("PARAM_ADVENTURE_MESSAGE", adventureMessage)
            bundle.putParcelable("PARAM_ANIM_VIEW_RECT", rect)
            adventureMsgByNormalDialog.arguments = bundle
            return adventureMsgByNormalDialog
        }
    }

    override fun isWindowMatchParentWidth(): Boolean {
        return true
    }

    override fun isWindowMatchParentHeight(): Boolean {
        return true
    }

    override fun getLayout(): Int {
        return R.layout.dialog_adventure_msg_info
    }

    override fun getIdentifyTag(): String {
        return "adventure_msg_by_normal_dialog"
    }


    override fun initView(view: View) {
        super.initView(view)
        StatisticsAdventureManager.receiveMsgByNormalDialogShow()
        // Any operation type other than 1 shows only the close button.
        if (operationType != 1) {
            view.findViewById<Button>(R.id.btnClose).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btnNotInterest).visibility = View.GONE
            view.findViewById<Button>(R.id.btnInterest).visibility = View.GONE
        }
        // The "" + prefix turns the from value into a String for the TextView.
        view.findViewById<TextView>(R.id.tvDescription).text = "" + bean.minfo.from
        // A missing normalBean or content leaves the text empty.
        view.findViewById<TextView>(R.id.tvContent).text = bean.minfo.normalBean?.content ?: ""
    }

    override fun setListener(view: View) {
        super.setListener(view)
        view.findViewById<Button>(R.id.btnClose).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnNotInterest).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnInterest).setOnClickListener(this)
        // flAll has no branch in this onClick, so its clicks reach only super.onClick.
        view.findViewById<RelativeLayout>(R.id.flAll).setOnClickListener(this)
        // The listener removes itself so startAnim runs only once, after llAll is laid out.
        // Returning true lets the frame draw.
        view.findViewById<LinearLayout>(R.id.llAll).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.findViewById<LinearLayout>(R.id.llAll).viewTreeObserver.removeOnPreDrawListener(
                    this
                )
                startAnim()
                return true
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btnNotInterest -> {
                StatisticsAdventureManager.receiveMsgByNormalDialogClickNotInterest()
                dismiss()
            }
            R.id.btnClose -> {
                dismiss()
            }
            R.id.btnInterest -> {
                // Reports whether comeFrom is 0, then opens the chat before dismissing.
                StatisticsAdventureManager.receiveMsgByNormalDialogClickInterest(comeFrom == 0)
                goToChatActivity()
                dismiss()
            }
        }
    }

    override fun changePraiseStatus(praise: Boolean) {
        // view!! requires the dialog's view to exist when this is called.
        view!!.findViewById<ImageView>(R.id.ivPraise).isSelected = praise
    }

    override fun showOrHideViewWhenAnim(isShow: Boolean) {
        super.showOrHideViewWhenAnim(isShow)
        // Only llAll is toggled here. INVISIBLE keeps its layout space, so positions stay stable
        // during the animation.
        view!!.findViewById<LinearLayout>(R.id.llAll).visibility =
            if (isShow) View.VISIBLE else View.INVISIBLE
    }
}
