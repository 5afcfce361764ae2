/*
 * Loads stations on the io scheduler and delivers them to the view on the main thread. When the
 * view's bundle holds no "LINE", every station is queried. Otherwise, that line's stations are
 * queried in the order set by orderByASC, with that line's own logo removed from each. Errors are
 * dropped silently. The observer is added to mCompositeDisposable so it can be disposed with the
 * presenter.
 */
package com.syvovan.palmmetro.module.search.main

import android.graphics.Color

import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.manager.CityManager

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class LineStationPresenter(view: LineStationView) : AbstractPresenter<LineStationView>(view) {

    // 默认升序
    var orderByASC = true

    // 获取站点列表
    fun getStations() {
        val o: DisposableObserver<List<MetroStat>> =
            object : DisposableObserver<List<MetroStat>>() {
                override fun onNext(t: List<MetroStat>) {
                    // The `!!` throws NullPointerException if the view is gone when results
                    // arrive.
                    view!!.updateStations(t)
                }

                // On error the list shown on screen stays as it was.
                override fun onError(e: Throwable) {
                    // 不显示错误提示
                }

                override fun onComplete() {}
            }

        Observable.create(object : ObservableOnSubscribe<List<MetroStat>> {
            override fun subscribe(emitter: ObservableEmitter<List<MetroStat>>) {
                // This runs on the io thread, so the bundle is read there.
                val bundle = view!!.bundle
                val metroLine = bundle.getParcelable<MetroLine>("LINE")
                // 全部站点
                if (metroLine == null) {
                    val list = MetroStatDao().getAllStationDiscount(
                        CityManager.getCityId(),
                        CityManager.getMetroDataTime(),
                        CityManager.getMapId()
                    )
                    emitter.onNext(list)
                } else {
                    val list = MetroStatDao().getAllLineStation(
                        CityManager.getCityId(), metroLine.lineid,
                        CityManager.getMetroDataTime(), CityManager.getMapId(), orderByASC
                    )
                    // 去掉当前线路的图标
                    for (stat in list) {
                        // Lists that are null are skipped. remove drops only the first matching
                        // logopic.
                        stat.linelogosList?.remove(metroLine.logopic)
                    }
                    emitter.onNext(list)
                }
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o)

        // Every call adds another observer, so repeated reloads each stay tracked until disposal.
        mCompositeDisposable.add(o)
    }

    // 改变展示顺序
    fun updateStationOrderBy() {
        // Each toggle runs a fresh query; true becomes false, so the next load is descending.
        orderByASC = !orderByASC
        getStations()
    }

    // 获取线路颜色
    fun getLineColor() {
        val bundle = view!!.bundle
        val metroLine = bundle.getParcelable<MetroLine>("LINE")
        // With no "LINE" in the bundle, the view is never told a color.
        if (metroLine != null) view!!.updateSwitchColor(Color.parseColor(metroLine.color))
    }
}
