/*
 * A top-anchored dialog that loads the message filter conditions, with their current selections,
 * from the server into AdventureFilterAdapter. It lets the user change them, and on confirm it
 * saves every condition back. Each condition is sent as its skey and its select string, with null
 * fields becoming empty strings. Both requests are given one CompositeDisposable, which is cleared
 * when the dialog is dismissed.
 */
package com.syvovan.palmmetro.module.adventure.newest.filter

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetMsgFilterConditionRequest
import com.syvovan.palmmetro.service.adventure.request.SaveMsgFilterConditionRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureFilter
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import io.reactivex.disposables.CompositeDisposable

/**
 * 奇遇消息的筛选条件：从服务器读取条件与当前选择，确定后保存到服务器
 */
class AdventureFilterDialog(private val activity: Activity) : Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Lazy, so the listener can refer to the adapter itself. A selection change reported by a row
     * goes back into updateChoose with a mutable copy of the selected ids.
     */
    private val adapter: AdventureFilterAdapter by lazy {
        AdventureFilterAdapter(activity, object : AdventureFilterAdapter.OnOperationListener {
            override fun onChooseChange(selectedList: List<String>, adventureFilter: AdventureFilter) {
                adapter.updateChoose(selectedList.toMutableList(), adventureFilter)
            }
        })
    }

    init {
        setContentView(R.layout.dialog_adventure_filter)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP)
            attributes = attributes.apply { windowAnimations = R.style.AnimTopOverShoot }
        }
        val rv = findViewById<IvyRecyclerView>(R.id.rv)!!
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        findViewById<View>(R.id.ivClose)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener { save() }
        // Runs on every way of closing: the close icon, a successful save and the back key.
        setOnDismissListener { compositeDisposable.clear() }
        // Conditions load as soon as the dialog is built, before show() is called.
        getFilter()
    }

    private fun getFilter() {
        AdventureServiceImpl().getMsgFilterCondition(compositeDisposable, GetMsgFilterConditionRequest(), object : MovieBeanObserver<List<AdventureFilter>>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<List<AdventureFilter>>, bean: List<AdventureFilter>) {
                super.onBusinessSuccess(response, bean)
                // A business-success response replaces the whole list.
                adapter.resetData(bean)
            }
        })
    }

    private fun save() {
        // Every condition is sent, changed or not. Example: a condition whose select is null is
        // sent with an empty one.
        val list = adapter.data.map { SaveMsgFilterConditionRequest.SaveMsgFilterConditionItem(it.skey ?: "", it.select ?: "") }
        AdventureServiceImpl().saveMsgFilterCondition(compositeDisposable, SaveMsgFilterConditionRequest(list), object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<ResponseSuccessBean>, bean: ResponseSuccessBean) {
                super.onBusinessSuccess(response, bean)
                ToastUtil.showMessage("设置成功")
                // The dialog closes only after the server confirms, so the user's choices stay on
                // screen otherwise.
                dismiss()
            }
        })
    }
}
