/*
 * Declares the asynchronous contract the app uses for its metro, city, location and account
 * network calls. Every method returns Unit and takes a CompositeDisposable, a request object and
 * an observer typed with the expected response, so a caller gets data only through that observer
 * callback, never from a return value. The caller owns and supplies the CompositeDisposable, so
 * the lifetime of that container is the caller's concern. Two observer families appear,
 * MovieBeanObserver and MovieSimpleBeanObserver, and two pairs of methods, getUserInfo with
 * getUserInfoBySimple and getStatInfo with getStatInfoByBeanObserver, share a request and result
 * type and differ only in which family they report to.
 */
package com.syvovan.palmmetro.service.metro

import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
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
 * Each method pairs one request type with one result type. uploadFile is the only method that
 * takes a File next to its request object. sendcode and smslogin share SmsLoginRequest, so a
 * change to that class affects both sending the code and logging in.
 */
interface MetroServiceInterface {

    /**
     * 获取开机图
     */
    fun getSplashInfo(
        disposable: CompositeDisposable,
        request: GetSplashInfoRequest,
        baseObserver: MovieBeanObserver<List<SplashInfo>>
    )

    /**
     * Fetches a single MetroInfoBean for the map described by GeMetroInfoRequest. Its cityid,
     * datatime and mapid each default to 0, so a request built with no arguments carries all three
     * as zero.
     */
    fun getMetroInfo(
        disposable: CompositeDisposable,
        request: GeMetroInfoRequest,
        baseObserver: MovieBeanObserver<MetroInfoBean>
    )

    /**
     * Delivers one TaskGuideSetting through a MovieBeanObserver. Unlike the skin, scenic-spot and
     * geo-place lookups, the result is a single object, not a list.
     */
    fun getTaskGuide(
        disposable: CompositeDisposable,
        request: GetTaskGuideRequest,
        baseObserver: MovieBeanObserver<TaskGuideSetting>
    )

    /**
     * 发送验证码
     * */
    fun sendcode(
        disposable: CompositeDisposable,
        request: SmsLoginRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )

    /**
     * 短信登录
     * */
    fun smslogin(
        disposable: CompositeDisposable,
        request: SmsLoginRequest,
        baseObserver: MovieBeanObserver<LoginUser>
    )

    /**
     * 第三方登录
     * */
    fun oAuthLogin(
        disposable: CompositeDisposable,
        request: OAuthLoginRequest,
        baseObserver: MovieBeanObserver<LoginUser>
    )


    /**
     * 获取广告配置
     * */
    fun getAdConfig(
        disposable: CompositeDisposable,
        request: GetAdConfigRequest,
        baseObserver: MovieBeanObserver<AllConfig>
    )

    /**
     * 获取个人信息
     * */
    fun getUserInfo(
        disposable: CompositeDisposable,
        request: GetUserInfoRequest,
        baseObserver: MovieBeanObserver<User>
    )

    /**
     * 获取个人信息
     * */
    fun getUserInfoBySimple(
        disposable: CompositeDisposable,
        request: GetUserInfoRequest,
        baseObserver: MovieSimpleBeanObserver<User>
    )

    /**
     * 获取城市信息
     * */
    fun getCityInfo(
        disposable: CompositeDisposable,
        request: GetCityInfoRequest,
        baseObserver: MovieBeanObserver<CityInfo>
    )

    /**
     * 文件上传
     * */
    fun uploadFile(disposable: CompositeDisposable,request: UploadFileRequest, file: File,baseObserver: MovieBeanObserver<UploadFileResult>)

    /**
     * 编辑个人资料
     * */
    fun editUserInfo(
        disposable: CompositeDisposable,
        request: EditUserInfoRequest,
        baseObserver: MovieBeanObserver<User>
    )

    /**
     * 获取城市地铁列表
     * */
    fun getCityMetroList(
        disposable: CompositeDisposable,
        request: GetCityMetroListRequest,
        baseObserver: MovieSimpleBeanObserver<List<CityGroupBean>>
    )


    /**
     * 注销账号
     */
    fun deleteAccount(
        disposable: CompositeDisposable,
        request: DeleteAccountRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )


