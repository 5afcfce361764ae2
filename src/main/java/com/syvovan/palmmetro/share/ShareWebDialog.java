/*
 * Shows a centered dialog that previews a web page's title, content and picture above a
 * five-column grid of share targets. onCreate sizes the window, binds the views, fills the grid
 * and then wires the listeners. Tapping a target first requests storage read and write
 * permissions. If they are granted, the target's type code and the ShareWebBean's fields go to
 * AppComponentManager's share and the dialog closes; if not, a toast is shown and system settings
 * open.
 */
package com.syvovan.palmmetro.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.component.AppComponentManager;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.intent.SmartIntent;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框.
 *
 */
public class ShareWebDialog extends Dialog implements View.OnClickListener {

    /**
     * Bound in findViewById, so these stay null until onCreate has run.
     */
    private RecyclerView rv;
    private ImageView ivPic;
    private TextView tvTitle;
    private ImageView ivClose;
    private TextView tvContent;

    /**
     * Its data list is indexed by the tapped grid position, so the order in setShareData decides
     * which target each cell shares to.
     */
    private ShareAdapter mAdapter;

    //必须的
    private Activity activity;
    private ShareWebBean shareBean;

    /**
     * Chains to the theme constructor with dialog_dim, then keeps the activity for permissions,
     * intents and image loading, and keeps the bean whose fields are both displayed and shared.
     */
    public ShareWebDialog(ShareWebBean shareBean, Activity activity) {
        this(activity, R.style.dialog_dim);
        this.activity = activity;
        this.shareBean = shareBean;
    }

    /**
     * Leaves activity and shareBean unset, and setupView reads shareBean, so a dialog that will be
     * shown is built through the bean constructor.
     */
    public ShareWebDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_web);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the dialog spans the full
            // width and its height fits the content.
            attributes.width = -1;
            attributes.height = -2;
            attributes.gravity = Gravity.CENTER;
            attributes.windowAnimations = R.style.AnimTopOverShoot;
            getWindow().setAttributes(attributes);
        }
        // Order matters: setupView and initListener use the fields bound here and would throw
        // NullPointerException if called first.
        findViewById();
        setupView();
        initListener();
    }

    private void findViewById() {
        rv = findViewById(R.id.rv);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        ivPic = findViewById(R.id.ivPic);
        ivClose = findViewById(R.id.ivClose);
    }

    private void initListener() {
        ivClose.setOnClickListener(this);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The request runs on every tap, and RxPermissions emits a single Boolean that is
                // true only when both permissions are granted.
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if( aBoolean ){
                            // Looks up the final click position in the adapter's list, so the
                            // mapping follows the list order set in setShareData.
                            ShareItemBean item = mAdapter.getData().get(position);
                            share(item);
                            dismiss();
                        }else{
                            ToastUtil.showMessage("权限不足，请打开读写文件权限");
                            // Opens the general settings screen and leaves the dialog open.
                            new SmartIntent(activity).setAction(Settings.ACTION_SETTINGS).go();
                        }
                    }
                });
            }
        });
    }

    private void share(ShareItemBean item) {
        // Passes null as the sixth argument, and the item's type code selects the share channel.
        AppComponentManager.Companion.share(activity, shareBean.getTitle(),shareBean.getContent(),shareBean.getUrl(),
                shareBean.getPicUrl(),null,item.getType());
    }

    private void setupView() {
        // Five columns, so the five targets fit on one row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mAdapter = new ShareAdapter(getContext());
        rv.setAdapter(mAdapter);
        setShareData();
        tvTitle.setText(shareBean.getTitle());
        tvContent.setText(shareBean.getContent());
        // The picture is loaded with rounded corners whose radius is the space_5 dimension in
        // pixels.
        ImageUtils.getInstance().with(activity)
                .displayRound(shareBean.getPicUrl(),activity.getResources().getDimensionPixelSize(R.dimen.space_5))
                .into(ivPic);
    }

    private void setShareData() {
        List<ShareItemBean> shareItemBeans = new ArrayList<>();
        // The third argument is the type code passed to share. List order differs from code order:
        // position 1 has type 2 and position 2 has type 1.
        shareItemBeans.add(new ShareItemBean("微信", R.drawable.pic_share_wechat, 0));
        shareItemBeans.add(new ShareItemBean("QQ", R.drawable.pic_share_qq, 2));
        shareItemBeans.add(new ShareItemBean("朋友圈", R.drawable.pic_share_wechat_moment, 1));
        shareItemBeans.add(new ShareItemBean("微博", R.drawable.pic_share_sina, 3));
        shareItemBeans.add(new ShareItemBean("复制", R.drawable.pic_share_copy, 4));
        mAdapter.resetData(shareItemBeans);
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.ivClose){
            dismiss();
        }
    }

    /**
     * Only delegates to super.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A mutable holder whose values setupView reads once in onCreate, so setters called after the
     * dialog is shown do not refresh its views.
     */
    public static class ShareWebBean {
        private String url;
        private String picUrl;
        private String title;
        private String content;

        public ShareWebBean(String url, String picUrl, String title, String content) {
            this.url = url;
            this.picUrl = picUrl;
            this.title = title;
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
