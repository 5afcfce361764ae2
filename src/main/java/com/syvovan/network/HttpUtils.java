/*
 * Helpers that start a request through DealTransformer and turn a BaseRequest into request
 * parameters or multipart upload parts via fastjson serialization.
 */
package com.syvovan.network;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class HttpUtils {
    public static <T extends BaseResponseInterface, P extends BaseObserver> void request(Observable<T> observable, CompositeDisposable compositeDisposable, final P observer) {

        // The observer is subscribed first and then added to the composite, so disposing the
        // composite cancels the request.
        observable.compose(new DealTransformer(observer)).safeSubscribe(observer);

        compositeDisposable.add(observer);
    }

    public interface OnJudgeIsRequestParameter {
        boolean isNeedParameter(Map.Entry<String, Object> entry);
    }

    /**
     * 得到请求body数据
     */
    public static Map<String, Object> requestParameter(BaseRequest content, OnJudgeIsRequestParameter onJudgeIsRequestParameter) {
        Map<String, Object> map = new HashMap<>();
        // Round-trips the request through a JSON string, so the keys are the property names
        // fastjson writes and nested objects arrive as fastjson maps or arrays.
        final Map<String, Object> p = JSON.parseObject(JSON.toJSONString(content));
        for (final Map.Entry<String, Object> entry : p.entrySet()) {
            if (onJudgeIsRequestParameter.isNeedParameter(entry)) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    @NotNull
    public static List<MultipartBody.Part> getUploadParam(BaseRequest content, @NotNull File file) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The first part carries the whole request as JSON with no form name; the file follows as
        // form field upfile, named after the file.
        RequestBody head1 = RequestBody.create(MediaType.parse("APPLICATION/json"), JSON.toJSONString(content));
        parts.add(MultipartBody.Part.create(head1));

        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", file.getName(), body);
        parts.add(part);
        return parts;
    }
}
