/*
 * Fluent builder for launching an activity. Callers put extras into an internal Bundle and choose
 * a target by class, class name or action. They can also add flags, shared-element view pairs, a
 * fragment to receive results and filter hooks, then call go or goResult. Each filter is asked
 * first, in order, and can consume the launch by returning true. Otherwise an Intent is built,
 * given FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, dropped silently if nothing
 * resolves it, and started with a scene transition when pairs exist and the context is an
 * Activity, else started plainly. Launching clears no state, so reusing a builder reuses
 * everything set before.
 */
package com.seldarel.commonlib.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SmartIntent {
    /**
     * Marks a launch that wants no result; goResult rejects negative codes, so a real request
     * never equals it.
     */
    private static final int NO_REQUEST_CODE = -1;

    /**
     * Extras collected by the put methods; copied into the intent at launch and readable through
     * the getters, for example by a filter.
     */
    private Bundle bundle = new Bundle();
    private Class clazz;
    private String action;
    private String className;
    private Uri data;
    private Context context;
    /**
     * Asked in insertion order; the first one that returns true stops the launch.
     */
    private List<IvyIntentFilter> filters = new ArrayList<>();
    /**
     * Each stored flag is OR-ed into the intent at launch.
     */
    private List<Integer> flags = new ArrayList<>();
    /**
     * When set, result requests are issued from this fragment, so its onActivityResult gets the
     * reply.
     */
    private Fragment mFragment;
    /**
     * Shared-element view and name pairs; a non-empty list asks for a scene transition.
     */
    private List<Pair<View, String>> mPairs = new ArrayList<>();

    /**
     * This context both resolves and starts the intent; results and transitions need it to be an
     * Activity.
     */
    public SmartIntent(Context type) {
        context = type;
    }

    public SmartIntent putInt(@NonNull String iKey, int iInt) {
        bundle.putInt(iKey, iInt);
        return this;
    }

    public SmartIntent putDouble(@NonNull String iKey, double iValues) {
        bundle.putDouble(iKey, iValues);
        return this;
    }

    public SmartIntent putString(@NotNull String iKey, String iValue) {
        bundle.putString(iKey, iValue);
        return this;
    }

    public SmartIntent putFloat(@NotNull String iKey, float iValue) {
        bundle.putFloat(iKey, iValue);
        return this;
    }

    public SmartIntent putParcelable(@NotNull String iKey, Parcelable iTValue) {
        bundle.putParcelable(iKey, iTValue);
        return this;
    }

    /**
     * Returns null when the key is absent.
     */
    public Parcelable getParcelable(@NotNull String iKey) {
        return bundle.getParcelable(iKey);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public String getString(@NonNull String key) {
        return bundle.getString(key);
    }

    public SmartIntent putStringArrayList(@NotNull String iKey, ArrayList<String> iTValue) {
        bundle.putStringArrayList(iKey, iTValue);
        return this;
    }

    public SmartIntent putBoolean(@NotNull String iKey, boolean iBoolean) {
        bundle.putBoolean(iKey, iBoolean);
        return this;
    }

    public SmartIntent putParcelableList(@NotNull String iKey, ArrayList<? extends Parcelable> iTValue) {
        bundle.putParcelableArrayList(iKey, iTValue);
        return this;
    }


    public SmartIntent setClass(Class clazz) {
        // A class target takes priority over both className and action at launch.
        this.clazz = clazz;
        return this;
    }

    public SmartIntent setClassName(String className) {
        this.className = className;
        return this;
    }

    public SmartIntent setAction(String action) {
        this.action = action;
        return this;
    }

    public SmartIntent setData(Uri data) {
        this.data = data;
        return this;
    }

    /**
     * Lets a filter inspect the target class name before deciding to intercept.
     */
    public String getClassName() {
        return className;
    }

    public SmartIntent addFilter(IvyIntentFilter iIvyIntentFilter) {
        filters.add(iIvyIntentFilter);
        return this;
    }

    public SmartIntent setFragment(Fragment iFragment) {
        this.mFragment = iFragment;
        return this;
    }

    public SmartIntent addFlags(int flag) {
        flags.add(flag);
        return this;
    }

    public SmartIntent addPair(Pair<View, String> iViewStringPair) {
        mPairs.add(iViewStringPair);
        return this;
    }

    public SmartIntent addPair(View iView, String iShareView) {
        return addPair(Pair.create(iView, iShareView));
    }

    /**
     * 普通跳转
     */
    public void go() {
        for (IvyIntentFilter fg : filters) {
            // Returning true consumes the launch: no intent is built and later filters are not
            // asked.
            if (fg.doInFilter(this)) return;
        }
        startActivity(context, NO_REQUEST_CODE);
    }

    /**
     * 跳转并有返回值
     *
     * @param iRequestCode 返回值请求码
     */
    public void goResult(int iRequestCode) {
        // Zero passes this check while -1 and below throw, so goResult(0) starts for a result with
        // request code 0.
        if (iRequestCode < 0) {
            throw new IllegalArgumentException("requestCode must > 0 ");
        }
        for (IvyIntentFilter fg : filters) {
            if (fg.doInFilter(this)) return;
        }
        startActivity(context, iRequestCode);
    }


    private void startActivity(Context relateContext, int iRequestCode) {
        Intent intent = new Intent();
        // Only the first set target is used, in the order class, class name, action; setting both
        // a class and an action launches by class with no action on the intent.
        if (clazz != null) {
            intent.setClass(relateContext, clazz);
        } else if (!TextUtils.isEmpty(className)) {
            intent.setClassName(relateContext, className);
        } else if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        } else {
            Log.e("SmartIntent", "startActivity: \u8bf7\u8bbe\u7f6eClass\u6216\u8005className\u6216\u8005action");
            // With no target set, the launch is abandoned with an error log rather than an
            // exception.
            return;
        }

        if (data != null) intent.setData(data);
        // Every extra collected in the bundle is copied, even when it is empty.
        intent.putExtras(bundle);

        for (Integer flag : flags) {
            intent.addFlags(flag);
        }
        // Applied after the caller's flags, so a non-Activity context always gets a new task,
        // which the platform requires.
        if (!(relateContext instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //没组件能执行该intent 就返回
        if (intent.resolveActivity(relateContext.getPackageManager()) == null) return;
        //判断启动类型：过渡动画跳转 还是 普通跳转
        judgeStartType(intent, iRequestCode);
    }

    private void judgeStartType(Intent intent, int iRequestCode) {
        // makeSceneTransitionAnimation needs an Activity, so pairs with any other context fall
        // back to a plain start with a warning logged.
        if (mPairs.size() > 0 && context instanceof Activity) {
            startActivityTransition(intent, iRequestCode);
        } else {
            if (mPairs.size() > 0) {
                Log.w("SmartIntent", "\u65e0\u6cd5\u6267\u884c\u8fc7\u6e21\u52a8\u753b\uff08context\u7c7b\u578b\u975eActivity\uff09\uff0c\u5df2\u5207\u6362\u5230\u666e\u901a\u8fc7\u6e21");
            }
            startActivityNoTransition(intent, iRequestCode);
        }
    }

    private void startActivityTransition(Intent intent, int iRequestCode) {
        // Copied into an array to pass as the varargs of makeSceneTransitionAnimation.
        Pair[] pairs = new Pair[mPairs.size()];
        for (int i = 0; i < mPairs.size(); i++) {
            pairs[i] = mPairs.get(i);
        }
        ActivityOptionsCompat compat = ActivityOptionsCompat.
                makeSceneTransitionAnimation((Activity) context, pairs);
        // Without a request code, the options bundle carrying the transition goes straight to
        // startActivity.
        if (iRequestCode == NO_REQUEST_CODE) {
            context.startActivity(intent, compat.toBundle());
        } else {
            if (mFragment == null) {
                ((Activity) context).startActivityForResult(intent, iRequestCode, compat.toBundle());
            } else {
                // The fragment, when set, takes the request so the result returns to it instead of
                // the activity.
                mFragment.startActivityForResult(intent, iRequestCode, compat.toBundle());
            }
        }
    }

    private void startActivityNoTransition(Intent intent, int iRequestCode) {
        if (iRequestCode == NO_REQUEST_CODE) {
            // A plain start works from any context here, because the new task flag was already
            // added for non-Activity contexts.
            context.startActivity(intent);
        } else {
            //返回值模式下 上下文 需要有startActivityForResult
            if (!(context instanceof Activity)) {
                // A result needs an Activity; goResult from a non-Activity context throws here,
                // after the filters have already run.
                throw new IllegalArgumentException("context \u5fc5\u987b\u4e3aactivity ");
            }
            if (mFragment == null) {
                ((Activity) context).startActivityForResult(intent, iRequestCode);
            } else {
                mFragment.startActivityForResult(intent, iRequestCode);
            }
        }
    }


    /**
     * Gives filters the context to start or build their own intents.
     */
    public Context getContext() {
        return context;
    }

    public SmartIntent animBottom() {
        return this;
    }

    public SmartIntent animSlide() {
        return this;
    }

    public SmartIntent animTransition(int clsAnim) {
        return this;
    }
}
