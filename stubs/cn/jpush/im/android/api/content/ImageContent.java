/* Stand-in for the JMessage IM SDK's ImageContent: a picture kept at its local path, which also serves as its thumbnail. */
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MessageContent {

    public abstract static class CreateImageContentCallback {

        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);
    }

    private final String localPath;
    private final int width;
    private final int height;

    /**
     * A null or missing file still gives a content here, with width and height 0; the SDK's
     * constructor throws FileNotFoundException instead.
     */
    public ImageContent(File imageFile) {
        this.localPath = imageFile == null ? null : imageFile.getAbsolutePath();
        int w = 0;
        int h = 0;
        if (imageFile != null && imageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(localPath, options);
                w = Math.max(options.outWidth, 0);
                h = Math.max(options.outHeight, 0);
            } catch (RuntimeException e) {
                w = 0;
                h = 0;
            }
        }
        this.width = w;
        this.height = h;
    }

    public static void createImageContentAsync(final File imageFile, final CreateImageContentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (imageFile == null || !imageFile.isFile()) {
                    callback.gotResult(871305, "file not found", null);
                } else {
                    callback.gotResult(0, "Success", new ImageContent(imageFile));
                }
            }
        });
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        completeLocalDownload("origin", localPath, callback);
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        completeLocalDownload("thumbnail", localPath, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
