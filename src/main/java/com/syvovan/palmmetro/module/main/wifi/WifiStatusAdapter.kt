/*
 * Binds each WifiDescribeBean to the single adapter_wifi_status row: a 1-based step number, the
 * description text and the image resource loaded through ImageUtils.
 */
package com.syvovan.palmmetro.module.main.wifi

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class WifiStatusAdapter(context: Context) : SuperAdapter<WifiDescribeBean>(context) {

    init {
        addItemType(R.layout.adapter_wifi_status)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: WifiDescribeBean) {
        // Positions start at 0, so the first step shows 1.
        helper.setText(R.id.tvPosition, (position + 1).toString())

        helper.setText(R.id.tvDescribe, bean.text)

        ImageUtils.getInstance().with(mContext).display(bean.res).into(helper.getView<ImageView>(R.id.iv))
    }
}
