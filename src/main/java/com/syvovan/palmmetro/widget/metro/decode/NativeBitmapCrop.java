/*
 * Crops regions of one large image held by the native library loaded in the static block. initPic
 * hands it a file path, decodeRegion copies a downsampled rectangle into a new RGB_565 bitmap, and
 * release frees the native copy. The image lives on the native side, so initPic must run before
 * decodeRegion, and isInitPic reports whether it has.
 */
package com.syvovan.palmmetro.widget.metro.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * 加载地铁指南大图
 */
public class NativeBitmapCrop {

    static {
        System.loadLibrary("native-lib");
    }

    public boolean isInitPic() {
        return judgeIsInitPic();
    }

    public void release() {
        releasePic();
    }

    /**
     * @param path        图片本地路径
     */
    public void initPic(@NotNull String path) {
        loadPic(path);
    }

    /**
     * @param rect          需要裁剪的矩形坐标
     * @param compatViewSrc 可视区域
     */
    public Bitmap decodeRegion(@NotNull Rect rect, View compatViewSrc) {
        int x = rect.left;
        int y = rect.top;
        int width = rect.width();
        int height = rect.height();

        // For a 3000x1000 region and a 500x400 view, the ratios are 2 and 1.25, so the loop
        // doubles once, giving sampleSize 2 and a 1500x500 bitmap; the division truncates.
        int sampleSize = calculationSampleSize(width, height, compatViewSrc);

        //按采样率创建目标bitmap，由native层裁剪填充
        Bitmap bitmap = Bitmap.createBitmap(width / sampleSize, height / sampleSize, Bitmap.Config.RGB_565);
        // Native code fills the bitmap; if it reports failure, null is returned and the bitmap is
        // dropped.
        boolean result = cropRegion(bitmap, x, y, width, height, sampleSize);
        if (result) {
            return bitmap;
        }

        return null;
    }

    /**
     * 计算采样率：区域超过可视区域宽3倍或高2倍时按2的幂缩小
     */
    private int calculationSampleSize(int viewWidth, int viewHeigth, View compatViewSrc) {
        int sampleSize = 1;
        float viewRadio = Math.max(viewWidth * 1.0f / (compatViewSrc.getMeasuredWidth() * 3.0f),
                viewHeigth * 1.0f / (compatViewSrc.getMeasuredHeight() * 2.0f));
        while (viewRadio > 1) {
            sampleSize *= 2;
            viewRadio /= 2;
        }
        return sampleSize;
    }

    private native void loadPic(String path);

    private native void releasePic();

    private native boolean judgeIsInitPic();

    private native boolean cropRegion(Bitmap bitmap, int x, int y, int width, int height, int sampleSize);
}
