package com.seldarel.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * adjustResize has no effect on a full-screen or translucent-status window, so the soft keyboard
 * would cover a focused input in a web page. This keeps the content's height equal to the part of
 * the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The layout listener keeps the instance alive; nothing is returned.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Needs the content to be set already; with no child, nothing is changed.
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = mChildOfContent == null ? null : mChildOfContent.getLayoutParams();
        if (mChildOfContent == null) {
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // Reacts only to a change. The requestLayout below triggers another global layout, which
        // this check stops.
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        int covered = fullHeight - usableHeight;
        // More than a quarter covered counts as a keyboard. Example: full 1920 and usable 1100
        // give 820 covered, over 480.
        if (covered > fullHeight / 4) {
            // The keyboard is up: shrink to what stays visible above it.
            mLayoutParams.height = fullHeight - covered;
        } else {
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        // Stored only after the new height is applied.
        mUsableHeightPrevious = usableHeight;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The frame's top is kept: on a translucent status bar the content starts at 0.
        return r.bottom;
    }
}
