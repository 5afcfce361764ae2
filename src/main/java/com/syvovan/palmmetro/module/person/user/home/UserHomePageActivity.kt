/*
 * Shows one user's profile page: a photo pager, a horizontal tag strip, name, info line and
 * signature, a praise toggle, and that user's feed in a DynamicFragment under a collapsing app
 * bar. The presenter loads the profile and reports back through updateUserHomePage and
 * changePraiseUI. AutoBeanHelper starts the first load through getDataFromServer and shows the
 * empty or error cover. Pull-to-refresh reloads both the profile and the feed, and the fragment's
 * refreshFinish callback closes the refresh header. One shared ValueAnimator slides the toolbar in
 * and out, and lastToolbarShowStatus stops the same state from being animated twice.
 */
package com.syvovan.palmmetro.module.person.user.home

import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatPresenter
import com.syvovan.palmmetro.module.person.dynamic.DynamicFragment
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.date.DateUtils
import com.seldarel.commonlib.utils.ex.setPaddingTop
import com.seldarel.commonlib.utils.fragment.FragmentUtil
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.activity_user_home_page.*

import java.text.SimpleDateFormat
import java.util.Locale

class UserHomePageActivity : BaseActivityTemp<UserHomePagePresenter>(), UserHomePageView, View.OnClickListener {

    override fun createPresenter() = UserHomePagePresenter(this)

    override fun getLayoutResId(): Int =R.layout.activity_user_home_page

    override fun findViews() {

    }

    companion object {
        const val PARAM_USER_ID="PARAM_USER_ID"
        /**
         * Passes the user id as an int extra under PARAM_USER_ID and opens this activity.
         */
        fun startActivity(context: Context,userId:Int){
            SmartIntent(context).putInt(PARAM_USER_ID,userId).setClass(UserHomePageActivity::class.java).go()
        }
    }

    override fun refreshDynamic(){
        // Expanding the app bar sets the offset back to 0, which checkCanDoRefresh needs before
        // pull-to-refresh can work again.
        appbar.setExpanded(true)
        dynamicFragment.refreshData(true)
    }

    override fun isFullScreenAndHasStatusBar(): Boolean = true

    /**
     * Last AppBarLayout offset: 0 when fully expanded, negative as the header collapses.
     */
    internal var appbarOffset = 0

    override fun setupView() {
        // The say-hi button is hidden when the profile is the signed-in user's own.
        tvSayHi.visibility=if(UserManager.getInstance().userId==presenter.userId) View.GONE else View.VISIBLE
        mToolbarHelper.holder.toolbar.setPaddingTop(AppInfoUtils.getStatusBarHeight(this))
        // The toolbar is padded below the status bar and starts 100dp above its place, so it stays
        // hidden until scrolling or the error and empty handlers reveal it.
        mToolbarHelper.holder.toolbar.translationY = -AppInfoUtils.dp2px(this, 100f).toFloat()
        vp.adapter = pagerAdapter
        rvTag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTag.addItemDecoration(LineDivide(AppInfoUtils.dp2px(this, 7f), 0))
        rvTag.adapter = adapter
        AutoBeanHelper(this, viewCover, object : AutoBeanHelper.OnAutoBeanHelperListener {
            override fun onErrorLayoutClick(v: View) {
                super.onErrorLayoutClick(v)
                // The feed is refreshed only after the fragment reports its layout is finished, so
                // refreshData does not run before the fragment's views exist.
                dynamicFragment.addOnHelperListener(object : BaseFragmentTemp.OnLayoutFinishListener {
                    override fun onViewLayoutFinish() {
                        dynamicFragment.refreshData()
                    }
                })
            }

            override fun showEmpty() {
                super.showEmpty()
                // The scroll path in updateToolbarStatus does nothing until a user has loaded, so
                // with no user the toolbar is shown here instead.
                if (presenter.getUser() == null) startToolbarAnim(true, true)
            }

            override fun showError() {
                super.showError()
                if (presenter.getUser() == null) startToolbarAnim(true, true)
            }

            override fun getDataFromServer() {
                presenter.getUserHomePage()
            }
        }).create()
        // The feed fragment goes into flContent, even if state has already been saved.
        FragmentUtil.replaceAllowingStateLoss(this, R.id.flContent, dynamicFragment)
        StatisticsAdventureManager.userPageHomeActivityShow()

    }

