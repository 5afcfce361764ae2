/*
 * Binds each StationPoiItem to an adapter_listpoi row showing a title, a distance label, a photo
 * and a go button. Taps on the go button reach the list's item child click listener.
 */
package com.syvovan.palmmetro.module.station.periphery

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class ListPoiAdapter(context: Context) : SuperAdapter<StationPoiItem>(context) {
    init {
        addItemType(R.layout.adapter_listpoi)
    }

    /**
     * The distance label is blank when there is no nearest station, and the image is
     * cleared when the item has no photos.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: StationPoiItem) {
        helper.getView<TextView>(R.id.tv_title).text = bean.item.title
        // Registering btn_go makes taps on it arrive through onItemChildClick in ListPoiFragment
        // rather than as a row click.
        helper.addOnClickListener(R.id.btn_go)
        helper.getView<TextView>(R.id.tv_distance).text =
            if (TextUtils.isEmpty(bean.minStation)) "" else "距离" + bean.minStation + "出口" + bean.minDistance
        val dp5 = mContext.resources.getDimensionPixelSize(R.dimen.space_5)
        if (!bean.item.photos.isNullOrEmpty()) {
            ImageUtils.getInstance().with(mContext).displayRound(bean.item.photos.first().url, dp5)
                .into(helper.getView<ImageView>(R.id.iv))
        } else {
            // Rows are recycled, so without this a row would keep the previous item's photo.
            helper.getView<ImageView>(R.id.iv).setImageDrawable(null)
        }
    }
}
