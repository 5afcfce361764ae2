/*
 * Shows one adventure event: a collapsing app bar header filled from the presenter's event data,
 * with a content fragment below it, plus pull-to-refresh, sharing and topic publishing.
 * updateAdventureActivityUI chooses the header media from the event's atype: a picture grid, a
 * tappable video cover, or a single image that opens a web page. Video goes through the
 * PlayManager instance, which is moved between the inline container and a full-screen container as
 * the orientation changes. A gesture receiver is added only in landscape. The app bar offset and
 * the landscape flag are kept in fields so that the refresh check and back handling can read them.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.support.design.widget.AppBarLayout
import android.text.Html
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.manager.ad.AdManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity
import com.syvovan.palmmetro.module.adventure.newest.event.info.bean.AdventureEventLinkAttach
import com.syvovan.palmmetro.module.adventure.newest.event.info.bean.AdventureEventPicAttach
import com.syvovan.palmmetro.module.adventure.newest.event.info.bean.AdventureEventVideoAttach
import com.syvovan.palmmetro.module.adventure.newest.event.widget.EvenPicLayout
import com.syvovan.palmmetro.player.base.OnHandleListener
import com.syvovan.palmmetro.player.base.PlayManager
import com.syvovan.palmmetro.player.cover.GestureCover
import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.syvovan.palmmetro.util.filter.SettingAdventureFilter
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.render.AspectRatio
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setPaddingTop
import com.seldarel.commonlib.utils.fragment.FragmentUtil
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.web.WebActivity

import java.util.ArrayList

import kotlin.collections.mutableListOf

/**
 * 活动详情
 */
class AdventureEventInfoActivity : BaseActivityTemp<AdventureEventInfoPresenter>(), AdventureEventInfoView,View.OnClickListener {

    companion object {
        /** //活动ID */
        const val PARAM_ADVENTURE_ACTIVITY_ID = "PARAM_ADVENTURE_ACTIVITY_ID"
        /** 是否跳转到最新奇遇 */
        const val PARAM_GO_NEW = "PARAM_GO_NEW"

        /**
         * 开啟
         */
        fun startActivity(context: Context, adventureActivityId: Int, isGoNew: Boolean = false) {
            // The id and the go-new flag are stored as extras under the two keys above, and the
            // launch passes through the two filters added before go().
            SmartIntent(context)
                    .addFilter(LoginIntentFilter())
                    .addFilter(SettingAdventureFilter())
                    .putInt(PARAM_ADVENTURE_ACTIVITY_ID, adventureActivityId)
                    .putBoolean(PARAM_GO_NEW, isGoNew)
                    .setClass(AdventureEventInfoActivity::class.java)
                    .go()
        }

    }

    /**
     * Lets the fragment ask the activity to expand the app bar, because the app bar is part of the
     * activity's layout and not the fragment's.
     */
    interface CallBack {
        fun scrollAppBarToTop()
    }

    /**
     * Last offset reported by the app bar listener. 0 means fully expanded; negative values mean
     * the header is collapsed by that many pixels.
     */
    private var appbarVerticalOffset = 0
    /**
     * Set only in onConfigurationChanged, so it reflects the orientation actually applied and not
     * the one merely requested by toggleScreen.
     */
    private var isLandScape = false

    /**
     * Lazy, so presenter.adventureActivityId is read on first use in setupView, after
     * createPresenter has run. The callback expands the app bar without animation.
     */
    private val fragment by lazy {
        AdventureEventInfoFragment.newInstance(presenter.adventureActivityId, "", false, object : CallBack {
            override fun scrollAppBarToTop() {
                viewById<AppBarLayout>(R.id.appbar).setExpanded(true, false)
            }
        })
    }
    /**
     * The fragment was just created with the event id, so the first UI update only clears this
     * flag. Later updates pass the new title to fragment.refreshPage.
     */
    private var isFirstUpdateUI = true

