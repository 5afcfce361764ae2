/*
 * Shows short centred toasts from any thread through a lazily created singleton. showMessage posts
 * the text in a Message to a Handler on the main Looper. Handling it cancels any toast still shown
 * before making a new one, so rapid calls replace each other instead of queuing. init must run
 * with a Context before the first message is handled, since realShowToast builds the toast from
 * the stored application Context.
 */
package com.seldarel.commonlib.utils.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast 消息提示
 *
 * 1.解决多次点击提示多次
 */

public class ToastUtil {

    public Context context;
    private Toast toast;
    private final Handler handler;
    @SuppressLint("StaticFieldLeak")
    private volatile static ToastUtil toastUtil = null;
    private ToastUtil() {
        handler = new ToastHandler(this, Looper.getMainLooper());
    }

    public static ToastUtil getInstance() {
        if (toastUtil == null) {
            synchronized (ToastUtil.class) {
                if (toastUtil == null) {
                    toastUtil = new ToastUtil();
                }
            }
        }
        return toastUtil;
    }

    public void setContext(Context context) {
        // Only the application Context is kept, so the static singleton keeps no Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 文本Toast
     */
    private void showToast(String str, int isLong) {
        Message message = handler.obtainMessage();
        // arg1 carries a Toast duration constant, which realShowToast applies with setDuration.
        message.arg1 = isLong;// Toast显示时长
        message.obj = str;
        handler.sendMessage(message);
    }

    /**
     * 在handler线程中显示Toast
     */
    private void realShowToast(Message message) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText((String) message.obj);
        toast.setDuration(message.arg1);
        toast.show();
    }

    /**
     *  必须先初始化Context
     */
    public static void init(Context context) {
        getInstance().setContext(context);
    }

    /**
     * 显示消息
     */
    public static void showMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        getInstance().showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 使用静态的Handler，对外部类不保持对象的引用
     */
    private static class ToastHandler extends Handler {
        private WeakReference<ToastUtil> wrf;

        ToastHandler(ToastUtil out, Looper looper) {
            super(looper);
            // With a weak reference, a message that arrives after the instance is collected is
            // dropped.
            wrf = new WeakReference<>(out);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil out = wrf.get();
            if (out == null) {
                return;
            }
            out.realShowToast(msg);
        }
    }
}
