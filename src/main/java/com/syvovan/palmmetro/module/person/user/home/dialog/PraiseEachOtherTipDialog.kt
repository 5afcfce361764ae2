/*
 * Shows a tip dialog about another user and records a statistics event when its view is set up.
 * The interest button records a say-hi event, opens a chat using that user's id and closes the
 * dialog; the other button only closes it. The user travels in the fragment arguments, so
 * instances must come from newInstance.
 */
package com.syvovan.palmmetro.module.person.user.home.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.syvovan.commonmodel.model.User
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.dialog.BaseDialogFragment

class PraiseEachOtherTipDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Read once, on first use, from the arguments. If the argument is missing, the cast of null to
     * User throws, so a dialog built without newInstance fails on the first click of the interest
     * button.
     */
    private val user: User by lazy { arguments?.getParcelable<User>(PARAM_USER) as User }

    companion object {
        private const val PARAM_USER = "PARAM_USER"

        fun newInstance(user: User): PraiseEachOtherTipDialog {
            val dialog = PraiseEachOtherTipDialog()
            val bundle = Bundle()
            bundle.putParcelable(PARAM_USER, user)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun setListener(view: View) {
        // This uses the fragment's own view instead of the parameter; the !! throws if this runs
        // before the fragment has a view.
        this.view!!.findViewById<Button>(R.id.btnNotInterest).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.btnInterest).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnInterest -> {
                StatisticsAdventureManager.praiseEachOtherDialogClickSayHi()
                // The id is sent as a string, and the event is recorded before the chat opens and
                // the dialog closes.
                ChatActivity.startActivity(requireActivity(), user.userid.toString())
                dismiss()
            }
            R.id.btnNotInterest -> {
                dismiss()
            }
        }
    }

    override fun getIdentifyTag(): String {
        return "praise_each_other_tip"
    }

    override fun getLayout(): Int {
        return R.layout.dialog_praise_each_other_tip
    }

    override fun initView(view: View) {
        StatisticsAdventureManager.praiseEachOtherDialogShow()
    }

    override fun isOpenFullStatusDialog(): Boolean {
        return true
    }

    override fun getWindowAnim(): Int {
        return R.style.AnimZoom
    }
}
