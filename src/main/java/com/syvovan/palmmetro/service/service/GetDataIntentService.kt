/*
 * Refreshes metro map data and a cached splash entry in the background, started through the
 * companion helpers that launch this IntentService with one of two actions. Each intent first
 * posts a foreground notification on Android O and later, then onHandleIntent dispatches on the
 * action. The metro path chains asynchronous steps: ask the server for newer data, download the
 * map picture, then save the record and send a reset broadcast. The splash path writes the first
 * returned entry as JSON into the preference that getShareInfoFromLocal reads back. The server
 * calls and both chained steps add their subscriptions to one CompositeDisposable.
 */
package com.syvovan.palmmetro.service.service

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.syvovan.commonmodel.dao.metro.CityInfoDao
import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.main.metro.MetroPresenter
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GeMetroInfoRequest
import com.syvovan.palmmetro.service.metro.response.MetroInfoBean
import com.syvovan.palmmetro.service.metro.response.SplashInfo
import com.syvovan.palmmetro.service.user.request.GetSplashInfoRequest
import com.syvovan.palmmetro.util.MetroInfoSave
import com.syvovan.palmmetro.util.MetroPicDownload
import com.syvovan.palmmetro.util.SharedPreferencesUtil
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class GetDataIntentService : IntentService("GetDataIntentService") {

    /**
     * Shared by both server calls and by the download and save observers chained after the metro
     * check.
     */
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Delegated to Preference under key "splash_ad" with "" as default; getShareInfoFromLocal
     * reads the same key, so what is written here is what it later parses.
     */
    private var splashInfo: String by Preference<String>(this, "splash_ad", "");

    companion object {
        const val ACTION_GET_SHARE_INFO = "ACTION_GET_SHARE_INFO"
        const val ACTION_CHECK_METRO_INFO = "ACTION_CHECK_METRO_INFO"
        const val CHANNEL_ID_STRING = "metro001"
        /**
         * Private, and reached only through getShareInfoFromLocal. Any exception from starting the
         * service is swallowed, so the caller sees no error and keeps whatever value is already
         * cached.
         */
        private fun getShareInfoFromServer(context: Context) {
            try {
                val intent = Intent(context, GetDataIntentService::class.java)
                intent.action = ACTION_GET_SHARE_INFO
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Exception) {

            }
        }

        /**
         * 检查地铁数据更新
         */
        fun checkMetroInfo(context: Context) {
            // If starting the service throws, the exception is dropped and no check runs.
            try {
                val intent = Intent(context, GetDataIntentService::class.java)
                intent.action = ACTION_CHECK_METRO_INFO
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Exception) {

            }
        }

        /**
         * Starts a server refresh, then returns the entry already cached. Because the service
         * starts asynchronously, a fresh result only appears on a later call. Returns null when
         * the cache is empty or its JSON fails to parse.
         */
        fun getShareInfoFromLocal(context: Context): SplashInfo? {
            getShareInfoFromServer(context)
            val mShare: String? by Preference<String>(context, "splash_ad", "")
            if (!TextUtils.isEmpty(mShare)) {
                try {
                    return JSONObject.parseObject(mShare, SplashInfo::class.java)
                } catch (e: Exception) {

                }
            }
            return null
        }
    }

    /**
     * A null intent or an unknown action still posts the notification but does no other work.
     */
    override fun onHandleIntent(intent: Intent?) {
        dealNotification()
        when(intent?.action){
            ACTION_CHECK_METRO_INFO -> checkMetroInfoFromServer()
            ACTION_GET_SHARE_INFO -> getShareInfoFromServer()
        }
    }

    private fun dealNotification(){

        /**
         * 因为这个来抓取数据，需要用到前台模型
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(CHANNEL_ID_STRING, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID_STRING)
                .setContentTitle( getString(R.string.app_name))
                .setContentText("检查地铁数据")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
            // On O and later, a service launched with startForegroundService must call
            // startForeground soon after it starts; this uses notification id 1000 on the channel
            // created just above. Below O, ContextCompat starts an ordinary service and no
            // notification is posted.
            startForeground(1000,builder)
        }
    }

    private fun checkMetroInfoFromServer() {



        // The request combines the city id, the last data time stored for that city and
        // CityManager.mapId, and the map id read separately from shared preferences.
        val cityId = CityManager.cityId

        // 根据城市id获取最后这条数据的更新时间
        val time = CityInfoDao().findLastDatatimeByCityId(cityId,CityManager.mapId)

        val mapid = SharedPreferencesUtil.getMapId(App.instance.application)

        // 进行请求 是否有最新的更新包
        val service = MetroServiceImpl()
        val requestBody = GeMetroInfoRequest(cityId, time, mapid)

        service.getMetroInfo(mCompositeDisposable, requestBody,object : MovieBeanObserver<MetroInfoBean>() {
            override fun onBizError(response: com.syvovan.commonmodel.network.movie.MovieBaseResponse<MetroInfoBean>?) {
                super.onBizError(response)
            }

            override fun onBusinessSuccessEmptyResult(response: com.syvovan.commonmodel.network.movie.MovieBaseResponse<MetroInfoBean>) {
                super.onBusinessSuccessEmptyResult(response)
            }

            override fun onBusinessSuccess(response: com.syvovan.commonmodel.network.movie.MovieBaseResponse<MetroInfoBean>, bean: MetroInfoBean) {
                super.onBusinessSuccess(response, bean)
                // Only a reply with a non-null list starts the download. Empty results and
                // business errors end the check with no change. The city is read from CityManager
                // when the reply arrives.
                if(bean.list != null) {
                      downloadMetropic(CityManager.city, bean)
                }
            }

            // This empty override replaces the base observer's business-error toast handling, so
            // the background check shows nothing for such errors.
            override fun toastBizError(response: com.syvovan.commonmodel.network.movie.MovieBaseResponse<MetroInfoBean>?) {

            }
        })


    }

    /**
     * Second step of the metro chain. It fetches the picture named by bean.metropic, passing
     * bean.mappicmd5, on the io scheduler and receives the results on the main thread.
     */
    fun downloadMetropic(cityInfo: CityInfo, bean: MetroInfoBean) {
        var disposable: DisposableObserver<String> = object : DisposableObserver<String>() {
            override fun onNext(t: String) {

                // The emitted string replaces bean.metropic before saving, so the stored record
                // holds whatever the download emitted.
                bean.metropic = t

                saveMetroInfoDB(cityInfo, bean)
            }

            override fun onComplete() {

            }

            // A download error ends the chain silently: nothing is saved and no broadcast is sent.
            override fun onError(e: Throwable) {

            }

        }
        MetroPicDownload.download(this, bean.metropic, bean.mappicmd5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(disposable);
        mCompositeDisposable.add(disposable);
    }

    fun saveMetroInfoDB(cityInfo: CityInfo, bean: MetroInfoBean) {
        var disposable: DisposableObserver<Boolean> = object : DisposableObserver<Boolean>() {
            // Runs for any emitted value, true or false, and is the final step of the metro chain.
            override fun onNext(t: Boolean) {
                ToastUtil.showMessage("城市数据更新")
                MetroPresenter.sendResetDataOrImageBoardCast(applicationContext)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {

            }
        }
        MetroInfoSave.getMetroInfoSave(this, cityInfo, bean, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(disposable);
        mCompositeDisposable.add(disposable);

    }


    override fun onDestroy() {
        super.onDestroy()
    }


    private fun getShareInfoFromServer() {
        val service = MetroServiceImpl()
        // Only the first element of the reply is kept.
        val requestBody = GetSplashInfoRequest(0)

        service.getSplashInfo(
            mCompositeDisposable, requestBody,
            object : MovieBeanObserver<List<SplashInfo>>() {


                override fun onBusinessSuccess(
                    response: MovieBaseResponse<List<SplashInfo>>,
                    bean: List<SplashInfo>

                ) {
                    super.onBusinessSuccess(response, bean)
                    // A non-empty list stores its first item as JSON. An empty list stores "",
                    // which makes getShareInfoFromLocal return null.
                    if (bean.isNotEmpty()) {
                        splashInfo = JSONObject.toJSONString(bean[0])
                    } else {
                        this@GetDataIntentService.splashInfo = ""
                    }
                }


                override fun onBizError(response: MovieBaseResponse<List<SplashInfo>>?) {
                    super.onBizError(response)
                    // The cache is cleared only when isBizEmptyError gives exactly true; other
                    // business errors keep the previous entry.
                    if (isBizEmptyError(response) == true) {
                        this@GetDataIntentService.splashInfo =""
                    }
                }

                // This empty override replaces the base toast handling, so the splash fetch shows
                // nothing for business errors.
                override fun toastBizError(response: MovieBaseResponse<List<SplashInfo>>?) {

                }

            })
    }

}
