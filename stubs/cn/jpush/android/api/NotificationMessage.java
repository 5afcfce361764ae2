/* Stand-in for the JPush SDK's NotificationMessage: a received push notification; never produced here. */
package cn.jpush.android.api;

public class NotificationMessage {

    public String msgId;
    public String notificationExtras;
}
