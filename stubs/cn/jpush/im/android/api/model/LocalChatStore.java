/*
 * Stand-in for the JMessage chat server and the SDK's local database (not an SDK class): keeps the
 * users, conversations and messages of this device in memory and saves them as JSON in
 * SharedPreferences. A message sent to another user who has logged in on this device is copied
 * into that user's conversation and reported to them at their next login.
 */
package cn.jpush.im.android.api.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/**
 * Holds all chat data in one singleton whose monitor guards it; Conversation methods lock the same
 * object, so both see one consistent state. The saved state is read lazily from SharedPreferences
 * by ensureLoaded on the first call that needs it. Each change is followed by save, which rewrites
 * the whole state as one JSON string. Results for SDK callbacks go through post and reply to the
 * main looper, so they run after the calling task returns. If no Application context can be found,
 * nothing is persisted and the data lasts only for the process.
 */
public final class LocalChatStore {

    private static final int CODE_NOT_LOGGED_IN = 871300;
    public static final int CODE_INVALID_USER_NAME = 801003;
    private static final int CODE_WRONG_PASSWORD = 801004;
    private static final int CODE_USER_EXISTS = 898001;

    private static final String TAG = "LocalChatStore";
    private static final String PREFS_NAME = "jmessage_local_store";
    private static final String PREFS_KEY = "state";
    private static final LocalChatStore INSTANCE = new LocalChatStore();
    private static Handler mainHandler;

    private Context context;
    private boolean loaded;
    private SharedPreferences prefs;
    private final Map<String, String> passwords = new HashMap<>();
    /** owner -> user names whose messages the owner refuses */
    private final Map<String, java.util.Set<String>> blacklists = new HashMap<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final List<Conversation> conversations = new ArrayList<>();
    private String current;
    private int nextId = 1;

    private LocalChatStore() {
    }

    public static LocalChatStore get() {
        return INSTANCE;
    }

