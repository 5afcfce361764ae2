/*
 * Handles a location-permission result. When permission is granted and GPS is on, it opens a
 * location-picking dialog whose send callback passes the coordinates and address to the presenter.
 * Otherwise it shows a toast asking for GPS or for the permission.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.app.Activity
import com.syvovan.palmmetro.module.adventure.newest.chat.location.ChooseLocationDialog
import com.syvovan.palmmetro.util.LocationUtils
import com.seldarel.commonlib.utils.toast.ToastUtil
import io.reactivex.functions.Consumer

class ChooseLocationConsumer(
    private val presenter: ChatPresenter,
) : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        if (t) {
            // The same current activity is used for the GPS check and is cast to Activity for the
            // dialog, so the view must supply an Activity.
            if (LocationUtils.isOPenGPS(presenter.view.currentActivity)) {
                ChooseLocationDialog(
                    presenter.view.currentActivity as Activity,
                    object : ChooseLocationDialog.OnOperationListener {
                        override fun onSendLocation(
                            latitude: Double,
                            longitude: Double,
                            scaleLevel: Float,
                            address: String,
                        ) {
                            // toInt truncates the zoom level toward zero, so a level of 15.8 is
                            // sent as 15.
                            presenter.sendLocation(
                                latitude,
                                longitude,
                                scaleLevel.toInt(),
                                address
                            )
                        }
                    }).show()
            } else {
                ToastUtil.showMessage("请打开GPS定位")
            }
        } else {
            ToastUtil.showMessage("请打开定位权限")
        }
    }

}
