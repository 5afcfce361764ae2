/*
 * Drives an order list screen: getOrderList fetches orders through OrderServiceImpl,
 * goToOrderInfoActivity opens the detail screen for one order by its order number, and goToPay
 * starts payment for an order. A local broadcast receiver is registered in initDataBeforeView and
 * removed in onDestroy. While registered, it reloads the list as a refresh whenever a pay-success
 * action arrives.
 */
package com.syvovan.palmmetro.module.order

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.palmmetro.module.order.info.OrderInfoActivity
import com.syvovan.palmmetro.service.order.OrderServiceImpl
import com.syvovan.palmmetro.service.order.request.GetOrderListRequest
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.syvovan.palmmetro.wechat.pay.PayHelper

class OrderListPresenter(view: OrderListView) : AbstractPresenter<OrderListView>(view) {

    /**
     * Created lazily once, so the instance registered in initDataBeforeView is the same one
     * unregistered in onDestroy.
     */
    private val receiver: MyReceiver by lazy { MyReceiver() }
    
    inner class MyReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_PAY_SUCCESS" -> {
                    // Any pay-success broadcast reloads the whole list with isRefresh true. Unlike
                    // the detail presenter, the order number in the extras is not checked.
                    getOrderList(isRefresh = true)
                }
            }
        }
    }
    
    override fun initDataBeforeView() {
        super.initDataBeforeView()

        var intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_PAY_SUCCESS")

        // Registration goes through LocalBroadcastManager, so only broadcasts sent through it
        // within this app reach the receiver.
        LocalBroadcastManager.getInstance(view.getCurrentActivity()).registerReceiver(receiver, intentFilter)
    }

    fun goToOrderInfoActivity(orderInfo: OrderInfo) {
        OrderInfoActivity.startActivity(view.getCurrentActivity(), orderInfo.orderno)
    }

    fun getOrderList(isRefresh: Boolean) {
        var orderRequest = GetOrderListRequest()
        var orderServiceImpl = OrderServiceImpl()
        // The request keeps its default values and is also handed to the observer. The observer
        // body is empty, so result handling rests on MovieSimpleListBeanObserver, built with this
        // presenter, the request and isRefresh.
        orderServiceImpl.getOrderList(compositeSubscription, orderRequest, object : MovieSimpleListBeanObserver<OrderInfo>(this@OrderListPresenter, orderRequest, isRefresh, true) {

        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // The inner receiver holds a reference to this presenter, so it must be unregistered here
        // or the broadcast manager keeps both alive.
        LocalBroadcastManager.getInstance(view.getCurrentActivity()).unregisterReceiver(receiver)
    }

    fun goToPay(bean: OrderInfo) {
        PayHelper().pay(view.getCurrentActivity(), compositeSubscription, bean.orderno)
    }
}
