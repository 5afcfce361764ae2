/*
 * Shows a received invitation message as a full-screen dialog. newInstance packs the message,
 * operation type, source, ad flag and the on-screen bounds of an anchor view into the fragment
 * arguments. initView fills the title, content, reward, place and time from the message's invite
 * data, and hides the place or time row when it is empty or zero. setListener wires the clicks and
 * waits for the first pre-draw of llAll to start the entry animation, during which
 * showOrHideViewWhenAnim toggles the main blocks. A click either dismisses the dialog, opens the
 * chat and then dismisses, or opens a map view of the invite place.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.location.LocationShowActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.location.LocationShowBean
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.utils.AppInfoUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdventureMsgByInviteDialog : AdventureMsgBaseDialog() {

    companion object {
        /**
         * Values are passed as fragment arguments rather than constructor fields, so they are
         * restored when the system recreates the dialog through its no-argument constructor.
         */
        fun newInstance(
            adventureMessage: AdventureMessage,
            operationType: Int = 1,
            animView: View? = null,
            comeFrom: Int = 0,
            isOpenAd: Boolean = false,
        ): AdventureMsgByInviteDialog {

            // The rect takes the anchor's screen bounds: left and top come from
            // getLocationOnScreen, and right and bottom add the measured size. For example, a
            // 200x100 view at (40, 600) gives (40, 600, 240, 700). With no anchor view the rect
            // stays empty.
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

            val adventureMsgInviteDialog = AdventureMsgByInviteDialog()
            val bundle = Bundle()
            bundle.putInt("PARAM_OPERATION_TYPE", operationType)
            bundle.putInt("PARAM_COME_FROM", comeFrom)
            bundle.putBoolean("PARAM_IS_OPEN_AD", isOpenAd)
            bundle.putParcelable("PARAM_ADVENTURE_MESSAGE", adventureMessage)
            bundle.putParcelable("PARAM_ANIM_VIEW_RECT", rect)
            adventureMsgInviteDialog.arguments = bundle
            return adventureMsgInviteDialog
        }
    }

    override fun isWindowMatchParentWidth(): Boolean {
        return true
    }

    override fun isWindowMatchParentHeight(): Boolean {
        return true
    }

    override fun getLayout(): Int {
        return R.layout.dialog_adventure_msg_by_invite
    }

    override fun getIdentifyTag(): String {
        return "adventure_msg_invite"
    }

    override fun initView(view: View) {
        super.initView(view)
        StatisticsAdventureManager.receiveMsgByInviteDialogShow()
        // Any operation type other than 1 swaps the interest and not-interest pair for a single
        // close button.
        if (operationType != 1) {
            view.findViewById<Button>(R.id.btnClose).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btnNotInterest).visibility = View.GONE
            view.findViewById<Button>(R.id.btnInterest).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tvTypeTitle).apply {
            // Limits the title to the screen width minus 104dp.
            maxWidth = AppInfoUtils.getScreenWidth(requireContext()) - AppInfoUtils.dp2px(
                requireContext(), 104f
            )
        }
        // Titles longer than four characters are split over two lines
        val resultSB = StringBuilder().append(bean.minfo?.inviteBean?.title ?: "")
        // The newline goes in at length / 2, so a 6-character title splits 3+3 and a 5-character
        // title splits 2+3. A title of exactly 4 characters stays on one line.
        if (resultSB.length > 4) {
            resultSB.insert(resultSB.length / 2, "\n")
        }

        view.findViewById<TextView>(R.id.tvTypeTitle).text = resultSB.toString()
        view.findViewById<TextView>(R.id.tvContent).text = bean.minfo?.inviteBean?.content
        view.findViewById<TextView>(R.id.tvAward).text = bean.minfo?.inviteBean?.reward
        view.findViewById<TextView>(R.id.tvLocation).text = bean.minfo?.inviteBean?.ywhere
        // The text is read back from the view, so a null place and an empty place both hide the
        // row.
        if (TextUtils.isEmpty(view.findViewById<TextView>(R.id.tvLocation).text)) {
            view.findViewById<TextView>(R.id.tvLocation).visibility = View.GONE
        }
        // ytime holds seconds and is multiplied by 1000 for Date. When ytime is null, the current
        // time (whole seconds) is shown instead.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        view.findViewById<TextView>(R.id.tvInviteTime).text = sdf.format(
            Date((bean.minfo?.inviteBean?.ytime
                ?: (System.currentTimeMillis() / 1000)) * 1000)
        )
        // A ytime of exactly 0 is still formatted above, but its row is hidden. A null ytime keeps
        // the row visible with the current time.
        if (bean.minfo?.inviteBean?.ytime == 0L) {
            view.findViewById<TextView>(R.id.tvInviteTime).visibility = View.GONE
        }

    }

    override fun setListener(view: View) {
        super.setListener(view)
        // clAll has no branch in this onClick, so its clicks reach only super.onClick.
        view.findViewById<RelativeLayout>(R.id.clAll).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnNotInterest).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnInterest).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnClose).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvLocation).setOnClickListener(this)
        // The listener removes itself before calling startAnim, so the animation starts once, on
        // the first frame after llAll is laid out. Returning true lets that frame draw.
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
                StatisticsAdventureManager.receiveMsgByInviteDialogClickNotInterest()
                dismiss()
            }
            R.id.btnClose -> {
                dismiss()
            }
            R.id.btnInterest -> {
                // Reports whether comeFrom is 0. The chat is opened before the dialog dismisses
                // itself.
                StatisticsAdventureManager.receiveMsgByInviteDialogClickInterest(comeFrom == 0)
                goToChatActivity()
                dismiss()
            }

            R.id.tvLocation -> {
                // If the place, latitude or longitude is missing, the click does nothing. The
                // place string fills both text fields of LocationShowBean.
                val ywhere = bean.minfo?.inviteBean?.ywhere ?: return
                val locationShowBean = LocationShowBean(
                    ywhere,
                    ywhere,
                    bean.minfo?.inviteBean?.latitude ?: return,
                    bean.minfo?.inviteBean?.longitude ?: return,
                )
                LocationShowActivity.startActivity(requireContext(), locationShowBean)
            }
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps each block's layout space, so sizes and positions stay fixed
     * while the animation runs.
     */
    override fun showOrHideViewWhenAnim(isShow: Boolean) {
        super.showOrHideViewWhenAnim(isShow)
        if (isShow) {
            view!!.findViewById<LinearLayout>(R.id.llOperation).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.llAll).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvTypeTitle).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llOperation).visibility = View.INVISIBLE
            view!!.findViewById<LinearLayout>(R.id.llAll).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tvTypeTitle).visibility = View.INVISIBLE
        }
    }

    override fun changePraiseStatus(praise: Boolean) {
        // view!! requires the dialog's view to exist when the praise state changes.
        view!!.findViewById<ImageView>(R.id.ivPraise).isSelected = praise
    }
}
