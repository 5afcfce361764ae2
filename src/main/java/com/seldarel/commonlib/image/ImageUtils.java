/*
 * Wraps Glide image loading in a singleton whose fluent Builder collects a source, a shape
 * transformation, placeholder and error choices and a size, then builds and starts one Glide
 * request when into or intoTarget is called. The display overloads only record the source and
 * shape. The private display() turns all recorded state into RequestOptions: it picks disk caching
 * by whether the URL starts with "http" and picks placeholders by the transformation's type.
 * Placeholders either go into Glide's options or are set as the ImageView background, which is
 * cleared once the image is ready. Static helpers fetch a Bitmap synchronously and manage Glide's
 * disk cache.
 */
package com.seldarel.commonlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.seldarel.commonlib.image.transformation.MyRoundedCorners;
import com.seldarel.commonlib.image.transformation.RoundedCornersTransformation;
import com.seldarel.commonlib.utils.file.FileUtils;

import java.io.File;
import java.net.URI;

public class ImageUtils {

    /**
     * Each of these three is -1 and marks a field as unset. display() and the placeholder helpers
     * compare against them, so an id equal to -1 is read as absent.
     */
    public static int RESOURCE_NONE = -1;
    public static int ERROR_NONE = -1;
    public static int PLACE_HOLDER_NONE = -1;

    /**
     * Created eagerly and holds no state; it only serves as the outer object that the inner
     * Builder class needs.
     */
    private static ImageUtils ourInstance = new ImageUtils();

    public static ImageUtils getInstance() {
        return ourInstance;
    }

    private ImageUtils() {
    }

    /**
     * Turns defaultIsBg off, so placeholder and error images go into Glide's request options
     * rather than onto the view background. withNoPlaceAndError keeps the Builder default of true,
     * which puts placeholders on the background and never applies an error image.
     */
    public Builder with(Context mContext) {
        Builder builder = new Builder(mContext).setDefaultIsBg(false);
        return builder;
    }

    public Builder withNoPlaceAndError(Context mContext) {
        return new Builder(mContext);
    }

    /**
     * with() leaves every id unset and no transformation is chosen, so the flat rectangle built in
     * setPlaceHolderAndError serves as both placeholder and error image.
     */
    public static void display(Context mContext, String url, ImageView mImageView) {
        ImageUtils.getInstance().with(mContext).display(url).into(mImageView);
    }

