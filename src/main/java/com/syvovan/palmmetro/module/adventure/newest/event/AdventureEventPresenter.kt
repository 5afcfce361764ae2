/*
 * Loads the official adventure event list for the view and opens an event's detail screen when one
 * is tapped. Each loaded page has its rows tagged with view types. On a refresh with results, and
 * only when the ad manager enables it, one ad placeholder row is inserted. The changed list then
 * goes to the shared list observer.
 */
package com.syvovan.palmmetro.module.adventure.newest.event

import android.content.Intent
import com.syvovan.commonmodel.manager.ad.AdManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseListBean
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.network.ListResponse
import com.syvovan.palmmetro.component.AppComponentManager
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAdventureOfficialActivityListRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.syvovan.umlibrary.statistics.StatisticsMessageManager

class AdventureEventPresenter(view: AdventureEventView) : AbstractPresenter<AdventureEventView>(view) {
    /**
     * 获取官方活动列表
     */
    fun getAdventureActivity(isRefresh: Boolean) {
        val request = GetAdventureOfficialActivityListRequest()
        // The observer gets the request and the refresh flag, and the call is registered in
        // mCompositeDisposable.
        AdventureServiceImpl().getOfficialActivityList(mCompositeDisposable, request, object : MovieSimpleListBeanObserver<AdventureOfficialEvent>(this, request, isRefresh, true) {
            override fun onBusinessSuccess(response: MovieBaseResponse<MovieBaseListBean<AdventureOfficialEvent>>?, list: MutableList<AdventureOfficialEvent>?, listResponse: ListResponse<AdventureOfficialEvent>?) {
                list?.forEach {
                    // Top events get type 3 and all others type 2, so the list can tell them
                    // apart; a null list skips this and the ad step.
                    it.viewType = if (it.judgeIsTop()) 3 else 2
                }
                // view_type = 1  广告
                // view_type = 2 普通item
                // view_type = 3 置顶item
                if (isRefresh && list?.isNotEmpty() == true && AdManager.getInstance().judgeOpenAdventureEventListAd()) {
                    val bean = AdventureOfficialEvent()
                    bean.viewType = 1
                    // The configured position counts from 1. For example, 3 becomes index 2, so
                    // the ad is the third row. Values below 1 clamp to index 0.
                    var adPosition: Int = AdManager.getInstance().adventureEventListAdPosition - 1
                    adPosition = if (adPosition < 0) 0 else adPosition
                    // An index past the end would make add(index) fail, so the ad is appended
                    // instead. For example, position 10 with 5 items gives index 9, and the ad
                    // goes last.
                    if (adPosition > list.size) {
                        list.add(bean)
                    } else {
                        list.add(adPosition, bean)

                    }
                }
                // The base observer must receive the modified list, or the type tags and ad row
                // would not reach the view.
                super.onBusinessSuccess(response, list, listResponse)
            }
        })
    }

    fun goToAdventureEventInfo(adventureOfficialEvent: AdventureOfficialEvent) {
        // Logs the click with the event's htitle before opening the detail activity for its hid.
        StatisticsMessageManager.adventureActivityListClickActivity(adventureOfficialEvent.htitle)
        AdventureEventInfoActivity.startActivity(view.currentActivity, adventureOfficialEvent.hid)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the base handling, the result is also passed to AppComponentManager along with the
        // current activity.
        AppComponentManager.shareActivityResult(view.currentActivity, requestCode, resultCode, data)
    }

}
