/*
 * Binds city-picker rows to layouts by each CityBean's type field: the init block registers one
 * layout per type, getDefItemViewType returns that field so the base adapter picks the layout, and
 * convert fills the views of the chosen layout. Rows of type 0 and host rows show a name and logo,
 * type 0 rows also toggle a divider, and header rows show text.
 */
package com.syvovan.palmmetro.module.selectcity.citylist

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.CityBean
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class CityListAdapter(context: Context) :
        SuperAdapter<CityBean>(context) {

    init {
        addItemType(CityBean.TYPE_CITY, R.layout.activity_select_city_item)
        addItemType(CityBean.TYPE_HOST_TIP, R.layout.activity_select_city_item_host)
        addItemType(CityBean.TYPE_HOST, R.layout.activity_select_city_item_host_item)
        addItemType(CityBean.TYPE_HOST_SPLIY, R.layout.activity_select_city_split)
        addItemType(CityBean.TYPE_GROUP, R.layout.activity_select_city_item_group)
    }

    /**
     * Views are looked up only inside the branch for the matching type, because each layout holds
     * different view ids; split rows bind nothing.
     */
    override fun convert(position: Int, helper: BaseViewHolder, t: CityBean) {
        if (t.type == 0 || t.type == CityBean.TYPE_HOST) {
            helper.getView<TextView>(R.id.name).text = t.cityname
            val icon = helper.getView<ImageView>(R.id.icon)
            ImageUtils.display(mContext, t.logopic, icon)
        }
        if (t.type == 0) {
            val viewLine = helper.getView<View>(R.id.viewLine)
            // isShowline comes from the presenter, which clears it on the last city before a
            // letter change.
            viewLine.visibility = if (t.isShowline) View.VISIBLE else View.GONE
        }

        if (t.type == CityBean.TYPE_HOST_TIP) {
            helper.getView<TextView>(R.id.tv_name).text = "热门城市"
        }
        if (t.type == CityBean.TYPE_GROUP) {
            helper.getView<TextView>(R.id.tv_name).text = t.cityname
        }
    }

    override fun getDefItemViewType(data: CityBean): Int {
        return data.type
    }

}
