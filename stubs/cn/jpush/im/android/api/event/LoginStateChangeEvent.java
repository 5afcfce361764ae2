/* Stand-in for the JMessage IM SDK's LoginStateChangeEvent: the server ended the login session; never raised locally. */
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {

    public enum Reason {
        user_password_change,
        user_logout,
        user_deleted,
        user_disabled,
        user_login_status_unexpected
    }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "LoginStateChangeEvent{reason=" + reason + "}";
    }
}
