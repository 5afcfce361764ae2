/*
 * Builds the store screen in code: a title bar over a frame that stacks the package list, an
 * empty-state text and a centered spinner. onCreate lays these out and calls load, which starts
 * the package-list request and the store-page request; results reach the adapter through
 * refreshPackages, applyEmojiPackages, updateListState and the handler. A tap on a package row
 * opens the detail screen with that package's guid. onDestroy unregisters the observer and drops
 * queued messages.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.EmojiPackageList;
import com.melink.bqmmsdk.data.PackageObservable;
import com.valnezo.base.thread.MainThread;
import com.valnezo.base.thread.Threads;
import com.valnezo.store.api.PackageApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The sticker store: the store page's featured packages and all packages; a tap opens a package.
 * The package list and the store page load side by side; whichever arrives second finishes the
 * loading row.
 */
public class DTStorePackageListActivity extends Activity implements Observer {
    /**
     * Message code the handler matches; a message with any other what is ignored.
     */
    static final int MSG_PACKAGES_CHANGED = 74502;

    Context context;
    PackageListAdapter adapter;
    View emptyView;
    View loadingView;
    ListView listView;
    List<EmojiPackage> packages = new ArrayList<>();
    EmojiPackageList listResult;
    boolean listLoaded;
    boolean resultLoaded;
    boolean visitPending = true;

    /**
     * Bound to the main looper, so handleMessage can touch the adapter whatever thread sent the
     * message; msg.obj must be a List of EmojiPackage, such as the copy buildMessageObject makes.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PACKAGES_CHANGED) {
                @SuppressWarnings("unchecked")
                List<EmojiPackage> snapshot = (List<EmojiPackage>) msg.obj;
                // setPackages copies the entries into the adapter's own list, so the snapshot is
                // not held afterwards.
                adapter.setPackages(snapshot);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        StoreTitleBar bar = new StoreTitleBar(this, "表情商店");
        // The bar has a fixed height, taken from the title bar config or 55 dp.
        root.addView(bar.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bar.height(this)));

        FrameLayout content = new FrameLayout(this);
        listView = new ListView(this);
        adapter = new PackageListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmojiPackage item = adapter.getItem(position);
                // getItem returns null for the trailing loading row, so tapping that row opens
                // nothing.
                if (item != null) {
                    Intent intent = new Intent(context, DTStorePackageDetailActivity.class);
                    intent.putExtra(DTStorePackageDetailActivity.EXTRA_PACKAGE_GUID, item.getGuid());
                    startActivity(intent);
                }
            }
        });
        content.addView(listView);
        TextView empty = new TextView(this);
        empty.setText("暂时没有表情包，请稍后再试");
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        emptyView = empty;
        content.addView(emptyView);
        ProgressBar progress = new ProgressBar(this);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingView = progress;
        // Added last, so the spinner is drawn above the list and the empty text.
        content.addView(loadingView, center);
        // Zero height with weight 1 lets the content take all the height left under the title bar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Runs after setContentView, so every view that load and its failure path touch already
        // exists.
        load();
    }

    private void load() {
        PackageApi api = new PackageApi();
        try {
            api.loadPackages(new PackageListCallback(this, Threads.Scheduler.Main));
            api.loadStorePage(1, new PackageListLoadCallback(this));
        } catch (IllegalStateException e) {
            adapter.finishLoading();
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the loaded packages. */
    void refreshPackages() {
        adapter.setPackages(packages);
    }

    /** The list shows once packages are loaded; the spinner goes either way. */
    void updateListState(boolean loaded) {
        // The empty text is left as it is here; only the failure path in load shows it.
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    /** Shows the store page's featured packages. */
    void applyEmojiPackages(List<EmojiPackage> featured) {
        adapter.setFeatured(featured);
    }

    /** A snapshot of the packages for the main-thread refresh. */
    Object buildMessageObject() {
        // A copy, so the message carries the list as it stood when built, even if packages changes
        // before the handler runs.
        return new ArrayList<>(packages);
    }

    /** A package changed (for example it was downloaded): the rows are refreshed. */
    @Override
    public void update(Observable observable, Object data) {
        // Observable calls this on whatever thread notified it; posting to the main-thread handler
        // keeps the view work on the UI thread.
        MainThread.handler.post(new PackageListMessageTask(this));
    }

    @Override
    protected void onDestroy() {
        PackageObservable.getInstance().deleteObserver(this);
        // A null token removes every pending callback and message, so no queued refresh reaches
        // the adapter once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
