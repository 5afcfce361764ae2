/* Stand-in for the JMessage IM SDK's ConversationType: only one-to-one chats exist here. */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single
}
