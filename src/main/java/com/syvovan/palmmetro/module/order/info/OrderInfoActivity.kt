/*
 * Shows the details of one order, identified by an order number passed in the launch intent under
 * PARAM_ORDER_NUM. setupView gives an AutoBeanHelper the cover view, the refresh widget and a
 * callback that calls the presenter's getOrderInfo, with auto-fetching turned on. When a fetch
 * succeeds, the presenter calls updateOrderInfo to fill the fields. The operation button starts
 * payment through the presenter. onNewIntent lets an already open screen switch to another order
 * number.
 */
package com.syvovan.palmmetro.module.order.info

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.refresh.IvyRefresh

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 订单信息
 */
class OrderInfoActivity: BaseActivityTemp<OrderInfoPresenter>(), OrderInfoView, View.OnClickListener {
    companion object {
        const val PARAM_ORDER_NUM = "PARAM_ORDER_NUM"

        /**
         * The order number travels as a string extra, and the presenter reads it back from the
         * bundle under the same key.
         */
        fun startActivity(context: Context, orderNum: String) {
            SmartIntent(context).setClass(OrderInfoActivity::class.java).putString(OrderInfoActivity.PARAM_ORDER_NUM, orderNum).go()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_order_info

    override fun createPresenter(): OrderInfoPresenter = OrderInfoPresenter(this)

    /**
     * Only the operation button is handled, and it is the one view given this listener in
     * setListeners.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnOperation -> {
                presenter.goToPay()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra becomes an empty string, which updateWhenNewIntent ignores, so the order
        // already shown stays on screen.
        val newOrderNum = intent?.getStringExtra(OrderInfoActivity.PARAM_ORDER_NUM) ?: ""
        presenter.updateWhenNewIntent(newOrderNum)
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("订单详情")

        // Fetching is delegated to the helper, which is given the cover view and refresh widget
        // and calls back into getOrderInfo whenever it needs data.
        AutoBeanHelper(this, findViewById(R.id.viewCover), object : AutoBeanHelper.OnAutoBeanHelperListener {
            override fun getDataFromServer() {
                presenter.getOrderInfo()
            }
        }).setRefresh(findViewById(R.id.refresh) as IvyRefresh)
                .setAutoGetData(true)
                .create()
    }

    override fun setListeners() {
        (findViewById(R.id.btnOperation) as Button).setOnClickListener(this)
    }

    /**
     * Views are looked up with findViewById where they are used, so nothing is cached here.
     */
    override fun findViews() {

    }

    /**
     * 显示 orderInfo
     */
    override fun updateOrderInfo(bean: OrderInfo) {
        (findViewById(R.id.tvStatus) as TextView).text = bean.showtip
        // The picture URL from proinfo is loaded into the image view through ImageUtils. The
        // following lines prefix the price and total with a yuan sign and the quantity with an x.
        // Missing shipping info shows as empty text.
        ImageUtils.getInstance().with(this).display(bean.proinfo!!.picurl).into((findViewById(R.id.iv) as ImageView))
        (findViewById(R.id.tvName) as TextView).text = bean.proinfo!!.ptitle
        (findViewById(R.id.tvPrice) as TextView).text = "¥" + bean.proinfo!!.price
        (findViewById(R.id.tvNum) as TextView).text = "x" + bean.buynum
        (findViewById(R.id.tvTotalPrice) as TextView).text = "¥" + bean.money
        (findViewById(R.id.tvOrderUserName) as TextView).text = "" + (bean.shipinfo?.uname ?: "")
        (findViewById(R.id.tvOrderUserPhone) as TextView).text = "" + (bean.shipinfo?.uphone ?: "")
        (findViewById(R.id.tvOrderUserAddress) as TextView).text = "" + (bean.shipinfo?.address ?: "")
        (findViewById(R.id.tvOrderNum) as TextView).text = bean.orderno
        // Date takes milliseconds, so addtime is multiplied by 1000 and treated as seconds since
        // the epoch, e.g. 60 becomes 60000 ms. After this, the bottom pay bar is shown only when
        // judgeCanPay is true.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        (findViewById(R.id.tvOrderTime) as TextView).text = df.format(Date(bean.addtime * 1000))

        (findViewById(R.id.rlBottom) as RelativeLayout).visibility = if (bean.judgeCanPay()) View.VISIBLE else View.GONE
    }

}