    /**
     * 绑定手机号
     */
    fun bindPhone(
        disposable: CompositeDisposable,
        request: BindPhoneRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )

    /**
     * 获取逆地址信息
     */
    fun geoCoder(
        disposable: CompositeDisposable,
        request: GeoCoderRequest,
        baseObserver: MovieBeanObserver<GeoCoderResult>
    )

    /**
     * Resolves city details from the code-based GetCityinfoBycodeRequest into a
     * CityinfoBycodeBean. This is a different result type from getCityInfo, which takes cityid and
     * mapid and yields CityInfo, so callers cannot swap one for the other.
     */
    fun getCityinfoBycode(
        disposable: CompositeDisposable,
        request: GetCityinfoBycodeRequest,
        baseObserver: MovieBeanObserver<CityinfoBycodeBean>
    )

    /**
     * Returns zero or more matches as a List of GeoResult, so callers must handle an empty list.
     * By contrast, geoCoder takes a GeoCoderRequest of latitude and longitude and yields one
     * GeoCoderResult.
     */
    fun geoPlaceFromForeign(
        disposable: CompositeDisposable,
        request: GetGeoPlaceRequest,
        baseObserver: MovieBeanObserver<List<GeoResult>>
    )

    /**
     * Delivers the scenic spots as a List of ScenicSpot through a MovieBeanObserver, so an empty
     * list is a possible result.
     */
    fun getScenicSpot(
        disposable: CompositeDisposable,
        request: GetScenicSpotRequest,
        baseObserver: MovieBeanObserver<List<ScenicSpot>>
    )

    /**
     * Reports MetroStatInfo through MovieSimpleBeanObserver. getStatInfoByBeanObserver below takes
     * the same GetStatinfoRequest and yields the same type, so a change to either of those classes
     * reaches both methods.
     */
    fun getStatInfo(
        disposable: CompositeDisposable,
        request: GetStatinfoRequest,
        baseObserver: MovieSimpleBeanObserver<MetroStatInfo>
    )

    /**
     * Same request and result as getStatInfo, for callers that hold a MovieBeanObserver instead.
     * Keeping both signatures lets either observer family receive station info without an adapter.
     */
    fun getStatInfoByBeanObserver(
        disposable: CompositeDisposable,
        request: GetStatinfoRequest,
        baseObserver: MovieBeanObserver<MetroStatInfo>
    )


    /**
     * 设置协议
     */
    fun setProtocol(
        disposable: CompositeDisposable,
        request: SetProtocolRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )


    /**
     * 获取附近地铁站
     */
    fun getNearbystat(
        disposable: CompositeDisposable,
        request: GetNearbystatRequest,
        baseObserver: MovieSimpleBeanObserver<List<MetroNearbyStatInfo>>
    )


    /**
     * 获取地铁站出入口
     */
    fun getNearMetroStationExit(
        disposable: CompositeDisposable,
        request: GetNearMetroStationExitRequest,
        baseObserver: MovieBeanObserver<MetroExit>
    )

    /**
     * 退出登录
     */
    fun logout(
        disposable: CompositeDisposable,
        request: LogoutRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )

    /**
     * 获取换肤信息
     */
    fun getCitySkin(
        disposable: CompositeDisposable,
        request: GetCitySkinRequest,
        baseObserver: MovieBeanObserver<List<CitySkin>>
    )


    /**
     * 获取人流信息
     */
    fun getCrowd(
        disposable: CompositeDisposable,
        request: GetCrowdRequest,
        baseObserver: MovieBeanObserver<CrowdInfo>
    )

    /**
     * 路线规划
     */
    fun getRoutePlanning(
        disposable: CompositeDisposable,
        request: GetRoutePlanningRequest,
        baseObserver: MovieBeanObserver<RoutePlanning>
    )


    /**
     * Yields one UserRecommendTagResponse wrapper built from a GetUserRecommendTagRequest. Like
     * most methods here, it reports through MovieBeanObserver rather than the simple observer.
     */
    fun getUserRecommendTag(
        disposable: CompositeDisposable,
        request: GetUserRecommendTagRequest,
        baseObserver: MovieBeanObserver<UserRecommendTagResponse>
    )


}
