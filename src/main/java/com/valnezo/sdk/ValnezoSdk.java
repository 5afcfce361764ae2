/*
 * Entry point of the SDK. init wires up the shared client, APIs and local stores, after which the
 * host sets the user and the listener. Trending GIFs are fetched and shown in a popup at the
 * bottom of the activity. A text watcher on the chat input waits for a typing pause, checks the
 * trimmed text against the white list, searches for it and shows the results in one shared popup
 * above a view. Picks reach the host through sendImage, and popup changes are run through
 * MainThread.handler.
 */
package com.valnezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valnezo.base.thread.MainThread;
import com.valnezo.remote.ApiClient;
import com.valnezo.remote.GifApi;
import com.valnezo.remote.GifListCallback;
import com.valnezo.remote.HotKeywordApi;
import com.valnezo.remote.ImageInfoCache;
import com.valnezo.remote.WhiteListCallback;
import com.valnezo.remote.WhiteListManager;
import com.valnezo.sdk.cache.EventUploader;
import com.valnezo.sdk.callback.BaseCallback;
import com.valnezo.sdk.callback.SdkListener;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.data.Gif;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.sdk.remote.RemoteConfig;
import com.valnezo.sdk.remote.model.config.ConfigData;
import com.valnezo.sdk.ui.GifPopup;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.visible.config.TitleBarConfig;
import com.valnezo.sdk.widget.DTImageView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The GIF SDK: user, GIF trending popup and the search popup over the chat input, image loading,
 * and the listener that gets the images the user picks.
 */
public final class ValnezoSdk {
    /**
     * Typing pause before a search runs; each new keystroke restarts it.
     */
    private static final long SEARCH_DELAY_MILLIS = 600;
    /**
     * Used when no config provider is set or it returns zero or less.
     */
    private static final int DEFAULT_PAGE_SIZE = 24;
    private static final int DEFAULT_COLUMNS = 4;

    private static ApiClient client;
    private static GifApi gifApi;
    private static HotKeywordApi hotKeywordApi;
    private static WhiteListManager whiteListManager;
    private static volatile SdkListener sdkListener;
    private static TitleBarConfig titleBarConfig;
    private static DTGifKeyboardConfigProvider gifKeyboardConfigProvider;
    /**
     * All attached inputs share one search popup. Its column count is kept beside it because the
     * popup is built with a fixed number of columns.
     */
    private static GifPopup searchPopup;
    private static int searchPopupColumns;

    private ValnezoSdk() {
    }

    public static synchronized void init(Context context, String appId, String appSecret) {
        Context app = context.getApplicationContext();
        SdkConfig.context = app;
        SdkConfig.appId = appId;
        SdkConfig.appSecret = appSecret;
        com.valnezo.common.DeviceInfo.init(app);
        LocalDatabase.init(app);
        ImageInfoCache.initCacheDir(app);
        // Only the first call builds the client and APIs; a later call with other credentials
        // updates SdkConfig but keeps the first client.
        if (client == null) {
            client = ApiClient.getInstance(appId, appSecret);
            gifApi = new GifApi(client);
            hotKeywordApi = new HotKeywordApi(client);
            whiteListManager = new WhiteListManager(client, appId);
            SdkConfig.sdkManager = new SdkManager(client);
        }
        // Runs on every call, unlike the client setup above.
        EventUploader.instance.init(app);
    }

    public static void setUserInfo(String userId, String userName, DTGender gender, String avatarUrl,
                                   String city, String country, JSONObject customData) {
        if (client == null) {
            throw new IllegalStateException("ValnezoSdk.init must run first");
        }
        // Fails fast before init, because the user is kept by the client built there.
        client.setUser(new UserInfo(userId, userName, gender, avatarUrl, city, country, customData));
    }

    public static GifApi getGifApi() {
        return gifApi;
    }

    public static HotKeywordApi getHotKeywordApi() {
        return hotKeywordApi;
    }

    /** How many GIFs one page of a list loads. */
    public static int getPageSize() {
        return pageSize();
    }

    /** How many columns a GIF grid shows. */
    public static int getColumnCount() {
        return columns();
    }

    public static void setSdkListener(SdkListener listener) {
        sdkListener = listener;
    }

    public static void setTitleBarConfig(TitleBarConfig config) {
        titleBarConfig = config;
    }

    public static TitleBarConfig getTitleBarConfig() {
        return titleBarConfig;
    }

    public static void setGifKeyboardConfigProvider(DTGifKeyboardConfigProvider provider) {
        gifKeyboardConfigProvider = provider;
    }

    private static int pageSize() {
        DTGifKeyboardConfigProvider provider = gifKeyboardConfigProvider;
        // A provider answering 0 or -1 falls back to 24; one answering 30 gives 30.
        return provider != null && provider.getPageSize() > 0 ? provider.getPageSize() : DEFAULT_PAGE_SIZE;
    }

    private static int columns() {
        DTGifKeyboardConfigProvider provider = gifKeyboardConfigProvider;
        return provider != null && provider.getColumnCount() > 0 ? provider.getColumnCount() : DEFAULT_COLUMNS;
    }

