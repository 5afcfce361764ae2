/*
 * Runs the profile screen: a collapsing app bar holds the user's details, a sign-in button and an
 * optional product recommendation, above an embedded DynamicFragment list placed in flContent. The
 * presenter reports back through the MeView methods. Each of these looks up views on the current
 * root view and rewrites them, and does nothing once that view is gone. Scrolling the app bar
 * stores its offset in appbarOffset, which MeRefreshHandler reads to decide whether a
 * pull-to-refresh may start. The toolbar also fades to white and its icons switch colour as the
 * bar collapses. A one-shot pre-draw listener waits for the app bar to be measured, then places
 * the logged-out overlay below it and installs the drag rule.
 */
package com.syvovan.palmmetro.module.person.me

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.dynamic.DynamicFragment
import com.syvovan.palmmetro.module.person.setting.SettingActivity
import com.syvovan.palmmetro.service.order.response.MeCommodityRecommend
import com.syvovan.umlibrary.statistics.StatisticsMeManager
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.date.DateUtils
import com.seldarel.commonlib.utils.ex.getDrawableLeft
import com.seldarel.commonlib.utils.ex.setDrawableLeft
import com.seldarel.commonlib.utils.ex.setMarginTop
import com.seldarel.commonlib.utils.ex.setPaddingTop
import com.seldarel.commonlib.utils.fragment.FragmentUtil
import com.seldarel.commonlib.widget.refresh.IvyRefresh
import com.seldarel.web.WebActivity

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.abs

class MeFragment : BaseFragmentTemp<MePresenter>(), MeView, View.OnClickListener {

    /**
     * Set only by newInstance and notified of every sign-in change; when null, signInStatusChange
     * still updates this screen.
     */
    var callback: Callback? = null

    /**
     * Built on first access with the user id at that moment, then reused for the fragment's life.
     * A later user change therefore reaches it through updateMeDynamic rather than a new instance.
     * Its refreshFinish closes this screen's pull-to-refresh header.
     */
    internal val dynamicFragment by lazy {
        DynamicFragment.newInstance(
            UserManager.getInstance().userId,
            object : DynamicFragment.Callback {
                override fun refreshFinish() {
                    view?.findViewById<IvyRefresh>(R.id.refresh)?.refreshComplete()
                }
            },
            true
        )
    }

