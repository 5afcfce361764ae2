/*
 * Shows a list of image URL strings as rows in a recycler list, loading each into the row's
 * ImageView with corners rounded by 2dp.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils

/**
 * 最新版行程活动详情
 */
class AdventureEventInfoPicAdapter(context: Context) : SuperAdapter<String>(context) {
    init {
        // Registers the one row layout that convert expects to hold an ImageView with id iv.
        addItemType(R.layout.adapter_adventure_event_info_pic)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: String) {
        ImageUtils.getInstance().with(mContext)
                .displayRound(bean, AppInfoUtils.dp2px(mContext, 2f))
                .into(helper.getView<ImageView>(R.id.iv))
    }

}
