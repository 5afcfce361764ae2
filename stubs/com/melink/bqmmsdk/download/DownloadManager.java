/*
 * Small working replacement of the emoji keyboard SDK's sticker package downloader: asks the
 * sticker store server (through the store's own signed client) for the package's stickers, fetches
 * their pictures over HTTP into the package's folder, keeps the package (EmojiCache) and reports
 * progress, the end or a failure to the download listeners; then tells PackageObservable.
 */
package com.melink.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;

import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.EmojiCache;
import com.melink.bqmmsdk.data.PackageObservable;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;
import com.valnezo.base.remote.call.RemoteCall;
import com.valnezo.base.thread.Threads;
import com.valnezo.store.api.StoreApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final EmojiPackage emojiPackage) {
        StoreApi.getStore().get("/emoji/packages/" + emojiPackage.getGuid(), null,
                new RemoteCall.ResponseCallback<String>(Threads.Scheduler.Background) {
                    @Override
                    protected void onSuccess(String response) {
                        try {
                            fetch(emojiPackage, new JSONObject(response).getJSONObject("data").getJSONArray("emojis"));
                        } catch (IOException | JSONException e) {
                            DownloadListener.post(new DownloadEvent(emojiPackage, DownloadEvent.State.FAIL, 0, 0));
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        DownloadListener.post(new DownloadEvent(emojiPackage, DownloadEvent.State.FAIL, 0, 0));
                    }
                });
    }

    /** Fetches each sticker's picture, then keeps the package; runs on a background thread. */
    private static void fetch(final EmojiPackage emojiPackage, JSONArray stickers) throws IOException, JSONException {
        File folder = EmojiCache.getInstance().folderOf(emojiPackage.getGuid());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        List<Emoji> emojis = new ArrayList<Emoji>();
        for (int i = 0; i < stickers.length(); i++) {
            JSONObject sticker = stickers.getJSONObject(i);
            File picture = new File(folder, (i + 1) + ".png");
            HttpURLConnection connection = (HttpURLConnection) new URL(sticker.getString("url")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                connection.disconnect();
            }
            emojis.add(new Emoji(sticker.getString("code"), picture.getPath()));
            DownloadListener.post(new DownloadEvent(emojiPackage, DownloadEvent.State.DOWNLOADING, i + 1, stickers.length()));
        }
        emojiPackage.setEmojis(emojis);
        EmojiCache.getInstance().keep(emojiPackage);
        DownloadListener.post(new DownloadEvent(emojiPackage, DownloadEvent.State.DONE, stickers.length(), stickers.length()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PackageObservable.getInstance().packageChanged(emojiPackage);
            }
        });
    }
}
