/*
 * Hosts ChooseLocationDialog on an otherwise empty screen and forwards the chosen location to the
 * chat screen that opened it. startActivity must be called with a ChatActivity context for that
 * screen to be recorded. With any other context the reference stays null, and sending then only
 * shows a failure toast. Dismissing the dialog, by sending or by going back, finishes this
 * activity.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import android.content.Context
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity
import com.syvovan.palmmetro.util.LocationUtils
import com.seldarel.commonlib.mvp.ViewTemplate
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.toast.ToastUtil
import java.lang.ref.WeakReference

/**
 * 在聊天中选择并发送位置：选中的位置作为位置消息发给打开本页的聊天页的对方。
 */
class LocationChooseActivity : BaseActivityTemp<LocationChooseActivity.LocationChoosePresenter>(), ViewTemplate {

    companion object {
        /** 打开本页的聊天页 */
        private var chatActivity: WeakReference<ChatActivity>? = null

        fun startActivity(context: Context) {
            // A weak reference lets a closed chat page be collected; each launch overwrites it.
            chatActivity = (context as? ChatActivity)?.let { WeakReference(it) }
            SmartIntent(context).setClass(LocationChooseActivity::class.java).go()
        }
    }

    class LocationChoosePresenter(view: ViewTemplate) : AbstractPresenter<ViewTemplate>(view)

    override fun createPresenter(): LocationChoosePresenter = LocationChoosePresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_location_choose

    override fun findViews() {
    }

    override fun setupView() {
        // This only warns; the dialog still opens using the last stored location.
        if (!LocationUtils.isOPenGPS(this)) {
            ToastUtil.showMessage("请打开GPS定位")
        }
        val dialog = ChooseLocationDialog(this, object : ChooseLocationDialog.OnOperationListener {
            override fun onSendLocation(latitude: Double, longitude: Double, scaleLevel: Float, address: String) {
                // The chat page may have closed, or be finishing, while the user was picking a
                // place.
                val chat = chatActivity?.get()
                if (chat == null || chat.isFinishing) {
                    ToastUtil.showMessage("发送失败，请重试")
                    return
                }
                // The float zoom is truncated, so 16f becomes 16.
                chat.presenter.sendLocation(latitude, longitude, scaleLevel.toInt(), address)
            }
        })
        dialog.setOnDismissListener { finish() }
        dialog.show()
    }

    override fun setListeners() {
    }
}
