/*
 * Loads one metro line's stations off the main thread, turns them into alternating station and
 * connector rows, marks the current station, then polls crowd data for it every 15 seconds. init
 * must run first to set lineid, statid and destname from the view's bundle; getLineInfo then
 * builds data, scrolls to the current row and starts polling through timeRef. All subscriptions go
 * into mCompositeDisposable, which reverse and clickStation clear via unSubscribe before reloading
 * or restarting the timer.
 */
package com.syvovan.palmmetro.module.line.crowd

import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.line.LineInfoBean
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetCrowdRequest
import com.syvovan.palmmetro.service.metro.response.CrowdInfo
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CrowdPresenter(view: CrowdView) : AbstractPresenter<CrowdView>(view) {
    /**
     * Station whose crowd is requested; getLineInfo marks the row of the station with this id as
     * the location.
     */
    var statid = 0
    /**
     * Station rows (type 1) alternate with connector rows (type 2), so n stations give 2n-1 rows.
     */
    val data = mutableListOf<CrowdItemBean>()
    private var lineid = 0
    private var destname = ""
    var timeObservable: Observable<Long>? = null
    private val REF_TIME: Long = 15

    override fun onDestroy() {
        super.onDestroy()
        timeObservable?.unsubscribeOn(Schedulers.computation())
    }

    /**
     * Must run before getLineInfo or getCrowd, since both read these values.
     */
    fun init() {
        lineid = view.bundle.getInt("LINEID_PARAM")
        statid = view.bundle.getInt("STATID_PARAM")
        destname = view.bundle.getString("DESTNAME_PARAM")
    }

    private var lineInfoBean: LineInfoBean? = null

    /**
     * Makes the first station of the current order the destination, so getLineInfo finds the
     * forward list no longer ends there and loads the other order. Example: with stations A to E
     * ending at E, destname becomes A, E differs from A, and the list loaded with false is used.
     */
    fun reverse() {
        if (lineInfoBean == null) return
        unSubscribe()
        destname = lineInfoBean!!.stations.first().statname!!
        getLineInfo()
    }

    fun getLineInfo() {
        view.reset()
        val o = object : DisposableObserver<Triple<LineInfoBean, MutableList<CrowdItemBean>, Int>>() {
            override fun onNext(t: Triple<LineInfoBean, MutableList<CrowdItemBean>, Int>) {
                lineInfoBean = t.first
                data.clear()
                data.addAll(t.second)
                view.updateLineInfo(t.first)
                view.updateListStations(data)
                goSelectPosition(t.third)
                timeRef()
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }
        }
        Observable.create(ObservableOnSubscribe<Triple<LineInfoBean, MutableList<CrowdItemBean>, Int>> { emitter ->
            try {
                val line =
                    MetroLineDao().findByLineid(
                        CityManager.cityId,
                        CityManager.metroDataTime,
                        lineid,
                        CityManager.mapId
                    )
                var data =
                    MetroStatDao().getAllLineStation(
                        CityManager.cityId,
                        lineid,
                        CityManager.metroDataTime,
                        CityManager.mapId,
                        true
                    )
                // Keeps the forward order only when its last station is the destination.
                if (data.last().statname != destname) {
                    data =
                        MetroStatDao().getAllLineStation(
                            CityManager.cityId,
                            lineid,
                            CityManager.metroDataTime,
                            CityManager.mapId,
                            false
                        )
                }
                // Removes this line's own logo from each station's logo list.
                data.forEach {
                    it.linelogosList?.remove(line?.logopic)
                }
                val bean =
                    LineInfoBean(0, line!!, data)
                val lineData = mutableListOf<CrowdItemBean>()
                var index = 0
                // station rows alternate with connector rows; rows up to the current station get theme 1
                bean.stations.forEachIndexed { i, stat ->
                    val itemStat = CrowdItemBean(1, stat)
                    val itemLine = CrowdItemBean(2)
                    // The row index is twice the station index, so the third station lands on row
                    // 4.
                    if (statid == stat.statid) {
                        index = lineData.size
                        itemStat.isLocation = true
                    }
                    lineData.add(itemStat)
                    if (i < bean.stations.size - 1) {
                        lineData.add(itemLine)
                    }
                }
                // With index 4, rows 0 to 4 are themed: three stations and the two connectors
                // between them. If no station matches, index stays 0 and only row 0 is themed.
                if (index >= 0) {
                    for (item in 0..index) {
                        lineData[item].theme = 1
                    }
                }
                // If any step throws, nothing is emitted and onNext never runs.
                emitter.onNext(Triple(bean, lineData, index))
            } catch (e: Exception) {
            }
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o)
        mCompositeDisposable.add(o)
    }

    fun timeRef() {
        val o = object : DisposableObserver<Long>() {
            override fun onNext(seconds: Long) {
                getCrowd()
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }
        }
        timeObservable?.unsubscribeOn(Schedulers.computation())
        // An initial delay of 0 fires the first crowd request at once, then every REF_TIME
        // seconds.
        timeObservable = Observable.interval(0, REF_TIME, TimeUnit.SECONDS)
        timeObservable?.subscribeOn(Schedulers.computation())
        timeObservable?.observeOn(AndroidSchedulers.mainThread())
        timeObservable?.subscribe(o)
        mCompositeDisposable.add(o)
    }

    fun getCrowd() {
        // Ticks do nothing while the view is not resumed.
        if (!view.getViewOnResume()) return
        MetroServiceImpl().getCrowd(
            mCompositeDisposable,
            GetCrowdRequest(lineid, statid, destname),
            object : MovieBeanObserver<CrowdInfo>() {
                override fun onBusinessSuccess(
                    response: MovieBaseResponse<CrowdInfo>,
                    bean: CrowdInfo
                ) {
                    super.onBusinessSuccess(response, bean)
                    // Drops responses for a station other than the selected one.
                    if (statid != bean.statinfo.statid) return
                    view.updateStatInfo(bean.statinfo)
                    view.updateThreeTimetable(bean.timetable)
                    view.updateThreeCrowd(
                        bean.crowd.crowd.left,
                        bean.crowd.crowd.middle,
                        bean.crowd.crowd.right
                    )
                    // linetable needs one entry per row, connectors included; on a size mismatch
                    // the flags stay unchanged, otherwise each entry above 0 marks its row as
                    // isMetro.
                    if (data.isEmpty() || bean.linetable.size != data.size) return
                    var index = 0
                    bean.linetable.forEach {
                        data.getOrNull(index)?.isMetro = it > 0
                        index++
                    }
                    view.notifyAdapter()
                }

                override fun onNetError(e: Throwable?) {
                }

                override fun toastBizError(response: MovieBaseResponse<CrowdInfo>?) {
                }
            })
    }

    /**
     * position is a row index, not a station index: rows up to it take theme 1, later rows theme
     * 2, and only that row is the location.
     */
    fun clickStation(position: Int) {
        unSubscribe()
        view.reset()
        data.forEachIndexed { index, bean ->
            bean.isLocation = position == index
            if (index <= position) {
                bean.theme = 1
            } else {
                bean.theme = 2
            }
        }
        view.notifyAdapter()
        goSelectPosition(position)
        timeRef()
    }

    /**
     * Scrolls on the main thread after 200 ms; unSubscribe cancels a pending scroll.
     */
    fun goSelectPosition(position: Int) {
        val o = object : DisposableObserver<Int>() {
            override fun onNext(t: Int) {
                view.goPosition(t)
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }
        }
        Observable.just(position).delay(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(o)
        mCompositeDisposable.add(o)
    }
}
