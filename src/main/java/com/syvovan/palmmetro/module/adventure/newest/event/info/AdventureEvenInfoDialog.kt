/*
 * Shows an adventure event in a dialog, with a rounded picture above its HTML content. The event
 * goes in through getInstance as a Parcelable argument and is read back lazily, so it survives
 * fragment recreation. initView then fills the views from it. The tag, layout, top overshoot
 * animation and full-width window are handed to BaseDialogFragment through overrides.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.seldarel.commonlib.dialog.BaseDialogFragment
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils

/**
 * 类描述：冒险活动点击弹窗
 */
class AdventureEvenInfoDialog : BaseDialogFragment() {
    companion object {
        const val PARAM_BEAN = "PARAM_BEAN"

        /**
         * Use this factory rather than the constructor, since bean is only read from the arguments
         * it sets.
         */
        fun getInstance(adventureOfficialEvent: AdventureOfficialEvent): AdventureEvenInfoDialog {
            val dialog = AdventureEvenInfoDialog()
            val bundle = Bundle()
            bundle.putParcelable(PARAM_BEAN, adventureOfficialEvent)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Read on first access. It throws if the arguments or the parcelable are missing, because a
     * null result is cast to a non-null type.
     */
    val bean: AdventureOfficialEvent by lazy {
        arguments?.getParcelable(PARAM_BEAN) as AdventureOfficialEvent
    }

    override fun getIdentifyTag(): String {
        return "adventure_even_info_dialog"
    }

    override fun getLayout(): Int {
        return R.layout.dialog_adventure_even_info
    }

    override fun getWindowAnim(): Int {
        return R.style.AnimTopOverShoot
    }

    override fun initView(view: View) {
        // The corner radius is 5dp, converted to pixels for the current device.
        ImageUtils.getInstance().with(requireActivity())
                .displayRound(bean.picurl, AppInfoUtils.dp2px(requireActivity(), 5F))
                .into(requireView().findViewById<ImageView>(R.id.iv))
        // The content is parsed as HTML so its markup shows as styled text.
        requireView().findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(bean.content)
    }

    override fun setListener(view: View) {
    }

    override fun isWindowMatchParentWidth(): Boolean {
        return true
    }
}
