/*
 * Opens the customer service screen for a logged-in user once storage, camera and microphone
 * permissions are granted. A user who is not logged in is sent to the login screen instead.
 */
package com.syvovan.palmmetro.manager

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.setting.customer.CustomerActivity
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 客服管理类
 */
class CustomServiceManager {
    companion object {
        /**
         * The Disposable returned by subscribe is not kept, so the lint check on the unused result
         * is silenced.
         */
        @SuppressLint("CheckResult")
        fun openCustomService(activity: Activity) {
            if (UserManagerStatus.instance.isLogin()) {
                val rxPermissions = RxPermissions(activity)
                // RxPermissions emits one Boolean, which is true only when all four permissions
                // are granted; any denial shows a toast and the screen stays closed.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                        .subscribe{
                            if (it) {
                                CustomerActivity.startActivity(activity)
                            } else {
                                ToastUtil.showMessage("请打开权限")
                            }
                        }
            } else {
                LoginActivity.startActivity(activity)
            }
        }
    }
}