    /** Runs on the main thread, after the current task. */
    public static void post(Runnable runnable) {
        synchronized (LocalChatStore.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    /** Calls callback.gotResult(code, description) on the main thread; a null callback is skipped. */
    public static void reply(final BasicCallback callback, final int code, final String description) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, description);
            }
        });
    }

    public synchronized void init(Context context) {
        if (context != null && this.context == null) {
            this.context = context;
        }
    }

    // ---- users ----

    public synchronized int register(String userName, String password) {
        ensureLoaded();
        if (userName == null || userName.isEmpty()) {
            return CODE_INVALID_USER_NAME;
        }
        if (passwords.containsKey(userName)) {
            return CODE_USER_EXISTS;
        }
        passwords.put(userName, password == null ? "" : password);
        save();
        return 0;
    }

    /** A user name never seen here is registered with the given password on its first login. */
    public synchronized int login(String userName, String password) {
        ensureLoaded();
        if (userName == null || userName.isEmpty()) {
            return CODE_INVALID_USER_NAME;
        }
        String pw = password == null ? "" : password;
        String known = passwords.get(userName);
        if (known != null && !known.equals(pw)) {
            return CODE_WRONG_PASSWORD;
        }
        // The JMessage service refuses a login for a name that was never registered, but here any
        // non-empty unknown name succeeds and is registered with this password.
        passwords.put(userName, pw);
        current = userName;
        save();
        return 0;
    }

    public synchronized void logout() {
        ensureLoaded();
        current = null;
        save();
    }

    public synchronized UserInfo myInfo() {
        ensureLoaded();
        return current == null ? null : userInfo(current);
    }

    public synchronized UserInfo userInfo(String userName) {
        UserInfo info = users.get(userName);
        if (info == null) {
            info = new UserInfo(userName);
            users.put(userName, info);
        }
        return info;
    }

    /** Messages delivered to the logged-in user while logged out, per conversation; each is returned once. */
    public synchronized Map<Conversation, List<Message>> takeUnannouncedMessages() {
        ensureLoaded();
        Map<Conversation, List<Message>> result = new LinkedHashMap<>();
        if (current == null) {
            return result;
        }
        for (Conversation conversation : conversations) {
            if (!conversation.owner.equals(current)) {
                continue;
            }
            List<Message> list = new ArrayList<>();
            for (Message message : conversation.messages) {
                if (message.unannounced) {
                    message.unannounced = false;
                    list.add(message);
                }
            }
            if (!list.isEmpty()) {
                result.put(conversation, list);
            }
        }
        if (!result.isEmpty()) {
            save();
        }
        return result;
    }

    // ---- conversations ----

    /** The logged-in user's conversation with userName, or null when nobody is logged in. */
    public synchronized Conversation conversation(String userName, boolean create) {
        ensureLoaded();
        if (current == null || userName == null || userName.isEmpty()) {
            return null;
        }
        return find(current, userName, create);
    }

    /** The logged-in user's conversations, most recent activity first. */
    public synchronized List<Conversation> conversations() {
        ensureLoaded();
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (conversation.owner.equals(current)) {
                result.add(conversation);
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        return result;
    }

    public synchronized boolean deleteConversation(String userName) {
        Conversation conversation = conversation(userName, false);
        if (conversation == null) {
            return false;
        }
        conversations.remove(conversation);
        save();
        return true;
    }

    public synchronized int unreadTotal() {
        int total = 0;
        for (Conversation conversation : conversations()) {
            total += conversation.unread;
        }
        return total;
    }

    private Conversation find(String owner, String target, boolean create) {
        for (Conversation conversation : conversations) {
            if (conversation.owner.equals(owner) && conversation.target.getUserName().equals(target)) {
                return conversation;
            }
        }
        if (!create) {
            return null;
        }
        Conversation conversation = new Conversation(owner, userInfo(target));
        conversations.add(conversation);
        save();
        return conversation;
    }

    private static long lastTime(Conversation conversation) {
        return conversation.messages.isEmpty() ? 0 : conversation.messages.get(conversation.messages.size() - 1).createTime;
    }

    // ---- messages ----

    /** Adds a new outgoing message (status created) to the logged-in user's conversation with userName. */
    public synchronized Message createMessage(String userName, MessageContent content) {
        return createMessage(conversation(userName, true), content);
    }

    synchronized Message createMessage(Conversation conversation, MessageContent content) {
        ensureLoaded();
        if (conversation == null || content == null || current == null || !conversation.owner.equals(current)) {
            return null;
        }
        int id = nextId++;
        Message message = new Message(id, id, conversation, content, MessageDirect.send, MessageStatus.created,
                System.currentTimeMillis(), userInfo(current));
        message.haveRead = true;
        conversation.messages.add(message);
        save();
        return message;
    }

    /**
     * Marks the message as going now and, on the main thread, as sent: it is copied to the
     * receiver if that user is known here, then the upload progress (media only) and completion
     * callbacks are called. Without a login, or for a message no longer in its conversation, the
     * send fails with CODE_NOT_LOGGED_IN or 871301.
     */
    public void send(final Message message) {
        final int code;
        synchronized (this) {
            ensureLoaded();
            if (current == null || !current.equals(message.conversation.owner)) {
                code = CODE_NOT_LOGGED_IN;
            } else if (!conversations.contains(message.conversation) || !message.conversation.messages.contains(message)) {
                code = 871301;
            } else {
                code = 0;
            }
            message.status = code == 0 ? MessageStatus.send_going : MessageStatus.send_fail;
            save();
        }
        // No network step happens here: the whole send completes in one posted task, and the
        // upload progress callback receives only the final 1.0, where the real SDK reports
        // progress while media uploads.
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    synchronized (LocalChatStore.this) {
                        message.status = MessageStatus.send_success;
                        deliver(message);
                        save();
                    }
                    ContentType type = message.getContentType();
                    if (message.uploadProgressCallback != null && (type == ContentType.image || type == ContentType.voice)) {
                        message.uploadProgressCallback.onProgressUpdate(1.0);
                    }
                }
                BasicCallback callback = message.sendCompleteCallback;
                if (callback != null) {
                    callback.gotResult(code, code == 0 ? "Success" : "send failed");
                }
            }
        });
    }

    private void deliver(Message message) {
        String from = message.conversation.owner;
        String to = message.conversation.target.getUserName();
        // Only names with a password stored on this device receive the copy. A message to anyone
        // else still ends as send_success but reaches no one, unlike the real service, which
        // delivers to any registered account.
        if (from.equals(to) || !passwords.containsKey(to) || blacklisted(to, from)) {
            return;
        }
        Conversation inbox = find(to, from, true);
        Message copy = new Message(nextId++, message.originId, inbox, message.content, MessageDirect.receive,
                MessageStatus.receive_success, message.createTime, userInfo(from));
        // No push is raised for the copy; the flag keeps it until takeUnannouncedMessages hands it
        // to the receiver after a login.
        copy.unannounced = true;
        inbox.messages.add(copy);
        inbox.unread++;
    }

    void retract(Message message) {
        message.content = new PromptContent("你撤回了一条消息");
        Conversation inbox = find(message.conversation.target.getUserName(), message.conversation.owner, false);
        if (inbox != null) {
            for (Message copy : inbox.messages) {
                if (copy.originId == message.originId && copy.direct == MessageDirect.receive) {
                    copy.content = new PromptContent("对方撤回了一条消息");
                }
            }
        }
        save();
    }

    // ---- persistence ----

    private boolean blacklisted(String owner, String user) {
        java.util.Set<String> list = blacklists.get(owner);
        return list != null && list.contains(user);
    }

    /** Adds (add true) or removes user names on the logged-in user's blacklist; 0, or CODE_NOT_LOGGED_IN. */
    public synchronized int changeBlacklist(List<String> userNames, boolean add) {
        ensureLoaded();
        if (current == null) {
            return CODE_NOT_LOGGED_IN;
        }
        java.util.Set<String> list = blacklists.get(current);
        if (list == null) {
            list = new java.util.HashSet<>();
            blacklists.put(current, list);
        }
        if (add) {
            list.addAll(userNames);
        } else {
            list.removeAll(userNames);
        }
        save();
        return 0;
    }

    /** A command for another user: 0 when it is a known local user (it is not shown), else an error code. */
    public synchronized int checkCommandTarget(String userName) {
        ensureLoaded();
        if (current == null) {
            return CODE_NOT_LOGGED_IN;
        }
        return passwords.containsKey(userName) ? 0 : CODE_INVALID_USER_NAME;
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        prefs = openPrefs();
        String json = prefs == null ? null : prefs.getString(PREFS_KEY, null);
        if (json == null) {
            return;
        }
        try {
            read(new JSONObject(json));
        } catch (JSONException | RuntimeException e) {
            Log.w(TAG, "discarding unreadable chat data", e);
            passwords.clear();
            conversations.clear();
            current = null;
        }
    }

    /** The context given to init may be an Application never attached to the system; fall back to the running one. */
    private SharedPreferences openPrefs() {
        Context app = null;
        if (context != null) {
            try {
                app = context.getApplicationContext();
            } catch (RuntimeException e) {
                app = null;
            }
        }
        if (app == null) {
            try {
                app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                app = null;
            }
        }
        if (app == null) {
            Log.w(TAG, "no context, chat data is kept in memory only");
            return null;
        }
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    void save() {
        if (prefs == null) {
            return;
        }
        try {
            prefs.edit().putString(PREFS_KEY, write().toString()).apply();
        } catch (JSONException e) {
            Log.w(TAG, "could not save chat data", e);
        }
    }

    private JSONObject write() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("nextId", nextId);
        if (current != null) {
            root.put("current", current);
        }
        JSONObject users = new JSONObject();
        for (Map.Entry<String, String> entry : passwords.entrySet()) {
            users.put(entry.getKey(), entry.getValue());
        }
        root.put("users", users);
        JSONObject blocked = new JSONObject();
        for (Map.Entry<String, java.util.Set<String>> entry : blacklists.entrySet()) {
            blocked.put(entry.getKey(), new JSONArray(entry.getValue()));
        }
        root.put("blacklists", blocked);
        JSONArray list = new JSONArray();
        for (Conversation conversation : conversations) {
            JSONObject item = new JSONObject();
            item.put("owner", conversation.owner);
            item.put("target", conversation.target.getUserName());
            item.put("unread", conversation.unread);
            JSONArray messages = new JSONArray();
            for (Message message : conversation.messages) {
                JSONObject m = new JSONObject();
                m.put("id", message.id);
                m.put("originId", message.originId);
                m.put("direct", message.direct.name());
                m.put("status", message.status.name());
                m.put("time", message.createTime);
                m.put("from", message.fromUser.getUserName());
                m.put("read", message.haveRead);
                m.put("unannounced", message.unannounced);
                m.put("content", writeContent(message.content));
                messages.put(m);
            }
            item.put("messages", messages);
            list.put(item);
        }
        root.put("conversations", list);
        return root;
    }

    private static JSONObject writeContent(MessageContent content) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("type", content.getContentType().name());
        switch (content.getContentType()) {
            case text:
                o.put("text", ((TextContent) content).getText());
                break;
            case prompt:
                o.put("text", ((PromptContent) content).getPromptText());
                break;
            case image:
                o.put("path", ((ImageContent) content).getLocalPath());
                break;
            case voice:
                o.put("path", ((VoiceContent) content).getLocalPath());
                o.put("duration", ((VoiceContent) content).getDuration());
                break;
            case location:
                LocationContent location = (LocationContent) content;
                o.put("latitude", location.getLatitude().doubleValue());
                o.put("longitude", location.getLongitude().doubleValue());
                o.put("scale", location.getScale().intValue());
                o.put("address", location.getAddress());
                break;
            case custom:
                JSONObject values = new JSONObject();
                for (Map.Entry<String, String> entry : ((CustomContent) content).getAllStringValues().entrySet()) {
                    if (entry.getValue() != null) {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
                o.put("values", values);
                break;
            default:
                break;
        }
        return o;
    }

    private void read(JSONObject root) throws JSONException {
        nextId = root.optInt("nextId", 1);
        current = root.has("current") ? root.getString("current") : null;
        JSONObject users = root.optJSONObject("users");
        if (users != null) {
            for (Iterator<String> keys = users.keys(); keys.hasNext(); ) {
                String key = keys.next();
                passwords.put(key, users.getString(key));
            }
        }
        JSONObject blocked = root.optJSONObject("blacklists");
        if (blocked != null) {
            for (Iterator<String> keys = blocked.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray names = blocked.getJSONArray(key);
                java.util.Set<String> list = new java.util.HashSet<>();
                for (int i = 0; i < names.length(); i++) {
                    list.add(names.getString(i));
                }
                blacklists.put(key, list);
            }
        }
        JSONArray list = root.optJSONArray("conversations");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Conversation conversation = new Conversation(item.getString("owner"), userInfo(item.getString("target")));
            conversation.unread = item.optInt("unread");
            JSONArray messages = item.getJSONArray("messages");
            for (int j = 0; j < messages.length(); j++) {
                JSONObject m = messages.getJSONObject(j);
                MessageStatus status = MessageStatus.valueOf(m.getString("status"));
                if (status == MessageStatus.send_going) {
                    // The process ended before the send finished.
                    status = MessageStatus.send_fail;
                }
                Message message = new Message(m.getInt("id"), m.getInt("originId"), conversation,
                        readContent(m.getJSONObject("content")), MessageDirect.valueOf(m.getString("direct")), status,
                        m.getLong("time"), userInfo(m.getString("from")));
                message.haveRead = m.optBoolean("read");
                message.unannounced = m.optBoolean("unannounced");
                conversation.messages.add(message);
            }
            conversations.add(conversation);
        }
    }

    private static File file(String path) {
        return path == null ? null : new File(path);
    }

    private static MessageContent readContent(JSONObject o) throws JSONException {
        switch (ContentType.valueOf(o.getString("type"))) {
            case text:
                return new TextContent(o.optString("text"));
            case image:
                return new ImageContent(file(o.optString("path", null)));
            case voice:
                return new VoiceContent(file(o.optString("path", null)), o.optInt("duration"));
            case location:
                return new LocationContent(o.optDouble("latitude"), o.optDouble("longitude"), o.optInt("scale"),
                        o.optString("address"));
            case custom:
                CustomContent custom = new CustomContent();
                JSONObject values = o.optJSONObject("values");
                if (values != null) {
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        custom.setStringValue(key, values.getString(key));
                    }
                }
                return custom;
            case prompt:
            default:
                return new PromptContent(o.optString("text"));
        }
    }
}
