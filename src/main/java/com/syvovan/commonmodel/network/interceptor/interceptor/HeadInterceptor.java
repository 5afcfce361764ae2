/*
 * Adds client headers to every request before proceeding: version name and code, a device
 * identifier, a client type fixed at 1, and a timestamp in seconds. The identifier is
 * Build.SERIAL. When the serial is UNKNOWN it is Build.ID instead, and when both are UNKNOWN it is
 * a random string.
 */
package com.syvovan.commonmodel.network.interceptor.interceptor;

import android.os.Build;
import android.support.annotation.NonNull;

import com.syvovan.commonmodel.component.ModelApplication;
import com.seldarel.commonlib.utils.AppInfoUtils;

import java.io.IOException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadInterceptor implements Interceptor {

    public static final String UNKNOWN = "UNKNOWN";


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();

        String uCoder;
        // The comparison ignores case, so unknown in any casing counts as missing.
        if(Build.SERIAL.equalsIgnoreCase(UNKNOWN)){
            uCoder = Build.ID;
            if(uCoder.equalsIgnoreCase(UNKNOWN)){
                 // A fresh random value is made on every call, so on such devices ucode differs
                 // from request to request.
                 uCoder = getRandomString();
            }
        }else{
            uCoder = Build.SERIAL;
        }
        Request request = builder
                .addHeader("vcode", AppInfoUtils.getVersionName(ModelApplication.Companion.getApplication().getApplication()))   //客户端版本号
                .addHeader("bcode", "" + AppInfoUtils.getVersionCode(ModelApplication.Companion.getApplication().getApplication()))   //客户端build号
                .addHeader("ucode", uCoder)   //客户端唯一标识
                .addHeader("ptype", "1") /*客户端类别*/
                .addHeader("timestamp", "" + (int) (System.currentTimeMillis() / 1000))  //客户端请求时间戳
                .build();
        return chain.proceed(request);
    }


    /**
     * 利用java原生的类生成长度为10的随机字符串
     */
    private static String getRandomString() {
        //定义一个字符串（a-z，0-9）即36位；
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        //由Random生成随机数
        Random random = new Random();
        // Each of the 10 characters is drawn uniformly from the 36 lowercase letters and digits by
        // a new Random.
        StringBuffer sb = new StringBuffer();
        //长度为几就循环几次
        for (int i = 0; i < 10; ++i) {
            //产生0-35的数字
            int number = random.nextInt(36);
            //将对应的字符追加到sb中
            sb.append(str.charAt(number));
        }
        //将承载的字符转换成字符串
        return sb.toString();
    }
}
