/* Stand-in for the JMessage IM SDK's CommandNotificationEvent: a pass-through command; never raised locally. */
package cn.jpush.im.android.api.event;

public class CommandNotificationEvent {

    private final String msg;

    public CommandNotificationEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
