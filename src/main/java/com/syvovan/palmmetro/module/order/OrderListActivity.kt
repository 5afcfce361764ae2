/*
 * Shows the user's orders in a refreshable list backed by OrderAdapter, with loading driven by
 * AutoListHelper calling presenter.getOrderList. Tapping a row opens that order's detail through
 * the presenter, and tapping a row's pay button starts payment for it. The screen is opened
 * through SmartIntent with a LoginIntentFilter attached.
 */
package com.syvovan.palmmetro.module.order

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.seldarel.commonlib.mvp.loadingView.AutoListHelper
import com.seldarel.commonlib.mvp.loadingView.AutoListHelperListener
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity : BaseActivityTemp<OrderListPresenter>(), OrderListView {
    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(OrderListActivity::class.java).addFilter(LoginIntentFilter()).go()
        }
    }

    // Lazy so the same instance serves setupView and both touch listeners, which look orders up by
    // position in its data.
    private val adapter: OrderAdapter by lazy {
        OrderAdapter(this)
    }

    override fun createPresenter(): OrderListPresenter {
        return OrderListPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_order_list
    }

    override fun setListeners() {
        rv.addOnItemTouchListener(object : OnItemClickListener() {

            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View, position: Int) {
                presenter.goToOrderInfoActivity(adapter.data[position] as OrderInfo)
            }

        })
        // Receives clicks on child views that OrderAdapter registered with addOnClickListener, and
        // the id check ties payment to the tvGoToPay button only.
        rv.addOnItemTouchListener(object : OnItemChildClickListener() {

            override fun SimpleOnItemChildClick(baseAdapter: BaseQuickAdapter<*>?, v: View?, position: Int) {
                val item = adapter.data[position]
                if (v?.id == R.id.tvGoToPay) {
                     presenter.goToPay(item as OrderInfo)
                }
            }

        })
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("我的订单")

        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(LineDivide(AppInfoUtils.dp2px(this, 10f), 0, true, true))
        rv.adapter = adapter

        // AutoListHelper ties the refresh layout and the list together and asks for data through
        // onLoadData, passing its isRefresh flag straight to the presenter.
        AutoListHelper<OrderInfo>(this)
                .setRefresh(refresh).setRecyclerView(rv, adapter, object : AutoListHelperListener() {
                    override fun onLoadData(isRefresh: Boolean) {
                        presenter.getOrderList(isRefresh)
                    }

                }).init()
    }

    override fun findViews() {

    }
}
