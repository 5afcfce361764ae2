/*
 * Provides an Observable that yields the local path of a picture cached in the app-private
 * "metro_pic" directory. Each cached file is named by the MD5 of its URL. On subscribe, a cached
 * file whose hash matches the expected md5 is emitted at once; otherwise OkHttp fetches the URL
 * asynchronously, the body is written to the same path, and the hash is checked again. The emitter
 * is kept in a field so the OkHttp callbacks can reach it.
 */
package com.syvovan.palmmetro.util;

import android.content.Context;

import com.seldarel.commonlib.utils.secure.SecureUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MetroPicDownload implements ObservableOnSubscribe<String>, Callback {
    private Context mContext;
    private String url;
    private String savePath;
    private String md5;
    private ObservableEmitter<String> emitter;

    public MetroPicDownload(Context mContext, String url, String md5) {
        this.mContext = mContext;
        this.url = url;
        this.md5 = md5;

        File parentFile = mContext.getDir("metro_pic", Context.MODE_PRIVATE);
        // The name derives from the URL, not the expected md5, so one URL always maps to one file,
        // which each new download overwrites.
        savePath = parentFile.getAbsolutePath()+File.separator+ SecureUtils.MD5(url)+".jpg";
    }

    public static Observable<String> download(Context context, String url, String md5) {
        return Observable.create(new MetroPicDownload(context, url, md5));
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        this.emitter = emitter;
        // 检查 savePath ，若存在且 md5 匹配，拿去用
        File file = new File(savePath);
        // A missing, stale or partial file falls through to a fresh download.
        if( file.exists() && SecureUtils.MD5File(savePath).equals(md5)){
            emitter.onNext(savePath);
            emitter.onComplete();
            return;
        }
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the result arrives later in onFailure or onResponse on an
        // OkHttp thread.
        new OkHttpClient().newCall(request).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        emitter.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        // Copies the body in 2048-byte chunks.
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();

            //保存文件
            File parentFile = new File(savePath).getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            File file = new File(savePath);
            fos = new FileOutputStream(file);
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // Flushing before hashing ensures the hash covers everything written so far.
            fos.flush();
            // 检查 md5 是否匹配
            if( SecureUtils.MD5File(savePath).equals(md5)){
                emitter.onNext(savePath);
            }else {
                // The mismatched file stays on disk, and the next subscribe finds the mismatch and
                // downloads again. The HTTP status is not checked, so a non-success body is saved
                // and ends up here.
                emitter.onError(new Exception("file md5 not eq"));
            }
        } catch (Exception e) {
            // Any exception while reading or writing is reported as an error.
            emitter.onError(e);
        } finally {
            // Both streams are closed, and errors from close are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    /* do nothing */
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                    /* do nothing */
                }
            }
        }
        emitter.onComplete();
    }
}
