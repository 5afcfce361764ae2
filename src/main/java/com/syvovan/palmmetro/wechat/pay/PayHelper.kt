/*
 * Starts a WeChat payment for an order. pay checks login, fetches the order's pay info through
 * OrderServiceImpl under the caller's CompositeDisposable, and on business success hands the
 * WeChat part to payWeChat. payWeChat builds a PayReq from the server's fields and sends it to the
 * WeChat app, but only after isSupportPay finds the app installed at a high enough API level.
 */
package com.syvovan.palmmetro.wechat.pay

import android.content.Context
import android.widget.Toast
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.service.order.OrderServiceImpl
import com.syvovan.palmmetro.service.order.request.GetOrderPayInfoRequest
import com.syvovan.palmmetro.service.order.response.OrderPayInfo
import com.syvovan.palmmetro.service.order.response.WeChatPayInfo
import com.syvovan.palmmetro.wxapi.WXPayEntryActivity
import com.seldarel.commonlib.base.viewModel.BaseActivity
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.CompositeDisposable

class PayHelper {

    fun pay(currentActivity: BaseActivity, compositeSubscription: CompositeDisposable, orderNum:String) {
        // A logged-out user is sent to login with a toast, and no request is made.
        if (!UserManagerStatus.getInstance().isLogin()) {
            //没有登录跳转登录界面
            LoginActivity.startActivity(currentActivity)
            ToastUtil.showMessage("请先登录")
            return
        }

        val request = GetOrderPayInfoRequest(1,orderNum)
        OrderServiceImpl().getOrderPayInfo(compositeSubscription, request,
                object : MovieBeanObserver<OrderPayInfo>() {
                    override fun onBusinessSuccess(response: MovieBaseResponse<OrderPayInfo>, bean: OrderPayInfo) {
                        super.onBusinessSuccess(response, bean)
                        // Only the business-success callback is overridden here, so no other
                        // outcome starts a payment.
                        payWeChat(currentActivity,bean.wxinfo,orderNum)
                    }
                })
    }

    private fun payWeChat(context: Context, bean: WeChatPayInfo, orderNum:String) {
        val iwxapi = WXAPIFactory.createWXAPI(context, WXPayEntryActivity.APP_ID)
        if (!isSupportPay(context, iwxapi)) {
            return
        }
        // The API object is created with WXPayEntryActivity.APP_ID, but it is registered under the
        // appid returned by the server.
        iwxapi.registerApp(bean.appid)
        val req = PayReq()
        req.appId = bean.appid
        req.partnerId = bean.partnerid
        req.prepayId = bean.prepayid
        req.packageValue = bean.packageval
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign
        // The order number goes in extData, which the SDK returns with the payment response, so
        // the result can be tied back to this order.
        req.extData = orderNum
        iwxapi.sendReq(req)
    }

    private fun isSupportPay(context: Context, api: IWXAPI): Boolean {
        // Both conditions must hold. Otherwise a toast asks for the latest WeChat and the payment
        // is dropped.
        val isPaySupported = api.isWXAppInstalled && api.wxAppSupportAPI >= 0x22000001
        if (!isPaySupported) {
            Toast.makeText(context, "请安装最新版微信", Toast.LENGTH_SHORT).show()
        }
        return isPaySupported

    }

}