    override fun findViews() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tvPublishTopic){
            //发布话题
            presenter.publishTopic()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_adventure_event_info

    override fun createPresenter(): AdventureEventInfoPresenter = AdventureEventInfoPresenter(this)

    override fun isFullScreenAndHasStatusBar(): Boolean = true

    override fun setupView() {
        mToolbarHelper.showNavCenter("详情")
        mToolbarHelper.showNavRightIcon(R.drawable.pic_adventure_activity_share)
        // The screen is full screen with a status bar, so the toolbar is padded down by the status
        // bar height to sit below it.
        mToolbarHelper.holder.toolbar.setPaddingTop(AppInfoUtils.getStatusBarHeight(this))
        // 绑定到被覆盖的 们内容View上
        AutoBeanHelper(this, viewById(R.id.viewCover), object : AutoBeanHelper.OnAutoBeanHelperListener {
            override fun isInterruptCheckCanRefresh(): Boolean {
                return true
            }


            // Allows a refresh only while the app bar offset is 0, that is, while the header is
            // fully expanded. This keeps a pull inside a collapsed header from refreshing the
            // page.
            override fun onCheckCanRefresh(): Boolean {
                return appbarVerticalOffset == 0
            }

            override fun getDataFromServer() {
                presenter.getAdventureActivityInfo()
            }

        })
                .setRefresh(viewById(R.id.refresh))
                .create()
        // This is the first access of the lazy fragment, which creates it and places it in
        // flContent.
        FragmentUtil.replaceAllowingStateLoss(this, R.id.flContent, fragment)
    }

    /**
     * 右按钮点击
     * @param view View?
     */
    override fun onNavRightClick(view: View?) {
        super.onNavRightClick(view)
        //分享
        presenter.shareAdventureActivity()
    }

    override fun setListeners() {
        viewById<TextView>(R.id.tvPublishTopic).setOnClickListener(this)
        viewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                appbarVerticalOffset = verticalOffset
            }
        })
    }

    override fun finish() {
        super.finish()
        // PlayManager is reached through getInstance, so its player is destroyed here when the
        // screen closes.
        PlayManager.getInstance().destroy()
    }

    override fun onBackPressed() {
        // In landscape, back first rotates to portrait instead of leaving. A second press, once
        // isLandScape is false, finishes as usual.
        if (isLandScape) {
            toggleScreen()
            return
        }
        super.onBackPressed()
    }




    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 视频
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     */


    private fun playVideo(bean: AdventureEventVideoAttach) {
        viewById<FrameLayout>(R.id.flVideo).isVisible = true
        PlayManager.getInstance().setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT)
        PlayManager.getInstance().setReceiverConfigState(this, PlayManager.RECEIVER_GROUP_CONFIG_INFO_STATE)
        PlayManager.getInstance().setOnHandleListener(object : OnHandleListener {

            override fun onBack() {
                onBackPressed()
            }

            override fun onToggleScreen() {
                toggleScreen()
            }
        })
        PlayManager.getInstance().attachContainer(viewById(R.id.flVideo))
        // The gesture cover is removed for inline playback. onConfigurationChanged adds it back
        // only in landscape.
        PlayManager.getInstance().receiverGroup?.removeReceiver("gesture_cover")

        PlayManager.getInstance().play(DataSource(bean.mp4url))
    }

    //屏幕切换
    private fun toggleScreen() {
        // Only requests the orientation. isLandScape and the player container change later in
        // onConfigurationChanged, which Android calls only if the activity handles orientation
        // changes itself; otherwise the activity is recreated.
        requestedOrientation = if (isLandScape) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //切换到竖屏
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE //切换到横屏
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Landscape moves the player into the black full-screen container and adds the gesture
        // cover. Portrait moves it back to flVideo with a transparent background.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewById<FrameLayout>(R.id.flVideoFullScreen).setBackgroundColor(Color.BLACK)
            PlayManager.getInstance().attachContainer(viewById<FrameLayout>(R.id.flVideoFullScreen),false)
            PlayManager.getInstance().receiverGroup?.addReceiver("gesture_cover",GestureCover(this))
        } else {
            viewById<FrameLayout>(R.id.flVideoFullScreen).setBackgroundColor(Color.TRANSPARENT)
            PlayManager.getInstance().attachContainer(viewById<FrameLayout>(R.id.flVideo),false)
            PlayManager.getInstance().receiverGroup?.removeReceiver("gesture_cover")
        }
        // Both group keys receive the same landscape flag so the player's receivers see the new
        // orientation.
        PlayManager.getInstance().updateGroupValue("controller_top_enable", isLandScape)
        PlayManager.getInstance().updateGroupValue("isLandscape", isLandScape)
    }



    override fun onPause() {
        super.onPause()
        // 6: 播放完成
        if (PlayManager.getInstance().getState() == 6) {
            return
        }
        PlayManager.getInstance().pause()
    }

    override fun onResume() {
        super.onResume()
        // 6: 播放完成
        if (PlayManager.getInstance().getState() == 6) {
            return
        }

        // Resumes only when the player is in a playback state, so coming back before any video was
        // started does nothing.
        if (PlayManager.getInstance().isInPlaybackState()) {
            PlayManager.getInstance().resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun updateAdventureActivityUI(bean: AdventureOfficialEvent) {
        viewById<TextView>(R.id.tvContent).text = Html.fromHtml(bean.content)
        viewById<TextView>(R.id.tvTitle).text = bean.htitle
        // 5dp converted to pixels. It is the corner radius for both the video container outline
        // and the cover image.
        val round = AppInfoUtils.dp2px(this@AdventureEventInfoActivity,5f)
        // The cover is shown only when picurl is non-empty, although the atype 2 branch loads
        // faceurl into it.
        viewById<ImageView>(R.id.ivVideo).isVisible = !bean.picurl.isNullOrEmpty()
        if (isFirstUpdateUI.not()){
            fragment.refreshPage(bean.htitle)
        }else{
            isFirstUpdateUI = false
        }

        viewById<FrameLayout>(R.id.flVideo).apply {
            // Rounds the video container's corners. At outline time the reused rect is set to (0,
            // 0, measuredWidth, measuredHeight) and given the radius; clipToOutline then applies
            // it to the children.
            outlineProvider = object : ViewOutlineProvider() {
                val rect = Rect()
                override fun getOutline(view: View?, outline: Outline?) {
                    rect[0, 0, this@apply.measuredWidth] = this@apply.measuredHeight
                    outline?.setRoundRect(rect, round.toFloat())
                }
            }
            clipToOutline = true
        }
        // The ad container is shown only when AdManager allows the event-info ad.
        viewById<FrameLayout>(R.id.viewAd).isVisible = AdManager.getInstance().judgeOpenAdventureEventInfoAd()
        // attrinfo is serialized back to a JSON string and parsed into the attach bean matching
        // the type: 1 pictures, 2 video, 3 link.
        when (bean.atype) {
            1 -> {
                viewById<FrameLayout>(R.id.flVideo).isVisible = false
                viewById<EvenPicLayout>(R.id.evenPicLayout).isVisible = true
                val picAttach = JSON.parseObject(bean.attrinfo.toJSONString(), AdventureEventPicAttach::class.java)
                viewById<EvenPicLayout>(R.id.evenPicLayout).setData(picAttach.piclist, object : EvenPicLayout.Callback {
                    override fun click(position: Int) {
                        // Opens the photo viewer with a copy of the picture list and the tapped
                        // index.
                        PhotoScanActivity.startActivity(this@AdventureEventInfoActivity, ArrayList(picAttach.piclist), position)
                    }
                })
            }
            2 -> {
                viewById<FrameLayout>(R.id.flVideo).isVisible = true
                viewById<EvenPicLayout>(R.id.evenPicLayout).isVisible = false
                val videoAttach = JSON.parseObject(bean.attrinfo.toJSONString(), AdventureEventVideoAttach::class.java)
                ImageUtils.getInstance().with(this)
                        .displayRound(videoAttach.faceurl,round)
                        .into(viewById<ImageView>(R.id.ivVideo))
                // Tapping the cover starts playback in flVideo. Each update replaces this listener
                // with one bound to the newly parsed attach.
                viewById<ImageView>(R.id.ivVideo).setOnClickListener {
                    playVideo(videoAttach)
                }
            }
            3 -> {
                viewById<FrameLayout>(R.id.flVideo).isVisible = false
                viewById<EvenPicLayout>(R.id.evenPicLayout).isVisible = true
                val linkAttach = JSON.parseObject(bean.attrinfo.toJSONString(), AdventureEventLinkAttach::class.java)
                // The link is shown as a one-image grid, so any tap (position 0) opens h5url in
                // WebActivity.
                viewById<EvenPicLayout>(R.id.evenPicLayout).setData(mutableListOf(linkAttach.faceurl), object : EvenPicLayout.Callback {
                    override fun click(position: Int) {
                        WebActivity.startActivity(this@AdventureEventInfoActivity, linkAttach.h5url)
                    }
                })
            }
            else -> {
                // Unknown types hide both the video container and the picture grid, leaving only
                // the title and content.
                viewById<FrameLayout>(R.id.flVideo).isVisible = false
                viewById<EvenPicLayout>(R.id.evenPicLayout).isVisible = false
            }
        }
    }




}
