/*
 * OkHttp interceptor that encrypts each outgoing body with EncryptUtils and decrypts each
 * successful response body. intercept runs encrypt, proceeds, then runs decrypt. A multipart body
 * becomes a form holding the encrypted part 0 as field _sdata plus the original part 1. Any other
 * body is replaced by its encrypted text under the same content type. Unsuccessful responses pass
 * through untouched.
 */
package com.syvovan.commonmodel.network.interceptor.interceptor;

import android.support.annotation.NonNull;
import android.util.Log;

import com.syvovan.commonmodel.network.utils.EncryptUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 响应结果 自定义拦截器
 */
public class ApiResponseInterceptor implements Interceptor {

    private static final String TAG = "ApiResponse";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        //先对请求加密
        Request requestLast = encrypt(chain.request());

        Response response = chain.proceed(requestLast);

        //对响应解密
        return decrypt(response);
    }

    /**
     * 解密
     */
    private Response decrypt(Response response) throws IOException {

        //解析返回值

        //是否成功
        boolean flag = response.isSuccessful();
        //成功
        if (flag) {
            // Only responses whose code is 200 to 299 reach this branch. Any other response, error
            // body included, is returned exactly as received.
            ResponseBody responseBody = response.body();

            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer. The clone
            // below then reads it without consuming that buffer.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            // The charset falls back to the platform default when the content type is missing or
            // names no charset.
            Charset charset = Charset.defaultCharset();
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String responseBodyString = buffer.clone().readString(charset);
            //解密
            String resultT = EncryptUtils.Decrypt(responseBodyString);
            //重新封装请求返回
            ResponseBody responseBodyNew = ResponseBody.create(contentType, resultT);
            // The decrypted text becomes the new body under the original content type. Status and
            // headers are kept by newBuilder.
            response = response.newBuilder().body(responseBodyNew).build();
            if(Log.isLoggable("HSKJ",Log.VERBOSE)){
                Log.e(TAG,resultT);
            }
        }

        return response;

    }

    /**
     * 对请求体进行加密
     */
    public Request encrypt(Request request) throws IOException {

        RequestBody oldRequestBodyMulti = request.body();
        if (oldRequestBodyMulti instanceof MultipartBody) {
            MultipartBody oldRequestBody = (MultipartBody) oldRequestBodyMulti;
            RequestBody oldSpecificRequestBody = oldRequestBody.part(0).body();
            Buffer buffer2 = new Buffer();
            oldSpecificRequestBody.writeTo(buffer2);
            // Part 0 is read as UTF-8 and encrypted as a whole, while part 1 is copied unchanged.
            // A multipart body therefore needs at least two parts.
            String stringLogin33 = buffer2.readString(Charset.forName("utf-8"));

            String resultLogin33 = EncryptUtils.Encrypt(stringLogin33);

            //组建新的MultipartBody，加密数据放在_sdata
            MultipartBody oldRequestBodyLast = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("_sdata", resultLogin33).
                            addPart(oldRequestBody.part(1)).build();

            //创建一个新的Request对象
            Request newRequest = request.newBuilder().post(oldRequestBodyLast).build();


            return newRequest;

        } else {

            RequestBody oldSpecificRequestBody = request.body();
            Buffer buffer2 = new Buffer();
            oldSpecificRequestBody.writeTo(buffer2);
            String stringLogin33 = buffer2.readString(Charset.forName("utf-8"));
            String resultLogin33 = EncryptUtils.Encrypt(stringLogin33);
            //创建一个同样的RequestBody，使用JSON来简单表达
            RequestBody oldRequestBodyLast = RequestBody.create(oldSpecificRequestBody.contentType(), resultLogin33);

            //创建一个新的Request对象
            Request newRequest = request.newBuilder().post(oldRequestBodyLast).build();


            return newRequest;

        }
    }


}
