/*
 * Public entry point of the store library. Its static methods pass setup, user, view and
 * collection calls on to StoreController, ValnezoSdk and BqmmManager, mostly unchanged. Setting
 * the user also starts loading, and destroy stops it through StoreController.
 */
package com.valnezo.store;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.data.CollectionManager;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiDrawableProvider;
import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiTabIconProvider;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.melink.bqmmsdk.core.BqmmManager;
import com.melink.bqmmsdk.ui.emoji.UnicodeEmojiSet;

import org.json.JSONObject;

public class ValnezoStore {
    /**
     * Public version constant of the store library.
     */
    public static final String VERSION = "3.1.4";

    /**
     * 初始化  appId appSecret
     */
    public static void initConfig(Context context, String appId, String appSecret) {
        StoreController.initialize(context, appId, appSecret);
    }

    /**
     * 设置当前用户信息
     */
    public static void setUserInfo(String userId, String userName, DTGender gender,
                                   String avatarUrl, String city, String country, JSONObject customData) {
        // Passes every field to ValnezoSdk unchanged and then calls load, so no separate load call
        // is needed after setting the user.
        ValnezoSdk.setUserInfo(userId, userName, gender, avatarUrl, city, country, customData);
        load();
    }

    public static void load() {
        StoreController.start();
    }

    public static void destroy() {
        StoreController.stop();
    }

    /**
     * 设置聊天消息发送
     */
    public static void setSendMessageListener(DTStoreSendMessageListener sendMessageListener) {
        StoreController.setSendMessageListener(sendMessageListener);
    }

    /**
     * 加载表情图片
     */
    public static void loadImageInto(DTImageView view, String url, String contentType, int width, int height) {
        // The arguments are reordered for ValnezoSdk, which takes the view after the content type,
        // and a null final argument is added.
        ValnezoSdk.loadImage(url, contentType, view, width, height, null);
    }

    /**
     * 显示表情弹窗
     */
    public static void showValnezoPopup(Activity activity) {
        ValnezoSdk.showPopup(activity);
        // After the popup opens, focus is taken from the registered edit view, if one is set.
        DTStoreEditView editView = BqmmManager.getInstance().getEditView();
        if (editView != null) {
            editView.clearFocus();
        }
    }

    /**
     * 设置搜索栏
     */
    public static void setupSearchPopupAboveView(View aboveView, DTStoreEditView editView) {
        ValnezoSdk.attachSearchPopup(aboveView, editView);
    }

    public static void setKeyboard(DTStoreKeyboard keyboard) {
        StoreController.setKeyboard(keyboard);
    }

    public static void setEditText(DTStoreEditView editView) {
        StoreController.setEditText(editView);
    }

    public static void setUnicodeEmojiDrawableProvider(DTStoreUnicodeEmojiDrawableProvider provider) {
        // The provider is wrapped so the keyboard library can call it; a null provider makes every
        // lookup return null.
        BqmmManager.getInstance().setEmojiDrawableProvider(new EmojiDrawableProviderAdapter(provider));
    }

    public static void setUnicodeEmojiSet(Object[] emojiSet) {
        UnicodeEmojiSet.setEmojis(emojiSet);
    }

    public static void setUnicodeEmojiTabIconProvider(DTStoreUnicodeEmojiTabIconProvider tabIconProvider) {
        // Wrapped the same way as the drawable provider; a null provider gives a null tab icon.
        BqmmManager.getInstance().setEmojiTabIconProvider(new EmojiTabIconProviderAdapter(tabIconProvider));
    }

    public static void setGifKeyboardConfigProvider(DTGifKeyboardConfigProvider configProvider) {
        // Both configuration providers are handed to StoreController as given.
        StoreController.setGifKeyboardConfigProvider(configProvider);
    }

    public static void setCollectionManagerConfigProvider(DTStoreCollectionManagerConfigProvider configProvider) {
        StoreController.setCollectionManagerConfigProvider(configProvider);
    }
	
    /**
     * The collection methods fix the type to sticker or GIF and pass the id and the callback or
     * listener on to StoreController.
     */
    public static void collectionHasSticker(final String id, final CollectionExistsCallback callback) {
        StoreController.checkCollection(CollectionManager.Type.STICKER, id, callback);
    }

    public static void collectSticker(final String id, final DTOutcomeListener resultListener) {
        StoreController.collectItem(CollectionManager.Type.STICKER, id, resultListener);
    }
	
    /**
     * Same as the sticker pair, but with the GIF type.
     */
    public static void collectionHasGif(final String id, final CollectionExistsCallback callback) {
        StoreController.checkCollection(CollectionManager.Type.GIF, id, callback);
    }

    public static void collectGif(final String id, final DTOutcomeListener resultListener) {
        StoreController.collectItem(CollectionManager.Type.GIF, id, resultListener);
    }
}
