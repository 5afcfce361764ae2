/* Stand-in for the JMessage IM SDK's BasicCallback: result of an operation, 0 meaning success. */
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
