/*
 * Builds the settings menu and handles its actions. onResume calls getItems, which reads the login
 * state, builds a list of SettingItemBean entries with click lambdas, and sends both the
 * logout-button state and the list to SettingView. Each click lambda may log a statistics event,
 * then opens a web page or an activity, with loginDeal guarding entries that need an account.
 * Logout goes through a confirmation dialog, then a network call whose business success clears the
 * stored user data.
 */
package com.syvovan.palmmetro.module.person.setting

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.account.AccountActivity
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.person.user.UserInfoActivity
import com.syvovan.palmmetro.module.setting.about.AboutUsActivity
import com.syvovan.palmmetro.module.setting.customer.CustomerActivity
import com.syvovan.palmmetro.module.order.OrderListActivity
import com.syvovan.palmmetro.module.machine.MachineActivity
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.LogoutRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.dialog.choose.ChooseDialog
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.web.WebActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Description: 设置
 */
class SettingPresenter(view: SettingView) : AbstractPresenter<SettingView>(view) {

    /**
     * Rebuilding on every resume lets the list pick up a login or logout made on another screen,
     * such as after returning from LoginActivity.
     */
    override fun onResume() {
        super.onResume()
        getItems()
    }

    /**
     * The order of the add calls is the display order; the profile row comes first and, like the
     * order row, is added only while logged in.
     */
    private fun getItems() {
        view.updateBtnLogoutUI(UserManagerStatus.getInstance().isLogin())
        val list = mutableListOf<SettingItemBean>()
        if (UserManagerStatus.getInstance().isLogin()) {
            // The profile row uses the constructor taking user id, nickname and head path instead
            // of a drawable and a title.
            list.add(SettingItemBean(UserManager.getInstance().userId, UserManager.getInstance().getNickName(), 1, UserManager.getInstance().getHeadPath(), {
                UserInfoActivity.startActivity(view.currentActivity)
            }))
        }
        // 会员特权
        list.add(SettingItemBean(R.drawable.pic_setting_integral_shop, "会员特权") {
            StatisticsManager.eventClickMenuIntegralShop()
            // Login is checked at click time, not when the list is built, so a logged-out user is
            // sent to LoginActivity instead of the shop page.
            loginDeal {
                WebActivity.startActivity(view.currentActivity, HFiveManager.getIntegralShopUrl())
            }
        })
        if (UserManagerStatus.getInstance().isLogin()) {
            // 我的订单
            list.add(SettingItemBean(R.drawable.pic_setting_order, "我的订单") {
                StatisticsManager.eventClickMenuIntegralShop()
                loginDeal {
                    OrderListActivity.startActivity(view.currentActivity)
                }
            })
        }

        // 用户隐私
        list.add(SettingItemBean(R.drawable.pic_setting_secret, "用户隐私") {
            AccountActivity.startActivity(view.currentActivity)
        })

        // 意见反馈
        list.add(SettingItemBean(R.drawable.pic_setting_feed_back, "意见反馈") {
            StatisticsManager.eventClickSettingFeedBack()
            WebActivity.startActivity(view.currentActivity, HFiveManager.getFeedBackUrl())
        })

        // 客服中心
        list.add(SettingItemBean(R.drawable.pic_setting_service_center, "客服中心") {
            StatisticsManager.eventClickMenuServiceCenter()
            loginDeal {
                goToCustomerActivity()
            }
        })

        // 帮助中心
        list.add(SettingItemBean(R.drawable.pic_setting_help_center, "帮助中心") {
            StatisticsManager.eventClickHelpCenter()
            WebActivity.startActivity(view.currentActivity, HFiveManager.getHelpCenterUrl())
        })

        // 关于我们
        list.add(SettingItemBean(R.drawable.pic_setting_about_us, "关于我们") {
            StatisticsManager.eventClickSettingAboutUs()
            AboutUsActivity.startActivity(view.currentActivity)
        })

        // 聊天达人
        if (App.getInstance().isDeveloperDevice()) { //只有开发人员可见
            list.add(SettingItemBean(R.drawable.pic_setting_service_center, "聊天达人") {
                loginDeal {
                    MachineActivity.startActivity(view.currentActivity)
                }
            })
        }
        // The view gets a new list object on each call, and the presenter keeps no reference to
        // it.
        view.updateItems(list)
    }

    @SuppressLint("CheckResult")
    fun goToCustomerActivity() {
        // RxPermissions asks for all four permissions at once and emits one boolean that is true
        // only when every one is granted, so a single denial shows the toast instead of opening
        // CustomerActivity.
        val rxPermissions = RxPermissions(view.currentActivity)
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe { granted ->
                    if (granted) {
                        CustomerActivity.startActivity(view.currentActivity)
                    } else {
                        ToastUtil.showMessage("没有权限，请打开读写存储器权限进行读取图片和相机录音权限")
                    }

                }
    }

    /**
     * When logged in, deal runs at once; otherwise only LoginActivity is started and deal is
     * dropped, so the user must tap the item again after logging in.
     */
    fun loginDeal(deal: () -> Unit) {
        if (UserManagerStatus.getInstance().isLogin()) {
            deal()
        } else {
            LoginActivity.startActivity(view.currentActivity)
        }
    }

    fun logout() {
        StatisticsManager.eventClickUserInfoLogout()
        // The cancel button does nothing; only the confirm button leads to confirmLogout.
        ChooseDialog.Builder(view.currentActivity)
                .setContent("确定退出当前账号吗？")
                .setBtnLeftText("取消") { _ -> }
                .setBtnRightText("确定") { _ ->
                    confirmLogout()
                }
                .create()
    }

    private fun confirmLogout() {
        val request =LogoutRequest()
        val impl = MetroServiceImpl()
        impl.logout(mCompositeDisposable, request, object : MovieBeanObserver<ResponseSuccessBean>() {
            // init runs when the observer object is constructed, which is before impl.logout is
            // called, so the loading dialog is shown while the request is in flight.
            init {
                openLoading(view.currentActivity as Activity, "", false)
            }

            override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                super.onBizSuccess(response)
                hideDialog()

                // 清除用户数据
                UserManagerStatus.getInstance().exit(view.currentActivity)
            }
        })
    }
}
