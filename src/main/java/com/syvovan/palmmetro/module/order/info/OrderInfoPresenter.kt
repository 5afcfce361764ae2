/*
 * Loads and pays for a single order whose number is held in orderNum. initDataBeforeView reads
 * that number from the screen's bundle and registers a local pay-success receiver. getOrderInfo
 * fetches the order and pushes it to the view, goToPay starts payment for it, and
 * updateWhenNewIntent swaps the number and reloads. The receiver is unregistered in onDestroy.
 */
package com.syvovan.palmmetro.module.order.info

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.service.order.OrderServiceImpl
import com.syvovan.palmmetro.service.order.request.GetOrderInfoRequest
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.syvovan.palmmetro.wechat.pay.PayHelper

class OrderInfoPresenter(view: OrderInfoView): AbstractPresenter<OrderInfoView>(view) {

    /**
     * Created lazily once, so the same instance is registered and later unregistered.
     */
    private val receiver: MyReceiver by lazy { MyReceiver() }

    /**
     * Holds an empty string until initDataBeforeView runs. getOrderInfo and goToPay use whatever
     * value it holds at call time.
     */
    var orderNum: String = ""


    inner class MyReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_PAY_SUCCESS" -> {
                    var payParamOrderNo = intent?.getStringExtra("BROAD_PARAM_PAY_SUCCESS_ORDER_NUM")

                    // Only a payment for this screen's order reloads it. A missing extra gives
                    // null, which never equals the non-null orderNum.
                    if (payParamOrderNo == orderNum) {
                        getOrderInfo()
                    }
                }
            }
        }
    }

    override fun initDataBeforeView() {
        super.initDataBeforeView()

        var intentFilter = IntentFilter()
        // A missing extra falls back to an empty string.
        orderNum = view.getBundle().getString(OrderInfoActivity.PARAM_ORDER_NUM) ?: ""
        intentFilter.addAction("ACTION_PAY_SUCCESS")

        LocalBroadcastManager.getInstance(view.getCurrentActivity()).registerReceiver(receiver, intentFilter)
    }

    fun getOrderInfo() {
        var request = GetOrderInfoRequest(orderNum)
        var service = OrderServiceImpl()
        service.getOrderInfo(compositeSubscription, request, object : MovieSimpleBeanObserver<OrderInfo>(this@OrderInfoPresenter, true) {
            // super runs first so the base observer's handling happens before the view is filled.
            override fun onBusinessSuccess(response: MovieBaseResponse<OrderInfo>, bean: OrderInfo) {
                super.onBusinessSuccess(response, bean)

                view.updateOrderInfo(bean)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(view.getCurrentActivity()).unregisterReceiver(receiver)
    }

    fun goToPay() {
        PayHelper().pay(view.getCurrentActivity(), compositeSubscription, orderNum)
    }

    fun updateWhenNewIntent(orderNo: String) {
        // Empty numbers are ignored and the current order is kept. For example, onNewIntent
        // without the extra passes an empty string and nothing reloads.
        if (!TextUtils.isEmpty(orderNo)) {
            orderNum = orderNo

            getOrderInfo()
        }
    }
}
