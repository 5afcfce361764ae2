/*
 * Static helpers that build Intents from a target class or an action, with an optional Bundle of
 * extras. They start those intents from a Context, an Activity or a support Fragment, with or
 * without a request code. The getIntent overloads all funnel extras through putBundle, and the
 * class-based start methods build their intent that way before calling the platform's
 * startActivity or startActivityForResult. A separate check reports whether a package is installed
 * by scanning the installed package list.
 */
package com.seldarel.commonlib.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Intent 工具类。
 *
 */
public class IntentUtils {
    /******************获取相关信息*****************/
    public static Intent getIntent(Context context, Class cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // putBundle mutates and returns the same intent, so returning its result is the same as
        // returning the intent.
        return putBundle(intent, bundle);
    }

    public static Intent getIntent(Context context, Class cls) {
        return getIntent(context, cls, null);
    }

    public static Intent getIntent(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // The return value is ignored because putBundle changes the intent in place.
        putBundle(intent, bundle);
        return intent;
    }

    public static Intent getIntent(String action) {
        return new Intent(action);
    }

    @NonNull
    private static Intent putBundle(Intent intent, Bundle bundle) {
        // A null bundle leaves the intent without extras instead of failing.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
    /*********************启动类*****************************/
// ---------------------------context启动----------------------------------------------------------------------------------------

    /**
     * 已得到intent
     */
    public static void startActivity(Context context, Intent intent) {
        // No flags are added, so a non-Activity context needs FLAG_ACTIVITY_NEW_TASK already set
        // on the intent, and an intent nothing can handle throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    /**
     * context 跳转
     */
    public static void startActivity(Context context, Class cls) {
        Intent intent = getIntent(context, cls);
        startActivity(context, intent);
    }

    /**
     * context 跳转带bundle
     */
    public static void startActivity(Context context, Class cls, Bundle bundle) {
        Intent intent = getIntent(context, cls, bundle);
        startActivity(context, intent);
    }

// ---------------------------Activity Result----------------------------------------------------------------------------------------
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class cls, int requestCode) {
        Intent intent = getIntent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class cls, Bundle bundle, int requestCode) {
        Intent intent = getIntent(activity, cls, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Fragment fragment, Class cls, Bundle bundle, int requestCode) {
        // The activity only supplies the context for building the intent; the fragment starts it,
        // so the result reaches the fragment's onActivityResult.
        Intent intent = getIntent(activity, cls, bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

// ---------------------------fragment启动----------------------------------------------------------------------------------------

    public static void startActivity(Fragment fragment, Class cls) {
        // The fragment must be attached, because its context is used to build the target
        // component.
        Intent intent = getIntent(fragment.getContext(), cls);
        fragment.startActivity(intent);
    }

    public static void startActivityForResult(Fragment fragment, Class cls, Bundle bundle) {
        Intent intent = getIntent(fragment.getContext(), cls, bundle);
        fragment.startActivity(intent);
    }

    public static void startActivityForResult(Fragment fragment, Class cls, int requestCode) {
        Intent intent = getIntent(fragment.getContext(), cls);
        // Started from the fragment, so the result with this request code is delivered to the
        // fragment.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Class cls, Bundle bundle, int requestCode) {
        Intent intent = getIntent(fragment.getContext(), cls, bundle);
        fragment.startActivityForResult(intent, requestCode);
    }


    public static boolean judgeInstallWeChat(Context context) {
        // Delegates to judgeInstallApp with a fixed package name.
        return judgeInstallApp(context, "com.tencent.mm");
    }

    public static boolean judgeInstallApp(Context context, String packageName) {
        boolean installed = false;
        PackageManager pmanager = context.getPackageManager();
        // Flag 0 asks for basic package info, which is enough to compare package names.
        List<PackageInfo> pinfo = pmanager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // There is no early exit, so every package is compared; once a match sets the
                // result to true, later entries cannot reset it.
                if (pn.equals(packageName)) {
                    installed = true;
                }
            }
        }
        return installed;
    }

}
