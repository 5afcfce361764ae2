/* Stand-in for the Luban image compressor's Luban entry point (an image compression helper): downsamples an image with BitmapFactory and writes it as JPEG to the target directory, off the main thread. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Compresses one image file on a single background thread. Files of at most 100 KB, or ones the
 * predicate rejects, come back unchanged. Others are downsampled, scaled so the longer side is at
 * most 1920 pixels, turned upright from EXIF and written as JPEG at quality 60 to the target or
 * cache directory. onStart, then onSuccess or onError, are posted to the main thread.
 */
public final class Luban {

    /** Files this small are handed back as they are. */
    private static final long IGNORE_BELOW_BYTES = 100 * 1024;
    /** The longer side of the result is brought down to at most this many pixels. */
    private static final int MAX_SIDE = 1920;
    private static final int JPEG_QUALITY = 60;

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context mContext;
        private File mFile;
        private String mTargetDir;
        private OnRenameListener mRenameListener;
        private CompressionPredicate mPredicate;
        private OnCompressListener mCompressListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(File file) {
            mFile = file;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            mRenameListener = listener;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mCompressListener = listener;
            return this;
        }

        /** Compresses in the background and reports to the listener on the main thread. */
        public void launch() {
            final File source = mFile;
            final OnCompressListener listener = mCompressListener;
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    File result = null;
                    Throwable error = null;
                    try {
                        result = compress(source);
                    } catch (IOException | RuntimeException e) {
                        error = e;
                    }
                    final File done = result;
                    final Throwable failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (failure != null) {
                                listener.onError(failure);
                            } else {
                                listener.onSuccess(done);
                            }
                        }
                    });
                }
            });
        }

        private File compress(File source) throws IOException {
            if (source == null || !source.isFile()) {
                throw new IOException("No image file to compress: " + source);
            }
            String path = source.getAbsolutePath();
            if ((mPredicate != null && !mPredicate.apply(path))
                    || source.length() <= IGNORE_BELOW_BYTES) {
                return source;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("Not a readable image: " + path);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // This stub uses a fixed power-of-two sample size aimed at 1920 pixels, unlike the
            // library, which picks its sample size from the image's aspect ratio and size. For a
            // 4000-pixel side, 4000/2 = 2000 ≥ 1920 gives 2, and 4000/4 = 1000 stops the loop.
            // scaleAndRotate then scales 2000 by 0.96 to 1920.
            while (longer / (sampleSize * 2) >= MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("Could not decode: " + path);
            }
            bitmap = scaleAndRotate(bitmap, rotationOf(path));

            File target = targetFile(path);
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        private File targetFile(String sourcePath) throws IOException {
            File dir = mTargetDir != null ? new File(mTargetDir)
                    : new File(mContext.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            String name = mRenameListener != null ? mRenameListener.rename(sourcePath) : null;
            if (name == null || name.length() == 0) {
                name = System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg";
            }
            return new File(dir, name);
        }

        private static int rotationOf(String path) {
            try {
                int orientation = new ExifInterface(path).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }

        /** Brings the longer side down to MAX_SIDE and turns the picture upright. */
        private static Bitmap scaleAndRotate(Bitmap bitmap, int rotation) {
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            float scale = longer > MAX_SIDE ? (float) MAX_SIDE / longer : 1f;
            if (scale == 1f && rotation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        }
    }
}
