/*
 * Builds and runs a full-screen ad view for one AdDataEntity. handleAd picks a path from the
 * template type and resolves the downloaded local file, then adds the media (an image, a video
 * with a first-frame cover, or a WebView), the ad label, the close button and, for video, a mute
 * toggle. The order of these steps matters because later views are placed against earlier ones by
 * view id: the close button may sit below the media view, and the voice button sits left of the
 * close button. Video callbacks live in separate listener classes that read and write this view's
 * package-private fields (videoView, closeView, voiceView, countDown, playPosition). On each
 * failure path shown in handleAd, listener.close() is called before false is returned.
 */
package com.fenvemex.hsad.core.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvemex.hsad.core.constants.AdConstants;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.download2.DownloadTask2;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.model.DeviceInfo2;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;
import com.fenvemex.hsad.impl.ADActivity;
import com.fenvemex.hsad.impl.InsertAdNVView;
import com.fenvemex.hsad.impl.HSJSADImpl;
import com.fenvemex.hsad.impl.HSSplashViewImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 開屏廣告view
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class SplashView extends RelativeLayout implements View.OnClickListener, AdEventListener {

    /**
     * 廣告標識背景色
     */
    public static final int SHADE_COLOR = 0x66000000;

    /**
     * 背景圖，視頻按鈕
     */
    VideoView videoView;
    // Holds the image view added by addImageView or addCoverView. It stays null for plain video
    // templates, so addCloseButton falls back to videoView as its anchor.
    private CoverImageView mediaView;
    /**
     * webview
     */
    private WebView webView;

    // Mute toggle; startPlayback reads its selected state to choose volume 1 or 0.
    View voiceView;

    /**
     * 關閉按鈕
     */
    TextView closeView;

    /**
     * 當前正在播放的廣告
     */
    AdDataEntity adData;

    // Set in milliseconds by pauseVideo. While it is positive, VideoPreparedListener clears it and
    // waits for the seek to finish instead of starting playback.
    int playPosition = 0; //視頻播放位置，用於暫停後恢復播放
    // Receives close, click and visibility calls from this view; the error paths end with its
    // close().
    AdContainer listener; //廣告容器

    /**
     * @param listener 廣告容器
     */
    public SplashView(Context context, AdContainer listener) {
        super(context);
        this.listener = listener;
        // The whole view is its own click target; onClick tells body clicks from close-button
        // clicks by comparing the clicked view.
        setOnClickListener(this);
    }


    private void addImageView(Context context, String fileName) {
        mediaView = new ImageHolderView(context);
        // A fresh id lets addCloseButton place the button BELOW this view.
        mediaView.setId(NetworkUtil.nextSequence());
        mediaView.loadImage(fileName);
        // Full width with wrap-content height and no centering rule, so the image sits at the top,
        // unlike the centered full-screen addCoverView.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mediaView, params);
    }

    /**
     * 添加居中的全屏圖片view
     */
    private void addCoverView(Context context, String fileName) {
        mediaView = new CoverImageView(context);
        mediaView.setId(NetworkUtil.nextSequence());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mediaView.loadImage(fileName);
        addView(mediaView, params);
    }

    /**
     * 加載視頻view和封面view
     */
    private void addVideoView(Context context, String fileName) {

        // The cover is added only if a frame can be extracted. Because it is added after the
        // VideoView, it is drawn on top of the video; it is also handed to VideoPreparedListener.
        final CoverImageView imageView = new CoverImageView(context);
        videoView = new VideoView(context);
        videoView.setZOrderMediaOverlay(true); //讓控件顯示在surfaceview之上
        videoView.setId(NetworkUtil.nextSequence());
        // The prepared, completion and error callbacks all hold this view, so they can read and
        // update its playback fields.
        videoView.setOnPreparedListener(new VideoPreparedListener(this, imageView));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setVideoPath(fileName);
        addView(videoView, params);

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileName);
            // Asks for the sync frame closest to 1 microsecond, which is the time unit
            // getFrameAtTime uses. If this fails, the video simply has no cover.
            Bitmap bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                addView(imageView, imageParam);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 開始播放
     */
    void startPlayback(MediaPlayer mediaPlayer) {
        try {
            // Playback starts muted unless the voice toggle exists and is selected, and
            // addVoiceButton creates it unselected.
            float volume = 0;
            if (voiceView != null && voiceView.isSelected()) {
                volume = 1;
            }
            mediaPlayer.setVolume(volume, volume);
            videoView.start();
            // A second step runs through PlaybackStarter 200 ms after start().
            postDelayed(new PlaybackStarter(this, mediaPlayer), 200);
        } catch (Exception ex) {
            // A failure while starting closes the ad and reports it, instead of leaving a stalled
            // player on screen.
            listener.close();
            ErrorReporter.getInstance().reportException(ex, "SplashView onPrepared");
        }
    }

    /**
     * 播放聲音開關按鈕
     */
    private void addVoiceButton() {
        Context context = getContext();
        voiceView = new View(context);
        int size = NetworkUtil.dpToPx(25);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        // When a close button exists, the toggle aligns to its top and sits to its left with a 5
        // dp gap, so addCloseButton must run first. Otherwise a fixed offset of 35 dp from the top
        // and 55 dp from the right edge is used.
        if (closeView != null) {
            int id = closeView.getId();
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, id);
            layoutParams.addRule(RelativeLayout.LEFT_OF, id);
            int margin = NetworkUtil.dpToPx(5);
            layoutParams.setMargins(0, margin, margin, 0);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, NetworkUtil.dpToPx(35), NetworkUtil.dpToPx(55), 0);
        }
        StateListDrawable drawable = new StateListDrawable();

        try {
            AssetManager stream = context.getAssets();
            Drawable open = Drawable.createFromStream(stream.open("hsad_ic_voice_on.png"), null);
            Drawable close = Drawable.createFromStream(stream.open("hsad_ic_voice_off.png"), null);
            // StateListDrawable uses the first matching state set. The empty set matches every
            // state, so it must be added after the selected state.
            drawable.addState(new int[]{android.R.attr.state_selected}, open);
            drawable.addState(new int[]{}, close);
            // If either asset fails to open, neither these layout params nor the background are
            // applied.
            voiceView.setLayoutParams(layoutParams);
            voiceView.setBackground(drawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Starts unselected, which keeps playback muted until the user taps it.
        voiceView.setSelected(false);
        voiceView.setOnClickListener(new VoiceToggleListener(this));

        addView(voiceView);
    }

    /**
     * 利用反射调用隐藏的setVolume接口
     */
    void setVideoVolume(float volume, Object videoView) {
        try {
            // Reads VideoView's private mMediaPlayer field by reflection, because VideoView has no
            // public volume setter.
            final Class<?> clazz = android.widget.VideoView.class;
            final Field fieldA = clazz.getDeclaredField("mMediaPlayer");
            fieldA.setAccessible(true);
            MediaPlayer player = (MediaPlayer) fieldA.get(videoView);
            player.setVolume(volume, volume);
        } catch (final Throwable e) {
            // Any failure is rethrown unchanged, including checked exceptions and the
            // NullPointerException raised when no player exists yet.
            throw sneakyThrow(e);
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView(Context activity, boolean addParams) {
        // addParams is passed on to SplashWebView; handleAd sets it only for action code 168.
        webView = new SplashWebView(this, activity, addParams);
        // Transparent background, so the container shows through the page.
        webView.setBackgroundColor(0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        addView(webView);
        ADActivity.initSettings(activity, webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new SplashWebViewClient(this));
        // Exposes a bridge object to page script under the name "hsad".
        HSJSADImpl.reflectAddJavascriptInterface(webView, new JsBridgeFactory(this, activity), "hsad");
    }

    /**
     * html5模板需要的文件名
     */
    private static final String[] HTML_PAGES = {"index", "news", "pass"};
    // Same names plus "logo", used for action codes 166 and 169. In both arrays index comes first,
    // because handleAd treats element 0 as the main media file.
    private static final String[] HTML_PAGES_WITH_LOGO = {"index", "news", "pass", "logo"};

    /**
     * 添加广告标识label
     */
    private void addAdLabel(String actionCode) {
        // The label is added to the parent ViewGroup, not to this view, so this view must already
        // be attached to a parent when handleAd runs. That is also why FrameLayout params are
        // used.
        Context context = getContext();
        TextView textview = new TextView(context);
        textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textview.setTextSize(11);
        textview.setTextColor(Color.WHITE);
        textview.setText("广告");
        GradientDrawable radiusDrawable = new GradientDrawable();
        radiusDrawable.setColor(SHADE_COLOR);
        radiusDrawable.setCornerRadius(NetworkUtil.dpToPx(2));
        textview.setBackground(radiusDrawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(NetworkUtil.dpToPx(25), NetworkUtil.dpToPx(14));
        int spotType = listener.getSpotType();
        // Spot type 1 puts the label at the bottom left, 2 dp from the left and 15 dp from the
        // bottom. Spot type 3 uses the top left for code 112, the bottom left for 110, and 30 dp
        // down for other codes. Any other spot type uses the top left with 2 dp margins.
        if (spotType == 1) {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            layoutParams.leftMargin = NetworkUtil.dpToPx(2);
            layoutParams.bottomMargin = NetworkUtil.dpToPx(15);
        } else if (spotType == 3) {
            int margin = NetworkUtil.dpToPx(2);
            if ("112".equals(actionCode)) {
                layoutParams.setMargins(margin, margin, 0, 0);
            } else if ("110".equals(actionCode)) {
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.setMargins(margin, 0, 0, margin);
            } else {
                layoutParams.setMargins(margin, NetworkUtil.dpToPx(30), 0, 0);
            }
        } else {
            int margin = NetworkUtil.dpToPx(2);
            layoutParams.setMargins(margin, margin, 0, 0);
        }
        textview.setLayoutParams(layoutParams);
        ((ViewGroup) getParent()).addView(textview);
        // Codes 162 and 163 also get an 80×33 dp logo inside this view, 10 dp from the left and 30
        // dp from the top, but only when isPrimaryBuild() is true.
        if (("162".equals(actionCode) || "163".equals(actionCode))
                && AppInstallChecker.isPrimaryBuild()) {
            View hsLogo = new View(context);
            RelativeLayout.LayoutParams lpHSLogo = new RelativeLayout.LayoutParams(
                    NetworkUtil.dpToPx(80), NetworkUtil.dpToPx(33));
            lpHSLogo.setMargins(NetworkUtil.dpToPx(10), NetworkUtil.dpToPx(30), 0, 0);
            try {
                Drawable logoDrawable = Drawable.createFromStream(context.getAssets().open("hsad_logo_hs.png"), null);
                hsLogo.setBackground(logoDrawable);
                hsLogo.setLayoutParams(lpHSLogo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            addView(hsLogo);
        }
    }

    /**
     * 添加关闭按钮
     */
    private void addCloseButton(int realCloseType) {
        // A positive closeType on an HSSplashViewImpl container overrides the ad's own value and
        // is written back into adData.
        if (listener instanceof HSSplashViewImpl && ((HSSplashViewImpl) listener).closeType > 0) {
            realCloseType = ((HSSplashViewImpl) listener).closeType;
            adData.setCloseType(realCloseType);
        }
        int closeType = realCloseType;
        // Only types 2, 3 and 4 create a button. Otherwise closeView stays null, which
        // addVoiceButton and setCountDownEnabled both check for.
        if (closeType < 2 || closeType > 4) {
            return;
        }
        Context context = getContext();

        if (closeType == 2) {
            //按钮布局
            int rightMarign = NetworkUtil.dpToPx(5);
            int size = NetworkUtil.dpToPx(30);
            closeView = new TextView(context);
            try {
                Drawable drawable = Drawable.createFromStream(context.getAssets().open("hsad_close.png"), null);
                closeView.setBackground(drawable);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // For spot type 3, code 112 centers the 30 dp button 10 dp below the image view, or
            // below the video view if there is no image. Code 110 puts it top right with 5 dp
            // margins, and other codes drop it 30 dp from the top.
            if (listener.getSpotType() == 3) {
                String actionCode = adData.getDeepLink();
                if ("112".equals(actionCode)) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    View anchor = mediaView != null ? mediaView : videoView;
                    if (anchor != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, anchor.getId());
                    }
                    layoutParams.topMargin = NetworkUtil.dpToPx(10);
                    closeView.setLayoutParams(layoutParams);
                } else if ("110".equals(actionCode)) {
                    placeCloseButton(size, rightMarign);
                } else {
                    placeCloseButtonAt(size, NetworkUtil.dpToPx(30), rightMarign);
                }
            } else {
                placeCloseButton(size, rightMarign);
            }
        } else {
            //倒计时显示
            int sizeNum = NetworkUtil.dpToPx(35);
            // Types 3 and 4 both get a 35 dp countdown circle, 30 dp from the top and 15 dp from
            // the right.
            closeView = new CountdownCircleView(context);
            closeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            closeView.setTextSize(12);
            closeView.setTextColor(Color.WHITE);

            // countDown holds seconds from closeTime; for example, closeTime 5 gives a 5000 ms
            // circle. If it is 0 or less, VideoPreparedListener later fills it from the video
            // length.
            countDown = adData.getCloseTime();
            int duration = countDown * 1000;
            ((CountdownCircleView) closeView).setDuration(duration);
            ((CountdownCircleView) closeView).setListener(new CountDownFinishListener(this));
            //按钮布局
            placeCloseButtonAt(sizeNum, NetworkUtil.dpToPx(30), NetworkUtil.dpToPx(15));
        }

        // The id is what addVoiceButton's ALIGN_TOP and LEFT_OF rules refer to.
        closeView.setId(NetworkUtil.nextSequence());
        // Shares this view's click handler; onClick tells the two apart by identity.
        closeView.setOnClickListener(this);
        addView(closeView);
    }

    // Uses the same margin for the top and the right edge.
    private void placeCloseButton(int size, int stockMargin) {
        placeCloseButtonAt(size, stockMargin, stockMargin);
    }

    private void placeCloseButtonAt(int size, int vMargin, int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, vMargin, rightMargin, 0);
        closeView.setLayoutParams(layoutParams);
    }

    // Returns true only once the view has been built; false means the ad was rejected and
    // listener.close() was called along the way. Templates 1 and 4 are images, 2 is a video, 6 is
    // a downloaded HTML5 bundle and 9 is a remote URL. Any other type is reported and rejected.
    @Override
    public boolean handleAd(AdDataEntity adData) {

        //根据广告的类型加载相应的view

        this.adData = adData;
        int templateType = adData.getTemplateType();
        String actionCode = this.adData.getDeepLink();
        // Code 113 picks the centered full-screen cover layout, and other codes the top-aligned
        // image view; DelayedAction then runs after 200 ms.
        if (templateType == 1 || templateType == 4) { //图片
            String imgUrl = adData.getImgUrl();
            String fileName = DownloadManager2.getInstance().getCompletedPath(imgUrl);
            if (fileName == null) {
                listener.close();
                ErrorReporter.getInstance().reportError("UrlOrFileEmptyEcp", "SplashView imgUrl:" + imgUrl);
                return false;
            }
            if (!setVideoSource(fileName, "113".equals(actionCode))) {
                return false;
            }
            postAfter(200);
        } else if (templateType == 2) { //视频
            // The video file is resolved from getLastImgUrl, not getImgUrl.
            String videoUrl = adData.getLastImgUrl();
            final String fileName = DownloadManager2.getInstance().getCompletedPath(videoUrl);
            if (fileName == null) {
                listener.close();
                ErrorReporter.getInstance().reportError("UrlOrFileEmptyEcp", "SplashView videoUrl:" + videoUrl);
                return false;
            }
            if (!prepareVideo(fileName)) {
                return false;
            }
        } else if (templateType == 6) { //html5模板
            String webUrl = adData.getImgUrl();
            String fileName = DownloadManager2.getInstance().getCompletedPath(webUrl);
            if (fileName == null) {
                listener.close();
                ErrorReporter.getInstance().reportError("UrlOrFileEmptyEcp", "SplashView webUrl:" + webUrl);
                return false;
            }
            // For target codes the bundle is used as media files rather than a page: the file
            // matching "index" becomes the main media and the rest go to the image list.
            if (AdConstants.isTargetCode(actionCode)) {
                boolean isLogo = "166".equals(actionCode) || "169".equals(actionCode);
                ArrayList<String> pages = findResourceFiles(DownloadTask2.getDirectory(fileName), isLogo ? HTML_PAGES_WITH_LOGO : HTML_PAGES);
                if (pages == null) {
                    listener.close();
                    Logger2.warn("trail no need files:" + webUrl);
                    return false;
                }
                // Codes 167 and 169 show the index file as a full-screen image, while other target
                // codes play it as a video with a voice toggle.
                if ("167".equals(actionCode) || "169".equals(actionCode)) {
                    if (!setVideoSource(pages.get(0), true)) {
                        return false;
                    }
                    // DelayedAction runs at once when the InsertAdNVView container wants its close
                    // button visible, and after DELAY_MS (10 s) otherwise.
                    if (listener instanceof InsertAdNVView && ((InsertAdNVView) listener).mCloseBtnNeedVisible) {
                        postAfter(0);
                    } else {
                        postAfter(DELAY_MS);
                    }
                } else {
                    if (!prepareVideo(pages.get(0))) {
                        return false;
                    }
                }
                // Disables the close button for these templates; nothing happens if no close
                // button was created.
                setCountDownEnabled(false);
                // Drops the index entry so the image list keeps only the other files in array
                // order, for example [news, pass] or [news, pass, logo].
                pages.remove(0);
                this.adData.setImgList(pages);
            } else {
                // Other codes need index.html in the bundle directory; the name is appended
                // directly to the getDirectory result and loaded through a file URL.
                String filePath = DownloadTask2.getDirectory(fileName) + "index.html";
                if (!new File(filePath).exists()) {
                    listener.close();
                    Logger2.warn("no index.html:" + webUrl);
                    return false;
                } else {
                    // The WebView is added first so the close button and label are drawn over it.
                    initWebView(getContext(), false);
                    addCloseButton(adData.getCloseType());
                    addAdLabel(actionCode); //添加广告标识label
                    webView.loadUrl("file:///" + filePath);
                    postAfter(0);
                }
            }
        } else if (templateType == 9) { //外部链接
            String indexUrl = this.adData.getImgUrl();
            // Code 168 appends the device code and IMEI as the deviceId and userId query
            // parameters, and tells the WebView to add parameters.
            boolean addParams = "168".equals(actionCode);
            initWebView(getContext(), addParams);
            addCloseButton(adData.getCloseType());
            addAdLabel(actionCode); //添加广告标识label
            if (addParams) {
                indexUrl = indexUrl + String.format("?deviceId=%s&userId=%s", DeviceInfo2.getDeviceCode(), DeviceInfo2.getImei());
            }

            webView.loadUrl(indexUrl);
            postAfter(0);
        } else {
            listener.close();
            ErrorReporter.getInstance().reportError("TemplateTypeNoSupportEcp", "SplashView type=" + adData.getTemplateType());
            return false;
        }

        // The container is made visible only on the success path.
        listener.setVisibility(View.VISIBLE);
        return true;
    }

    // Wait before DelayedAction for the 167 and 169 templates when the close button is not already
    // wanted.
    private static final long DELAY_MS = 10000;

    /**
     * 加载图片，并添加广告标识和关闭按钮
     */
    private boolean setVideoSource(String fileName, boolean isVideo) {
        // isVideo picks the centered full-screen cover view; false picks the top-aligned image
        // view.
        try {
            if (isVideo) {
                addCoverView(getContext(), fileName);
            } else {
                addImageView(getContext(), fileName); //图片封面
            }
            // The media view must exist before the close button, because the close button may be
            // anchored BELOW it.
            this.addAdLabel(adData.getDeepLink()); //添加广告标识label
            this.addCloseButton(adData.getCloseType());
        } catch (Exception e) {
            // Any layout or load exception closes the ad, and the file's size is logged with its
            // path.
            listener.close();
            long length = 0;
            try {
                length = new File(fileName).length();
            } catch (Exception ex) {
                Logger2.printException(ex);
            }
            Logger2.warn("setMovieResource path:" + fileName + ",length" + length);
            ErrorReporter.getInstance().reportException(e, "SplashView setMovieResource");
            return false;
        }
        return true;
    }

    private boolean prepareVideo(String fileName) {
        try {
            addVideoView(getContext(), fileName); //视频
            // The voice button comes last because it is positioned against closeView's id.
            addAdLabel(adData.getDeepLink());//添加广告标识label

            addCloseButton(adData.getCloseType());//添加关闭按钮
            addVoiceButton();//添加声音图标
        } catch (Exception ex) {
            listener.close();
            ErrorReporter.getInstance().reportException(ex, "SplashView setDataSource");
            return false;
        }
        return true;
    }

    /**
     * 筛选出来的广告文件列表，顺序与arr一致，首先是index文件；如果返回null,则说明页面文件不全
     */
    private ArrayList<String> findResourceFiles(String path, String[] arr) {
        // File.list returns null when path is not a listable directory, and the result is then
        // null.
        String[] fileNames = new File(path).list();
        ArrayList<String> imgUrls = null;
        // Rejects early when the directory holds fewer entries than there are required names.
        if (fileNames != null && fileNames.length >= arr.length) {
            imgUrls = new ArrayList<>();
            boolean missOneFile = false;
            for (String neededFile : arr) {
                missOneFile = true;
                for (String file : fileNames) {
                    // Matches by substring and the first listed file wins. For example, with arr
                    // {index, news, pass} and files [pass.png, index.mp4, news.jpg], the result is
                    // [path+index.mp4, path+news.jpg, path+pass.png]. One file whose name contains
                    // two required names can satisfy both.
                    if (file.contains(neededFile)) {
                        imgUrls.add(path + file);
                        missOneFile = false;
                        break;
                    }
                }
                // A single missing name makes the whole result null.
                if (missOneFile) {
                    imgUrls = null;
                    break;
                }
            }
        }
        return imgUrls;
    }


    @Override
    public void onClick(View v) {
        if (v == this) { //点击广告主体
            // Action types 2, 5, 6 and 7 stop the countdown and the video before the container
            // handles the click; other types leave both running.
            int actionType = adData.getActionType();
            if (actionType == 2 || actionType == 5 || actionType == 6
                    || actionType == 7) { //停止计时
                stopCountDown();
                if (videoView != null) {
                    try {
                        // Errors from stopPlayback are ignored so the click still reaches the
                        // container.
                        videoView.stopPlayback();
                    } catch (Exception ex) {
                    }
                }
            }
            listener.onClick();
        } else if (v == closeView) { //点击关闭按钮
            // An InsertAdNVView container showing a target code gets playCloseAnim set before
            // close.
            if (listener instanceof InsertAdNVView && AdConstants.isTargetCode(adData.getDeepLink())) {
                ((InsertAdNVView) listener).playCloseAnim = true;
            }
            listener.close();
        }
    }

    @Override
    public void onClose() {
        Logger2.debug("Splash Close.........");
        // Freezes the countdown and releases video playback when the container closes.
        stopCountDown();
        if (videoView != null) {
            try {
                videoView.stopPlayback();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 设置倒计时关闭按钮是否可用
     */
    public void setCountDownEnabled(boolean enabled) {
        if (closeView != null) {
            Logger2.info("setCountDownViewEnabled=" + enabled);
            closeView.setEnabled(enabled);
        }
    }

    // A delay of 0 or less runs DelayedAction on the calling thread right away; a positive delay
    // posts it to this view's message queue.
    void postAfter(long delay) {
        Runnable action = new DelayedAction(this);
        if (delay > 0) {
            postDelayed(action, delay);
        } else {
            action.run();
        }
    }


    /**
     * 停止倒计时
     */
    private synchronized void stopCountDown() {
        // Does nothing for the static type-2 button or when there is no close button.
        if (closeView instanceof CountdownCircleView) {
            ((CountdownCircleView) closeView).pause();
        }
    }

    // Seconds; set by addCloseButton from closeTime, or by VideoPreparedListener from the video
    // length.
    int countDown;

    /**
     * 视频播放暂停
     */
    public void pauseVideo() {
        // Records the position before stopPlayback, which discards the player; does nothing for
        // non-video ads.
        if (videoView != null) {
            stopCountDown();
            try {
                playPosition = videoView.getCurrentPosition();
                videoView.stopPlayback();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 视频播放重新开始
     */
    public void resumeVideo() {
        // Resumes the countdown first, then reopens the video through VideoView.resume.
        if (videoView != null) {
            if (closeView instanceof CountdownCircleView) {
                ((CountdownCircleView) closeView).resume();
            }
            try {
                videoView.resume();
                // The saved position also makes VideoPreparedListener wait for this seek instead
                // of starting playback itself.
                if (playPosition > 0) {
                    videoView.seekTo(playPosition);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 不声明受检异常直接抛出
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is. At the call site T
        // is inferred as an unchecked type, so no throws clause is needed.
        throw (T) thrown;
    }
}
