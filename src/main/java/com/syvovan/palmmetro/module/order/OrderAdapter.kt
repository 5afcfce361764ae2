/*
 * Binds each OrderInfo into one adapter_order row: image, title, unit price, quantity, a coloured
 * total, status, purchase time, and a pay button visible only when judgeCanPay is true. The pay
 * button is registered as a child click so the hosting list can react to it.
 */
package com.syvovan.palmmetro.module.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OrderAdapter(context: Context) : SuperAdapter<OrderInfo>(context) {

    init {
        addItemType(R.layout.adapter_order)
    }

    /**
     * Built once per adapter on first bind and reused for every row.
     */
    private val sdf: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: OrderInfo) {
        ImageUtils.getInstance().with(mContext).display(bean.proinfo.picurl).into(helper.getView(R.id.iv))
        helper.setText(R.id.tvTitle, bean.proinfo.ptitle)
        helper.setText(R.id.tvPrice, "¥${bean.proinfo.price}")
        helper.setText(R.id.tvCount, "x${bean.buynum}")
        helper.setText(R.id.tvTotal, SpannableStringBuilder().apply {
            this.append("总价：")
            this.append("¥${bean.money}")
            // The span starts at 3, the length of the three-character label, so for money 12.5
            // only "¥12.5" is coloured.
            this.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), 3, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        helper.setText(R.id.tvOrderStatus, bean.showtip)
        helper.setVisible(R.id.tvGoToPay, bean.judgeCanPay())
        helper.addOnClickListener(R.id.tvGoToPay)
        // addtime is multiplied by 1000 because Date takes milliseconds, e.g. 1500000000 becomes
        // 1500000000000.
        helper.setText(R.id.tvBuyTime, "购买时间：" + sdf.format(Date(bean.addtime * 1000)))
    }

}
