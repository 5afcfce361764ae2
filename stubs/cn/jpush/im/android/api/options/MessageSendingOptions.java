/* Stand-in for the JMessage IM SDK's MessageSendingOptions: notification settings for a send; kept but unused, as no notification is ever shown. */
package cn.jpush.im.android.api.options;

/**
 * Each setter only stores its value and each getter returns it; showNotification starts true and
 * msgCount starts at one.
 */
public class MessageSendingOptions {

    private boolean customNotificationEnabled;
    private boolean showNotification = true;
    private String notificationTitle;
    private String notificationText;
    private int msgCount = 1;

    public boolean isCustomNotificationEnabled() {
        return customNotificationEnabled;
    }

    public void setCustomNotificationEnabled(boolean customNotificationEnabled) {
        this.customNotificationEnabled = customNotificationEnabled;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
