/*
 * Requests the OAID, VAID and AAID device identifiers through MdidSdk and keeps them in shared
 * preferences. getDeviceIds starts the SDK with this object as its listener. The SDK later calls
 * OnSupport with a supplier, which reads the three IDs, saves them against the application context
 * stored at construction, and shuts the supplier down.
 */
package com.syvovan.ad.helper;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.syvovan.ad.util.SharedPreferencesUtil;

public class MiitHelper implements IIdentifierListener {

    private final Application mContext;


    public MiitHelper(Application appContext) {
        mContext = appContext;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        CallFromReflect(cxt);
        long timeEnd = System.currentTimeMillis();
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier leaves any previously saved IDs untouched, and nothing is shut down.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        SharedPreferencesUtil.Companion.saveOaid(mContext, oaid);
        SharedPreferencesUtil.Companion.saveVaid(mContext, vaid);
        SharedPreferencesUtil.Companion.saveAaid(mContext, aaid);

        _supplier.shutDown();
    }

}