    /**
     * submit starts a load at the requested size, and get blocks the calling thread until it
     * finishes. Glide refuses get on the main thread; that exception, like any failed load, is
     * caught and turns into a null return.
     */
    public static Bitmap getBitmap(Context mContext, String url, int width, int height) {
        FutureTarget<Bitmap> futureTarget = Glide.with(mContext).asBitmap().load(url).submit(width, height);
        Bitmap bitmap = null;
        try {
            bitmap = futureTarget.get();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Glide requires this to run off the main thread. It removes only the disk cache and leaves
     * the memory cache as it is.
     */
    public static void clearDiskCache(Context mContext) {//清除缓存
        Glide.get(mContext).clearDiskCache();
    }

    /**
     * Measures the folder Glide uses as its default disk cache through FileUtils.getFolderSize, so
     * the unit is whatever that method returns.
     */
    public static long getCacheSize(Context mContext) {//获取缓存大小
        return FileUtils.getFolderSize(Glide.getPhotoCacheDir(mContext));
    }

    public interface OnImageLoadHelperListener {
        //异步加载bitmap成功
        void getBitmap(Bitmap bitmap);
    }

    /**
     * An inner, not static, class, so code outside needs an ImageUtils instance to create one;
     * with and withNoPlaceAndError supply it. Every setter mutates this object and returns it, and
     * all state stays until into or intoTarget runs the request. Reusing a Builder therefore
     * carries earlier settings into the next load.
     */
    public class Builder {

        /**
         * Three parallel sets of ids are kept. The plain pair is used with no transformation or an
         * unrecognised one, the Circle pair with CircleCrop, and the Round pair with
         * MyRoundedCorners.
         */
        private int error = ERROR_NONE;
        private int errorCircle = ERROR_NONE;
        private int errorRound = ERROR_NONE;
        private int placeHolder = PLACE_HOLDER_NONE;
        private int placeHolderCircle = PLACE_HOLDER_NONE;
        private int placeHolderRound = PLACE_HOLDER_NONE;
        /**
         * Both width and height must be non-zero for display() to apply them as an override size;
         * zero leaves sizing to Glide and the target.
         */
        private int width;
        private int height;
        /**
         * Chooses the disk cache strategy: ALL when true, NONE otherwise. Only display(String) can
         * set it to true.
         */
        private boolean isNetPic = true;//是否加载网络图片
        private boolean isNeedCacheMemory = true;//是否需要内存缓存
        private Context mContext;
        /**
         * url, resource, file and uri may all be set at once. display() loads the first one
         * present in that order, so a URL wins over any other source.
         */
        private String url;
        private int resource = RESOURCE_NONE;
        private File file;
        private URI uri;
        private Transformation<Bitmap> mTransformation;
        private ImageView mImageView;
        private RequestListener mRequestListener;
        private Drawable placeHolderDrawable;
        /**
         * Starts true, but with() sets it false before handing the Builder out.
         */
        private boolean defaultIsBg = true;//占位图资源ID为背景图用此属性
        private boolean isNeedErrorAndPlaceHolder = true;//是否需要占位图和错误图
        private boolean mIsLoadOriginPic = false;
        private boolean isShowGif = true;

        /**
         * Used only when mImageView is null, that is, when the load was started by intoTarget.
         */
        private Target<Drawable> target;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * 显示GIF
         */
        public Builder showGif(boolean isShowGif) {
            // When false, display() adds dontAnimate, so a GIF is shown without animating.
            this.isShowGif = isShowGif;
            return this;
        }

        /*********************
         * 设置加载配置*/

        private Builder setIsNetPic(boolean isNetPic) {
            this.isNetPic = isNetPic;
            return this;
        }

        /**
         * display() sets skipMemoryCache to the opposite of this flag.
         */
        public Builder setIsNeedCacheMemory(boolean isNeedCacheMemory) {
            this.isNeedCacheMemory = isNeedCacheMemory;
            return this;
        }

        public Builder setErrorRes(@DrawableRes int errorRes) {
            this.error = errorRes;
            return this;
        }

        public Builder setErrorResCircle(@DrawableRes int errorResCircle) {
            this.errorCircle = errorResCircle;
            return this;
        }

        public Builder setErrorResRound(@DrawableRes int errorRes) {
            this.errorRound = errorRes;
            return this;
        }

        public Builder setPlaceHolderRes(@DrawableRes int placeHolderRes) {
            this.placeHolder = placeHolderRes;
            return this;
        }

        public Builder setPlaceHolderResCircle(@DrawableRes int placeHolderResCircle) {
            this.placeHolderCircle = placeHolderResCircle;
            return this;
        }

        public Builder setPlaceHolderResRound(@DrawableRes int placeHolderResRound) {
            this.placeHolderRound = placeHolderResRound;
            return this;
        }

        /**
         * Consulted only in setPlaceHolderAndError when no placeholder id applies to the shape, so
         * it is ignored in background mode.
         */
        public Builder setPlaceHolderDrawable(Drawable placeHolderDrawable) {
            this.placeHolderDrawable = placeHolderDrawable;
            return this;
        }

        public Builder setRequestListener(RequestListener mRequestListener) {
            this.mRequestListener = mRequestListener;
            return this;
        }

        /**
         * When false, display() sets no placeholders, error images or backgrounds. It also leaves
         * out the CenterCrop step for circle and rounded shapes.
         */
        public Builder setIsNeedErrorAndPlaceHolder(boolean isNeedErrorAndPlaceHolder) {
            this.isNeedErrorAndPlaceHolder = isNeedErrorAndPlaceHolder;
            return this;
        }

        /**
         * A later displayCircle or displayRound call replaces whatever transformation is set here.
         */
        public Builder setTransformation(Transformation<Bitmap> mTransformation) {
            this.mTransformation = mTransformation;
            return this;
        }

        /**
         * 占位图和错误图是背景还是原来的控件
         */
        public Builder setDefaultIsBg(boolean defaultIsBg) {
            this.defaultIsBg = defaultIsBg;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /*********************
         * 加载方式*/

        public Builder display(String url) {
            this.url = url;
            // TextUtils.isEmpty also covers null. The "http" prefix matches https too, so a string
            // beginning with https gets full disk caching, while a local path string gets none.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                setIsNetPic(true);
            } else {
                setIsNetPic(false);
            }
            return this;
        }

        /**
         * CircleCrop selects the Circle placeholder and error ids and, when placeholders are
         * enabled, a CenterCrop step before the crop.
         */
        public Builder displayCircle(String url) {
            display(url);
            mTransformation = new CircleCrop();
            return this;
        }

        public Builder displayRound(String url, int dp) {
            display(url);
            mTransformation = new MyRoundedCorners(dp);
            return this;
        }

        public Builder displayRound(String url, int dp, RoundedCornersTransformation.CornerType cornerType) {
            display(url);
            // RoundedCornersTransformation is not a MyRoundedCorners, so display() treats it like
            // any custom transformation: it uses the plain placeholder and error ids and adds no
            // CenterCrop before it.
            mTransformation = new RoundedCornersTransformation(dp, 0, cornerType);
            return this;
        }


        public Builder display(File file) {
            this.file = file;
            // isNetPic follows the last display call, while the source loaded follows the fixed
            // order in display(). After display("http...") and then display(file), the URL is
            // still loaded, but with disk caching off.
            setIsNetPic(false);
            return this;
        }

        public Builder displayCircle(File file) {
            display(file);
            mTransformation = new CircleCrop();
            return this;
        }

        public Builder displayRound(File file, int dp) {
            display(file);
            mTransformation = new MyRoundedCorners(dp);
            return this;
        }

        public Builder display(@DrawableRes int resource) {
            this.resource = resource;
            setIsNetPic(false);
            return this;
        }

        public Builder displayCircle(int resource) {
            display(resource);
            mTransformation = new CircleCrop();
            return this;
        }

        public Builder displayRound(int resource, int dp) {
            display(resource);
            mTransformation = new MyRoundedCorners(dp);
            return this;
        }

        public Builder display(URI uri) {
            this.uri = uri;
            setIsNetPic(false);
            return this;
        }

        public Builder displayCircle(URI uri) {
            display(uri);
            mTransformation = new CircleCrop();
            return this;
        }

        public Builder displayRound(URI uri, int dp) {
            display(uri);
            mTransformation = new MyRoundedCorners(dp);
            return this;
        }

        /**
         * The view is stored before display() runs so that setBackGround and the completion
         * callback can use it.
         */
        public void into(ImageView imageView) {
            this.mImageView = imageView;
            display();
        }

        /**
         * With no ImageView stored, background placeholders are never applied and nothing clears a
         * background on completion.
         */
        public void intoTarget(Target<Drawable> target) {
            this.target = target;
            display();
        }

        /**
         * 加载原图：传递 Target.SIZE_ORIGINAL（Integer.MIN_VALUE），
         * 不按控件尺寸缩放，按图片原始尺寸加载
         */
        public Builder loadOriginPic(boolean loadOriginPic) {
            mIsLoadOriginPic = loadOriginPic;
            return this;
        }

        /*********************
         * 加载
         */

        private void display() {
            RequestBuilder<Drawable> loadTypeBuilder;

            if (!TextUtils.isEmpty(url)) {
                loadTypeBuilder = Glide.with(mContext).load(url);
            } else if (resource != RESOURCE_NONE) {
                loadTypeBuilder = Glide.with(mContext).load(resource);
            } else if (file != null) {
                loadTypeBuilder = Glide.with(mContext).load(file);
            } else if (uri != null) {
                loadTypeBuilder = Glide.with(mContext).load(uri);
            } else {
                // Reached when no source was recorded; a request is still built and run with the
                // chosen options.
                loadTypeBuilder = Glide.with(mContext).load("");
            }

            if (mRequestListener != null) {
                loadTypeBuilder.listener(mRequestListener);
            }


            RequestOptions requestOptions = new RequestOptions();
            requestOptions = isNetPic ? requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL) : requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions = isNeedCacheMemory ? requestOptions.skipMemoryCache(false) : requestOptions.skipMemoryCache(true);
            if (!isShowGif) {
                requestOptions=requestOptions.dontAnimate();
            }

            // Set only inside the placeholder branch, so it is true only when placeholders are
            // enabled and the transformation is CircleCrop or MyRoundedCorners.
            boolean isRound = false;

            if (mTransformation != null) {
                if (isNeedErrorAndPlaceHolder) {
                    if (mTransformation instanceof CircleCrop) {
                        isRound = true;
                        // In background mode the placeholder is put on the view at once, before
                        // the request starts, and no error image is configured.
                        if (defaultIsBg) {
                            setBackGround(placeHolderCircle);
                        } else {
                            setPlaceHolderAndError(requestOptions, errorCircle, placeHolderCircle);
                        }
                    } else if (mTransformation instanceof MyRoundedCorners) {
                        isRound = true;
                        if (defaultIsBg) {
                            setBackGround(placeHolderRound);
                        } else {
                            setPlaceHolderAndError(requestOptions, errorRound, placeHolderRound);
                        }
                    } else {
                        if (defaultIsBg) {
                            setBackGround(placeHolder);
                        } else {
                            setPlaceHolderAndError(requestOptions, error, placeHolder);
                        }
                    }
                }

                if (isRound) {
                    // transforms runs CenterCrop first to fill the target size, then the round
                    // shape cuts its corners or circle from that filled image.
                    requestOptions = requestOptions.transforms(new CenterCrop(), mTransformation);
                } else {
                    requestOptions = requestOptions.transform(mTransformation);
                }
            } else {
                if (isNeedErrorAndPlaceHolder) {
                    if (defaultIsBg) {
                        setBackGround(placeHolder);
                    } else {
                        setPlaceHolderAndError(requestOptions, error, placeHolder);
                    }
                }
            }
            // For example, setWidth(300) alone leaves height at 0, so no override is applied.
            if (width != 0 && height != 0) {
                requestOptions = requestOptions.override(width, height);
            }

            // Runs after the width and height override, so loadOriginPic(true) replaces any size
            // set with setWidth and setHeight.
            if (mIsLoadOriginPic) {
                requestOptions = requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }


            // Options are applied to the request builder only now, after every branch above has
            // finished changing them.
            RequestBuilder<Drawable> requestBuilder = loadTypeBuilder.apply(requestOptions);

            if (mImageView != null) {
                requestBuilder.into(new DrawableImageViewTarget(mImageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        //图片加载完成后清除作为背景的占位图
                        if (defaultIsBg) {
                            mImageView.setBackgroundDrawable(null);
                        }
                    }
                });
            } else {
                requestBuilder.into(target);
            }
        }

        /**
         * PLACE_HOLDER_NONE leaves the current background as it is. This needs mImageView, which
         * only into sets; without it nothing is done.
         */
        private void setBackGround(int PlaceHolder) {
            if (PlaceHolder != PLACE_HOLDER_NONE && mImageView != null) {
                mImageView.setBackgroundResource(PlaceHolder);
            }
        }

        /**
         * 预设占位图和错误图
         */
        private void setPlaceHolderAndError(RequestOptions requestOptions, int error, int placeHolder) {
            // The error image is the explicit id if one is set. Otherwise it is a generated
            // #f0f0f0 shape matching the transformation: a rounded rectangle for MyRoundedCorners,
            // an oval for CircleCrop, a plain rectangle for anything else. placeHolderDrawable is
            // never used for errors.
            if (ERROR_NONE != error) {
                requestOptions.error(error);
            } else {
                if (mTransformation instanceof MyRoundedCorners) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    // The corner radius is read from the transformation itself, so the fallback
                    // shape has the same rounding as the loaded image.
                    gradientDrawable.setCornerRadius(((MyRoundedCorners) mTransformation).roundingRadius);
                    gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                    requestOptions.error(gradientDrawable);
                } else if (mTransformation instanceof CircleCrop) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                    requestOptions.error(gradientDrawable);
                } else {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                    requestOptions.error(gradientDrawable);
                }
            }

            // The placeholder choice has one more step than the error choice: the id first, then
            // placeHolderDrawable, then the same generated shape.
            if (PLACE_HOLDER_NONE != placeHolder) {
                requestOptions.placeholder(placeHolder);
            } else {
                if (placeHolderDrawable != null) {
                    requestOptions.placeholder(placeHolderDrawable);
                } else {
                    if (mTransformation instanceof MyRoundedCorners) {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius(((MyRoundedCorners) mTransformation).roundingRadius);
                        gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                        requestOptions.placeholder(gradientDrawable);
                    } else if (mTransformation instanceof CircleCrop) {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.OVAL);
                        gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                        requestOptions.placeholder(gradientDrawable);
                    } else {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                        requestOptions.placeholder(gradientDrawable);
                    }
                }
            }
        }
    }

}
