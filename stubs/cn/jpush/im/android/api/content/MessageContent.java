/* Stand-in for the JMessage IM SDK's MessageContent: base of all message bodies; media files are always local, so nothing is downloaded. */
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public abstract class MessageContent {

    private final Map<String, Number> numberExtras = new HashMap<>();
    private final Set<String> handedOver = new HashSet<>();

    public abstract ContentType getContentType();

    public void setNumberExtra(String key, Number value) {
        synchronized (numberExtras) {
            numberExtras.put(key, value);
        }
    }

    public void cancelDownload(Message message) {
        // Nothing is ever downloading.
    }

    /**
     * Answers a download request for a file that is already on this device: the first request of
     * each kind gets code 0 and the file, later ones are not answered again (a repeated success
     * would only make list rows refresh over and over). A missing file fails every time.
     */
    void completeLocalDownload(String kind, String path, final DownloadCompletionCallback callback) {
        if (callback == null) {
            return;
        }
        final File file = path == null ? null : new File(path);
        final boolean exists = file != null && file.exists();
        synchronized (handedOver) {
            if (exists && !handedOver.add(kind)) {
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (exists) {
                    callback.onComplete(0, "Success", file);
                } else {
                    callback.onComplete(871305, "file not found", null);
                }
            }
        });
    }
}
