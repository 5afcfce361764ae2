/*
 * Wraps real views with AutoListHelper/LoadingViewBuilder and AutoBeanHelper, then checks which
 * StatusLayout page is visible after each show call. A minimal ViewTemplate only remembers the
 * loading view handed to it, so assertSame can prove that init() and create() registered
 * themselves. Both listeners append to the shared calls list, so a test can assert the exact order
 * of loads, errors and retries. JUnit creates a new instance per test, so calls and loadingView
 * start empty each time.
 */
package com.seldarel.commonlib.mvp.loadingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView;
import com.seldarel.commonlib.widget.status.StatusLayout;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.person.setting.SettingAdapter;
import com.syvovan.palmmetro.module.person.setting.SettingItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** StatusLayout switching as AutoListHelper/LoadingViewBuilder (lists) and AutoBeanHelper (single data) drive it. */
@RunWith(RobolectricTestRunner.class)
public class LoadingStatusTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds entries such as "load true", "get" or "error" in the order the helpers trigger them.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Written only through screen.setLoadingView, which lets the tests see which helper registered
     * itself with the screen.
     */
    private LoadingView loadingView;

    /** The screen: it only keeps the loading view it is given. */
    private final ViewTemplate screen = new ViewTemplate() {
        @Override public Bundle getBundle() { return new Bundle(); }
        // The paths exercised here run with no activity, so null is enough.
        @Override public BaseActivity getCurrentActivity() { return null; }
        @Override public void setLoadingView(LoadingView v) { loadingView = v; }
        @Override public LoadingView getLoadingView() { return loadingView; }
        @Override public void finish() { }
        @Override public void showLoadingDialog(String message, boolean disAble) { }
        @Override public void hideLoadingDialog() { }
    };

    /** A single-data screen's callbacks (Kotlin interface defaults are not visible from Java). */
    private final AutoBeanHelper.OnAutoBeanHelperListener beanListener = new AutoBeanHelper.OnAutoBeanHelperListener() {
        @Override public void getDataFromServer() { calls.add("get"); }
        @Override public boolean isInterruptCheckCanRefresh() { return false; }
        @Override public boolean onCheckCanRefresh() { return false; }
        @Override public void onErrorLayoutClick(View v) { }
        @Override public void onEmptyLayoutClick(View view) { }
        @Override public void onCreateEmptyView(View view) { }
        // The test has no empty layout of its own to supply, so it returns -1.
        @Override public int generateEmptyLayoutId() { return -1; }
        @Override public void showEmpty() { }
        @Override public void showError() { calls.add("error"); }
        @Override public void showContent() { }
    };

    private static SettingItemBean item(String text) {
        return new SettingItemBean(R.drawable.pic_default_head, text, SettingItemBean.TYPE_ITEM, "", () -> Unit.INSTANCE);
    }

    /**
     * The recycler view is put into a parent first so the helper can wrap it in a StatusLayout
     * inside that parent; the StatusLayout then holds the list as child 0. needEmptyNotices is
     * passed straight to isNeedEmptyNotices, which decides whether an empty list may show the
     * empty page.
     */
    private LoadingViewBuilder<SettingItemBean> listScreen(boolean needEmptyNotices) {
        FrameLayout parent = new FrameLayout(context);
        IvyRecyclerView rv = new IvyRecyclerView(context);
        parent.addView(rv);
        return new AutoListHelper<SettingItemBean>(screen)
                .setRecyclerView(rv, new SettingAdapter(context), new AutoListHelperListener() {
                    @Override public boolean isNeedEmptyNotices() { return needEmptyNotices; }
                    @Override public void onLoadData(boolean isRefresh) { calls.add("load " + isRefresh); }
                })
                .init();
    }

    /**
     * Checks the reported status, that its page is visible, and that every other child of the
     * StatusLayout is GONE, so that exactly one page shows.
     */
    private static void assertShows(StatusLayout status, int expected) {
        assertEquals(expected, status.getCurrentStatus());
        assertEquals(View.VISIBLE, status.getCurrentStatusView().getVisibility());
        for (int i = 0; i < status.getChildCount(); i++) {
            View child = status.getChildAt(i);
            if (child != status.getCurrentStatusView()) {
                assertEquals(View.GONE, child.getVisibility());
            }
        }
    }

    @Test
    public void listInitWrapsTheListAndSwitchesLoadingContentEmpty() {
        LoadingViewBuilder<SettingItemBean> builder = listScreen(true);

        assertSame(builder, loadingView);
        // init() both registers the builder with the screen and starts a single refresh load,
        // recorded as "load true".
        assertEquals(Arrays.asList("load true"), calls);
        StatusLayout status = builder.getStatusLayout();
        assertTrue(status.getChildAt(0) instanceof IvyRecyclerView);
        // Right after init the content page shows even though no data has arrived yet.
        assertShows(status, StatusLayout.STATUS_CONTENT);

        builder.showLoading();
        assertShows(status, StatusLayout.STATUS_LOADING);

        builder.resetData(new ArrayList<>(Arrays.asList(item("a"))));
        builder.showContent();
        assertShows(status, StatusLayout.STATUS_CONTENT);
        builder.showLoading();  // a refresh keeps the shown items
        // With one item in the list, the loading page does not cover the item that is already
        // shown.
        assertShows(status, StatusLayout.STATUS_CONTENT);

        builder.cleanData();
        // The empty page appears only because the list was cleared first and empty notices are on.
        builder.showEmpty();
        assertShows(status, StatusLayout.STATUS_EMPTY);
    }

    @Test
    public void listErrorShowsOnlyOnAnEmptyListAndRetryReloads() {
        LoadingViewBuilder<SettingItemBean> builder = listScreen(true);
        StatusLayout status = builder.getStatusLayout();

        builder.resetData(new ArrayList<>(Arrays.asList(item("a"))));
        builder.showError();
        // An error while items are shown leaves them visible instead of switching to the error
        // page.
        assertShows(status, StatusLayout.STATUS_CONTENT);

        builder.cleanData();
        builder.showError();
        assertShows(status, StatusLayout.STATUS_ERROR);

        calls.clear();
        // Clicking the error page retries with a refresh load, onLoadData(true).
        status.getCurrentStatusView().performClick();
        assertEquals(Arrays.asList("load true"), calls);
    }

    @Test
    public void listWithoutEmptyNoticesKeepsContentWhenEmpty() {
        LoadingViewBuilder<SettingItemBean> builder = listScreen(false);
        // With empty notices off, showEmpty on an empty list still leaves the content page in
        // place.
        builder.showEmpty();
        assertShows(builder.getStatusLayout(), StatusLayout.STATUS_CONTENT);
    }

    @Test
    public void beanHelperLoadsOnCreateAndKeepsShownDataOnLaterError() {
        FrameLayout parent = new FrameLayout(context);
        View content = new View(context);
        parent.addView(content);
        // create() takes the content's place as child 0 of the parent, holds the content as its
        // own child 0, and calls getDataFromServer once.
        AutoBeanHelper helper = new AutoBeanHelper(screen, content, beanListener).create();

        assertSame(helper, loadingView);
        assertEquals(Arrays.asList("get"), calls);
        StatusLayout status = (StatusLayout) parent.getChildAt(0);
        assertSame(content, status.getChildAt(0));

        helper.showLoading();
        assertShows(status, StatusLayout.STATUS_LOADING);
        assertEquals("a status page hides what the content covers", PixelFormat.OPAQUE, status.getBackground().getOpacity());
        // The helper also forwards showError to beanListener.showError, which is where the "error"
        // entry in calls comes from.
        helper.showError();
        assertShows(status, StatusLayout.STATUS_ERROR);
        status.getCurrentStatusView().performClick();
        // The click on the error page asks for the data again, adding a second "get" after the
        // first load and the error.
        assertEquals(Arrays.asList("get", "error", "get"), calls);

        helper.showContent();
        assertShows(status, StatusLayout.STATUS_CONTENT);
        assertEquals("the content shows what it covers", PixelFormat.TRANSPARENT, status.getBackground().getOpacity());
        helper.showLoading();
        // Once content has been shown, a later error keeps the content page but still reports the
        // error to the listener, as the last entry in calls shows.
        helper.showError();
        assertShows(status, StatusLayout.STATUS_CONTENT);
        assertEquals("error", calls.get(calls.size() - 1));
    }

    @Test
    public void overlayInRelativeLayoutHidesItselfForContent() {
        RelativeLayout parent = new RelativeLayout(context);
        View content = new View(context);
        parent.addView(content);
        AutoBeanHelper helper = new AutoBeanHelper(screen, content, beanListener).create();
        // In a RelativeLayout the StatusLayout is added beside the content as an overlay instead
        // of wrapping it, so it is found as whichever child is not the content.
        StatusLayout status = (StatusLayout) parent.getChildAt(parent.indexOfChild(content) == 0 ? 1 : 0);

        assertEquals(2, parent.getChildCount());
        // The overlay starts hidden; showEmpty makes it visible on top of content that itself
        // stays visible.
        assertEquals(View.GONE, status.getVisibility());
        helper.showEmpty();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        helper.showContent();
        assertEquals(View.GONE, status.getVisibility());
    }
}