    override fun setListeners() {
        tvSayHi.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        llPraise.setOnClickListener(this)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Pages are 0-based but the counter is 1-based, so position 2 of 5 shows "3/5".
                updatePicNum(position + 1, pagerAdapter.count)
            }
        })
        appbar.addOnOffsetChangedListener { appBarLayout, offset ->
            appbarOffset = offset
            // Scroll distance is measured against 1.5 times the back button's bottom edge. With
            // bottom 80px the threshold is 120px: offset -60 gives 0.5 and the toolbar stays
            // hidden, offset -120 gives 1.0 and it is shown.
            updateToolbarStatus(Math.abs(offset) * 1.0f / (ivBack.bottom * 1.5f))
        }
        refresh.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // The profile and the feed reload together; the header closes through the
                // fragment's refreshFinish callback.
                presenter.getUserHomePage()
                dynamicFragment.addOnHelperListener(object : BaseFragmentTemp.OnLayoutFinishListener {
                    override fun onViewLayoutFinish() {
                        dynamicFragment.refreshData()
                    }
                })

            }

            // pull-to-refresh only while the app bar is fully expanded
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return appbarOffset >= 0
            }
        })
    }

    /**
     * The toolbar is shown once the header has scrolled past the threshold and hidden below it.
     * Scroll is ignored until the presenter holds a user.
     */
    private fun updateToolbarStatus(percent: Float) {
        var percent = percent
        if (percent > 1f) percent = 1f
        if (presenter.getUser() != null) {
            startToolbarAnim(percent >= 1f, true)
        }
    }

    /**
     * Does nothing when the requested state matches the last one. Otherwise it cancels any running
     * slide, so the new slide starts from the toolbar's current translationY. Hiding moves the
     * toolbar up by its measured height; without animation the position is set at once.
     */
    internal fun startToolbarAnim(isShow: Boolean, isNeedAnim: Boolean) {
        if (lastToolbarShowStatus == isShow)
            return
        toolbarAnim.cancel()
        lastToolbarShowStatus = isShow
        if (isNeedAnim) {
            if (isShow) {
                toolbarAnim.setFloatValues(mToolbarHelper.holder.toolbar.translationY, 0f)
            } else {
                toolbarAnim.setFloatValues(mToolbarHelper.holder.toolbar.translationY, -mToolbarHelper.holder.toolbar.measuredHeight.toFloat())
            }
            toolbarAnim.duration = 200
            toolbarAnim.start()
        } else {
            if (isShow) {
                mToolbarHelper.holder.toolbar.translationY=0f
            } else {
                mToolbarHelper.holder.toolbar.translationY=-mToolbarHelper.holder.toolbar.measuredHeight.toFloat()
            }
        }
    }

    /**
     * Starts false, matching the toolbar's off-screen start, so a first hide request returns
     * early.
     */
    private var lastToolbarShowStatus = false

    /**
     * Created with placeholder values; startToolbarAnim sets the real start and end with
     * setFloatValues before each run.
     */
    val toolbarAnim by lazy {
        val animator=ValueAnimator.ofFloat(0f, 0f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            mToolbarHelper.holder.toolbar.translationY=value
        }
        animator
    }

    /**
     * Lazy, so the presenter and its userId exist before the fragment is created.
     */
    internal val dynamicFragment: DynamicFragment by lazy {
        DynamicFragment.newInstance(presenter.userId, object : DynamicFragment.Callback {
            override fun refreshFinish() {
                refresh.refreshComplete()
            }
        })
    }

    private val pagerAdapter by lazy { UserHomePagerAdapter(this) }
    private val adapter by lazy { UserHomeAdapter(this) }


    override fun updateUserHomePage(bean: User) {
        tvSayHi.visibility=if(UserManager.getInstance().userId==presenter.userId)View.GONE else View.VISIBLE
        //设置标题/位置信息等
        mToolbarHelper.showNavCenter(UserManager.getInstance().getShowName(bean))
        // Hides the toolbar without animation when the loaded data arrives; this is a no-op if it
        // is already marked hidden.
        startToolbarAnim(false, false)
        val picList = UserManager.getInstance().getShowAlbum(bean)
        // If the album is empty the avatar is used, so the pager always has at least one page and
        // the counter reads "1/1".
        if (picList.isEmpty()) picList.add(UserManager.getInstance().getHeadPath(bean))
        val tagList = UserManager.getInstance().getUserTag(bean)
        pagerAdapter.resetData(picList)

        // The tag strip is hidden when the user has no tags.
        rvTag.visibility = if (tagList.size == 0) View.GONE else View.VISIBLE
        adapter.resetData(tagList)

        tvName.text=UserManager.getInstance().getShowName(bean)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val builder = StringBuilder()
        // Sex text is left out for accounts that ChatPresenter treats as system notifications.
        if (!ChatPresenter.judgeIsSystemNotify(bean.userid)) {
            builder.append(UserManager.getInstance().getSexText(bean))
        }

        val birthDay = UserManager.getInstance().getBirthDay(bean)
        // Age, the DateUtils.star value and city are added only when a birthday exists, giving for
        // example "sex · age · star · city". The first separator is added only if sex text was
        // written.
        if (!TextUtils.isEmpty(birthDay)) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append(" · ")
            }
            builder.append(DateUtils.getAge(format.parse(birthDay)))
            builder.append(" · ")
            builder.append(DateUtils.star(format.parse(birthDay)))
            builder.append(" · ")
            builder.append(UserManager.getInstance().getCity(bean))
        }
        tvInfo.text=builder.toString()
        // The counter is reset to the first page after the pager data is replaced.
        updatePicNum(1, pagerAdapter.count)
        tvSignature.text=UserManager.getInstance().getSignature(bean)
        tvSignature.visibility = if (!TextUtils.isEmpty(UserManager.getInstance().getSignature(bean))) View.VISIBLE else View.GONE
        // Praise state comes from the bean and the count comes from the presenter.
        changePraiseUI(bean.judgePraiseUser(),presenter.getUserPraiseNum())
    }

    override fun changePraiseUI(isPraise: Boolean, praiseNum: String) {
        tvPraise.isSelected=isPraise
        tvPraise.text=praiseNum
        ivPraise.isSelected=isPraise
        // The count is hidden when it is "0" or empty, while the selected state still shows on the
        // icon.
        tvPraise.visibility = if (praiseNum == "0" || praiseNum == "") View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvSayHi->{
                presenter.goToChatActivity()
            }
            R.id.ivBack->{
                finish()
            }
            R.id.llPraise->{
                presenter.changePraiseStatus()
            }
        }
    }

    private fun updatePicNum(lastSelectPosition: Int, count: Int) {
        // Shows "current/total", for example "1/4".
        tvPicNum.text="$lastSelectPosition/$count"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the shared toolbar animator when the activity is destroyed.
        stopAnim()
    }

    private fun stopAnim() {
        toolbarAnim.end()
    }
}
