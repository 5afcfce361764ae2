/*
 * Loads and deletes the favourite routes shown by FavoriteRouteView. getFavoriteRoute queries the
 * current city's favourites on an IO thread and resolves each saved start and end station id
 * against the city's current map data. It then delivers the resulting list on the main thread to
 * updateFavoriteRoute. The observer is added to mCompositeDisposable so it can be disposed
 * together with the presenter's other subscriptions.
 */
package com.syvovan.palmmetro.module.favorite.route

import com.syvovan.commonmodel.dao.metro.MetroFavoriteDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.favorite.FavoriteTipsDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class FavoriteRoutePresenter(view: FavoriteRouteView) : AbstractPresenter<FavoriteRouteView>(view) {
    fun addLineFav() {
        // The dialog is built on the view's current activity.
        FavoriteTipsDialog(view.currentActivity).show()
    }

    fun getFavoriteRoute() {

        val subscriber = object : DisposableObserver<MutableList<FavoriteRouteBean>>() {
            override fun onComplete() {

            }

            override fun onNext(t: MutableList<FavoriteRouteBean>) {
                view.updateFavoriteRoute(t)
            }

            // Errors are not passed to the view, so the previously shown list stays as it was.
            override fun onError(e: Throwable) {

            }
        }

        Observable.create<MutableList<FavoriteRouteBean>> { emitter ->
            val favorites = MetroFavoriteDao().findAllByCity(CityManager.cityId, 2)
            val pathList = ArrayList<FavoriteRouteBean>()
            favorites.forEach {
                // Stations are looked up by city, data time and map id, so an id missing from the
                // current map data returns null.
                val startStation = MetroStatDao().findFirstByStatid(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, it.sstatid)
                val endStation = MetroStatDao().findFirstByStatid(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, it.estatid)
                // A favourite is skipped when either of its stations cannot be found, so the list
                // may be shorter than the number of stored favourites.
                if (startStation != null && endStation != null) {
                    pathList.add(FavoriteRouteBean().apply {
                        this.sstat = startStation
                        this.estat = endStation
                        this.metroFavorite = it
                    })
                }
            }
            // The whole list is emitted once, followed by completion, so onNext runs a single time
            // per load.
            emitter.onNext(pathList)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        mCompositeDisposable.add(subscriber)
    }

    fun delteFavoriteRoute(favoriteRouteBean: FavoriteRouteBean) {
        // The delete happens before the reload, so the new query no longer returns this favourite.
        favoriteRouteBean.metroFavorite.delete()
        getFavoriteRoute()
    }

}
