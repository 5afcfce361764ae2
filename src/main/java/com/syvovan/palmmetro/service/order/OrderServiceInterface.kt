/*
 * Defines the order operations that callers use. Each takes a CompositeDisposable, a request
 * object and an observer, and returns nothing, so results arrive only through the observer.
 * OrderServiceImpl implements every method by forwarding to the OrderInterface endpoint of the
 * same name.
 */
package com.syvovan.palmmetro.service.order

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.palmmetro.service.order.request.GetMeCommodityRecommendRequest
import com.syvovan.palmmetro.service.order.request.GetOrderInfoRequest
import com.syvovan.palmmetro.service.order.request.GetOrderListRequest
import com.syvovan.palmmetro.service.order.request.GetOrderPayInfoRequest
import com.syvovan.palmmetro.service.order.response.MeCommodityRecommend
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.syvovan.palmmetro.service.order.response.OrderPayInfo
import io.reactivex.disposables.CompositeDisposable

 interface OrderServiceInterface {
     fun getMeCommodityRecommend(disposable: CompositeDisposable,request: GetMeCommodityRecommendRequest,baseObserver: MovieBeanObserver<MeCommodityRecommend>)
     /**
      * Order detail and order list use MovieSimpleBeanObserver and MovieSimpleListBeanObserver,
      * the latter matching the list-wrapped response of the dlist endpoint. The other three
      * methods use MovieBeanObserver.
      */
     fun getOrderInfo(disposable: CompositeDisposable,request: GetOrderInfoRequest,baseObserver:  MovieSimpleBeanObserver<OrderInfo>)
     fun getOrderList(disposable: CompositeDisposable,request: GetOrderListRequest,baseObserver:  MovieSimpleListBeanObserver<OrderInfo>)
     fun getOrderPayInfo(disposable: CompositeDisposable,request:GetOrderPayInfoRequest,baseObserver: MovieBeanObserver<OrderPayInfo>)
     fun getGameShow(disposable: CompositeDisposable,request: GetMeCommodityRecommendRequest,baseObserver: MovieBeanObserver<MeCommodityRecommend>)

}
