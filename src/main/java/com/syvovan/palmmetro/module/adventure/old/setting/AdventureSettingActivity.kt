/*
 * Screen where the user sets sex, nickname, avatar and birthday before entering the adventure
 * module, acting as the view for AdventureSettingPresenter. setupView preselects sex from the
 * account, then asks the presenter to load user data. The presenter sends the data back through
 * updateNickName, updateHeadPic and updateBirthdayUI. Every click goes through one onClick. The
 * next button requires a sex choice, then passes sex, the trimmed nickname and the birthday text
 * to enterAdventure.
 */
package com.syvovan.palmmetro.module.adventure.old.setting

import android.content.Context
import android.graphics.Matrix
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.ex.getScreenWidth
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_adventure_setting.*

class AdventureSettingActivity : BaseActivityTemp<AdventureSettingPresenter>(), AdventureSettingView,
    View.OnClickListener {


    companion object {

        /**
         * pushExtra goes into the intent under PARAM_PUSH_EXTRA and is empty by default.
         */
        fun startActivity(context: Context, pushExtra: String = "") {
            SmartIntent(context).putString("PARAM_PUSH_EXTRA", pushExtra).setClass(AdventureSettingActivity::class.java).go()
        }

    }

    override fun updateNickName(nickName: String) {
        // A nickname equal to that literal leaves the field empty instead of showing it.
        etNickName.setText(if (nickName == "铁丝") "" else nickName)
        // Puts the cursor after the shown text, so a cleared name gives position 0.
        etNickName.setSelection(etNickName.text.toString().length)
    }

    override fun updateHeadPic(url: String) {
        ImageUtils.getInstance().with(this)
                .displayCircle(url)
                .setErrorResCircle(R.drawable.pic_default_head)
                .setPlaceHolderResCircle(R.drawable.pic_default_head)
                .into(ivHead)
    }

    override fun updateBirthdayUI(birthday: String) {
        tvBirthday.text = birthday
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnNext -> {

                // Both frames are unselected only until changeSex runs, from the account sex in
                // setupView or from a tap. After that, exactly one frame stays selected.
                if (flSexBoy.isSelected.not() && flSexGirl.isSelected.not()) {
                    ToastUtil.showMessage("请选择性别")
                    return
                }

                getPresenter().enterAdventure(getCheckSexIsBoy(), etNickName.text.toString().trim(), tvBirthday.text.toString().trim())
            }
            R.id.flSexBoy -> changeSex(true)
            R.id.flSexGirl -> changeSex(false)
            R.id.ivHead -> getPresenter().chooseHeadPic()
            R.id.tvBirthday -> getPresenter().chooseBirthday()
            R.id.tvAgreeProtocolTip -> {
                getPresenter().openConfirmProtocolDialog()
            }
        }
    }

    // Keeps the two sex frames mutually exclusive. flSexBoy's selected state is the only value
    // that getCheckSexIsBoy reads.
    private fun changeSex(isBoy: Boolean) {
        flSexBoy.isSelected = isBoy
        flSexGirl.isSelected = isBoy.not()
    }

    private fun getCheckSexIsBoy(): Boolean {
        return flSexBoy.isSelected
    }

    override fun isFullScreenAndHasStatusBar() = true

    override fun getLayoutResId() = R.layout.activity_adventure_setting

    override fun createPresenter(): AdventureSettingPresenter {
        return AdventureSettingPresenter(this)
    }

    override fun setupView() {
        val matrix = Matrix()
        // Scales the background from the top-left corner to fill the screen width. For example, a
        // 1080 px screen and a 720 px wide drawable give a scale of 1.5 on both axes.
        val scale = getScreenWidth(this) * 1.0f / resources.getDrawable(R.drawable.pic_adventure_bg).intrinsicWidth
        matrix.postScale(scale, scale, 0f, 0f)
        ivBg.imageMatrix = matrix

        val spanText = SpannableStringBuilder("下一步即默认同意《用户行为规范及处罚》")
        // Only the bracketed title is colored. The span runs from its index for its length, which
        // here ends at the end of the string.
        val indexOfPartText = spanText.indexOf("《用户行为规范及处罚》")
        spanText.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_f27741)),
                indexOfPartText,
                indexOfPartText + "《用户行为规范及处罚》".length,
                SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvAgreeProtocolTip.text = spanText

        // Account sex 1 selects boy and 2 selects girl. Any other value leaves both frames
        // unselected, so the user must pick before continuing.
        if (UserManager.instance.getSex() == 1 || UserManager.instance.getSex() == 2) {
            changeSex(UserManager.instance.getSex() == 1)
        }

        getPresenter().initUserData()
        StatisticsAdventureManager.adventureSettingActivityShow()
        StatisticsAdventureManager.adventureSettingActivityShowOnlySex()
    }

    override fun findViews() {

    }

    // Every clickable view shares this activity as its listener, and onClick tells them apart by
    // id.
    override fun setListeners() {
        btnNext.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        flSexBoy.setOnClickListener(this)
        flSexGirl.setOnClickListener(this)
        ivHead.setOnClickListener(this)
        tvBirthday.setOnClickListener(this)
        tvAgreeProtocolTip.setOnClickListener(this)
    }

}