    companion object {
        /**
         * The callback is kept only in the field; the arguments Bundle stays empty.
         */
        fun newInstance(callback: MeFragment.Callback): MeFragment {
            val args = Bundle()
            val fragment = MeFragment()
            fragment.callback = callback
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Last verticalOffset from the app bar: 0 when fully expanded and negative as it collapses.
     */
    internal var appbarOffset = 0

    override fun createPresenter(): MePresenter = MePresenter(this)

    override fun findViews() {
        // The handler gets this fragment so it can read appbarOffset and reach dynamicFragment.
        view?.findViewById<IvyRefresh>(R.id.refresh)?.setPtrHandler(MeRefreshHandler(this))
    }

    override fun setupViews() {
        (view?.findViewById<LinearLayout>(R.id.llToolbar) as View).setPaddingTop(
            AppInfoUtils.getStatusBarHeight(currentActivity)
        )
        // A fraction of 0 gives a fully transparent toolbar and a hidden top name (alpha 0).
        setToolbarBgColor(0f)
        FragmentUtil.replaceAllowingStateLoss(this, R.id.flContent, dynamicFragment)
        presenter.getSignInStatus()
    }

    /**
     * 更新签到状态
     */
    fun updateSignInStatus(isSignInToday: Boolean) {
        // INVISIBLE rather than GONE keeps the layout space, so the sign-in button does not shift.
        view?.findViewById<View>(R.id.viewSignIn)?.visibility =
                if (isSignInToday) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Hiding also hides the viewSignIn marker so it is not left without its button. Showing only
     * reveals the button and leaves the marker to updateSignInStatus.
     */
    override fun showSignInButton(isShow: Boolean) {
        if (isShow) {
            view?.findViewById<TextView>(R.id.tvSignIn)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tvSignIn)?.visibility =
                    View.INVISIBLE
            view?.findViewById<View>(R.id.viewSignIn)?.visibility =
                    View.INVISIBLE
        }
    }

    /**
     * The host is told first, then this screen's marker is updated.
     */
    override fun signInStatusChange(judgeIsSign: Boolean) {
        callback?.signInStatusChange(judgeIsSign)
        updateSignInStatus(judgeIsSign)
    }

    /**
     * A null view or an id not listed here does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSetting -> {
                //"我"界面，点击进入设置界面
                StatisticsMeManager.meFragmentClickSetting()
                SettingActivity.startActivity(currentActivity)
            }
            R.id.ivHead, R.id.tvName, R.id.tvIntroduce -> {
                presenter.clickUserInfo()
            }
            R.id.ivSend -> {
                presenter.goToSendAdventureMessageActivity()
            }
            R.id.btnLogin -> {
                presenter.goToLogin()
            }
            R.id.tvSignIn -> {
                presenter.clickSignIn()
            }
        }
    }

    override fun setListeners() {
        view?.findViewById<ImageView>(R.id.ivSend)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivSetting)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivHead)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvName)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvIntroduce)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvSignIn)?.setOnClickListener(this)

        view?.findViewById<AppBarLayout>(R.id.appbar)
            ?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // Fraction equals the scrolled distance over the room the bar can collapse (app
                // bar height minus toolbar height). For example, a 600px bar, a 150px toolbar and
                // an offset of −225 give 225/450 = 0.5, a half-opaque toolbar.
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    appbarOffset = verticalOffset
                    setToolbarBgColor(
                        abs(verticalOffset) * 1.0f / (view?.findViewById<AppBarLayout>(R.id.appbar)?.measuredHeight as Int -
                                view?.findViewById<LinearLayout>(R.id.llToolbar)?.measuredHeight as Int)
                    )
                }
            })
        //获取到测量后的高度
        view?.findViewById<AppBarLayout>(R.id.appbar)?.viewTreeObserver
            ?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                // Removes itself so this runs only once. By now the app bar has its measured
                // height, so the overlay's top margin equals that height and the overlay starts
                // just below the header. Returning true lets the draw go ahead.
                override fun onPreDraw(): Boolean {
                    view?.findViewById<AppBarLayout>(R.id.appbar)?.viewTreeObserver
                        ?.removeOnPreDrawListener(this)
                    (view?.findViewById<LinearLayout>(R.id.llNotLogin) as View).setMarginTop(
                        view?.findViewById<AppBarLayout>(R.id.appbar)?.measuredHeight as Int
                    )
                    initDragBack()
                    return true
                }
            })
        // Consumes every touch while the overlay is shown, so the list beneath cannot be used when
        // logged out.
        view?.findViewById<LinearLayout>(R.id.llNotLogin)?.setOnTouchListener(NotLoginTouchListener)
        view?.findViewById<Button>(R.id.btnLogin)?.setOnClickListener(this)
    }

    /**
     * Alpha is 255 × fraction, capped at 1; 0.5 gives (127.5).toInt() = 127. Above 0.7 the text
     * and icons switch to black. The ivSetting tag records which colours are applied, so the
     * re-tinting runs only when 0.7 is crossed, not on every scroll frame.
     */
    private fun setToolbarBgColor(inputPercent: Float) {
        var percent = inputPercent
        if (percent > 1) {
            percent = 1f
        }
        view?.findViewById<LinearLayout>(R.id.llToolbar)?.setBackgroundColor(
            Color.argb(
                (255 * percent).toInt(),
                255,
                255,
                255
            )
        )
        var drawablePraise: Drawable?
        if (percent > 0.7f) {
            // A true tag means the dark colours are already applied, so this frame returns at
            // once.
            if (view?.findViewById<ImageView>(R.id.ivSetting)?.tag == true) {
                return
            }
            view?.findViewById<ImageView>(R.id.ivSetting)?.tag = true
            //设置取色
            view?.findViewById<TextView>(R.id.tvNameTop)?.visibility = View.VISIBLE

            view?.findViewById<TextView>(R.id.tvPraiseNum)?.setTextColor(Color.BLACK)
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same drawable.
            drawablePraise =
                view?.findViewById<TextView>(R.id.tvPraiseNum)?.getDrawableLeft()?.mutate()
            drawablePraise?.setTint(Color.BLACK)
            view?.findViewById<TextView>(R.id.tvPraiseNum)?.setDrawableLeft(drawablePraise)

            val drawableSetting =
                view?.findViewById<ImageView>(R.id.ivSetting)?.drawable?.mutate()
            drawableSetting?.setTint(Color.BLACK)
            view?.findViewById<ImageView>(R.id.ivSetting)?.setImageDrawable(drawableSetting)
            view?.findViewById<TextView>(R.id.tvSignIn)
                ?.setBackgroundResource(R.drawable.shape_corner_circle_white_stroke_1_black)
        } else {
            // Only a true tag triggers the switch back to white. A null tag, as on the first call
            // from setupViews, counts as already light and changes nothing.
            if (view?.findViewById<ImageView>(R.id.ivSetting)?.tag == true) {
                view?.findViewById<ImageView>(R.id.ivSetting)?.tag = false
                view?.findViewById<TextView>(R.id.tvPraiseNum)?.setTextColor(Color.WHITE)
                drawablePraise =
                    view?.findViewById<TextView>(R.id.tvPraiseNum)?.getDrawableLeft()?.mutate()
                drawablePraise?.setTint(Color.WHITE)
                view?.findViewById<TextView>(R.id.tvPraiseNum)?.setDrawableLeft(drawablePraise)

                val drawableSetting =
                    view?.findViewById<ImageView>(R.id.ivSetting)?.drawable?.mutate()
                drawableSetting?.setTint(Color.WHITE)
                view?.findViewById<ImageView>(R.id.ivSetting)?.setImageDrawable(drawableSetting)
                view?.findViewById<TextView>(R.id.tvNameTop)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tvSignIn)
                    ?.setBackgroundResource(R.drawable.shape_corner_circle_white)
            }
        }
        // The top name fades in with the same fraction as the toolbar background.
        view?.findViewById<TextView>(R.id.tvNameTop)?.alpha = percent
    }

    /**
     * 设置下滑返回
     */
    private fun initDragBack() {
        // The cast on layoutParams requires the app bar to sit in a CoordinatorLayout. The safe
        // cast on the behavior skips the drag rule when there is no behavior.
        val params =
            view?.findViewById<AppBarLayout>(R.id.appbar)?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        (behavior as AppBarLayout.Behavior?)
            ?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                // Checked on each drag attempt, so the header stays fixed while logged out and
                // follows the login state without re-installing.
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return UserManagerStatus.getInstance().isLogin()
                }
            })
    }

    /**
     * Showing the screen again re-reads the login state and profile, which may have changed while
     * it was hidden. Hiding it stops voice playback in the list once the list has been laid out.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateUserUI()
        } else {
            dynamicFragment.addOnHelperListener(
                object : BaseFragmentTemp.OnLayoutFinishListener {
                    override fun onViewLayoutFinish() {
                        dynamicFragment.stopVoicePlay()
                    }
                }
            )
        }

    }

    /**
     * Logged in, the fields are filled from UserManager. Logged out, the overlay is shown and
     * every profile field is cleared.
     */
    override fun updateUserUI() {
        val isLogin = UserManagerStatus.getInstance().isLogin()
        if (isLogin) {
            view?.findViewById<ImageView>(R.id.ivSend)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llNotLogin)?.visibility = View.GONE
            //用户信息
            ImageUtils.getInstance()
                .with(currentActivity)
                .displayCircle(UserManager.getInstance().getHeadPath())
                .into(view?.findViewById(R.id.ivHead))
            view?.findViewById<TextView>(R.id.tvName)?.text = UserManager.getInstance().getNickName()
            view?.findViewById<TextView>(R.id.tvNameTop)?.text = UserManager.getInstance().getNickName()
            view?.findViewById<TextView>(R.id.tvIntroduce)?.text = UserManager.getInstance().getSignature()
            view?.findViewById<TextView>(R.id.tvPraiseNum)?.text = UserManager.getInstance().getPraiseNum()

            // Builds "age · star · city" from the age and star text DateUtils gives for the parsed
            // birthday; with no birthday, only the city is shown. parse throws a ParseException if
            // the stored birthday does not match yyyy-MM-dd.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val info = StringBuilder()
            val birthday = UserManager.getInstance().getBirthDay()
            if (!TextUtils.isEmpty(birthday)) {
                info.append(DateUtils.getAge(sdf.parse(birthday)))
                info.append(" · ")
                info.append(DateUtils.star(sdf.parse(birthday)))
            }
            // The separator goes in only when the birthday part was added, so a missing birthday
            // leaves no leading dot.
            if (info.isNotEmpty()) {
                info.append(" · ")
            }
            info.append(UserManager.getInstance().getCity())
            view?.findViewById<TextView>(R.id.tvInfo)?.text = info.toString()
        } else {
            // ivSend is made INVISIBLE rather than GONE, so the toolbar layout does not shift
            // between the two states.
            view?.findViewById<LinearLayout>(R.id.llNotLogin)?.visibility = View.VISIBLE
            ImageUtils.getInstance()
                .with(currentActivity).displayCircle(R.drawable.pic_default_head)
                .into(view?.findViewById(R.id.ivHead))
            view?.findViewById<TextView>(R.id.tvName)?.text = "登录"
            view?.findViewById<TextView>(R.id.tvNameTop)?.text = ""
            view?.findViewById<TextView>(R.id.tvIntroduce)?.text = " "
            view?.findViewById<TextView>(R.id.tvInfo)?.text = ""
            view?.findViewById<TextView>(R.id.tvPraiseNum)?.text = ""
            view?.findViewById<ImageView>(R.id.ivSend)?.visibility = View.INVISIBLE

        }
    }

    /**
     * Shows the picture with a 10dp corner radius. A tap opens WebActivity only when gourl is
     * non-empty. Showing or hiding the picture changes the app bar height, so the overlay is
     * placed again.
     */
    override fun updateCommodityRecommendUI(bean: MeCommodityRecommend) {
        view?.findViewById<View>(R.id.viewRecommendCenter)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.ivCommodityRecommend)?.visibility = View.VISIBLE
        ImageUtils.getInstance()
            .with(currentActivity)
            .displayRound(
                bean.picurl,
                AppInfoUtils.dp2px(currentActivity, 10f)
            )
            .into(view?.findViewById<ImageView>(R.id.ivCommodityRecommend))
        view?.findViewById<ImageView>(R.id.ivCommodityRecommend)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                if (!TextUtils.isEmpty(bean.gourl)) {
                    WebActivity.startActivity(currentActivity, bean.gourl)
                }
            }
        })
        updateNotLoginLocation()
    }

    override fun hideCommodityRecommendUI() {
        view?.findViewById<View>(R.id.viewRecommendCenter)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.ivCommodityRecommend)?.visibility = View.GONE
        updateNotLoginLocation()
    }

    /**
     * 更新未登陆蒙层的位置
     */
    fun updateNotLoginLocation() {
        // Posted so the margin is read after the next layout, which reflects the new visibility.
        view?.findViewById<AppBarLayout>(R.id.appbar)?.post(notLoginLocationRunnable)
    }

    /**
     * Kept as a single instance so onDestroyView can remove the exact callback that was posted.
     */
    private val notLoginLocationRunnable = object : Runnable {
        override fun run() {
            (view?.findViewById<LinearLayout>(R.id.llNotLogin) as View).setMarginTop(
                view?.findViewById<AppBarLayout>(R.id.appbar)?.measuredHeight as Int
            )
        }
    }

//---------------------- 动态 ----------------------------

    /**
     * 刷新动态
     */
    override fun refreshDynamic() {
        // Expanding sets the app bar offset back to 0. The list reloads once its layout is
        // finished.
        view?.findViewById<AppBarLayout>(R.id.appbar)?.setExpanded(true)
        dynamicFragment.addOnHelperListener(object : BaseFragmentTemp.OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                dynamicFragment.refreshData(true)
            }
        })
    }

    /**
     * Passes the current user id to the list, because dynamicFragment kept the id that was current
     * when it was created.
     */
    override fun updateMeDynamic() {
        dynamicFragment.addOnHelperListener(object : BaseFragmentTemp.OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                dynamicFragment.updateUserId(UserManager.getInstance().userId)
            }
        })
    }

    /**
     * Lets the host follow whether the user has signed in today.
     */
    interface Callback {
        fun signInStatusChange(isSignInToday: Boolean)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_me

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the pending post from updateNotLoginLocation keeps it from touching a
        // destroyed view.
        view?.findViewById<AppBarLayout>(R.id.appbar)?.removeCallbacks(notLoginLocationRunnable)
    }
}
