/*
 * Stand-in for the JMessage IM SDK's JMessageClient: login, conversations and messages are handled
 * on this device by LocalChatStore; registered receivers get events through their public
 * onEvent(SomeEvent) methods (called directly) and onEventMainThread(SomeEvent) methods (posted to
 * the main thread). Callbacks run on the main thread with 0/"Success" or a non-zero code.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.LocalChatStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static final String TAG = "JMessageClient";
    private static final List<Object> RECEIVERS = new CopyOnWriteArrayList<>();

    private JMessageClient() {
    }

    /**
     * msgRoaming is ignored here; in the SDK, true makes earlier messages sync from the server to
     * a device that logs in.
     */
    public static void init(Context context, boolean msgRoaming) {
        LocalChatStore.get().init(context);
    }

    // ---- events ----

    public static void registerEventReceiver(Object receiver) {
        if (receiver != null && indexOf(receiver) < 0) {
            RECEIVERS.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        int index = indexOf(receiver);
        if (index >= 0) {
            RECEIVERS.remove(index);
        }
    }

    private static int indexOf(Object receiver) {
        for (int i = 0; i < RECEIVERS.size(); i++) {
            if (RECEIVERS.get(i) == receiver) {
                return i;
            }
        }
        return -1;
    }

    private static void postEvent(final Object event) {
        for (final Object receiver : RECEIVERS) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if (method.getName().equals("onEvent")) {
                    invoke(receiver, method, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    LocalChatStore.post(new Runnable() {
                        @Override
                        public void run() {
                            if (indexOf(receiver) >= 0) {
                                invoke(receiver, method, event);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Object receiver, Method method, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "event receiver " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "event receiver " + method + " not accessible", e);
        }
    }

    // ---- users ----

    public static void register(String userName, String password, BasicCallback callback) {
        int code = LocalChatStore.get().register(userName, password);
        LocalChatStore.reply(callback, code, code == 0 ? "Success" : "register failed");
    }

    /** Logs in, then reports messages that arrived while logged out as OfflineMessageEvents. */
    public static void login(String userName, String password, final BasicCallback callback) {
        final LocalChatStore store = LocalChatStore.get();
        final int code = store.login(userName, password);
        LocalChatStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(code, code == 0 ? "Success" : "login failed");
                }
                if (code == 0) {
                    for (Map.Entry<Conversation, List<Message>> entry : store.takeUnannouncedMessages().entrySet()) {
                        postEvent(new OfflineMessageEvent(entry.getKey(), entry.getValue()));
                    }
                }
            }
        });
    }

    public static void logout() {
        LocalChatStore.get().logout();
    }

    public static UserInfo getMyInfo() {
        return LocalChatStore.get().myInfo();
    }

    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        final UserInfo info = userName == null || userName.isEmpty() ? null : LocalChatStore.get().userInfo(userName);
        if (callback == null) {
            return;
        }
        LocalChatStore.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.gotResult(0, "Success", info);
                } else {
                    callback.gotResult(LocalChatStore.CODE_INVALID_USER_NAME, "invalid user name", null);
                }
            }
        });
    }

    // ---- conversations ----

    public static Conversation getSingleConversation(String userName) {
        return LocalChatStore.get().conversation(userName, false);
    }

    public static List<Conversation> getConversationList() {
        return LocalChatStore.get().conversations();
    }

    public static boolean deleteSingleConversation(String userName) {
        return LocalChatStore.get().deleteConversation(userName);
    }

    public static int getAllUnReadMsgCount() {
        return LocalChatStore.get().unreadTotal();
    }

    public static void enterSingleConversation(String userName) {
        // Only affects notifications, and none are shown.
    }

    public static void exitConversation() {
        // Only affects notifications, and none are shown.
    }

    // ---- messages (null when nobody is logged in) ----

    public static Message createSingleTextMessage(String userName, String appKey, String text) {
        // appKey is ignored here, as in the other create methods; the SDK uses it to reach a user
        // registered under another app, with null meaning the current app.
        return createSingleSendMessage(userName, new TextContent(text));
    }

    public static Message createSingleVoiceMessage(String userName, String appKey, File voiceFile, int duration) {
        return createSingleSendMessage(userName, new VoiceContent(voiceFile, duration));
    }

    public static Message createSingleLocationMessage(String userName, String appKey, double latitude,
            double longitude, int scale, String address) {
        return createSingleSendMessage(userName, new LocationContent(latitude, longitude, scale, address));
    }

    public static Message createSingleCustomMessage(String userName, Map<? extends String, ? extends String> values) {
        CustomContent content = new CustomContent();
        if (values != null) {
            for (Map.Entry<? extends String, ? extends String> entry : values.entrySet()) {
                content.setStringValue(entry.getKey(), entry.getValue());
            }
        }
        return createSingleSendMessage(userName, content);
    }

    public static Message createSingleSendMessage(String userName, MessageContent content) {
        return LocalChatStore.get().createMessage(userName, content);
    }

    /**
     * The options are ignored here and nothing goes over a network; in the SDK they change how the
     * message is sent, such as its notification text or whether a read receipt is asked for.
     */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        if (message != null) {
            LocalChatStore.get().send(message);
        }
    }

    // ---- blacklist and commands ----

    public static void addUsersToBlacklist(List<String> userNames, BasicCallback callback) {
        int code = LocalChatStore.get().changeBlacklist(userNames, true);
        LocalChatStore.reply(callback, code, code == 0 ? "Success" : "not logged in");
    }

    public static void delUsersFromBlacklist(List<String> userNames, BasicCallback callback) {
        int code = LocalChatStore.get().changeBlacklist(userNames, false);
        LocalChatStore.reply(callback, code, code == 0 ? "Success" : "not logged in");
    }

    /** A transparent command to another user; with no chat server it reaches no other device. */
    public static void sendSingleTransCommand(String userName, String appKey, String message, BasicCallback callback) {
        int code = LocalChatStore.get().checkCommandTarget(userName);
        LocalChatStore.reply(callback, code, code == 0 ? "Success" : "send failed");
    }
}
