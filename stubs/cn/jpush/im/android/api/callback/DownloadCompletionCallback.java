/* Stand-in for the JMessage IM SDK's DownloadCompletionCallback: a media file became available. */
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
