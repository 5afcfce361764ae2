/*
 * Drives the station picker and keyword search on a metro map screen, keeping the presenter's
 * lists in step with two wheels in the view. The left wheel shows either metro lines or statsname
 * groups, depending on searchType. The right wheel shows the stations of the chosen entry. Each
 * load queries a DAO on the io scheduler and updates the view on the main thread. It then
 * cascades: getLineData or getAlphabetData leads to getStationDataByPosition, which calls
 * getStationDataByLine or getStationDataByAlphabet, which calls moveToStation. A keyword search
 * shows local station matches first, then adds place results from AMap Inputtips or a server geo
 * request, while an empty keyword shows history with nearStation pinned first.
 */
package com.syvovan.palmmetro.module.main.search

import android.text.TextUtils
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.dao.metro.MetroSearchHistoryDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroSearchHistory
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetGeoPlaceRequest
import com.syvovan.palmmetro.service.metro.response.GeoResult
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.toast.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Date

class MapSearchStationPresenter(view: MapSearchStationView) : AbstractPresenter<MapSearchStationView>(view) {

    companion object {
        const val SEARCH_TYPE_LINE = 0//线路搜索车站
        const val SEARCH_TYPE_ALPHABET = 1//字母搜索车站
    }

    /**
     * Decides whether a left-wheel position indexes metroLineList or metroAlphabetList; it is
     * changed only in onNext, after the matching list has been refilled.
     */
    private var searchType = SEARCH_TYPE_LINE

    //所有线路
    private var metroLineList = mutableListOf<MetroLine>()
    //当前线路所有站点
    private var metroStationList = mutableListOf<MetroStat>()
    //格式化后的字母
    private var metroAlphabetList = mutableListOf<String>()

    /**
     * Set only through updateNearStation and cleared by clearNearStation; it labels the station
     * wheel and is pinned to the top of the history list.
     */
    var nearStation: MetroStat? = null
        private set

    var currentLocation: LocationResult? = null
        private set

    /**
     * Lazy, so the location controller is created on the first keyword search, which is the only
     * place that stops it.
     */
    private val locationUtils by lazy {
        LocationUtils().locationController//获取位置工具
    }

    /**
     * 获取所有线路,并格式化
     */
    fun getLineData(station: MetroStat? = null) {
        // Written on the io thread and copied into metroLineList in onNext, so the shared list is
        // only mutated on the main thread; observeOn makes the io write visible there.
        var loadedLines = listOf<MetroLine>()
        val observer = object : DisposableObserver<Pair<Int, List<String>>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(pair: Pair<Int, List<String>>) {
                metroLineList.clear()
                metroLineList.addAll(loadedLines)
                // searchType must be set before getStationDataByPosition, which reads it to pick
                // the list the position indexes into.
                view.updateLineWheel(pair.second, pair.first)
                searchType = SEARCH_TYPE_LINE
                getStationDataByPosition(pair.first, station)
            }
        }

