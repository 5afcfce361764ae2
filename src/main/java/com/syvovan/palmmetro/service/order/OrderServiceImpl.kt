/*
 * Runs each order service call by asking MovieRetrofitUtil for an OrderInterface and calling the
 * matching endpoint with the caller's request. The resulting Observable goes to HttpUtils.request
 * together with the caller's CompositeDisposable and observer. No state is kept between calls, so
 * results reach the caller only through the observer it supplies.
 */
package com.syvovan.palmmetro.service.order

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.network.HttpUtils
import com.syvovan.palmmetro.service.order.request.GetMeCommodityRecommendRequest
import com.syvovan.palmmetro.service.order.request.GetOrderInfoRequest
import com.syvovan.palmmetro.service.order.request.GetOrderListRequest
import com.syvovan.palmmetro.service.order.request.GetOrderPayInfoRequest
import com.syvovan.palmmetro.service.order.response.MeCommodityRecommend
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.syvovan.palmmetro.service.order.response.OrderPayInfo
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds no fields, and createApi is called again on every method call rather than cached here.
 */
class OrderServiceImpl : OrderServiceInterface{



    override fun getMeCommodityRecommend(disposable: CompositeDisposable, request: GetMeCommodityRecommendRequest, baseObserver: MovieBeanObserver<MeCommodityRecommend>) {
        HttpUtils.request(
            MovieRetrofitUtil.createApi(OrderInterface::class.java).getMeCommodityRecommend(request)
            ,
            disposable,
            baseObserver
        )
    }

    /**
     * Unlike the shop and game-show calls, order detail and order list hand their results to the
     * Simple observer types. The observer a caller passes must match the type declared in
     * OrderServiceInterface.
     */
    override fun getOrderInfo(disposable: CompositeDisposable, request: GetOrderInfoRequest, baseObserver: MovieSimpleBeanObserver<OrderInfo>) {
        HttpUtils.request(
            MovieRetrofitUtil.createApi(OrderInterface::class.java).getOrderInfo(
                request
            )
            ,
            disposable,
            baseObserver
        )
    }

    override fun getOrderList(disposable: CompositeDisposable, request: GetOrderListRequest, baseObserver: MovieSimpleListBeanObserver<OrderInfo>) {
        HttpUtils.request(
            MovieRetrofitUtil.createApi(OrderInterface::class.java).getOrderList(request)
            ,
            disposable,
            baseObserver
        )
    }

    override fun getOrderPayInfo(disposable: CompositeDisposable, request: GetOrderPayInfoRequest, baseObserver: MovieBeanObserver<OrderPayInfo>) {
        HttpUtils.request(
            MovieRetrofitUtil.createApi(OrderInterface::class.java).getOrderPayInfo(request),
            disposable,
            baseObserver
        )
    }

    /**
     * Uses the same request type and observer type as getMeCommodityRecommend, and only the
     * endpoint differs. The same request object can therefore be sent to either.
     */
    override fun getGameShow(disposable: CompositeDisposable, request: GetMeCommodityRecommendRequest, baseObserver: MovieBeanObserver<MeCommodityRecommend>) {
        HttpUtils.request(
            MovieRetrofitUtil.createApi(OrderInterface::class.java).getGameShow(request)
            ,
            disposable,
            baseObserver
        )
    }

}
