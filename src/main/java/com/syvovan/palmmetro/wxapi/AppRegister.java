/*
 * On any broadcast it receives, it creates a WeChat API handle with the app id from
 * WXPayEntryActivity and registers that id with WeChat.
 */
package com.syvovan.palmmetro.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
       final IWXAPI api =  WXAPIFactory.createWXAPI(context,WXPayEntryActivity.APP_ID, false);
		api.registerApp(WXPayEntryActivity.APP_ID);
    }
}
