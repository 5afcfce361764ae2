/*
 * Coordinates the store's startup and background work through one worker object. initialize wires
 * the SDKs, image loader, title bar and listeners around a single context, and prepare loads the
 * client. Later calls post handler messages: 201 runs cleanup and 202 runs a queued Runnable.
 * setKeyboard and setEditText attach each view to the activity's page and activate the keyboard
 * library once both have arrived, in either order.
 */
package com.valnezo.store;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.valnezo.common.cache.CacheOptions;
import com.valnezo.common.remote.http.AsyncWorker;
import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.SdkConfig;
import com.valnezo.sdk.callback.SdkListener;
import com.valnezo.sdk.ui.SdkPage;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.data.CollectionManager;
import com.valnezo.store.data.StoreSettings;
import com.valnezo.store.ui.page.StorePage;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.valnezo.store.visible.config.DTStoreDefaultCollectionManagerConfigProvider;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.ViewBinder;
import com.melink.bqmmsdk.core.BqmmListener;
import com.melink.bqmmsdk.core.BqmmManager;
import com.melink.bqmmsdk.core.client.BqmmClient;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

public class StoreManager extends AsyncWorker {

    /**
     * Created when the class loads; every static method works on this one object.
     */
    static final StoreManager instance = new StoreManager();

    static DTStoreCollectionManagerConfigProvider collectionManagerConfigProvider;

    static {
        // The default collection configuration is in place before anything else reads it.
        collectionManagerConfigProvider = new DTStoreDefaultCollectionManagerConfigProvider();
    }

    private Context context;
    private SdkListener sdkListener;
    private BqmmListener bqmmListener;
    /**
     * setEditText and setKeyboard set these flags, and activation needs both to be true.
     */
    private boolean editViewReady;
    private boolean keyboardReady;

    DTStoreSendMessageListener sendMessageListener;
    CollectionManager collectionManager;

    public StoreManager() {
        super();
        this.sdkListener = new StoreSdkListener(this);
        this.bqmmListener = new BqmmEventListener(this);
        this.editViewReady = false;
        this.keyboardReady = false;
    }

    @Override
    protected int prepare() {
        // This uses the context stored by initialize, so initialize must run before the worker
        // prepares.
        BqmmClient.instance.load(instance.context);
        return 0;
    }

    /**
     * The context is stored first, because prepare and getContext read it. BqmmManager is
     * initialized with SdkConfig's app id and secret rather than with these arguments.
     */
    static void initialize(Context context, String appId, String appSecret) {
        instance.context = context;
        ValnezoSdk.init(context, appId, appSecret);
        BqmmClient.instance.configure(
                new CacheOptions.Builder(appId, appSecret));
        StoreSettings.init(context);
        DTImageView.setImageLoader(new DefaultImageLoader());
        ValnezoSdk.setTitleBarConfig(new TitleBarConfigProvider(context));
        BqmmManager.getInstance().init(
                context, SdkConfig.appId, SdkConfig.appSecret);
        BqmmManager.getInstance().setListener(instance.bqmmListener);
        ValnezoSdk.setSdkListener(instance.sdkListener);
    }

    static Context getContext() {
        return instance.context;
    }

    public static DTStoreCollectionManagerConfigProvider getCollectionManagerConfigProvider() {
        return collectionManagerConfigProvider;
    }

    static void setSendMessageListener(DTStoreSendMessageListener sendMessageListener) {
        instance.sendMessageListener = sendMessageListener;
    }

    static void refreshSdk() {
        SdkConfig.sdkManager.refresh();
    }

    static void scheduleCleanup() {
        // Cleanup goes through the handler, so it runs after messages that are already queued.
        instance.handler.obtainMessage(201).sendToTarget();
    }

