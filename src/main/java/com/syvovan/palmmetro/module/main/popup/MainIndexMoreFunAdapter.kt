/*
 * Binds each IndexFunctionBean to a row, setting its text and icon and then adjusting top padding
 * and icon selection by the bean's id. The adapter's convert and the public companion setView both
 * route into one private binder, so list rows and any other view built with the same ids render
 * identically.
 */
package com.syvovan.palmmetro.module.main.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setPaddingTop

class MainIndexMoreFunAdapter(
    val context: Context,
    val listener: MainIndexMoreFunctionPopWindow.OnOperationListener
) :
    SuperAdapter<IndexFunctionBean>(context) {
    init {
        addItemType(R.layout.adapter_main_index_more_fun)
    }


    override fun convert(position: Int, helper: BaseViewHolder, bean: IndexFunctionBean) {
        // The listener is asked on every bind, so a rebound row picks up the current open state.
        setView(helper.getView(R.id.tv), helper.getView(com.syvovan.ad.R.id.iv), bean, listener.judgeScenicSpotIsOpen())
    }


    companion object {
        fun setView(
            view: View,
            bean: IndexFunctionBean,
            scenicSpotIsOpen: Boolean
        ){
            // The given view must contain both ids.
            setView(view.findViewById<TextView>(R.id.tv), view.findViewById<ImageView>(com.syvovan.ad.R.id.iv), bean, scenicSpotIsOpen)
        }

        private fun setView(tv: TextView, iv: ImageView, item: IndexFunctionBean,scenicSpotIsOpen:Boolean) {
            tv.text = item.text
            iv.setImageResource(item.drawableId)
            // Ids outside 1 to 4 leave the padding and selection untouched.
            when (item.id) {
                1 -> {
                    tv.setPaddingTop(0)
                }
                2 -> {
                    tv.setPaddingTop(0)
                }
                3 -> {
                    // Id 3 gets 4dp converted to pixels for this screen's density.
                    tv.setPaddingTop(AppInfoUtils.dp2px(tv.context, 4f))
                }
                4 -> {
                    // Only id 4 changes the icon's selected state.
                    iv.isSelected = scenicSpotIsOpen
                    tv.setPaddingTop(0)
                }

            }
        }
    }
}
