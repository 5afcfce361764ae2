/*
 * Loads one adventure activity's details, using the id read from the view's bundle, and pushes
 * them to the view while caching the result in adventureEven. Publishing a topic, sharing and
 * showing the info dialog all read that cache. Sharing loads the event first when nothing is
 * cached yet, but the dialog does nothing until a load has succeeded.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.app.Activity
import android.support.v4.app.FragmentActivity

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAdventureActivityInfoRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.syvovan.palmmetro.share.ShareWebDialog
import com.syvovan.umlibrary.statistics.StatisticsMessageManager

class AdventureEventInfoPresenter(view: AdventureEventInfoView) : AbstractPresenter<AdventureEventInfoView>(view) {

    /**
     * Read lazily from the view's bundle on first access, so the bundle must be available by then;
     * it is false when the key is absent.
     */
    val isGoNew: Boolean by lazy { view.bundle.getBoolean("PARAM_GO_NEW") }
    /**
     * 行程活动
     */
    var adventureEven: AdventureOfficialEvent? = null

    /**
     * 行程活动id
     */
    val adventureActivityId: Int by lazy { view.bundle.getInt("PARAM_ADVENTURE_ACTIVITY_ID") }

    /**
     * 获取行程活动详情
     */
    fun getAdventureActivityInfo(callback : ((bean: AdventureOfficialEvent) -> Unit)? = null) {
        val request = GetAdventureActivityInfoRequest(adventureActivityId)
        AdventureServiceImpl().getAdventureActivityInfo(mCompositeDisposable, request, object : MovieSimpleBeanObserver<AdventureOfficialEvent>(this, true) {
            override fun onBusinessSuccess(response: MovieBaseResponse<AdventureOfficialEvent>, bean: AdventureOfficialEvent) {
                super.onBusinessSuccess(response, bean)
                // The cache is set before the callback and the view update run, so later share and
                // dialog calls see the loaded event.
                adventureEven = bean
                callback?.invoke(bean)
                view.updateAdventureActivityUI(bean)
            }
        })
    }

    /**
     * 发起话题
     */
    fun publishTopic() {
        // Falls back to an empty title when no event has loaded yet.
        val htitle = adventureEven?.htitle ?: ""
        StatisticsMessageManager.adventureActivityInfoActivityClickParticipateTopic(htitle)

        SendAdventureMsgActivity.startActivity(view.currentActivity, false, adventureActivityId, adventureEven?.htitle ?: "")
    }

    /**
     * 分享当前的活动
     */
    fun shareAdventureActivity() {
        val event = adventureEven
        if (event == null){
            // With nothing cached, the event is loaded first and shared from the callback only
            // once the request succeeds.
            getAdventureActivityInfo { share(it) }
        }else{
            share(event)
        }
    }

    private fun share(bean : AdventureOfficialEvent){
        StatisticsMessageManager.adventureActivityInfoActivityClickShare(bean.htitle)
        ShareWebDialog(ShareWebDialog.ShareWebBean(bean.h5url, bean.picurl, bean.htitle, bean.htitle), view.currentActivity as Activity).show()
    }

    /**
     * 显示当前的活动的浮窗的信息
     */
    fun showAdventureInfoDialog(){
        // Silently skipped while no event has been loaded.
        adventureEven?.apply {
            AdventureEvenInfoDialog.getInstance(this).show(currentActivity as FragmentActivity)
        }
    }
}
