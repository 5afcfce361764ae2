/*
 * Carries out a city switch as a chain of steps. Resolve the city to a cityid and mapid, fetch the
 * city info, then fetch the metro info from the last cached data time. Download the metro picture
 * and save the result to the database. Each step starts the next one only from its success
 * callback, and most steps add 25 to the view's progress. The network steps go through
 * MetroServiceImpl, and each observer is tied to mCompositeDisposable. Any failure in the chain
 * ends with view.switchCityError(), and each finished path ends with view.endSwitchCity().
 */
package com.syvovan.palmmetro.module.selectcity

import android.util.Log

import com.syvovan.commonmodel.dao.metro.CityInfoDao
import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GeMetroInfoRequest
import com.syvovan.palmmetro.service.metro.request.GetCityInfoRequest
import com.syvovan.palmmetro.service.metro.request.GetCityinfoBycodeRequest
import com.syvovan.palmmetro.service.metro.response.CityBean
import com.syvovan.palmmetro.service.metro.response.CityinfoBycodeBean
import com.syvovan.palmmetro.service.metro.response.MetroInfoBean
import com.syvovan.palmmetro.util.MetroInfoSave
import com.syvovan.palmmetro.util.MetroPicDownload
import com.syvovan.palmmetro.util.SharedPreferencesUtil
import com.syvovan.umlibrary.statistics.StatisticsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SelectCityPresenter(view: SelectCityView) : AbstractPresenter<SelectCityView>(view) {

    /**
     * 选择城市（根据返回的城市构建）
     */
    fun switchCity(cityBean: CityBean) {

        // Any ischina value above zero counts as a domestic city and logs citypname. Zero or a
        // negative value counts as foreign and logs cityname instead.
        if (cityBean.ischina > 0) {
            //点击国内的城市
            StatisticsManager.eventChooseInlandCity(cityBean.citypname)
        } else {
            StatisticsManager.eventChooseForiegnCity(cityBean.cityname)
        }
        // The view enters the switching state before any request starts, so a later endSwitchCity
        // or switchCityError always follows it.
        view.startSwitchCity()
        //获取数据
        getCityInfo(cityBean.cityid, SharedPreferencesUtil.getMapId(currentActivity, cityBean.cityid))
    }

    /**
     * 选择城市(通过cityid和mapid)
     */
    fun switchCity(cityid: Int, mapid: Int) {
        view.startSwitchCity()
        //获取数据
        if (mapid == -1) {
            getCityInfo(cityid, SharedPreferencesUtil.getMapId(currentActivity, cityid))
        } else {
            getCityInfo(cityid, mapid)
        }
    }

    /**
     * 选择城市（根据城市code）
     */
    fun switchCity(cityCode: String, mapid: Int) {
        view.startSwitchCity()
        // The code is first resolved to a cityid by its own request, and getCityInfo runs only
        // after that request succeeds.
        val request = GetCityinfoBycodeRequest(cityCode)
        val service = MetroServiceImpl()
        service.getCityinfoBycode(mCompositeDisposable, request, object : MovieBeanObserver<CityinfoBycodeBean>() {
            val start = System.currentTimeMillis()
            override fun onBusinessSuccess(response: MovieBaseResponse<CityinfoBycodeBean>, bean: CityinfoBycodeBean) {
                super.onBusinessSuccess(response, bean)
                Log.d("SelectCityPresenter", "getCityInfo:${System.currentTimeMillis() - start}ms")
                // This applies the same -1 rule as the id overload, but with the cityid returned
                // by the server.
                if (mapid == -1) {
                    getCityInfo(bean.cityid, SharedPreferencesUtil.getMapId(currentActivity, bean.cityid))
                } else {
                    getCityInfo(bean.cityid, mapid)
                }
            }

            // A network error or a business error stops the chain here, and no city info request
            // is made.
            override fun onNetError(e: Throwable?) {
                super.onNetError(e)
                view.switchCityError()
            }

            override fun onBizError(response: MovieBaseResponse<CityinfoBycodeBean>?) {
                super.onBizError(response)
                view.switchCityError()
            }
        })
    }

    /**
     * 获取城市信息
     */
    fun getCityInfo(cityid: Int, mapid: Int) {
        //获取数据
        val request = GetCityInfoRequest(cityid, mapid)
        val service = MetroServiceImpl()
        service.getCityInfo(mCompositeDisposable, request, object : MovieBeanObserver<CityInfo>() {
            val start = System.currentTimeMillis()
            override fun onBusinessSuccess(response: MovieBaseResponse<CityInfo>, bean: CityInfo) {
                super.onBusinessSuccess(response, bean)
                Log.d("SelectCityPresenter", "getCityInfo:${System.currentTimeMillis() - start}ms")
                // The mapid passed in is forwarded, not one taken from the returned CityInfo.
                getMetroinfo(bean, mapid)
            }

            override fun onNetError(e: Throwable?) {
                super.onNetError(e)
                view.switchCityError()
            }

            override fun onBizError(response: MovieBaseResponse<CityInfo>?) {
                super.onBizError(response)
                view.switchCityError()
            }
        })
    }

    /**
     * 获取地铁线路图信息
     */
    fun getMetroinfo(cityInfo: CityInfo, mapid: Int) {
        // Progress adds to the view's current value. Starting from 0, the four increments in this
        // chain (here, the download, the save start and the save result) reach 100.
        view.updateProcessBar(view.process + 25)
        view.updateLoadText("获取地铁信息中")
        //获取数据
        //做缓存
        val cityInfoDao = CityInfoDao()
        // The last data time cached locally for this city and map is sent with the request. An
        // empty result then means the server has nothing newer.
        val lastDataTime = cityInfoDao.findLastDatatimeByCityId(cityInfo.cityid, mapid)
        val request = GeMetroInfoRequest(cityInfo.cityid, lastDataTime, mapid)
        val service = MetroServiceImpl()
        service.getMetroInfo(mCompositeDisposable, request, object : MovieBeanObserver<MetroInfoBean>() {
            val start = System.currentTimeMillis()
            override fun onBusinessSuccess(response: MovieBaseResponse<MetroInfoBean>, bean: MetroInfoBean) {
                super.onBusinessSuccess(response, bean)
                Log.d("SelectCityPresenter", "getMetroInfo:${System.currentTimeMillis() - start}ms")
                downloadMetropic(cityInfo, bean)
            }

            // This is overridden as empty so that a business error shows no toast. onBizError
            // below finishes the switch instead.
            override fun toastBizError(response: MovieBaseResponse<MetroInfoBean>?) {
                //地铁信息获取失败的时候直接修改数据
            }

            override fun onBizError(response: MovieBaseResponse<MetroInfoBean>?) {
                super.onBizError(response)
                //保存切换城市信息
                SharedPreferencesUtil.saveCityIdAndMapId(currentActivity, cityInfo.cityid, mapid)
                CityManager.updateCityInfo()
                view.endSwitchCity()
            }

            // No newer data means the download and save steps are skipped, so progress stays at
            // its current value.
            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<MetroInfoBean>) {
                //返回空说明没有更新，直接结束切换城市运营
                super.onBusinessSuccessEmptyResult(response)
                view.endSwitchCity()
            }

            override fun onNetError(e: Throwable?) {
                super.onNetError(e)
                view.switchCityError()
            }
        })
    }

    /**
     * 下载地铁线路图资源
     */
    fun downloadMetropic(cityInfo: CityInfo, bean: MetroInfoBean) {
        view.updateProcessBar(view.process + 25)
        view.updateLoadText("下载地铁资源中")
        val disposabe = object : DisposableObserver<String>() {
            val start = System.currentTimeMillis()
            // The emitted string replaces bean.metropic before saving, so the database stores the
            // download's result and not the server's original value.
            override fun onNext(t: String) {
                bean.metropic = t
                Log.d("SelectCityPresenter", "downloadMetropic:${System.currentTimeMillis() - start}ms")
                saveMetroInfoDB(cityInfo, bean)
            }

            override fun onError(e: Throwable) {
                view.switchCityError()
            }

            // Only onNext moves the chain forward. A completion with no emission leaves the view
            // in the switching state.
            override fun onComplete() {
            }

        }
        // The work runs on the io scheduler and the callbacks run on the main thread.
        // safeSubscribe sends exceptions thrown inside onNext to onError instead of letting them
        // escape.
        MetroPicDownload.download(currentActivity, bean.metropic, bean.mappicmd5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(disposabe)
        // Registering the observer lets the presenter's composite dispose the download along with
        // its pending requests.
        mCompositeDisposable.add(disposabe)

    }

    /**
     * 保存数据库信息
     */
    fun saveMetroInfoDB(cityInfo: CityInfo, bean: MetroInfoBean) {
        view.updateProcessBar(view.process + 25)
        view.updateLoadText("保存数据中")

        val disposable = object : DisposableObserver<Boolean>() {
            // The Boolean value is not checked. Any emission adds the final 25 and ends the
            // switch.
            override fun onNext(t: Boolean) {
                view.updateProcessBar(view.process + 25)
                view.endSwitchCity()
            }

            override fun onError(e: Throwable) {
                // The stack trace is printed before the view is told the switch failed.
                e.printStackTrace()
                view.switchCityError()
            }

            override fun onComplete() {

            }
        }
        MetroInfoSave.getMetroInfoSave(currentActivity, cityInfo, bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(disposable)
        mCompositeDisposable.add(disposable)
    }
}
