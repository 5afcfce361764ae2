/*
 * Declares the Retrofit endpoints for account, city, station, routing, geocoding, upload and
 * configuration calls. Each method maps to a relative path, which Retrofit resolves against the
 * base URL of the Retrofit instance that builds this interface. All methods except uploadFile send
 * one request object as the body through @Body, serialized by the configured converter; uploadFile
 * sends a list of multipart parts instead. Every reply is decoded into MovieBaseResponse of the
 * named payload type, and calls with no data to return use ResponseSuccessBean. With the RxJava
 * call adapter, the HTTP request runs only when the returned Observable is subscribed, and it runs
 * again for each new subscription.
 */
package com.syvovan.palmmetro.service.metro

import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.palmmetro.service.metro.request.BindPhoneRequest
import com.syvovan.palmmetro.service.metro.request.DeleteAccountRequest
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

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MetroInterface {

    /**
     * Splash entries come back as a list. The request type is imported from the user.request
     * package, not from metro.request like the other request types here.
     */
    @POST("api/spshow/splist")
    fun getSplashInfo(@Body request: GetSplashInfoRequest): Observable<MovieBaseResponse<List<SplashInfo>>>

    /**
     * Account details are decoded as User, the same payload type that editUserInfo below replies
     * with.
     */
    @POST("api/account/getuinfo")
    fun getUserInfo(@Body request: GetUserInfoRequest): Observable<MovieBaseResponse<User>>

    /**
     * The body is typed Any, so the caller's object is serialized as it is and the compiler checks
     * nothing about its fields. The reply is decoded as User, the same shape getUserInfo returns.
     */
    @POST("api/account/edituinfo")
    fun editUserInfo(@Body request: Any): Observable<MovieBaseResponse<User>>

    // 手机验证码
    @POST("api/account/sendcode")
    fun sendcode(@Body request: SmsLoginRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    // 手机登录
    @POST("api/account/smslogin")
    fun smslogin(@Body request: SmsLoginRequest): Observable<MovieBaseResponse<LoginUser>>

    // 三方登录
    @POST("api/account/oauthlogin")
    fun oAuthLogin(@Body request: OAuthLoginRequest): Observable<MovieBaseResponse<LoginUser>>

    // 更新隐私协议
    @POST("api/sys/setprotocol")
    fun setProtocol(@Body request: SetProtocolRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    // 取消账号
    @POST("api/account/deluser")
    fun deleteAccount(@Body request: DeleteAccountRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    // 退出登录
    @POST("api/account/logout")
    fun logout(@Body request: LogoutRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    // 获取城市列表
    @POST("api/metro/cityinfo")
    fun getCityInfo(@Body request: GetCityInfoRequest): Observable<MovieBaseResponse<CityInfo>>

    // 城市详情
    @POST("api/metro/cityinfobycode")
    fun getCityinfoBycode(@Body request: GetCityinfoBycodeRequest):Observable<MovieBaseResponse<CityinfoBycodeBean>>

    // 获取风格皮肤
    @POST("api/metro/citymaplist")
    fun getCitySkin(@Body request: GetCitySkinRequest):Observable<MovieBaseResponse<List<CitySkin>>>

    // 获取常驻景点
    @POST("api/metro/lmarks")
    fun getScenicSpot(@Body request: GetScenicSpotRequest):Observable<MovieBaseResponse<List<ScenicSpot>>>

    // 城市换乘线路
    @POST("api/metro/citymetrolist")
    fun getCityMetroList(@Body request: GetCityMetroListRequest):Observable<MovieBaseResponse<List<CityGroupBean>>>

    // 根据站点id获取站点信息
    @POST("api/metro/statinfo")
    fun getStatInfo(@Body request: GetStatinfoRequest):Observable<MovieBaseResponse<MetroStatInfo>>

    // 线路站点信息
    @POST("api/metro/metroinfo")
    fun getMetroInfo(@Body request: GeMetroInfoRequest):Observable<MovieBaseResponse<MetroInfoBean>>

    /**
     * Nearby stations are decoded as a list of MetroNearbyStatInfo, while getNearMetroStationExit
     * below decodes a single MetroExit object.
     */
    @POST("api/metro/nearbystat")
    fun getNearbystat(@Body request: GetNearbystatRequest):Observable<MovieBaseResponse<List<MetroNearbyStatInfo>>>

    // 获取站点出口
    @POST("api/metro/exitsnearby")
    fun getNearMetroStationExit(@Body request: GetNearMetroStationExitRequest):Observable<MovieBaseResponse<MetroExit>>

    // 获取地图路线规划
    @POST("api/metro/statpath")
    fun getRoutePlanning(@Body request: GetRoutePlanningRequest):Observable<MovieBaseResponse<RoutePlanning>>

    // 获取任务引导项
    @POST("api/spshow/taskguide")
    fun getTaskGuide(@Body request: GetTaskGuideRequest):Observable<MovieBaseResponse<TaskGuideSetting>>


    // 获取实时人流数
    @POST("api/metro/getcrowd")
    fun getCrowd(@Body request: GetCrowdRequest):Observable<MovieBaseResponse<CrowdInfo>>


    // 获取推荐标签
    @POST("api/account/editmytag")
    fun getUserRecommendTag(@Body request: GetUserRecommendTagRequest):Observable<MovieBaseResponse<UserRecommendTagResponse>>


    /**
     * Geocoding call whose reply is one GeoCoderResult object, unlike geoplace below, which is
     * decoded as a list of GeoResult.
     */
    @POST("api/metro/geocoder")
    fun geoCoder(@Body request: GeoCoderRequest):Observable<MovieBaseResponse<GeoCoderResult>>

    /**
     * Its request and result types differ from geoCoder's, so the two calls cannot be swapped for
     * each other even though both sit under api/metro.
     */
    @POST("api/metro/geoplace")// 查询地址关联信息
    fun geoPlaceFromForeign(@Body request: GetGeoPlaceRequest):Observable<MovieBaseResponse<List<GeoResult>>>


    // 上传文件
    @Multipart
    @POST("api/sys/uploadfile")
    fun uploadFile(@Part file: List<MultipartBody.Part>):Observable<MovieBaseResponse<UploadFileResult>>

    // 绑定手机号码
    @POST("api/account/phonebind")
    fun bindPhone(@Body request: BindPhoneRequest):Observable<MovieBaseResponse<ResponseSuccessBean>>

    // 获取广告配置数据
    @POST("api/sys/loadconf")
    fun getAdConfig(@Body request: GetAdConfigRequest):Observable<MovieBaseResponse<AllConfig>>
}
