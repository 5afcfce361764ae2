/*
 * Turns each metro, city, account and login operation into a network call, with the same three
 * steps for every call. It builds a `MetroInterface` proxy with `MovieRetrofitUtil.createApi`,
 * calls the matching endpoint method with the caller's request, and hands the result to
 * `HttpUtils.request` along with the caller's `CompositeDisposable` and observer. The class keeps
 * no fields, so calls share no state here and need no set order. Results reach callers only
 * through the observer they pass in. Two observer families appear, `MovieBeanObserver` and
 * `MovieSimpleBeanObserver`, and some endpoints are offered with both.
 */
package com.syvovan.palmmetro.service.metro

import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.network.HttpUtils
import com.syvovan.palmmetro.service.metro.request.BindPhoneRequest
import com.syvovan.palmmetro.service.metro.request.DeleteAccountRequest
import com.syvovan.palmmetro.service.metro.request.EditUserInfoRequest
import com.syvovan.palmmetro.service.metro.request.GeMetroInfoRequest
import com.syvovan.palmmetro.service.metro.request.GeoCoderRequest
import com.syvovan.palmmetro.service.metro.request.GetAdConfigRequest
import com.syvovan.palmmetro.service.metro.request.GetCityInfoRequest
import com.syvovan.palmmetro.service.metro.request.GetCityMetroListRequest
import com.syvovan.palmmetro.service.metro.request.GetCitySkinRequest
import com.syvovan.palmmetro.service.metro.request.GetCityinfoBycodeRequest
import com.syvovan.palmmetro.service.metro.request.GetCrowdRequest
import com.syvovan.palmmetro.service.metro.request.GetGeoPlaceRequest
import com.syvovan.palmmetro.service.metro.request.GetNearMetroStationExitRequest
import com.syvovan.palmmetro.service.metro.request.GetNearbystatRequest
import com.syvovan.palmmetro.service.metro.request.GetRoutePlanningRequest
import com.syvovan.palmmetro.service.metro.request.GetScenicSpotRequest
import com.syvovan.palmmetro.service.metro.request.GetStatinfoRequest
import com.syvovan.palmmetro.service.metro.request.GetTaskGuideRequest
import com.syvovan.palmmetro.service.metro.request.GetUserInfoRequest
import com.syvovan.palmmetro.service.metro.request.GetUserRecommendTagRequest
import com.syvovan.palmmetro.service.metro.request.LogoutRequest
import com.syvovan.palmmetro.service.metro.request.OAuthLoginRequest
import com.syvovan.palmmetro.service.metro.request.SetProtocolRequest
import com.syvovan.palmmetro.service.metro.request.SmsLoginRequest
import com.syvovan.palmmetro.service.metro.request.UploadFileRequest
import com.syvovan.palmmetro.service.metro.request.UploadFileResult
import com.syvovan.palmmetro.service.metro.response.AllConfig
import com.syvovan.palmmetro.service.metro.response.CityGroupBean
import com.syvovan.palmmetro.service.metro.response.CitySkin
import com.syvovan.palmmetro.service.metro.response.CityinfoBycodeBean
import com.syvovan.palmmetro.service.metro.response.CrowdInfo
import com.syvovan.palmmetro.service.metro.response.GeoCoderResult
import com.syvovan.palmmetro.service.metro.response.GeoResult
import com.syvovan.palmmetro.service.metro.response.MetroExit
import com.syvovan.palmmetro.service.metro.response.MetroInfoBean
import com.syvovan.palmmetro.service.metro.response.MetroNearbyStatInfo
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.service.metro.response.RoutePlanning
import com.syvovan.palmmetro.service.metro.response.ScenicSpot
import com.syvovan.palmmetro.service.metro.response.SplashInfo
import com.syvovan.palmmetro.service.metro.response.TaskGuideSetting
import com.syvovan.palmmetro.service.metro.response.UserRecommendTagResponse
import com.syvovan.palmmetro.service.user.request.GetSplashInfoRequest

import io.reactivex.disposables.CompositeDisposable

import java.io.File

/**
 * Stateless implementation of `MetroServiceInterface`; since nothing is cached between calls, a
 * change made in one method never affects another.
 */
