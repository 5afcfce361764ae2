/*
 * Declares the Retrofit endpoints for orders and showcase data. Each method POSTs its request
 * object as the JSON body to a relative path. It returns an Observable of MovieBaseResponse
 * wrapping the typed payload; the order list wraps its items further in MovieBaseListBean.
 * OrderServiceImpl gets an implementation from MovieRetrofitUtil.createApi and passes the
 * Observables on to HttpUtils.request.
 */
package com.syvovan.palmmetro.service.order

import com.syvovan.commonmodel.network.movie.MovieBaseListBean
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.service.order.request.GetMeCommodityRecommendRequest
import com.syvovan.palmmetro.service.order.request.GetOrderInfoRequest
import com.syvovan.palmmetro.service.order.request.GetOrderListRequest
import com.syvovan.palmmetro.service.order.request.GetOrderPayInfoRequest
import com.syvovan.palmmetro.service.order.request.OperationOrderRequest
import com.syvovan.palmmetro.service.order.response.MeCommodityRecommend
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.syvovan.palmmetro.service.order.response.OrderPayInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST


/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL of the instance that
 * creates this interface. The brandshow and getgameshow endpoints take the same request type and
 * return the same MeCommodityRecommend payload, and differ only by path.
 */
interface OrderInterface {
    /**
     * 店铺

     */
    @POST("api/uorder/brandshow")
    fun getMeCommodityRecommend(@Body request: GetMeCommodityRecommendRequest):
            Observable<MovieBaseResponse<MeCommodityRecommend>>




    /**
     * 电竞
     *
     */
    @POST("api/uorder/getgameshow")
    fun getGameShow(@Body request: GetMeCommodityRecommendRequest):
            Observable<MovieBaseResponse<MeCommodityRecommend>>



    /**
     * 获取订单预支付信息
     */
    @POST("api/uorder/getprepay")
    fun getOrderPayInfo(@Body request: GetOrderPayInfoRequest):Observable<MovieBaseResponse<OrderPayInfo>>

    /**
     * 获取订单列表
     */
    @POST("api/uorder/dlist")
    fun getOrderList( @Body request:GetOrderListRequest):Observable<MovieBaseResponse<MovieBaseListBean<OrderInfo>>>



    /**
     * 获取订单详情
     */
    @POST("api/uorder/dinfo")
    fun getOrderInfo( @Body request:GetOrderInfoRequest):Observable<MovieBaseResponse<OrderInfo>>


    /**
     *  订单操作
     */
    @POST("api/uorder/doitem")
    fun operationOrder(@Body request:OperationOrderRequest):Observable<MovieBaseResponse<ResponseSuccessBean>>



}