    /** Hands a picked image to the host, on the main thread. */
    public static void sendImage(final DTImage image) {
        // The listener is read when the posted task runs, so one set in between still gets the
        // image; with no listener set, the pick is dropped.
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                SdkListener listener = sdkListener;
                if (listener != null) {
                    listener.onSendImage(image);
                }
            }
        });
    }

    /** Shows the picture of a url in the view; the callback hears of a missing view or url. */
    public static void loadImage(String url, String contentType, DTImageView view, int width, int height,
                                 BaseCallback callback) {
        // Only a missing view or url reaches the callback; a load that has started does not report
        // back here.
        if (view == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(400, "No image to load.");
            }
            return;
        }
        view.load(url, width, height);
    }

    /** Shows the trending GIFs in a popup at the bottom of the activity. */
    public static void showPopup(final Activity activity) {
        // Before init this does nothing and reports nothing.
        if (gifApi == null) {
            return;
        }
        final GifPopup popup = new GifPopup(activity, columns());
        // Always asks for page 1 of the trending list.
        gifApi.fetchTrending(1, pageSize(), new GifListCallback() {
            @Override
            public void onLoaded(final ArrayList<Gif> gifs) {
                MainThread.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the activity began finishing are dropped, so
                        // no popup is shown on a closing window.
                        if (activity.isFinishing()) {
                            return;
                        }
                        popup.setGifs(gifs);
                        popup.showAtBottom(activity.getWindow().getDecorView());
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // On error no popup appears; the failure is only logged.
                android.util.Log.w("ValnezoSdk", "Trending failed: " + code + " " + message);
            }
        });
    }

    /**
     * Watches the input: when the typed text is a word of the search white list, the GIFs found
     * for it are offered in a row above aboveView.
     */
    public static void attachSearchPopup(final View aboveView, final EditText editView) {
        if (gifApi == null || editView == null) {
            return;
        }
        // A one-slot array lets the watcher replace the pending search, since a captured local
        // must stay final.
        final Runnable[] pending = new Runnable[1];
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the earlier task is what debounces: typing "c", "ca", "cat" within
                // 600 ms runs one search, for "cat".
                if (pending[0] != null) {
                    MainThread.handler.removeCallbacks(pending[0]);
                }
                final String text = s.toString().trim();
                // Blank input, spaces included, hides the popup at once and schedules nothing.
                if (text.isEmpty()) {
                    dismissSearch();
                    return;
                }
                pending[0] = new Runnable() {
                    @Override
                    public void run() {
                        search(aboveView, editView, text);
                    }
                };
                MainThread.handler.postDelayed(pending[0], SEARCH_DELAY_MILLIS);
            }
        });
    }

    private static void search(final View aboveView, final EditText editView, final String text) {
        ConfigData config = RemoteConfig.get();
        // Search is skipped only when fetched settings turn it off; before any settings arrive it
        // still runs.
        if (config != null && !config.searchEnabled) {
            return;
        }
        whiteListManager.queueWordCheck(text, new WhiteListCallback() {
            @Override
            public void onChecked(boolean found) {
                if (!found) {
                    // The white list answer may come on another thread, so the dismissal is posted
                    // to MainThread.handler.
                    MainThread.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissSearch();
                        }
                    });
                    return;
                }
                gifApi.search(text, 1, pageSize(), new GifListCallback() {
                    @Override
                    public void onLoaded(final ArrayList<Gif> gifs) {
                        MainThread.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops a stale answer: if the input has changed since the search
                                // began or the anchor view has left its window, nothing is shown.
                                if (!text.equals(editView.getText().toString().trim())
                                        || aboveView.getWindowToken() == null) {
                                    return;
                                }
                                if (gifs.isEmpty()) {
                                    dismissSearch();
                                    return;
                                }
                                // Five results after three rebuild the popup with five columns, so
                                // the row always matches the result count.
                                if (searchPopup == null || searchPopupColumns != gifs.size()) {
                                    dismissSearch();
                                    searchPopup = new GifPopup(aboveView.getContext(), gifs.size());
                                    searchPopupColumns = gifs.size();
                                }
                                searchPopup.setGifs(gifs);
                                searchPopup.showAbove(aboveView);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        android.util.Log.w("ValnezoSdk", "Search failed: " + code + " " + message);
                    }
                });
            }
        });
    }

    private static void dismissSearch() {
        // Clearing the field after dismissing makes the next search build a fresh popup.
        if (searchPopup != null) {
            searchPopup.dismiss();
            searchPopup = null;
        }
    }

    /**
     * Forgets the user's views; the client, its data and the listener stay (the listener is set
     * once, by the store's initConfig, and hands picks to the send listener the next chat sets).
     */
    public static void cleanup() {
        // Posted so the popup is dismissed through the same handler that showed it; the text
        // watchers stay on their inputs.
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                dismissSearch();
            }
        });
    }
}
