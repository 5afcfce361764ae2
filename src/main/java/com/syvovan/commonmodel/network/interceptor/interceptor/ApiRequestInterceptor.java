/*
 * OkHttp interceptor that rewrites each request body into a single JSON object. The original body
 * goes under _ddata, and a block of channel, device, user, location and city data goes under
 * _hdata. intercept passes the request through encrypt and proceeds with the result. For a
 * multipart request only part 0 is rewritten and part 1 is kept; any other request has its whole
 * body replaced. Any failure during the rewrite is rethrown as IOException, so OkHttp reports it
 * as a failed call.
 */
package com.syvovan.commonmodel.network.interceptor.interceptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syvovan.commonmodel.component.ModelComponentManager;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.network.bean.Hdata;
import com.seldarel.commonlib.utils.SystemUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

/**
 * 将请求数据和公共头数据组装成json的拦截器
 */
public class ApiRequestInterceptor implements Interceptor {
    private static final String TAG = "ApiRequest";
    /**
     * The context feeds buildHdata, which reads device identifiers and the default
     * SharedPreferences through it.
     */
    public ApiRequestInterceptor(Context mContext){
        this.mContext = mContext;
    }
    public Context mContext;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest = encrypt(chain.request());
        return chain.proceed(newRequest);
    }

    /**
     * 将原请求数据作为_ddata，公共数据作为_hdata，组装成新的请求体
     */
    public Request encrypt(Request request) throws IOException {

        // Catching Throwable also covers JSON and number-format errors. Each is wrapped in
        // IOException, the only checked exception intercept may throw.
        try {
            Gson gson = new Gson();
            //新建一个自己的Json对象
            JSONObject jsonObject = new JSONObject();
            RequestBody oldRequestBody = request.body();
            // In a multipart body, only part 0 is treated as the JSON payload. The new body holds
            // the rewritten part 0 plus the original part 1, so a multipart body needs at least
            // two parts, or part(1) throws.
            if (oldRequestBody instanceof MultipartBody) {

                RequestBody oldSpecificRequestBody = ((MultipartBody) oldRequestBody).part(0).body();

                Buffer buffer = new Buffer();
                oldSpecificRequestBody.writeTo(buffer);
                // The old part must be JSON object text. Empty text leaves _ddata out, and
                // non-object text throws and ends up as an IOException.
                String oldString = buffer.readString(Charset.forName("utf-8"));


                //老的数据
                if (!TextUtils.isEmpty(oldString)) {
                    jsonObject.put("_ddata", new JSONObject(oldString));
                }

                //读取请求头中的servid
                int servid = 0;
                // The servid header is optional and defaults to 0. A non-numeric value throws
                // NumberFormatException, which is wrapped as IOException.
                if (request.headers().get("servid") != null) {
                    servid = Integer.parseInt(request.headers().get("servid"));
                }
                //获取新的hdata数据
                jsonObject.put("_hdata", new JSONObject(gson.toJson(buildHdata(mContext, servid))));
                //创建一个同样的RequestBody，使用JSON来简单表达
                RequestBody oldRequestBodyLast = RequestBody.create(oldSpecificRequestBody.contentType(), jsonObject.toString());

                //组建新的RequestBody数据
                MultipartBody multipartBodyLast = new MultipartBody.Builder()
                        .addPart(MultipartBody.Part.create(oldRequestBodyLast))
                        .addPart(((MultipartBody) oldRequestBody).part(1))
                        .build();

                // post makes the rebuilt request a POST whatever the original method was.
                // newBuilder keeps the original headers, including servid.
                Request newRequest = request.newBuilder().post(multipartBodyLast).build();
                return newRequest;

            } else {
                Buffer buffer = new Buffer();
                // A request without a body, such as an OkHttp GET, fails here on writeTo and
                // surfaces as IOException.
                oldRequestBody.writeTo(buffer);
                String oldString = buffer.readString(Charset.forName("utf-8"));

                if (!TextUtils.isEmpty(oldString)) {
                    jsonObject.put("_ddata", new JSONObject(oldString));
                }

                //读取请求头中的servid
                int servid = 0;
                if (request.headers().get("servid") != null) {
                    servid = Integer.parseInt(request.headers().get("servid"));
                }

                //获取新的hdata数据
                jsonObject.put("_hdata", new JSONObject(gson.toJson(buildHdata(mContext, servid))));

                //创建一个同样的RequestBody，使用JSON来简单表达
                RequestBody newRequestBody = RequestBody.create(oldRequestBody.contentType(), jsonObject.toString());

                //创建一个新的Request对象
                Request newRequest = request.newBuilder().post(newRequestBody).build();
                // Logging the URL and the assembled JSON depends on the HSKJ tag being loggable at
                // VERBOSE. Below that level nothing is logged.
                if(Log.isLoggable("HSKJ",Log.VERBOSE)){
                    Log.e(TAG,request.url().toString());
                    Log.e(TAG, jsonObject.toString());
                }
                return newRequest;
            }


        } catch (Throwable throwable) {

            throw new IOException(throwable);
        }

    }

    /**
     * Collects the _hdata block: the servid from the header, the channel, device identifiers and
     * build info, the user token, a nonce, the last known coordinates, and the city, map and push
     * ids stored in the default SharedPreferences.
     */
    private Hdata buildHdata(Context mContext, int servid) {
        Hdata hdata = new Hdata(servid);
        //渠道编号

        hdata.setChanno(ModelComponentManager.Companion.getChannelname());
        hdata.setAndid(SystemUtil.getAndroidId(mContext)); //android 硬件id
        hdata.setImei(SystemUtil.getIMEI(mContext)); //移动设备国际身份码
        hdata.setImsi(SystemUtil.getIMSI(mContext)); //移动设备国际用户识别码
        hdata.setMac(SystemUtil.getMac(mContext));
        hdata.setAndserial(Build.SERIAL);
        hdata.setMfrs(Build.MANUFACTURER); //设备制造商
        // Model and SDK level are joined with #, so a model X on API 29 becomes X#29.
        hdata.setModel(Build.MODEL + "#" + Build.VERSION.SDK_INT); //型号#api版本

        hdata.setUtoken(UserManager.Companion.getInstance().getToken()); //用户token
        // The nonce is the current time in milliseconds as a decimal string, unlike the timestamp
        // header in HeadInterceptor, which is in seconds.
        hdata.setNoncestr(System.currentTimeMillis() + ""); //时间戳
        hdata.setLatitude(ModelComponentManager.Companion.getLastLocationLatitude()); //纬度
        hdata.setLongitude(ModelComponentManager.Companion.getLastLocationLongitude()); //经度
         /*城市地图信息*/
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("default", Context.MODE_PRIVATE);
        int cityid = sharedPreferences.getInt("cityid", 0);
        // The map id key depends on the city: cityid 12 reads 12_mapid. With no saved city the key
        // is 0_mapid, and both ids default to 0.
        int mapid = sharedPreferences.getInt(String.format("%s_mapid", cityid), 0);
        hdata.setCityid(cityid); //当前城市ID
        hdata.setMapid(mapid); //地图ID
        hdata.setPushid(sharedPreferences.getString("pushid", ""));

        return hdata;
    }
}
