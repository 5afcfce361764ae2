/* Stand-in for the JMessage IM SDK's UserInfo: a chat user, known only by user name. */
package cn.jpush.im.android.api.model;

public class UserInfo {

    private final String userName;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
