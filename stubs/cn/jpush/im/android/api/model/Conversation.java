/* Stand-in for the JMessage IM SDK's Conversation: a one-to-one chat of the local user, held by LocalChatStore. */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Conversation {

    /** Only messages sent at most this long ago can be recalled. */
    private static final long RETRACT_WINDOW_MS = 3 * 60 * 1000;

    final String owner;
    final UserInfo target;
    final List<Message> messages = new ArrayList<>();
    int unread;

    Conversation(String owner, UserInfo target) {
        this.owner = owner;
        this.target = target;
    }

    /** Returns the logged-in user's conversation with userName, creating it; null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName) {
        return LocalChatStore.get().conversation(userName, true);
    }

    public String getId() {
        return owner + "_" + target.getUserName();
    }

    public Object getTargetInfo() {
        return target;
    }

    public Message getLatestMessage() {
        synchronized (LocalChatStore.get()) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** Newest first, skipping the newest offset messages. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<>();
        synchronized (LocalChatStore.get()) {
            for (int i = messages.size() - 1 - Math.max(offset, 0); i >= 0 && result.size() < limit; i--) {
                result.add(messages.get(i));
            }
        }
        return result;
    }

    public Message createSendMessage(MessageContent content) {
        return LocalChatStore.get().createMessage(this, content);
    }

    public boolean deleteMessage(int messageId) {
        LocalChatStore store = LocalChatStore.get();
        synchronized (store) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id == messageId) {
                    messages.remove(i);
                    store.save();
                    return true;
                }
            }
            return false;
        }
    }

    public boolean deleteAllMessage() {
        LocalChatStore store = LocalChatStore.get();
        synchronized (store) {
            messages.clear();
            unread = 0;
            store.save();
            return true;
        }
    }

    public int getUnReadMessageCnt() {
        synchronized (LocalChatStore.get()) {
            return unread;
        }
    }

    public void setUnReadMessageCnt(int count) {
        LocalChatStore store = LocalChatStore.get();
        synchronized (store) {
            unread = Math.max(count, 0);
            store.save();
        }
    }

    /**
     * Recalls a message this user sent successfully within the last three minutes: its content
     * (and that of the receiver's copy) becomes a prompt line. Fails with 855001 when too old.
     */
    public void retractMessage(Message message, BasicCallback callback) {
        int code;
        String description;
        LocalChatStore store = LocalChatStore.get();
        synchronized (store) {
            if (message == null || !messages.contains(message)
                    || message.direct != MessageDirect.send
                    || message.status != MessageStatus.send_success) {
                code = 855000;
                description = "message can not be retracted";
            } else if (System.currentTimeMillis() - message.createTime > RETRACT_WINDOW_MS) {
                code = 855001;
                description = "retract time expired";
            } else {
                store.retract(message);
                code = 0;
                description = "Success";
            }
        }
        LocalChatStore.reply(callback, code, description);
    }
}
