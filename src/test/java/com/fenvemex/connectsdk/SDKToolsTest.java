package com.fenvemex.connectsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fenvemex.connectsdk.bean.CommonParams;
import com.fenvemex.connectsdk.callback.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKToolsTest {

    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        return result;
    }

    @Test
    public void initialisedSdkListsMetroHotspotsStrongestFirst() {
        System.setProperty("connectsdk.url", "http://127.0.0.1:9/api/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                scan("上海地铁WiFi", -70), scan("HomeNet", -30), scan("深圳地铁WiFi", -40)));
        ConnectSDK.getInstance().onInitialSDK(app,
                new CommonParams.Builder("id", "key").channel("test").build());

        final List<String> ssids = new ArrayList<>();
        final int[] code = {-1};
        SDKTools.getInstance().getTargetWiFiList((resultCode, list) -> {
            code[0] = resultCode;
            for (ScanResult r : list) {
                ssids.add(r.SSID);
            }
        }, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ResultCode.GET_TAGRET_WIFI_LIST_SUCCESS, code[0]);
        assertEquals(Arrays.asList("深圳地铁WiFi", "上海地铁WiFi"), ssids);
    }
}
