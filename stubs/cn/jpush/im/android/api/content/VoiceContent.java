/* Stand-in for the JMessage IM SDK's VoiceContent: a recorded audio file kept at its local path. */
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class VoiceContent extends MessageContent {

    private final String localPath;
    private final int duration;

    public VoiceContent(File voiceFile, int duration) {
        this.localPath = voiceFile == null ? null : voiceFile.getAbsolutePath();
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The message argument is ignored; the real SDK uses it to download a received voice file.
     */
    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        completeLocalDownload("voice", localPath, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
