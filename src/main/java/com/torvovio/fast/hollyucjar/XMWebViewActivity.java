/*
 * Hosts an XMWebView and passes the results of file-picking and photo activities, identified by
 * the request codes below, back to the web view's pending upload callback. Each kind of result has
 * two codes: one feeds a single-Uri callback and the other feeds a Uri-array callback. Each branch
 * delivers a value, or null, and then clears that callback on the web view. The web view is
 * attached through setXmWebView and released in onDestroy.
 */
package com.torvovio.fast.hollyucjar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class XMWebViewActivity extends Activity {
    /**
     * This must be set through setXmWebView before a result arrives. While it is null, no result
     * is delivered: branches either return early or throw and catch.
     */
    public XMWebView xmWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //**************************************处理上传文件 安卓5.0以下（包含5.0）的处理*************************************
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 0xFFFF, 0xFFFD and 0xFFFB feed the single-Uri callback from getmUploadMessage.
        // Codes 0xFFFE, 0xFFFC and 0xFFFA feed the Uri-array callback from
        // getmUploadMessageForAndroid5. Any other code or result code is ignored.
        if (requestCode == 0xFFFF && resultCode == Activity.RESULT_OK) {
            if (null == xmWebView || null == xmWebView.getmUploadMessage())
                return;
            // A null Intent, or one with no data, passes null to the callback.
            Uri result = data == null ? null
                    : data.getData();
            xmWebView.getmUploadMessage().onReceiveValue(result);
            xmWebView.setmUploadMessage(null);
        } else if (requestCode == 0xFFFF && resultCode == Activity.RESULT_CANCELED) {
            // On cancel the callback still receives null, so the page can start a new chooser;
            // as in the OK branch, a missing web view or callback returns early.
            if (null == xmWebView || null == xmWebView.getmUploadMessage())
                return;
            xmWebView.getmUploadMessage().onReceiveValue(null);
            xmWebView.setmUploadMessage(null);
        }
        //**************************************处理上传文件 安卓5.0以上设备的处理*************************************
        else if (requestCode == 0xFFFE && resultCode == Activity.RESULT_OK) {
            if (null == xmWebView || null == xmWebView.getmUploadMessageForAndroid5())
                return;
            Uri result = data == null ? null
                    : data.getData();
            // When no Uri was picked, the array callback receives an empty array, whereas the
            // cancel branch below passes null.
            if (result != null) {
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(
                        new Uri[]{result});
            } else {
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[] {});
            }
            xmWebView.setmUploadMessageForAndroid5(null);
        } else if (requestCode == 0xFFFE && resultCode == Activity.RESULT_CANCELED) {
            if (null == xmWebView || null == xmWebView.getmUploadMessageForAndroid5())
                return;
            xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            xmWebView.setmUploadMessageForAndroid5(null);
        }
        //**************************************处理上传文件 安卓5.0以下（包含5.0）的拍照*************************************
        else if (requestCode == 0xFFFD && resultCode == Activity.RESULT_OK) {
            // xmWebView itself is not checked here. If it is null, the NullPointerException is
            // caught and printed, and nothing is delivered.
            try {
                if (null == xmWebView.getmUploadMessage())
                    return;
                // The photo is taken from the path CommonUtils.getPhotoPicturePath returns, and
                // the returned Intent is not read.
                File file = new File(CommonUtils.getPhotoPicturePath());
                Uri imageUri = Uri.fromFile(file);
                xmWebView.getmUploadMessage().onReceiveValue(imageUri);
                xmWebView.setmUploadMessage(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0xFFFD && resultCode == Activity.RESULT_CANCELED) {
            if (null == xmWebView || null == xmWebView.getmUploadMessage())
                return;
            xmWebView.getmUploadMessage().onReceiveValue(null);
            xmWebView.setmUploadMessage(null);
        }
        //**************************************处理上传文件 安卓5.0以上设备的拍照*************************************
        else if (requestCode == 0xFFFC && resultCode == Activity.RESULT_OK) {
            try {
                if (null == xmWebView.getmUploadMessageForAndroid5())
                    return;
                // Uses the same photo path as the single-Uri photo branch, wrapped in a
                // one-element array.
                File file = new File(CommonUtils.getPhotoPicturePath());
                Uri imageUri = Uri.fromFile(file);
                Uri[] arr = new Uri[1];
                arr[0] = imageUri;
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(arr);
                xmWebView.setmUploadMessageForAndroid5(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0xFFFC && resultCode == Activity.RESULT_CANCELED) {
            if (null == xmWebView || null == xmWebView.getmUploadMessageForAndroid5())
                return;
            xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            xmWebView.setmUploadMessageForAndroid5(null);
        }

        //**************************************处理上传文件 安卓5.0以下（包含5.0）的处理*************************************
        else if (requestCode == 0xFFFB && resultCode == Activity.RESULT_OK) {
            try {
                if (null == xmWebView.getmUploadMessage())
                    return;
                // A null Intent makes this throw. The exception is caught, and the callback is not
                // cleared.
                Uri uri = data.getData();
                xmWebView.getmUploadMessage().onReceiveValue(uri);
                xmWebView.setmUploadMessage(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0xFFFB && resultCode == Activity.RESULT_CANCELED) {
            if (null == xmWebView || null == xmWebView.getmUploadMessage())
                return;
            xmWebView.getmUploadMessage().onReceiveValue(null);
            xmWebView.setmUploadMessage(null);
        }
        //**************************************处理上传文件 安卓5.0以上设备的处理*************************************
        else if (requestCode == 0xFFFA && resultCode == Activity.RESULT_OK) {
            try {
                if (null == xmWebView.getmUploadMessageForAndroid5())
                    return;
                // Unlike the 0xFFFE branch, a missing Uri is delivered as a one-element array
                // holding null rather than as an empty array.
                Uri uri = data.getData();
                Uri[] arr = new Uri[1];
                arr[0] = uri;
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(arr);
                xmWebView.setmUploadMessageForAndroid5(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0xFFFA && resultCode == Activity.RESULT_CANCELED) {
            if (null == xmWebView || null == xmWebView.getmUploadMessageForAndroid5())
                return;
            xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            xmWebView.setmUploadMessageForAndroid5(null);
        }


    }

    //页面销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xmWebView != null) {
            // Calls onDestory on the web view, then drops the reference so that results arriving
            // later deliver nothing.
            xmWebView.onDestory();
            xmWebView = null;
        }
    }

    public void setXmWebView(XMWebView xmWebView) {
        this.xmWebView = xmWebView;
    }
}