class MetroServiceImpl : MetroServiceInterface {
    /**
     * Fetches the user's recommended tags; the typed `UserRecommendTagResponse` goes to the
     * observer.
     */
    override fun getUserRecommendTag(disposable: CompositeDisposable,
                                     request: GetUserRecommendTagRequest,
                                     baseObserver: MovieBeanObserver<UserRecommendTagResponse>) {
        // A fresh API proxy is created on every call rather than reused, so a change to
        // `MovieRetrofitUtil`'s configuration shows up on the next request without touching this
        // class.
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getUserRecommendTag(request),
                disposable, baseObserver
        )
    }

    /**
     * Sends the account-deletion request. Success comes back as a generic `ResponseSuccessBean`,
     * so the caller must judge the outcome from that bean or the observer's error path.
     */
    override fun deleteAccount(disposable: CompositeDisposable,
                               request: DeleteAccountRequest,
                               baseObserver: MovieBeanObserver<ResponseSuccessBean>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).deleteAccount(request),
                disposable, baseObserver
        )
    }

    /**
     * Returns a list of scenic spots; the observer receives a `List<ScenicSpot>` rather than a
     * single item.
     */
    override fun getScenicSpot(disposable: CompositeDisposable,
                               request: GetScenicSpotRequest,
                               baseObserver: MovieBeanObserver<List<ScenicSpot>>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getScenicSpot(request),
                disposable, baseObserver
        )
    }

    /**
     * Logout shares the `ResponseSuccessBean` result shape with `deleteAccount`, `bindPhone`,
     * `setProtocol` and `sendcode`.
     */
    override fun logout(disposable: CompositeDisposable,
                        request: LogoutRequest,
                        baseObserver: MovieBeanObserver<ResponseSuccessBean>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).logout(request),
                disposable, baseObserver
        )
    }

    /**
     * Calls the same `getStatInfo` endpoint as the `getStatInfo` method below. The only difference
     * is the observer type, here `MovieBeanObserver` instead of `MovieSimpleBeanObserver`, so a
     * change to that endpoint affects both methods.
     */
    override fun getStatInfoByBeanObserver(disposable: CompositeDisposable,
                                           request: GetStatinfoRequest,
                                           baseObserver: MovieBeanObserver<MetroStatInfo>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getStatInfo(request),
                disposable, baseObserver
        )
    }

    /**
     * Loads task-guide settings as a `TaskGuideSetting` for the observer.
     */
    override fun getTaskGuide(disposable: CompositeDisposable,
                              request: GetTaskGuideRequest,
                              baseObserver: MovieBeanObserver<TaskGuideSetting>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getTaskGuide(request),
                disposable, baseObserver
        )
    }

    /**
     * Binds a phone number through `BindPhoneRequest` and reports only a generic success bean.
     */
    override fun bindPhone(disposable: CompositeDisposable,
                           request: BindPhoneRequest,
                           baseObserver: MovieBeanObserver<ResponseSuccessBean>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).bindPhone(request),
                disposable, baseObserver
        )
    }

    /**
     * Fetches the user profile as `User` for a `MovieBeanObserver`. `getUserInfoBySimple` hits the
     * identical endpoint with a `MovieSimpleBeanObserver`.
     */
    override fun getUserInfo(disposable: CompositeDisposable,
                             request: GetUserInfoRequest,
                             baseObserver: MovieBeanObserver<User>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getUserInfo(request),
                disposable, baseObserver
        )
    }

    /**
     * Same endpoint and request type as `getUserInfo`; only the observer class differs, so both
     * must be kept in step if the endpoint signature changes.
     */
    override fun getUserInfoBySimple(disposable: CompositeDisposable,
                                     request: GetUserInfoRequest,
                                     baseObserver: MovieSimpleBeanObserver<User>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getUserInfo(request),
                disposable, baseObserver
        )
    }

    /**
     * The one call whose request object is not passed through as it stands. It is first converted
     * by `HttpUtils.requestParameter`, so the endpoint receives the filtered parameters rather
     * than `EditUserInfoRequest` itself.
     */
    override fun editUserInfo(disposable: CompositeDisposable,
                              request: EditUserInfoRequest,
                              baseObserver: MovieBeanObserver<User>) {
        // The proxy is held in a local only so that the nested parameter-building expression below
        // stays readable; it is still created fresh per call.
        val requestInterface = MovieRetrofitUtil.createApi(MetroInterface::class.java)
        // The outer call takes the converted parameters, not the raw request, so any field dropped
        // by the filter never reaches the server.
        HttpUtils.request(
                requestInterface.editUserInfo(
                        HttpUtils.requestParameter(request,
                                object : HttpUtils.OnJudgeIsRequestParameter {
                                    // Callback given to `requestParameter` that decides, entry by
                                    // entry, whether a request field is kept.
                                    override fun isNeedParameter(entry: MutableMap.MutableEntry<String, Any?>): Boolean {
                                        // Keeps an entry only when its value is non-null. For
                                        // example, if only one field of the request is set and the
                                        // others are null, just that one field is sent, so an edit
                                        // updates the set fields and leaves the rest out of the
                                        // call.
                                        return entry.value != null
                                    }
                                }
                        )
                ), disposable, baseObserver
        )
    }

    /**
     * Takes the `File` alongside the request, because the upload body is built from both.
     */
    override fun uploadFile(disposable: CompositeDisposable,
                            request: UploadFileRequest,
                            file: File,
                            baseObserver: MovieBeanObserver<UploadFileResult>) {
        // Local proxy, created per call like every other method here.
        val requestInterface = MovieRetrofitUtil.createApi(MetroInterface::class.java)
        // `HttpUtils.getUploadParam` merges the request fields and the file into the argument that
        // `uploadFile` expects; the file is not sent on its own.
        HttpUtils.request(
                requestInterface.uploadFile(HttpUtils.getUploadParam(request, file)),
                disposable, baseObserver
        )
    }

    /**
     * Loads advertising configuration, returned as an `AllConfig` object.
     */
    override fun getAdConfig(disposable: CompositeDisposable,
                             request: GetAdConfigRequest,
                             baseObserver: MovieBeanObserver<AllConfig>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getAdConfig(request),
                disposable, baseObserver
        )
    }

    /**
     * Submits the protocol setting and receives a generic success bean.
     */
    override fun setProtocol(disposable: CompositeDisposable,
                             request: SetProtocolRequest,
                             baseObserver: MovieBeanObserver<ResponseSuccessBean>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).setProtocol(request),
                disposable, baseObserver
        )
    }

    /**
     * OAuth login returns a `LoginUser`, the same result type as `smslogin`, so both login paths
     * deliver one shape to the observer.
     */
    override fun oAuthLogin(disposable: CompositeDisposable,
                            request: OAuthLoginRequest,
                            baseObserver: MovieBeanObserver<LoginUser>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).oAuthLogin(request),
                disposable, baseObserver
        )
    }

    /**
     * Geocoding request; the single `GeoCoderResult` is passed to the observer.
     */
    override fun geoCoder(disposable: CompositeDisposable,
                          request: GeoCoderRequest,
                          baseObserver: MovieBeanObserver<GeoCoderResult>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).geoCoder(request),
                disposable, baseObserver
        )
    }

    /**
     * Place lookup that returns a list of `GeoResult`, unlike `geoCoder`, which returns one
     * result.
     */
    override fun geoPlaceFromForeign(disposable: CompositeDisposable,
                                     request: GetGeoPlaceRequest,
                                     baseObserver: MovieBeanObserver<List<GeoResult>>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).geoPlaceFromForeign(request),
                disposable, baseObserver
        )
    }

    /**
     * Uses `SmsLoginRequest`, the same request type as `smslogin`. This step returns only a
     * success bean, while `smslogin` with the same type returns a `LoginUser`.
     */
    override fun sendcode(disposable: CompositeDisposable,
                          request: SmsLoginRequest,
                          baseObserver: MovieBeanObserver<ResponseSuccessBean>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).sendcode(request),
                disposable, baseObserver
        )
    }

    /**
     * SMS login; its request type is shared with `sendcode`, and the observer receives a
     * `LoginUser`.
     */
    override fun smslogin(disposable: CompositeDisposable,
                          request: SmsLoginRequest,
                          baseObserver: MovieBeanObserver<LoginUser>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).smslogin(request),
                disposable, baseObserver
        )
    }

    /**
     * Fetches crowd information as a `CrowdInfo` object.
     */
    override fun getCrowd(disposable: CompositeDisposable,
                          request: GetCrowdRequest,
                          baseObserver: MovieBeanObserver<CrowdInfo>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getCrowd(request),
                disposable, baseObserver
        )
    }

    /**
     * Looks up station exits near the request's location; the result is one `MetroExit`.
     */
    override fun getNearMetroStationExit(disposable: CompositeDisposable,
                                         request: GetNearMetroStationExitRequest,
                                         baseObserver: MovieBeanObserver<MetroExit>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getNearMetroStationExit(request),
                disposable, baseObserver
        )
    }

    /**
     * City skins arrive as a list; an empty list is passed to the observer as it stands, since
     * nothing here checks it.
     */
    override fun getCitySkin(disposable: CompositeDisposable,
                             request: GetCitySkinRequest,
                             baseObserver: MovieBeanObserver<List<CitySkin>>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getCitySkin(request),
                disposable, baseObserver
        )
    }

    /**
     * Nearby stations use a `MovieSimpleBeanObserver` carrying a list of `MetroNearbyStatInfo`.
     */
    override fun getNearbystat(disposable: CompositeDisposable,
                               request: GetNearbystatRequest,
                               baseObserver: MovieSimpleBeanObserver<List<MetroNearbyStatInfo>>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getNearbystat(request),
                disposable, baseObserver
        )
    }

    /**
     * Route planning returns a single `RoutePlanning` result for the observer.
     */
    override fun getRoutePlanning(disposable: CompositeDisposable,
                                  request: GetRoutePlanningRequest,
                                  baseObserver: MovieBeanObserver<RoutePlanning>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getRoutePlanning(request),
                disposable, baseObserver
        )
    }

    /**
     * Simple-observer form of the station-info call; it shares its endpoint and request type with
     * `getStatInfoByBeanObserver`.
     */
    override fun getStatInfo(disposable: CompositeDisposable,
                             request: GetStatinfoRequest,
                             baseObserver: MovieSimpleBeanObserver<MetroStatInfo>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getStatInfo(request),
                disposable, baseObserver
        )
    }

    /**
     * Fetches metro info with `GeMetroInfoRequest`; the type name is kept as declared.
     */
    override fun getMetroInfo(disposable: CompositeDisposable,
                              request: GeMetroInfoRequest,
                              baseObserver: MovieBeanObserver<MetroInfoBean>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getMetroInfo(request),
                disposable, baseObserver
        )
    }

    /**
     * City info returns the shared `CityInfo` model, not a type from this package.
     */
    override fun getCityInfo(disposable: CompositeDisposable,
                             request: GetCityInfoRequest,
                             baseObserver: MovieBeanObserver<CityInfo>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getCityInfo(request),
                disposable, baseObserver
        )
    }

    /**
     * The city metro list comes back grouped as `List<CityGroupBean>` through a simple observer.
     */
    override fun getCityMetroList(disposable: CompositeDisposable,
                                  request: GetCityMetroListRequest,
                                  baseObserver: MovieSimpleBeanObserver<List<CityGroupBean>>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getCityMetroList(request),
                disposable, baseObserver
        )
    }

    /**
     * Splash entries are requested with a request type taken from the user service package, while
     * the endpoint is still `MetroInterface`.
     */
    override fun getSplashInfo(disposable: CompositeDisposable,
                               request: GetSplashInfoRequest,
                               baseObserver: MovieBeanObserver<List<SplashInfo>>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getSplashInfo(request),
                disposable, baseObserver
        )
    }

    /**
     * Looks up city info by code; it follows the same create-proxy, call-endpoint,
     * hand-to-`HttpUtils.request` steps as every other method here.
     */
    override fun getCityinfoBycode(disposable: CompositeDisposable, request: GetCityinfoBycodeRequest, baseObserver: MovieBeanObserver<CityinfoBycodeBean>) {
        HttpUtils.request(
                MovieRetrofitUtil.createApi(MetroInterface::class.java).getCityinfoBycode(request),
                disposable, baseObserver)
    }
}
