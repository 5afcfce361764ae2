/* Stand-in for the JMessage IM SDK's Message: one entry of a local conversation with its sending state. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {

    final int id;
    /** Id of the sender's copy; the receiver's copy carries the same value. */
    final int originId;
    final Conversation conversation;
    final MessageDirect direct;
    final long createTime;
    final UserInfo fromUser;
    volatile MessageContent content;
    volatile MessageStatus status;
    volatile boolean haveRead;
    /** Delivered while the owner was logged out and not yet reported by an OfflineMessageEvent. */
    boolean unannounced;
    volatile BasicCallback sendCompleteCallback;
    volatile ProgressUpdateCallback uploadProgressCallback;

    Message(int id, int originId, Conversation conversation, MessageContent content, MessageDirect direct,
            MessageStatus status, long createTime, UserInfo fromUser) {
        this.id = id;
        this.originId = originId;
        this.conversation = conversation;
        this.content = content;
        this.direct = direct;
        this.status = status;
        this.createTime = createTime;
        this.fromUser = fromUser;
    }

    public int getId() {
        return id;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /**
     * Always single in this stub, unlike the SDK, which gives the conversation's own type, group
     * chats included.
     */
    public ConversationType getTargetType() {
        return ConversationType.single;
    }

    public Object getTargetInfo() {
        return conversation.target;
    }

    public boolean haveRead() {
        return haveRead;
    }

    public void setHaveRead(BasicCallback callback) {
        LocalChatStore store = LocalChatStore.get();
        synchronized (store) {
            haveRead = true;
            store.save();
        }
        LocalChatStore.reply(callback, 0, "Success");
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        uploadProgressCallback = callback;
    }

    public void setOnContentDownloadProgressCallback(ProgressUpdateCallback callback) {
        // Media files are always local, so no download progress is ever reported.
    }
}
