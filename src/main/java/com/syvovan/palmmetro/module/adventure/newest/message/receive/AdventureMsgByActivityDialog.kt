/*
 * Shows a full-screen dialog for an adventure message linked to an official activity. newInstance
 * packs the message, the operation type, the ad flag and the on-screen bounds of an optional
 * source view into the fragment arguments. initView fills the title, the HTML content, the first
 * picture, the rule, the award and the time from bean. setListener wires the buttons and starts
 * the entry animation once layout is ready. Each button click records a statistic and dismisses
 * the dialog, and the interest button may also open the activity's detail screen.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive

import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.message.receive.span.StickerSpan
import com.syvovan.palmmetro.module.helper.OpenActivityHelper
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdventureMsgByActivityDialog : AdventureMsgBaseDialog() {
    companion object {
        fun newInstance(
            adventureMessage: AdventureMessage,
            operationType: Int = 1,
            animView: View? = null,
            isOpenAd: Boolean = false
        ): AdventureMsgByActivityDialog {
            // If animView is null, the bounds stay an empty Rect.
            val animViewRect = Rect()
            if (animView != null) {
                val intArray = IntArray(2)

                animView.getLocationOnScreen(intArray)
                // The Rect is set as left, top, right, bottom. For a view at (100, 200) measured
                // 50×30, this gives (100, 200, 150, 230). A view that has not been measured yet
                // gives zero width and height.
                animViewRect[intArray[0], intArray[1], intArray[0] + animView.measuredWidth] =
                    intArray[1] + animView.measuredHeight
            }
            val dialog = AdventureMsgByActivityDialog()
            val bundle = Bundle()
            bundle.putInt("PARAM_OPERATION_TYPE", operationType)
            bundle.putBoolean("PARAM_IS_OPEN_AD", isOpenAd)
            bundle.putParcelable("PARAM_ADVENTURE_MESSAGE", adventureMessage)
            bundle.putParcelable("PARAM_ANIM_VIEW_RECT", animViewRect)
            dialog.arguments = bundle
            return dialog
        }
    }


    override fun getLayout(): Int {
        return R.layout.dialog_adventure_msg_by_activity
    }

    override fun isWindowMatchParentWidth(): Boolean {
        return true
    }

    override fun isWindowMatchParentHeight(): Boolean {
        return true
    }

    override fun initView(view: View) {
        StatisticsAdventureManager.receiveMsgByActivityDialogShow()
        requireView().findViewById<TextView>(R.id.tvTypeTitle).text =
            bean.minfo?.officeActivityBean?.title
        val stringBuilder = StringBuilder()
        stringBuilder.append(bean.minfo?.officeActivityBean?.content ?: "")
        if (stringBuilder.isNotEmpty()) {
            // The prefix is inserted before HTML parsing, so it lands at the start of the parsed
            // text. The span below covers exactly its length of 4 characters.
            val prefix = "官方标识"
            stringBuilder.insert(0, prefix)
            val spend = Html.fromHtml(stringBuilder.toString())
            // The icon is applied only when fromHtml returns a SpannableStringBuilder. Otherwise
            // the prefix text is shown as plain characters.
            if (spend is SpannableStringBuilder) {
                val drawable = requireContext().resources.getDrawable(R.drawable.pic_adventure_msg_dialog_official_tip)
                // Without these bounds the drawable has no size, and the span would take no space.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

                // Replace the prefix with the official tip icon, shifted to sit centred on the text line
                val imageSpan = StickerSpan(
                    requireContext(), drawable, DynamicDrawableSpan.ALIGN_BASELINE,
                    (requireView().findViewById<TextView>(R.id.tvContent).lineHeight - requireView().findViewById<TextView>(R.id.tvContent).textSize + (requireView().findViewById<TextView>(R.id.tvContent).paint.fontMetrics.descent + requireView().findViewById<TextView>(
                        R.id.tvContent
                    ).paint.fontMetrics.ascent) / 2) / 2
                )
                // The vertical shift is (lineHeight - textSize + (descent + ascent) / 2) / 2. For
                // lineHeight 60, textSize 42, ascent -39 and descent 10, it comes to (18 - 14.5) /
                // 2 = 1.75 px.
                spend.setSpan(imageSpan, 0, prefix.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            requireView().findViewById<TextView>(R.id.tvContent).text = spend
        } else {
            requireView().findViewById<TextView>(R.id.tvContent).text = ""
        }
        // Only the first picture is shown, with corners rounded by 2dp. With no pictures, the
        // image view is removed from layout.
        val pics = bean.minfo?.pics ?: arrayListOf()
        if (pics.size > 0) {
            ImageUtils.getInstance().with(requireContext()).displayRound(pics[0], AppInfoUtils.dp2px(context, 2f))
                .into(requireView().findViewById(R.id.iv))
            requireView().findViewById<ImageView>(R.id.iv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvRule).text =
            Html.fromHtml(bean.minfo?.officeActivityBean?.rule ?: "")
        // The visibility check uses the parsed text, so a rule whose HTML yields nothing is
        // hidden.
        requireView().findViewById<TextView>(R.id.tvRule).let {
            it.visibility = if (TextUtils.isEmpty(it.text)) View.GONE else View.VISIBLE
        }

        val gold = bean.minfo?.officeActivityBean?.gold ?: 0
        requireView().findViewById<TextView>(R.id.tvCreditAward).text = "+$gold"
        // With gold 5 the text reads "+5". Zero uses INVISIBLE rather than GONE, so the award
        // keeps its space in the layout.
        requireView().findViewById<TextView>(R.id.tvCreditAward).visibility = if (gold == 0) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        requireView().findViewById<TextView>(R.id.tvAddTime).text =
            simpleDateFormat.format(Date(bean.minfo!!.addtime * 1000))
    }

    override fun setListener(view: View) {
        requireView().findViewById<Button>(R.id.btnNotInterest).setOnClickListener(this@AdventureMsgByActivityDialog)
        requireView().findViewById<Button>(R.id.btnInterest).setOnClickListener(this@AdventureMsgByActivityDialog)
        // clAll has no branch in onClick, so its clicks end there without any action.
        requireView().findViewById<RelativeLayout>(R.id.clAll).setOnClickListener(this@AdventureMsgByActivityDialog)
        requireView().findViewById<LinearLayout>(R.id.llAll).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so the animation starts only once, on the
                // first frame after layout. At that point the screen positions used by the
                // animation are valid.
                requireView().findViewById<LinearLayout>(R.id.llAll).viewTreeObserver.removeOnPreDrawListener(this)
                requireView().findViewById<ImageView>(R.id.ivAnim)
                    .setImageResource(R.drawable.pic_adventure_msg_dialog_official_tip)
                requireView().findViewById<ImageView>(R.id.ivAnim).scaleType = ImageView.ScaleType.CENTER_INSIDE
                startAnim()
                // Returning true lets this first frame draw.
                return true
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnInterest -> {
                StatisticsAdventureManager.receiveMsgByActivityDialogClickInterest()
                // A missing id defaults to -1. Only a positive id opens the detail screen, and the
                // dialog is dismissed either way.
                val hid = bean.minfo?.officeActivityBean?.hid ?: -1
                if (hid > 0) {
                    OpenActivityHelper.openAdventureEventInfoActivity(requireActivity(), hid.toString())
                }
                dismiss()
            }
            R.id.btnNotInterest -> {
                StatisticsAdventureManager.receiveMsgByActivityDialogClickNotInterest()
                dismiss()
            }
        }
    }

    override fun getAnimHeaderLocation(): Int {
        val intArray = IntArray(2)
        requireView().findViewById<TextView>(R.id.tvContent).getLocationOnScreen(intArray)
        // This returns the content view's y position on the screen, which is valid only after
        // layout.
        return intArray[1]
    }

    override fun getAnimHeaderTop(): Int {
        // Unlike the screen position above, this top is relative to the view's parent.
        return requireView().findViewById<TextView>(R.id.tvContent).top
    }

    override fun showOrHideViewWhenAnim(isShow: Boolean) {
        super.showOrHideViewWhenAnim(isShow)
        if (isShow) {
            requireView().findViewById<LinearLayout>(R.id.llOperation).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAll).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTypeTitle).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps these views in the layout, so the positions read during the
            // animation do not shift.
            requireView().findViewById<LinearLayout>(R.id.llOperation).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAll).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvTypeTitle).visibility = View.INVISIBLE
        }
    }

    override fun changePraiseStatus(praise: Boolean) {
    }

    /**
     * The tag is a fixed string for this dialog type.
     */
    override fun getIdentifyTag(): String {
        return "adventure_msg_activity"
    }
}
