/*
 * Receives results from the WeChat SDK. onCreate and onNewIntent pass the intent to
 * api.handleIntent, which calls back onReq or onResp. A pay response shows a toast, is logged and
 * closes the activity. On success, it also sends a local broadcast with the order number taken
 * from extData and opens the order detail, or the order list if there is no number.
 */
package com.syvovan.palmmetro.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvovan.palmmetro.module.order.OrderListActivity;
import com.syvovan.palmmetro.module.order.info.OrderInfoActivity;
import com.seldarel.commonlib.utils.log.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	/**
	 * Also read by AppRegister, so both must use the same id.
	 */
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String ACTION_PAY_SUCCESS = "ACTION_PAY_SUCCESS";
	public static final String BROAD_PARAM_PAY_SUCCESS_ORDER_NUM = "BROAD_PARAM_PAY_SUCCESS_ORDER_NUM";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);

        try{
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        }catch(Exception e){
	        e.printStackTrace();
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later calls to getIntent return it rather than the one
		// that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A null response closes the activity; responses that are not pay responses are ignored.
		if (resp == null) {
			finish();
		} else {
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				weChatPayFinish(resp);
			}
		}
	}

	/**
	 * 微信支付回调处理
	 */
	private void weChatPayFinish(BaseResp resp) {
		// The cast relies on the COMMAND_PAY_BY_WX check in onResp.
		PayResp payResp = (PayResp) resp;
		String str = null;
		// 0 means success, -2 cancelled and -4 refused; -1 and any other code count as failure.
		switch (payResp.errCode) {
			case 0:
				str = "支付成功";
				weChatPaySuccess(payResp);
				break;
			case -1:
				str = "支付失败";
				break;
			case -2:
				str = "取消支付";
				break;
			case -4:
				str = "支付被拒绝";
				break;
			default:
				str = "支付失败";
				break;
		}
		Toast.makeText(WXPayEntryActivity.this, str, Toast.LENGTH_SHORT).show();
		LogUtil.d(resp.errStr + "---------" + resp.errCode, "-----------wechat pay");
		finish();
	}

	/**
	 * 处理微信支付成功
	 */
	private void weChatPaySuccess(PayResp payResp) {
		String orderNum = payResp.extData;
		sendPaySuccessBroad(this, orderNum);
		//支付成功后跳转到订单详情或者列表
		if (TextUtils.isEmpty(orderNum)) {
			OrderListActivity.Companion.startActivity(this);
		} else {
			OrderInfoActivity.Companion.startActivity(this, orderNum);
		}

	}

	/**
	 * Being public and static, it can be called from elsewhere. The broadcast only reaches
	 * receivers registered with LocalBroadcastManager for ACTION_PAY_SUCCESS.
	 */
	public static void sendPaySuccessBroad(Context context, String orderNum) {
		Intent intent = new Intent();
		intent.putExtra(BROAD_PARAM_PAY_SUCCESS_ORDER_NUM, orderNum);
		intent.setAction(ACTION_PAY_SUCCESS);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
