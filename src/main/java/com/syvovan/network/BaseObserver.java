/*
 * Receives one response per request and routes it: onNext hides the loading dialog, turns a null
 * response into a network error, lets the module listener see every response, then sends
 * right-code responses to onBizSuccess and the rest to onBizError. Dialogs, toasts, token timeouts
 * and error notices all go to the OnNetworkNoticeListener that Network holds for getModuleName,
 * and each is skipped when no listener is registered. onStart shows the dialog only if openLoading
 * was called before subscription.
 */
package com.syvovan.network;

import android.app.Activity;

import com.seldarel.commonlib.utils.log.LogUtil;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseObserver<P extends BaseResponseInterface> extends DisposableObserver<P> implements DataCallback<P> {
    //默认不显示
    private boolean isNeedShowDialog = false;
    //默认可取消
    private boolean canCancel = true;
    //加载提示语
    private String loadingTips = "";
    /**
     * Passed straight to the module listener and may be null; MovieNetwork's listener shows no
     * dialog for null.
     */
    private Activity mActivity;

    public BaseObserver(String loadingTips) {
        this();
        // Always passes a null activity and canCancel false; the two-argument constructor then
        // overwrites canCancel.
        this.openLoading(null, loadingTips, false);
    }

    public BaseObserver(String loadingTips, boolean canCancel) {
        this(loadingTips);
        this.canCancel = canCancel;
    }

    public BaseObserver() {
    }

    public void openLoading(Activity activity, String loadingTips, boolean canCancel) {
        isNeedShowDialog = true;
        this.loadingTips = loadingTips;
        this.canCancel = canCancel;
        this.mActivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        showDialog();
    }


    @Override
    public void onError(Throwable e) {
        hideDialog();
        LogUtil.e(e.toString(), "HTTP ERROR");
        // The listener is told before onCompleted(true), which ends the error path.
        onNetError(e);
        onCompleted(true);
    }

    @Override
    public void onCompleted(boolean isError) {
    }

    @Override
    public void onComplete() {
        // RxJava delivers either onError or onComplete, so onCompleted fires once per stream.
        onCompleted(false);
    }

    @Override
    public final void onNext(P response) {
        hideDialog();
        if (response == null) {
            onNullResponse();
            return;
        }
        OnNetworkNoticeListener networkNoticeListener = getOnNetworkNoticeListener();
        if (networkNoticeListener != null) {
            networkNoticeListener.dealDataAllBack(response);
        }
        if (response.isRightCodeResponse()) {
            onBizSuccess(response);
        } else {
            onBizError(response);

        }

    }

    @Override
    public void onNullResponse() {
        // Calls onNetError directly rather than onError, so onCompleted is not reached here and
        // subclass onError overrides do not see this case.
        onNetError(new IllegalArgumentException("response is null"));
    }

    @Override
    public void onBizSuccess(P response) {
    }

    @Override
    public void onBizError(P response) {
        // Checks run in order: a token timeout wins over an intercept code, and only responses
        // matching neither are toasted.
        if (response.isTokenOutTime()) {
            OnNetworkNoticeListener networkNoticeListener = getOnNetworkNoticeListener();
            if (networkNoticeListener != null) {
                networkNoticeListener.onTokenOutTime();
            }
        } else if (response.isInterceptErrorCode()) {

            OnNetworkNoticeListener networkNoticeListener = getOnNetworkNoticeListener();
            if (networkNoticeListener != null) {
                networkNoticeListener.interceptError();
            }
        } else {
            toastBizError(response);
        }
    }

    public void toastBizError(P response) {
        OnNetworkNoticeListener networkNoticeListener = getOnNetworkNoticeListener();
        if (networkNoticeListener != null) {
            networkNoticeListener.onBusinessError(response.getErrorCodeMsg());
        }
    }

    @Override
    public void onNetError(Throwable e) {
        OnNetworkNoticeListener networkNoticeListener = getOnNetworkNoticeListener();
        if (networkNoticeListener != null) {
            networkNoticeListener.onNetworkError(e);
        }
    }

    /**
     * 隐藏dialog
     */
    public void hideDialog() {
        if (isNeedShowDialog) {
            OnNetworkNoticeListener networkNoticeListener = getOnNetworkNoticeListener();
            if (networkNoticeListener != null) {
                networkNoticeListener.dismissLoading(mActivity);
            }
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        if (isNeedShowDialog) {
            OnNetworkNoticeListener networkNoticeListener = getOnNetworkNoticeListener();
            if (networkNoticeListener != null) {
                networkNoticeListener.showLoading(mActivity, loadingTips, canCancel);
            }
        }
    }

    /**
     * Looked up on every call, so a listener registered after this observer was created is still
     * found.
     */
    private OnNetworkNoticeListener getOnNetworkNoticeListener() {
        return Network.getInstance().getOnNetworkNoticeListener(getModuleName());
    }

    public abstract String getModuleName();

    public abstract void setData(P data);
}
