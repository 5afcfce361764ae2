/*
 * Collects the three invite fields (location, time and award) for the invite message form. It
 * keeps each field as public state and pushes a display string to the view. Each field has an
 * entry method that opens a picker, and an update method that stores the value and refreshes the
 * view, so state and label always change together. The award comes from a separate activity whose
 * result returns through onActivityResult. The time comes from a date picker dialog. The location
 * needs a runtime permission grant and a GPS check before its dialog opens.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.invite

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.module.adventure.newest.chat.location.ChooseLocationDialog
import com.syvovan.palmmetro.module.adventure.newest.message.send.award.InputInviteAwardActivity
import com.syvovan.palmmetro.util.LocationUtils
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.wheel.DatePickerDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SendAdventureMsgByInvitePresenter(view : SendAdventureMsgByInviteView)
    : AbstractPresenter<SendAdventureMsgByInviteView>(view) {

    companion object {
        /**
         * Request code passed to the award input activity; onActivityResult accepts a result only
         * when it carries this code together with RESULT_OK.
         */
        const val REQUEST_CODE_INVITE_AWARD = 1
    }

    /**
     * Null until a location has been picked.
     */
    var inviteLocation: InviteLocation? = null

    /**
     * Epoch milliseconds of the chosen time; 0 means nothing chosen yet, which chooseTime treats
     * as start at the current time.
     */
    var inviteTime : Long = 0

    /**
     * Stays empty until an award result comes back or updateInviteAward is called.
     */
    var inviteAward = ""

    /**
     * Created once on first use and reused by every updateInviteTime call; the pattern keeps
     * minute precision, matching a picker opened with hours and minutes.
     */
    private val sdf : SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    }

    fun inputInviteAward() {
        InputInviteAwardActivity.startActivity(
            view.currentActivity,
            REQUEST_CODE_INVITE_AWARD,
            view.getFragment()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled award screen or a result for another request leaves inviteAward unchanged.
        if (resultCode == Activity.RESULT_OK
            && requestCode == REQUEST_CODE_INVITE_AWARD) {
            if (data != null) {
                // A result without the award extra is ignored rather than clearing the current
                // award.
                val award = data.getStringExtra("PARAM_RESULT_AWARD") ?: return
                updateInviteAward(award)
            }
        }
    }

    fun updateInviteAward(award : String) {
        inviteAward = award
        view.updateInviteAward(inviteAward)
    }

    fun chooseTime() {
        // The picker opens at the stored inviteTime, or at now while it is still 0, and its
        // confirm goes through updateInviteTime.
        DatePickerDialog.getInstance(object : DatePickerDialog.Callback{
            override fun onConfirm(date: Date) {
                updateInviteTime(date)
            }
        }, if (inviteTime == 0L) {System.currentTimeMillis()} else {inviteTime}, isNeedHourAndMin = true).show(view.getFragment())
    }

    fun updateInviteTime(date: Date) {
        inviteTime = date.time

        // The view receives only the formatted text, while the presenter keeps the raw millisecond
        // value.
        val dateStr = sdf.format(date)

        view.updateInviteTime(dateStr)
    }

    @SuppressLint("CheckResult")
    fun chooseLocation() {
        // The subscriber gets true only when both fine and coarse location are granted.
        RxPermissions(view.currentActivity as Activity)
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe { isSuccess ->
                if (isSuccess) {
                    // With permission granted but GPS off, only a toast is shown and no dialog
                    // opens.
                    if (LocationUtils.isOPenGPS(view.currentActivity)) {
                        ChooseLocationDialog(view.currentActivity as Activity, object : ChooseLocationDialog.OnOperationListener{
                            override fun onSendLocation(
                                latitude: Double,
                                longitude: Double,
                                zoom: Float,
                                address: String
                            ) {
                                // only the part before the "###" separator is the place name
                                val realAddress = address.split("###")[0]
                                // For example, address "A###B" stores the name "A", while an
                                // address without the separator is kept whole; latitude and
                                // longitude are stored as given and zoom is dropped.
                                updateLocation(InviteLocation(realAddress, latitude, longitude))
                            }
                        }).show()
                    } else {
                        ToastUtil.showMessage("请打开GPS定位")
                    }
                } else {
                    // Reached when either permission is refused.
                    ToastUtil.showMessage("请打开定位权限")
                }
            }
    }

    fun updateLocation(location : InviteLocation) {
        inviteLocation = location
        view.updateInviteLocation(location.name)
    }
}
