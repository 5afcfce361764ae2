/* Stand-in for the JMessage IM SDK's ProgressUpdateCallback: transfer progress from 0.0 to 1.0. */
package cn.jpush.im.android.api.callback;

public abstract class ProgressUpdateCallback {

    public abstract void onProgressUpdate(double percent);
}