        Observable.create<Pair<Int, List<String>>> {
            val allLine = MetroLineDao().getAllLine(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId)
            // metroLineList is replaced on the main thread in onNext; the
            // wheel index it later receives assumes this order is the one sent to updateLineWheel.
            loadedLines = allLine
            val allLineName = mutableListOf<String>()
            // -1 matches no lineid when station is null or has no line, so position stays 0 and
            // the first line is selected.
            var selectedLineId = -1

            station?.let {
                val line = MetroLineDao().findByStatid(CityManager.cityId, CityManager.metroDataTime, station.statid, CityManager.mapId).firstOrNull()
                if (line != null) {
                    selectedLineId = line.lineid
                }
            }

            var position = 0
            allLine.forEachIndexed { index, bean ->
                allLineName.add(bean.linename)
                if (bean.lineid == selectedLineId) {
                    position = index
                }
            }
            it.onNext(Pair(position, allLineName))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer)
        // Registered so the presenter's composite disposes it on teardown; a disposed observer
        // never calls back into the view.
        mCompositeDisposable.add(observer)
    }

    /**
     * Out-of-range positions return silently, including any position when the active list is still
     * empty before the first load finishes.
     */
    fun getStationDataByPosition(position: Int, station: MetroStat? = null) {

        if (searchType == SEARCH_TYPE_LINE) {
            if (position < 0 || position > metroLineList.size - 1) {
                return
            }
            getStationDataByLine(metroLineList[position].lineid, station)
        } else {
            if (position < 0 || position > metroAlphabetList.size - 1) {
                return
            }
            getStationDataByAlphabet(metroAlphabetList[position], station)
        }
    }

    /**
     * 根据选中线路id获取站点数据
     */
    private fun getStationDataByLine(lineid: Int, station: MetroStat? = null) {
        // Same handoff as in getLineData: the io result is held here until onNext replaces
        // metroStationList on the main thread.
        var loadedStations = listOf<MetroStat>()
        val observer = object : DisposableObserver<Pair<Int, List<String>>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(pair: Pair<Int, List<String>>) {
                metroStationList.clear()
                metroStationList.addAll(loadedStations)
                // An empty string is passed when no near station is known, so the view always gets
                // a label.
                val nearStationName = nearStation?.statname ?: ""
                view.updateStationWheelNearStation(nearStationName)

                view.updateStationWheel(pair.second, pair.first)
                // Moves the map to the preselected station, which is index 0 when no station was
                // passed or none matched.
                moveToStation(pair.first)
            }
        }

        Observable.create<Pair<Int, List<String>>> {
            val lineStation = MetroStatDao().getAllLineStation(CityManager.cityId, lineid, CityManager.metroDataTime, CityManager.mapId)
            loadedStations = lineStation
            val allLineStationName = mutableListOf<String>()
            var position = 0
            lineStation.forEachIndexed { index, bean ->
                allLineStationName.add(bean.statname)
                // With station null the safe call yields null, which matches no non-null statid,
                // so position stays 0.
                if (station?.statid == bean.statid) {
                    position = index
                }
            }
            it.onNext(Pair(position, allLineStationName))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer)
        mCompositeDisposable.add(observer)
    }

    /**
     * Kept so each new selection disposes the previous lookup, and only the latest wheel position
     * moves the map.
     */
    private var observerByMoveToStation: DisposableObserver<MetroLine>? = null

    fun moveToStation(position: Int) {
        if (metroStationList.isEmpty()) {
            return
        }
        // Guards against positions from a wheel that still shows an older, longer station list.
        if (position < 0 || position > metroStationList.size - 1) {
            return
        }
        observerByMoveToStation?.dispose()

        val station = metroStationList[position]
        observerByMoveToStation = object : DisposableObserver<MetroLine>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(line: MetroLine) {
                view.moveToStation(station, line)
            }
        }

        Observable.create<MetroLine> {
            // A missing line is sent as an error, which the empty onError ignores, so the map does
            // not move. The onComplete after onError is dropped by the create emitter.
            val line = MetroLineDao().findByLineid(CityManager.cityId, CityManager.metroDataTime, station.lineid, CityManager.mapId)
            if (line != null) {
                it.onNext(line)
            } else {
                it.onError(IllegalArgumentException("line not exist"))
            }
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observerByMoveToStation!!)
        mCompositeDisposable.add(observerByMoveToStation!!)
    }

    /**
     * 设置起点终点站
     */
    fun setStartOrEndStation(wheelLinePosition: Int, stationPosition: Int, isStartStation: Boolean) {
        // Only the station position is used; it indexes the current right-wheel list, whichever
        // mode filled it.
        if (stationPosition < 0 || stationPosition > metroStationList.size - 1) {
            return
        }
        val station = metroStationList[stationPosition]
        view.setStartOrEndPosition(station, isStartStation)
    }


    /**
     * 获取切分过后的字母
     */
    fun getAlphabetData(station: MetroStat? = null) {

        val observer = object : DisposableObserver<Pair<Int, List<String>>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(pair: Pair<Int, List<String>>) {
                metroAlphabetList.clear()
                metroAlphabetList.addAll(pair.second)
                view.updateLineWheel(pair.second, pair.first)
                searchType = SEARCH_TYPE_ALPHABET
                getStationDataByPosition(pair.first, station)
            }
        }

        // Left-wheel entries are the statsname of each grouped row. The position is the index
        // equal to the station's statsname, 0 when station is null or not found, and the last
        // match if there are duplicates.
        Observable.create<Pair<Int, List<String>>> {
            val allGroupByStatsname = MetroStatDao().getAllGroupByStatsname(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId)
            val alphabet = mutableListOf<String>()
            allGroupByStatsname.forEach { bean ->
                alphabet.add(bean.statsname)
            }
            var position = 0
            val selectedAlpha = station?.statsname
            alphabet.forEachIndexed { index, str ->
                if (str == selectedAlpha) {
                    position = index
                }
            }
            it.onNext(Pair(position, alphabet))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        mCompositeDisposable.add(observer)
    }

    /**
     * 根据选中字母获取站点数据
     */
    private fun getStationDataByAlphabet(alpha: String, station: MetroStat? = null) {
        // Holds the stations of one statsname group until onNext copies them into metroStationList
        // on the main thread.
        var loadedStations = listOf<MetroStat>()
        val observer = object : DisposableObserver<Pair<Int, List<String>>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(pair: Pair<Int, List<String>>) {
                metroStationList.clear()
                metroStationList.addAll(loadedStations)
                val nearStationName = nearStation?.statname ?: ""
                view.updateStationWheelNearStation(nearStationName)
                view.updateStationWheel(pair.second, pair.first)
                moveToStation(pair.first)
            }
        }

        Observable.create<Pair<Int, List<String>>> {
            val allStationBySname = MetroStatDao().getAllStationBySname(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, alpha)
            loadedStations = allStationBySname
            val allLineStationName = mutableListOf<String>()
            var position = 0
            allStationBySname.forEachIndexed { index, bean ->
                allLineStationName.add(bean.statname)
                if (station?.statid == bean.statid) {
                    position = index
                }
            }
            it.onNext(Pair(position, allLineStationName))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        mCompositeDisposable.add(observer)
    }

    /**
     * These three observers are kept so a new keyword can cancel the whole chain of the previous
     * one: the local match, then the place lookup.
     */
    private var searchStationByKeyObserver: DisposableObserver<MutableList<SearchStationBean>>? = null
    private var checkRelationObserver: DisposableObserver<MutableList<SearchStationBean>>? = null
    private var checkRelationAddressFromServerObserver: MovieBeanObserver<List<GeoResult>>? = null

    /**
     * Cancels every in-flight search step first; CompositeDisposable.remove also disposes, so
     * stale results cannot overwrite the list for the new keyword.
     */
    fun searchStationByKeyWorld(keyValue: String) {
        searchHistoryObserver?.dispose()
        searchStationByKeyObserver?.dispose()
        checkRelationObserver?.let {
            mCompositeDisposable.remove(it)
        }
        checkRelationAddressFromServerObserver?.let {
            mCompositeDisposable.remove(it)
        }

        if (TextUtils.isEmpty(keyValue)) {
            getSearchHistoryStation()
        } else {
            getSearchStationByKey(keyValue)
        }
    }

    private fun getSearchStationByKey(keyValue: String) {
        // Location updates are stopped once the user types a keyword.
        locationUtils.stopLocation()

        searchStationByKeyObserver = object : DisposableObserver<MutableList<SearchStationBean>>() {

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: MutableList<SearchStationBean>) {
                // A copy is shown right away. Example: two matches show [title, s1, s2]. t gets
                // its own title and is handed to the place lookup, which appends places after the
                // stations.
                val showList = mutableListOf<SearchStationBean>()
                showList.addAll(t)
                if (showList.isNotEmpty()) {
                    showList.add(0, SearchStationAdapter.getStationTitleSearchStationBean())
                }
                view.updateSearchStation(showList)

                if (t.isNotEmpty()) {
                    t.add(0, SearchStationAdapter.getStationTitleSearchStationBean())
                }
                //判断城市是不是中国
                if (CityManager.judgeIsChina()) {
                    checkRelationAddress(keyValue, t)
                } else {
                    checkRelationAddressFromServer(keyValue, t)
                }
            }
        }

        Observable.create<MutableList<SearchStationBean>> {
            val dataList = mutableListOf<SearchStationBean>()
            val searchStation = MetroStatDao().searchStation(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, keyValue)
            searchStation.forEach { station ->
                dataList.add(SearchStationBean(0, station))
            }
            // Every local match is wrapped with code 0 and the station. An empty list is still
            // emitted so the place lookup runs.
            it.onNext(dataList)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(searchStationByKeyObserver!!)
        mCompositeDisposable.add(searchStationByKeyObserver!!)
    }

    private fun checkRelationAddress(keyValue: String, stations: MutableList<SearchStationBean>) {

        checkRelationObserver = object : DisposableObserver<MutableList<SearchStationBean>>() {

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: MutableList<SearchStationBean>) {
                view.updateSearchStation(t)
                // The distance to place entries is refreshed only when a current location is
                // known.
                currentLocation?.let { view.updateNearAddressDistance(it.latitude, currentLocation!!.longitude) }
            }
        }

        Observable.create<MutableList<SearchStationBean>> {
            var isNetError = false
            val dataList = mutableListOf<SearchStationBean>()
            dataList.addAll(stations)
            // requestInputtips is called synchronously here, which is why the whole block runs on
            // the io scheduler.
            try {
                val query = InputtipsQuery(keyValue, CityManager.getMapCityCodeStr())
                query.cityLimit = true
                val inputTips = Inputtips(view.currentActivity, query)
                val pois = inputTips.requestInputtips()
                if (pois != null && pois.isNotEmpty()) {
                    // A title row is added only when filtered tips remain. Each tip becomes an
                    // entry with a null station and a NearestAddress built from its name, district
                    // and point.
                    val list = MapUtils.filterTip(pois)
                    if (list.isNotEmpty()) {
                        dataList.add(SearchStationAdapter.getStationTitleSearchStationBean("通过搜索地点查找最近的站点"))
                    }
                    list.forEach { tip ->
                        val nearestAddress = NearestAddress(tip.name, tip.district, tip.point.latitude, tip.point.longitude)
                        dataList.add(SearchStationBean(4, null, "", false, nearestAddress))
                    }
                }
            } catch (e: Throwable) {
                isNetError = true
            }

            // A placeholder appears only when nothing at all was found. Example: no station
            // matches and the tip request threw, so the network retry message is shown instead of
            // the not-found text.
            if (dataList.isEmpty()) {
                if (isNetError) {
                    val string = currentActivity.getString(R.string.view_loading_and_retry_take_network_to_see_me)
                    dataList.add(SearchStationAdapter.getEmptySearchStationBean(string))
                } else {
                    dataList.add(SearchStationAdapter.getEmptySearchStationBean("查找不到关于“$keyValue”的相关数据"))
                }
            }

            it.onNext(dataList)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(checkRelationObserver!!)
        mCompositeDisposable.add(checkRelationObserver!!)
    }

    /**
     * 检索国外城市关键字
     */
    private fun checkRelationAddressFromServer(keyValue: String, stations: MutableList<SearchStationBean>) {
        checkRelationAddressFromServerObserver = object : MovieBeanObserver<List<GeoResult>>() {

            // Mirrors the empty handling of checkRelationAddress, so both place sources end with
            // the same list shape.
            fun updateUI(result: MutableList<SearchStationBean>, isNetError: Boolean) {
                if (result.isEmpty()) {
                    if (isNetError) {
                        val string = view.currentActivity.getString(R.string.view_loading_and_retry_take_network_to_see_me)
                        result.add(SearchStationAdapter.getEmptySearchStationBean(string))
                    } else {
                        result.add(SearchStationAdapter.getEmptySearchStationBean("查找不到关于“$keyValue”的相关数据"))
                    }
                }

                view.updateSearchStation(result)
                currentLocation?.let { view.updateNearAddressDistance(it.latitude, currentLocation!!.longitude) }
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<List<GeoResult>>, bean: List<GeoResult>) {
                super.onBusinessSuccess(response, bean)

                val dataList = mutableListOf<SearchStationBean>()
                // Starts from the local matches and their title, so places are appended after
                // stations as in the China path.
                dataList.addAll(stations)

                if (bean.isNotEmpty()) {
                    dataList.add(SearchStationAdapter.getStationTitleSearchStationBean("通过搜索地点查找最近的站点"))
                    bean.forEach {
                        // Each geo result becomes an entry from its pname, address and
                        // coordinates, with no station attached.
                        val nearestAddress = NearestAddress(it.pname, it.address, it.latitude, it.longitude)
                        dataList.add(SearchStationBean(4, null, "", false, nearestAddress))
                    }
                }

                updateUI(dataList, false)
            }

            override fun onNetError(e: Throwable?) {
                super.onNetError(e)
                // On a network failure the local matches are shown unchanged, or the retry message
                // if there were none.
                updateUI(stations, true)
            }

            override fun onBizError(response: MovieBaseResponse<List<GeoResult>>?) {
                super.onBizError(response)
                // Business errors and empty results fall back to the local matches, with the
                // not-found text if there are none.
                updateUI(stations, false)
            }

            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<List<GeoResult>>) {
                super.onBusinessSuccessEmptyResult(response)
                updateUI(stations, false)
            }
        }

        val request = GetGeoPlaceRequest(keyValue)
        // The request is given the composite and the observer is also added to it, so clearing the
        // composite cancels the geo request.
        MetroServiceImpl().geoPlaceFromForeign(mCompositeDisposable, request, checkRelationAddressFromServerObserver!!)
        mCompositeDisposable.add(checkRelationAddressFromServerObserver!!)
    }

    /**
     * Disposed at the start of every searchStationByKeyWorld, so a slow history load cannot
     * replace keyword results.
     */
    private var searchHistoryObserver: DisposableObserver<MutableList<SearchStationBean>>? = null

    /**
     * 获取常用站点
     */
    private fun getSearchHistoryStation() {
        searchHistoryObserver = object : DisposableObserver<MutableList<SearchStationBean>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: MutableList<SearchStationBean>) {
                // Any history entry for the near station is removed, then the station is inserted
                // at index 0 with the flag set to true. Example: history [A, B, clear] with near
                // station B gives [B(true), A, clear].
                nearStation?.let { station ->
                    //移除相同
                    t.removeAll {
                        it.station?.statid == station.statid
                    }
                    //插入最近站点
                    t.add(0, SearchStationBean(0, station, "", true))
                }

                view.updateSearchStation(t)
            }
        }

        Observable.create<MutableList<SearchStationBean>> { emitter ->
            val localHistoryStation = mutableListOf<SearchStationBean>()
            // History rows whose statid is missing from the current metro data are skipped, so
            // stale history never shows.
            MetroSearchHistoryDao().findByCityId(CityManager.cityId).forEach {
                val findFirstByStatid = MetroStatDao().findFirstByStatid(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, it.statid)
                findFirstByStatid?.let { station ->
                    localHistoryStation.add(SearchStationBean(0, station))
                }
            }

            // The list ends with a clear-history row when it has stations, and holds only an empty
            // placeholder otherwise.
            if (localHistoryStation.isNotEmpty()) {
                localHistoryStation.add(SearchStationAdapter.getClearHistorySearchStationBean())
            } else {
                localHistoryStation.add(SearchStationAdapter.getEmptySearchStationBean())
            }
            emitter.onNext(localHistoryStation)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(searchHistoryObserver!!)
        mCompositeDisposable.add(searchHistoryObserver!!)
    }

    /**
     * 选择搜索结果作为起点或终点
     */
    fun clickSearchResult(searchStationBean: SearchStationBean, isStartStation: Boolean) {
        // Titles, placeholders and place-only entries carry no station and are ignored, so only
        // station entries are saved and passed on.
        val station = searchStationBean.station ?: return
        addSearchHistory(station)
        var address: RoutePlanningPathNavigation? = null
        // Only entries built from a nearest address carry one; their coordinates are passed as a
        // navigation point along with the station.
        if (searchStationBean.nearestAddress != null) {
            address = RoutePlanningPathNavigation()
            address.address = searchStationBean.nearestAddress.name
            address.latitude = searchStationBean.nearestAddress.latitude
            address.longitude = searchStationBean.nearestAddress.longitude
        }
        view.setStartOrEndPosition(station, isStartStation,address)
    }

    /**
     * 保存搜索记录
     */
    private fun addSearchHistory(metroStation: MetroStat) {
        // A new record stamped with the current time is saved on every click, including repeat
        // clicks of the same station.
        MetroSearchHistoryDao().save(MetroSearchHistory(CityManager.cityId, metroStation.statid, Date()))
    }

    /**
     * 清除搜索历史
     */
    fun clearSearchHistory() {
        MetroSearchHistoryDao().deleteAllByCityid(CityManager.cityId)
        // Reloads the history view, which now shows only the empty placeholder plus the near
        // station if one is known.
        searchStationByKeyWorld("")
        ToastUtil.showMessage("已清除")

    }

    /**
     * 点击搜索到的最近地址
     */
    fun clickNearestAddressSearchResult(nearAddress: NearestAddress, isStartStation: Boolean) {
        //进行统计
        if (isStartStation) {
            StatisticsManager.eventClickMapSearchFindNearBeginStation()
        } else {
            StatisticsManager.eventClickMapSearchFindNearEndStation()
        }

        // If the view finds no station near the address, the list is left unchanged.
        view.getNearStations(nearAddress.latitude, nearAddress.longitude)?.let {
            val dataList = mutableListOf<SearchStationBean>()
            //插入最近地址title
            dataList.add(SearchStationAdapter.getStationTitleSearchStationBean("", nearAddress, it))
            //插入最近站点
            dataList.add(SearchStationBean(0, it, nearestAddress = nearAddress))
            view.updateSearchStation(dataList)
        }
    }

    /**
     *  滚轮移动到最近站点
     */
    fun moveWheelToNearStation(station: MetroStat?) {
        // Reloads the current wheel mode with the station preselected, so both wheels and the map
        // move to it.
        if (searchType == SEARCH_TYPE_LINE) {
            getLineData(station)
        } else {
            getAlphabetData(station)
        }
    }

    /**
     * 更新位置信息
     */
    fun updateNearStation(station: MetroStat, currentLocation: LocationResult) {
        // Both values are set together, and history and distance refresh read them on later
        // searches.
        this.nearStation = station
        this.currentLocation = currentLocation
    }

    /**
     * After this call the history list no longer pins a near station, and place distances are no
     * longer refreshed.
     */
    fun clearNearStation() {
        this.currentLocation = null
        this.nearStation = null
    }
}
