/*
 * Shows a one-to-one voice call screen and passes the user's button taps to VoiceCallPresenter.
 * The presenter calls back through the VoiceCallView methods to fill in the peer's avatar and
 * name, the tip text and which panel is visible. Callers start the screen with a User, a
 * VoiceCallChannel and an isCaller flag, packed as extras under the PARAM_ keys. setupView asks
 * the presenter to set up the engine first and then the call status. The mute and speaker buttons
 * keep their on/off state only in each view's selected flag.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.voice.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.intent.SmartIntent

class VoiceCallActivity : BaseActivityTemp<VoiceCallPresenter>(), VoiceCallView, View.OnClickListener
{
    companion object
    {
        const val PARAM_CHANNEL = "PARAM_CHANNEL"
        const val PARAM_IS_CALLER = "PARAM_IS_CALLER"
        const val PARAM_USER = "PARAM_USER"
        // Starts the screen at once, using the same three extras and keys as getIntent, so both
        // entry paths give the presenter the same values.
        fun startActivity(context: Context, user: User, channel: VoiceCallChannel, isCaller: Boolean)
        {
            SmartIntent(context).setClass(VoiceCallActivity::class.java)
                    .putParcelable(PARAM_USER, user)
                    .putParcelable(PARAM_CHANNEL, channel)
                    .putBoolean(PARAM_IS_CALLER, isCaller)
                    .go()
        }

        // Builds the same three extras into an Intent without launching it, for callers that start
        // the screen themselves.
        fun getIntent(context: Context, user: User, channel: VoiceCallChannel, isCaller: Boolean): Intent
        {
            val intent = Intent(context, VoiceCallActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(PARAM_USER, user)
            bundle.putParcelable(PARAM_CHANNEL, channel)
            bundle.putBoolean(PARAM_IS_CALLER, isCaller)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun getLayoutResId() = R.layout.activity_voice_call
    override fun isFullScreenAndHasStatusBar() = true
    // Views are looked up by id each time they are used, so nothing is cached here.
    override fun findViews()
    {

    }

    override fun createPresenter(): VoiceCallPresenter
    {
        return VoiceCallPresenter(this@VoiceCallActivity)
    }

    override fun updateUserUI(user: User)
    {
        ImageUtils.getInstance().with(this@VoiceCallActivity)
                .displayCircle(user.faceurl)
                .into(findViewById<ImageView>(R.id.ivHead))

        findViewById<TextView>(R.id.tvName).text = UserManager.getInstance().getShowName(user)
    }

    override fun setupView()
    {
        presenter.initEngine()
        presenter.initCallStatus()
    }

    override fun setListeners()
    {
        findViewById<TextView>(R.id.tvHangUpCall).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRefuseCall).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPickUpCall).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSilence).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLoudSpeak).setOnClickListener(this)
    }

    override fun onClick(v: View?)
    {
        when (v?.id)
        {
            R.id.tvHangUpCall ->
            {
                presenter.hangUpCall()
            }
            R.id.tvRefuseCall ->
            {
                presenter.refuseCall()
            }
            R.id.tvPickUpCall ->
            {
                presenter.pickUpCall()
            }
            R.id.tvSilence ->
            {
                // Toggles mute: the presenter gets the negated state before the view flips. For
                // example, an unselected mute button sends openSilence(true) and then becomes
                // selected, so selected always records the last requested state.
                val isSelected = findViewById<TextView>(R.id.tvSilence).isSelected
                presenter.openSilence(!isSelected)
                findViewById<TextView>(R.id.tvSilence).isSelected = !isSelected
            }
            R.id.tvLoudSpeak ->
            {
                // Same toggle for the speaker: selected means speakerphone was last requested on.
                val isSelected = findViewById<TextView>(R.id.tvLoudSpeak).isSelected
                presenter.openSpeakerPhone(!isSelected)
                findViewById<TextView>(R.id.tvLoudSpeak).isSelected = !isSelected
            }
        }
    }

    override fun updateTipText(text: String)
    {
        findViewById<TextView>(R.id.tvTip).text = text
    }

    // Only codes 0, 1 and 2 change anything; any other value leaves the panels as they are. Code 0
    // shows the calling panel with mute and speaker hidden. Code 1 swaps to the incoming panel and
    // leaves those two buttons untouched. Code 2 shows the calling panel with both buttons
    // visible.
    override fun showUIStatus(callStatus: Int)
    {
        when (callStatus)
        {
            0 ->
            {
                findViewById<LinearLayout>(R.id.llComing).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llCalling).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSilence).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvLoudSpeak).visibility = View.INVISIBLE
            }
            1 ->
            {
                findViewById<LinearLayout>(R.id.llComing).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llCalling).visibility = View.INVISIBLE
            }
            2 ->
            {
                findViewById<LinearLayout>(R.id.llComing).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llCalling).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSilence).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLoudSpeak).visibility = View.VISIBLE
            }
        }
    }

    // super is not called, so Back does not close the screen by itself; the presenter decides what
    // Back does.
    override fun onBackPressed()
    {
        presenter.backPressed()
    }
}
