/*
 * Creates loading dialogs through LoadingDialog.Builder, which already shows them, and wires
 * optional cancel and dismiss listeners. Each createAndShow goes through createLoadingDialog,
 * which makes the dialog cancelable. The boolean overload then replaces both cancel flags with the
 * caller's value.
 */
package com.seldarel.commonlib.dialog.loading;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 加载提示的dialog管理
 */
public class LoadingDialogManager {

    public LoadingDialog createAndShow(Activity context,String message){
        return createAndShow(context,message,null,null);
    }


    /**
     * 显示loading对话框
     */
    public LoadingDialog createAndShow(Activity context,String message, final DialogInterface.OnCancelListener onCancelListner, final DialogInterface.OnDismissListener onDismissListener){
        final LoadingDialog loadingDialog=createLoadingDialog(context,message,onCancelListner,onDismissListener);
        loadingDialog.show();
        return loadingDialog;
    }


    /**
     * 显示loading对话框
     */
    public LoadingDialog createAndShow(Activity context,boolean isCancelable,String message){
        final LoadingDialog loadingDialog= createLoadingDialog(context,message,null,null);
        loadingDialog.show();
        // Runs after createLoadingDialog's setCancelable(true), so this value wins. Passing false
        // stops both the back key and outside touches from cancelling.
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.setCanceledOnTouchOutside(isCancelable);
        return loadingDialog;
    }


    public LoadingDialog createLoadingDialog(Activity context, String message, final DialogInterface.OnCancelListener onCancelListner, final DialogInterface.OnDismissListener onDismissListener) {
        LoadingDialog loadingDialog= new LoadingDialog.Builder(context)
                .setTextTips(message)
                .create();
        loadingDialog.setOnCancelListener(onCancelListner);
        // The wrapper forwards only when a caller listener exists, so null is accepted.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(onDismissListener!=null){
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
        // Makes back-key cancelling the default for every dialog built here, whatever the Builder
        // applied.
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }
}
