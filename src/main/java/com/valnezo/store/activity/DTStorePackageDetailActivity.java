/*
 * Builds the package page in code, then starts loading the package named by the intent's guid. The
 * author view, download button and grid stay hidden until showDetail makes them visible. The empty
 * label starts hidden and is held in emptyView. load reports to a PackageDetailLoadCallback,
 * either the first package converted from the API answer or a failure message. A long press opens
 * a one-item menu that previews the sticker by guid and position, and downloadListener follows
 * this page's package download.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.EmojiCache;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.util.ModelConverter;
import com.valnezo.base.thread.Threads;
import com.valnezo.store.StoreManager;
import com.valnezo.store.api.PackageApi;
import com.valnezo.store.api.SimpleCallback;
import com.valnezo.store.api.model.StorePackage;
import com.valnezo.store.widget.DTStoreAuthorView;
import com.valnezo.store.widget.DTStoreDownloadButton;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker package: its author, its stickers and the download button. The package guid comes
 * in the intent.
 */
public class DTStorePackageDetailActivity extends Activity {
    /**
     * The intent extra the caller must set; without it the page reports a failure at once.
     */
    public static final String EXTRA_PACKAGE_GUID = "package_guid";

    /**
     * Kept as a field so the anonymous API callback can convert packages with it.
     */
    Context context;
    /**
     * Read by showDetail, which needs it set before it runs, and by showItemMenu, which checks it
     * for null.
     */
    EmojiPackage emojiPackage;
    /**
     * The stickers showDetail hands to the grid adapter; the list starts empty.
     */
    List<Emoji> emojis = new ArrayList<>();
    DTStoreDownloadButton downloadButton;
    View emptyView;
    DTStoreAuthorView authorView;
    EmojiGridAdapter adapter;
    GridView grid;
    /** Follows the download of this page's package. */
    final PackageDownloadListener downloadListener = new PackageDownloadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        StoreTitleBar bar = new StoreTitleBar(this, "表情详情");
        bar.backView.setOnClickListener(new BackClickListener(this));
        root.addView(bar.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bar.height(this)));

        authorView = new DTStoreAuthorView(this);
        authorView.setVisibility(View.GONE);
        root.addView(authorView);

        downloadButton = new DTStoreDownloadButton(this);
        downloadButton.setLabel("下载");
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        downloadButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Math.round(40 * density));
        int margin = Math.round(12 * density);
        buttonParams.setMargins(margin, margin / 2, margin, margin / 2);
        root.addView(downloadButton, buttonParams);

        FrameLayout content = new FrameLayout(this);
        adapter = new EmojiGridAdapter(this);
        grid = new GridView(this);
        // A fixed four columns, independent of the host's GIF panel setting.
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        grid.setOnItemLongClickListener(new PackageLongClickListener(this));
        grid.setVisibility(View.GONE);
        content.addView(grid);
        TextView empty = new TextView(this);
        empty.setText("表情包加载失败");
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        emptyView = empty;
        content.addView(emptyView);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Loading starts only after the content view is set, so every view exists by the time the
        // callback reports.
        load(getIntent().getStringExtra(EXTRA_PACKAGE_GUID));
    }

    private void load(String guid) {
        final PackageDetailLoadCallback callback = new PackageDetailLoadCallback(this);
        // A missing guid fails synchronously, before any request is made.
        if (guid == null) {
            callback.onFailure("No package given.");
            return;
        }
        try {
            // The SimpleCallback is given the Main scheduler, and both of its outcomes go to the
            // same PackageDetailLoadCallback.
            new PackageApi().loadPackage(guid, new SimpleCallback<List<StorePackage>>(Threads.Scheduler.Main) {
                @Override
                protected void onSuccess(List<StorePackage> data, long timestamp) {
                    // Only the first converted package is used. A null answer, or one that
                    // converts to nothing, counts as "Package not found.".
                    List<EmojiPackage> converted = data == null ? null
                            : ModelConverter.convertPackages(context, data);
                    if (converted != null && !converted.isEmpty()) {
                        callback.onSuccess(converted.get(0));
                    } else {
                        callback.onFailure("Package not found.");
                    }
                }

                @Override
                protected void onFailure(int code, String message) {
                    // The failure text joins the code and the message, e.g. 404 and "missing" give
                    // "404 missing".
                    callback.onFailure(code + " " + message);
                }
            });
        } catch (IllegalStateException e) {
            // An IllegalStateException thrown while starting the request is reported as a failure
            // with its message, instead of escaping onCreate.
            callback.onFailure(e.getMessage());
        }
    }

    /** Shows the loaded package's stickers and the download button (已下载 for a downloaded package). */
    void showDetail() {
        authorView.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        // Mode 0 and enabled reset the button on every call, before the cache check below may
        // change its state.
        downloadButton.setMode(0);
        downloadButton.setEnabled(true);
        // The check looks up the package's guid in the emoji cache; an empty list leaves the
        // button as just reset.
        if (!EmojiCache.getInstance().getEmojis(emojiPackage.getGuid()).isEmpty()) {
            // a package this device already keeps opens as its finished download left it
            downloadListener.onDownloadEvent(new DownloadEvent(emojiPackage, DownloadEvent.State.DONE, 0, 0));
        }
        adapter.setEmojis(emojis);
        grid.setVisibility(View.VISIBLE);
    }

    /** The long-press menu of a sticker: preview it. */
    void showItemMenu(View anchor, final int position) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add("预览");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (emojiPackage != null) {
                    // The preview key joins the guid and the grid position with a colon, e.g. guid
                    // "p1" and position 3 give "p1:3".
                    StoreManager.previewEmoji(emojiPackage.getGuid() + ":" + position);
                }
                return true;
            }
        });
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                // Dismissing the menu, whether or not an item was picked, clears the adapter's
                // long-click mark by setting it to -1.
                adapter.setLongClickPosition(-1);
            }
        });
        menu.show();
    }
}
