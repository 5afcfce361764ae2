/*
 * Shows a dialog for sharing a planned metro route: the start and end stations, the ridden lines,
 * a copy of the route drawn on the map, and a five-column grid of share targets. onCreate sizes
 * the window, then binds the views, fills them from the ShareRouteBean and wires the listeners, in
 * that order. Tapping a target first asks for storage permissions. Once they are granted, share()
 * snapshots the clShare layout to a bitmap, records a statistics event and builds a route link
 * from the current city, map, station ids and route type. It then hands all of this to the app's
 * share component and closes the dialog.
 */
package com.syvovan.palmmetro.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syvovan.commonmodel.model.MetroInfo;
import com.syvovan.commonmodel.model.MetroLine;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.component.AppComponentManager;
import com.syvovan.palmmetro.manager.CityManager;
import com.syvovan.palmmetro.manager.HFiveManager;
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage;
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath;
import com.syvovan.palmmetro.service.metro.response.ScenicSpot;
import com.syvovan.palmmetro.widget.metro.MetroView;
import com.syvovan.palmmetro.widget.metro.Point;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.intent.SmartIntent;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private ImageView ivClose;
    /**
     * Cleared on detach, together with the handler's pending callbacks.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private RecyclerView rv;
    private ShareAdapter mAdapter;
    private Activity activity;

    public ShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the dim dialog style and stores the activity and route bean, which setupView, share()
     * and the permission request read. Only this constructor sets them, and they must be in place
     * before show() triggers onCreate.
     */
    public ShareDialog(ShareRouteBean shareBean, Activity activity) {
        this(activity, R.style.dialog_dim);
        this.activity = activity;
        this.shareBean = shareBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_route_planning);
        // Makes the window full width, content height and centered, with the overshoot animation.
        // These settings are skipped when the dialog has no window.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            lp.windowAnimations = R.style.AnimTopOverShoot;
            getWindow().setAttributes(lp);
        }
        // The order matters: setupView dereferences the views bound here, and the grid click
        // handler reads mAdapter, which setupView creates.
        findViewById();
        setupView();
        initListener();
    }

    private void findViewById() {
        rv = (RecyclerView) findViewById(R.id.rv);

        rvMetroLine = (RecyclerView) findViewById(R.id.rvMetroLine);
        tvBeginStation = (TextView) findViewById(R.id.tvStartStation);
        tvEndStation = (TextView) findViewById(R.id.tvEndStation);

        ivClose = (ImageView) findViewById(R.id.ivClose);
        metroView = findViewById(R.id.metroView);

        clShare = findViewById(R.id.clShare);
    }

    private ConstraintLayout clShare;

    private void initListener() {
        ivClose.setOnClickListener(this);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // RxPermissions emits true only when both storage permissions are granted. The
                // tapped position is used to index the adapter's data only once that answer
                // arrives.
                new RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // 已经获取权限
                                    ShareItemBean item = mAdapter.getData().get(position);
                                    share(item);
                                    dismiss();
                                } else {
                                    ToastUtil.showMessage("权限不足，请打开读写文件权限");
                                    new SmartIntent(activity).setAction(Settings.ACTION_SETTINGS).go();
                                }
                            }
                        });
            }
        });
    }

    private void share(ShareItemBean item) {
        // The type codes are 0 WeChat, 1 WeChat Moments, 2 QQ, 3 Sina and 4 copy, matching the
        // items built in setShareData. Any other code records no event but is still passed on to
        // the share call below.
        switch (item.getType()) {
            case 0:
                StatisticsManager.Companion.eventShareByWeChat();
                break;

            case 1:
                StatisticsManager.Companion.eventShareByWeChatMoment();
                break;

            case 2:
                StatisticsManager.Companion.eventShareByQQ();
                break;

            case 3:
                StatisticsManager.Companion.eventShareBySina();
                break;

            case 4:
                StatisticsManager.Companion.eventShareByCopy();
                break;
        }
        // The snapshot is exactly what clShare currently shows. Copying it into a mutable RGB_565
        // bitmap gives an image that stays usable after the drawing cache is destroyed below.
        clShare.buildDrawingCache();
        try {
            Bitmap bitmap = clShare.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
            // Any exception thrown in this block, including a missing drawing cache, reaches the
            // catch and shows the same failure toast.
            if (bitmap == null) {
                ToastUtil.showMessage("分享失败,请重试");
                return;
            }

            // The link encodes the current city id and map id, the begin and end station ids, and
            // the route type from the bean.
            String dest = HFiveManager.Companion.getShareRoutePlanningURL(
                    CityManager.Companion.getCityId(),
                    CityManager.Companion.getMapId(),
                    shareBean.getBeginStation().getStatid(),
                    shareBean.getEndStation().getStatid(),
                    shareBean.getType()
            );
            clShare.destroyDrawingCache();

            String beginStationName = shareBean.getBeginStation().getStatname();
            String endStationName = shareBean.getEndStation().getStatname();

            // The same text serves as both title and description. For stations named A and B it is
            // A followed by 开往 and then B.
            String feature = beginStationName + "开往" + endStationName;

            // Passes the activity, title, description, link, an empty string, the snapshot bitmap
            // and the share type code.
            AppComponentManager.Companion.share(
                    activity,
                    feature,
                    feature,
                    dest,
                    "",
                    bitmap,
                    item.getType()
            );
        } catch (Exception e) {
            ToastUtil.showMessage("分享失败,请重试");
        }
    }

    private void setupView() {
        // Five columns, so the five targets from setShareData fit in one row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mAdapter = new ShareAdapter(getContext());
        rv.setAdapter(mAdapter);
        setShareData();
        tvBeginStation.setText(shareBean.getBeginStation().getStatname());
        tvEndStation.setText(shareBean.getEndStation().getStatname());

        // Only riding segments, those with iswalk 0, add a line badge, and walking parts are
        // dropped. For example, a walk, ride, walk, ride route yields two lines, in path order.
        List<MetroLine> lines = new ArrayList<>();
        for (RoutePlanningPath path : shareBean.getRoutePlanningInfo().getPaths()) {
            if (path.getIswalk() == 0) {
                lines.add(path.getLine());
            }
        }
        mMetroLineAdapter = new ShareMetroLineAdapter(getContext());
        rvMetroLine.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvMetroLine.setAdapter(mMetroLineAdapter);
        mMetroLineAdapter.resetData(lines);

        metroView.setDebug(false);
        metroView.setBeginPointResource(R.drawable.pic_metro_begin_station);
        metroView.setEndPointResource(R.drawable.pic_metro_end_station);

        // mutate() makes the color filter tint only this copy, not a drawable state shared with
        // other users of the same resource.
        Drawable arrow = activity.getResources().getDrawable(R.drawable.pic_route_planning_arrow).mutate();
        arrow.setColorFilter(ContextCompat.getColor(activity, R.color.text_color_898989), PorterDuff.Mode.SRC_IN);
        tvBeginStation.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);

        updateMetroView();
    }

    private Handler handle = new Handler();

    private ShareMetroLineAdapter mMetroLineAdapter;

    /**
     * Copies the source map. It reads MetroInfo from the source MetroView's tag_bean, loads the
     * same map image scaled down, and after layout redraws the source's points and lines. Without
     * a source view, the map here is left empty.
     */
    private void updateMetroView() {
        if (shareBean.getMetroView() == null) {
            return;
        }

        final MetroInfo metroInfo = (MetroInfo) shareBean.getMetroView().getTag(R.id.tag_bean);
        // Deferred past onCreate, because metroView has not been measured there and
        // calculationScale would read a width and height of 0.
        handle.post(new Runnable() {
            @Override
            public void run() {
                int calculationScale = calculationScale(metroInfo.getMapwidth(), metroInfo.getMapheight());

                metroView.setOriginBitmapWidthAndHeight(metroInfo.getMapwidth(), metroInfo.getMapheight(), calculationScale);
                // Decodes the image at map size divided by the scale, with memory caching and
                // placeholders off. For example, a 2500x3000 map with scale 2 loads at 1250x1500.
                ImageUtils.getInstance()
                        .with(activity)
                        .setWidth(metroInfo.getMapwidth() / calculationScale)
                        .setHeight(metroInfo.getMapheight() / calculationScale)
                        .setIsNeedErrorAndPlaceHolder(false)
                        .setIsNeedCacheMemory(false)
                        .display(new File(metroInfo.getMetropic()))
                        .into(metroView);
            }
        });

        metroView.setMinAndMaxMetroLinePointRadius(4f, 6f);
        metroView.setMOnOperationListener(new MetroView.OnOperationListener() {
            @Override
            public void onImageLaidOut() {
                // The point radius is a quarter of psize once psize reaches 4, otherwise psize
                // itself. So psize 10 gives 2 and psize 3 gives 3.
                int size = metroInfo.getPsize() >= 4 ? metroInfo.getPsize() / 4 : metroInfo.getPsize();

                metroView.getPointHelper().setRadius(size);

                // Points and lines are read from the source MetroView at the moment this layout
                // callback fires.
                metroView.addPoints(shareBean.getMetroView().getPointHelper().getMData());
                for (int i = 0, len = shareBean.getMetroView().getMetroLine().size(); i < len; i++) {
                    com.syvovan.palmmetro.widget.metro.MetroLine metroLine = shareBean.getMetroView().getMetroLine().get(i);
                    metroView.addMetroLine(metroLine.getPoints(), true);
                }
            }

            // Map clicks do nothing here, because the map only serves as part of the snapshot.
            @Override
            public void onClickPoint(@NotNull Point point) {

            }

            @Override
            public void onClickAdventureMessage(@NotNull MetroMapAdventureMessage metroMapAdventureMessage) {

            }

            @Override
            public void onClickScenicSpot(@NotNull ScenicSpot scenicSpot) {

            }

            @Override
            public void onClickOutPoint() {

            }
        });
    }

    /**
     * Takes the smaller of the map-to-view width and height ratios, returns 1 below 1, and
     * otherwise cuts the ratio to an integer. For example, a 2500x3000 map on a 1000x1000 view
     * gives 2.5 and 3.0, the minimum is 2.5, and the result is 2.
     */
    private int calculationScale(int o_w, int o_h) {
        double scale_h = o_w * 1.0f / metroView.getWidth();
        double scale_v = o_h * 1.0f / metroView.getHeight();
        float max = (float) Math.min(scale_h, scale_v);
        if (max < 1) {
            return 1;
        } else if (max > 0.2f + max) {
            return (int) (max + 1);
        } else {
            return (int) max;
        }
    }

    private TextView tvEndStation;
    private RecyclerView rvMetroLine;
    private TextView tvBeginStation;
    private MetroView metroView;

    private void setShareData() {
        // The grid order WeChat, QQ, Moments, Weibo, Copy differs from the type codes. share()
        // switches on each item's code, not on its grid position.
        List<ShareItemBean> datas = new ArrayList<>();
        datas.add(new ShareItemBean("微信", R.drawable.pic_share_wechat, 0));
        datas.add(new ShareItemBean("QQ", R.drawable.pic_share_qq, 2));
        datas.add(new ShareItemBean("朋友圈", R.drawable.pic_share_wechat_moment, 1));
        datas.add(new ShareItemBean("微博", R.drawable.pic_share_sina, 3));
        datas.add(new ShareItemBean("复制", R.drawable.pic_share_copy, 4));
        mAdapter.resetData(datas);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is wired to this listener.
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    private ShareRouteBean shareBean;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mCompositeDisposable.clear();
        handle.removeCallbacksAndMessages(null);
    }

    /**
     * Share callback that holds the dialog only through a weak reference, so a pending share does
     * not keep a closed dialog alive. Each outcome shows its message and dismisses the dialog.
     */
    public static class OnShareListener implements UMShareListener {
        private WeakReference<Dialog> wrf;

        OnShareListener(Dialog dialog) {
            this.wrf = new WeakReference<>(dialog);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            deal("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            deal("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            deal("分享取消");
        }

        public void deal(final String text) {
            // If the dialog has already been collected, the outcome is dropped without a toast.
            final Dialog dialog = wrf.get();
            if (dialog != null) {
                // Posted to the main looper, so the toast and dismiss run on the main thread
                // whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(text)) {
                            ToastUtil.showMessage(text);
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private OnShareListener mOnShareListener = new OnShareListener(this);
}
