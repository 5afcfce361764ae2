/*
 * Loads one station's details from the metro service and toggles a local favourite record for that
 * station. Both are keyed by the int "STATID" in the view's bundle, and the favourite is also
 * keyed by CityManager.cityId. A successful load updates the view and caches the station for
 * getStationInfoBean. Toggling saves or deletes the record, then re-reads it so the view shows the
 * stored state.
 */
package com.syvovan.palmmetro.module.station

import com.syvovan.commonmodel.dao.metro.MetroFavoriteDao
import com.syvovan.commonmodel.model.MetroFavorite
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetStatinfoRequest
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.seldarel.commonlib.utils.toast.ToastUtil

class StationPresenter(view: StationView) : AbstractPresenter<StationView>(view) {
    private var stationInfo: MetroStat? = null

    fun getStationInfo() {
        val impl = MetroServiceImpl()
        // A bundle without "STATID" reads as 0. The subscription is added to mCompositeDisposable
        // so it is tracked with the presenter's other requests.
        impl.getStatInfo(mCompositeDisposable, GetStatinfoRequest(view.getBundle().getInt("STATID")), object : MovieSimpleBeanObserver<MetroStatInfo>(this) {
            override fun onBusinessSuccess(response: MovieBaseResponse<MetroStatInfo>, bean: MetroStatInfo) {
                super.onBusinessSuccess(response, bean)
                // The view gets the whole response bean, while only its stat part is kept for
                // later reads.
                view.updateStationInfo(bean)
                stationInfo = bean.stat
            }
        })
    }

    fun saveOrDelteFavoriteSation() {
        // A null result means the station is not yet a favourite for the current city. A new
        // record is then created with type 0 and the current time.
        val dao = MetroFavoriteDao().findByStatid(CityManager.cityId, view.getBundle().getInt("STATID"))
        if (dao == null) {
            val metroFavorite = MetroFavorite()
            metroFavorite.type = 0
            metroFavorite.statid = view.getBundle().getInt("STATID")
            metroFavorite.cityid = CityManager.cityId
            metroFavorite.date = System.currentTimeMillis()
            MetroFavoriteDao().save(metroFavorite)
            ToastUtil.showMessage("已收藏")
        } else {
            MetroFavoriteDao().delete(dao)
            ToastUtil.showMessage("取消收藏")
        }
        // Re-querying instead of assuming the new state keeps the view in step with what the dao
        // actually holds.
        getStationIsFavorite()
    }

    fun getStationIsFavorite() {
        val dao = MetroFavoriteDao().findByStatid(CityManager.cityId, view.getBundle().getInt("STATID"))
        view.updateStationFavoriteStatus(dao != null)
    }

    /**
     * Returns null until the first getStationInfo request succeeds.
     */
    fun getStationInfoBean(): MetroStat? = stationInfo


}
