/* Stand-in for the RxPermissions library's RxPermissions (runtime permission requests as Rx streams): asks the platform through a headless fragment and emits whether every permission was granted. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    static final String FRAGMENT_TAG = "RxPermissionsStandInFragment";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits true once if all permissions are granted, false if any is refused, then completes.
     * Permissions already granted are answered at once; the others are asked from the user.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                PermissionRequestFragment fragment = findOrAddFragment();
                if (fragment == null) {
                    // The activity can no longer host a request; report the current state.
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                fragment.request(permissions, new PermissionRequestFragment.Callback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(granted);
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionRequestFragment findOrAddFragment() {
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return null;
        }
        FragmentManager manager = mActivity.getFragmentManager();
        PermissionRequestFragment fragment =
                (PermissionRequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            try {
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                return null;
            }
        }
        return fragment;
    }
}