    static void setKeyboard(DTStoreKeyboard keyboard) {
        BqmmManager.getInstance().setKeyboard(keyboard);
        instance.keyboardReady = true;
        // The keyboard's context must be an Activity, or the cast throws. If the activity has a
        // page of another type, keyboardPage stays null and the keyboard is registered but not
        // bound. If there is no page, a new StorePage is created and added.
        Activity activity = (Activity) keyboard.getContext();
        SdkPage page = SdkConfig.getPage(activity);
        StorePage keyboardPage = null;
        if (page != null) {
            if (page instanceof StorePage) {
                keyboardPage = (StorePage) page;
            }
        } else {
            keyboardPage = new StorePage(activity);
            SdkConfig.addPage(keyboardPage);
        }
        if (keyboardPage != null) {
            keyboardPage.setKeyboard(keyboard);
            ViewBinder.bind(keyboard, keyboardPage);
        }
        showIfReady();
    }

    /**
     * Works the same way as setKeyboard for the edit view, with the same Activity cast and page
     * rules.
     */
    static void setEditText(DTStoreEditView editView) {
        BqmmManager.getInstance().setEditView(editView);
        instance.editViewReady = true;
        Activity activity = (Activity) editView.getContext();
        SdkPage page = SdkConfig.getPage(activity);
        StorePage storePage = null;
        if (page != null) {
            if (page instanceof StorePage) {
                storePage = (StorePage) page;
            }
        } else {
            storePage = new StorePage(activity);
            SdkConfig.addPage(storePage);
        }
        if (storePage != null) {
            storePage.setEditView(editView);
            ViewBinder.bind(editView, storePage);
        }
        showIfReady();
    }

    /**
     * Each setter calls this, so activation happens on whichever view arrives second, and it runs
     * again on any later setter call.
     */
    private static void showIfReady() {
        StoreManager manager = instance;
        if (manager.editViewReady && manager.keyboardReady) {
            BqmmManager.getInstance().activate();
        }
    }

    /**
     * This and the calls below wrap their arguments in a Runnable and post it under 202, so the
     * work runs on the worker's handler in posting order.
     */
    static void checkCollection(CollectionManager.Type type,
                                         String id,
                                         CollectionExistsCallback callback){
        instance.handler
                .obtainMessage(202, new CollectionExistsTask(type, id, callback))
                .sendToTarget();
    }

    static void collectItem(CollectionManager.Type type,
                                     String id,
                                     DTOutcomeListener resultListener){
        instance.handler
                .obtainMessage(202, new CollectionOutcomeTask(type, id, resultListener))
                .sendToTarget();
    }

    public static void previewEmoji(String id) {
        instance.handler
                .obtainMessage(202, new PreviewEmojiTask(id))
                .sendToTarget();
    }

    public static void logEvent(String event, BQMMEventParam param) {
        instance.handler
                .obtainMessage(202, new LogEventTask(event, param))
                .sendToTarget();
    }

    public static void showStickerDetail(String id) {
        instance.handler
                .obtainMessage(202, new StickerDetailTask(id))
                .sendToTarget();
    }

    public static void showGifDetail(String id) {
        instance.handler
                .obtainMessage(202, new GifDetailTask(id))
                .sendToTarget();
    }

    /**
     * Created on first use with the stored context; onMessage fills the same field.
     */
    public static CollectionManager getCollectionManager() {
        if (instance.collectionManager == null) {
            instance.collectionManager = new CollectionManager(instance.context);
        }
        return instance.collectionManager;
    }

    @Override
    protected void onMessage(int statusCode, Message msg) {
        // Messages arriving with any other status code are dropped.
        if (statusCode == 0) {
            // This recreates the manager after cleanup has cleared it, before any queued task
            // reads it.
            if (collectionManager == null) {
                collectionManager = new CollectionManager(instance.context);
            }
            switch (msg.what) {
                case 201:
                    cleanup();
                    break;
                case 202:
                    ((Runnable) msg.obj).run();
                    break;
            }
        }
    }

    /**
     * Releases the token manager and the SDK and drops the listener and the collection manager;
     * the next 202 message recreates the collection manager.
     */
    private void cleanup() {
        AccessTokenManager.release();
        ValnezoSdk.cleanup();
        sendMessageListener = null;
        collectionManager = null;
    }

    @Override
    protected String getErrorMessage(int statusCode) {
        return "";
    }
}
