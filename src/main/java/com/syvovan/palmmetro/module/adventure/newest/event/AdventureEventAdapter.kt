/*
 * Binds AdventureOfficialEvent items to one of three row layouts, chosen from each item's own
 * viewType field. Event rows show a rounded thumbnail, title, intro and publish day. Top rows show
 * an unrounded top picture and a title, and ad rows get no data bound.
 */
package com.syvovan.palmmetro.module.adventure.newest.event

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils

class AdventureEventAdapter(val activity: Activity) : SuperAdapter<AdventureOfficialEvent>(activity)
{
    companion object
    {
        const val TYPE_AD = 1
        const val TYPE_EVENT = 2
        const val TYPE_EVENT_TOP = 3
    }

    /**
     * Each type constant maps to its layout here; an item whose viewType is not 1, 2 or 3 has no
     * registered layout.
     */
    init
    {
        addItemType(TYPE_EVENT, R.layout.adapter_adventure_event)
        addItemType(TYPE_AD, R.layout.adapter_adventure_ad)
        addItemType(TYPE_EVENT_TOP, R.layout.adapter_adventure_event_top)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder
    {
        val holder = super.onCreateViewHolder(parent, viewType)
        return holder
    }

    /**
     * The when uses the same viewType that picked the layout, so each branch only touches views
     * that exist in that layout.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: AdventureOfficialEvent)
    {
        val viewType = getDefItemViewType(bean)
        when (viewType)
        {
            TYPE_EVENT ->
            {
                // Corners are rounded by 5dp, converted to pixels for the device.
                ImageUtils.getInstance().with(mContext)
                        .displayRound(bean.picurl, AppInfoUtils.dp2px(mContext, 5f))
                        .into(helper.getView<ImageView>(R.id.iv))

                helper.setText(R.id.tvTitle, bean.htitle)
                helper.setText(R.id.tvIntro, bean.content)
                helper.setText(R.id.tvPublishTime, bean.pubday)
                // The ivType badge shows only when judgeIsPic() is false.
                helper.setVisible(R.id.ivType, !bean.judgeIsPic())
            }
            TYPE_EVENT_TOP ->
            {
                ImageUtils.getInstance().with(mContext)
                        .display(bean.toppicurl)
                        .into(helper.getView<ImageView>(R.id.iv))

                helper.setText(R.id.tv, bean.htitle)
                helper.setVisible(R.id.ivType, !bean.judgeIsPic())
            }
            TYPE_AD ->
            {
                // Ad rows bind nothing beyond this log line.
                println("----------bind ad")
            }
        }

    }

    fun destroy()
    {
    }

    /**
     * The item itself carries its row type; for example, an event with viewType 3 is drawn with
     * adapter_adventure_event_top.
     */
    override fun getDefItemViewType(bean: AdventureOfficialEvent): Int
    {
        return bean.viewType
    }
}
