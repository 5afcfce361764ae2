/*
 * Drives the status display of a page that shows one object. create() wraps attachView in a
 * StatusLayout, installs a pull-to-refresh handler when a refresh view was set, registers this
 * object as the template's LoadingView and may request data at once. The network layer then calls
 * the LoadingView methods, which switch the status layout and forward empty, error and content
 * events to the listener. After content has been shown, the empty, error and loading screens are
 * skipped unless the matching setShow…WhenHasData flag is on, so a failed refresh keeps the old
 * content visible. setRefresh and setAutoGetData are read only inside create(), so they have to be
 * called before it.
 */
package com.seldarel.commonlib.mvp.loadingView

import android.support.v4.view.ViewCompat
import android.view.View
import com.seldarel.commonlib.mvp.ViewTemplate
import com.seldarel.commonlib.widget.refresh.IvyRefresh
import com.seldarel.commonlib.widget.status.StatusLayout
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 单个数据（非列表）页面的自动化：在 attachView 上套一个状态布局（加载中/错误/空/内容），
 * 可选下拉刷新，create() 后作为页面的 LoadingView，由网络回调驱动状态切换。
 */
class AutoBeanHelper(
    private val viewTemplate: ViewTemplate,
    private val attachView: View,
    private val listener: OnAutoBeanHelperListener
) : LoadingView<Any> {

    /**
     * Optional; when null, create() installs no refresh handler, and showLoading and onCompleted
     * skip their refresh checks.
     */
    private var ivyRefresh: IvyRefresh? = null
    private var statusLayout: StatusLayout? = null

    /**
     * When true, the default, create() requests data right away; when false, create() makes no
     * request.
     */
    private var autoGetData = true

    //已有数据后是否仍显示 空/错误/加载中 页面（默认不显示，保留已有内容）
    private var showEmptyWhenHasData = false
    private var showErrorWhenHasData = false
    private var showLoadingWhenHasData = false

    /**
     * Set once content has been shown; decides whether later empty/error/loading states replace it.
     */
    private var hasData = false

    fun setRefresh(refresh: IvyRefresh): AutoBeanHelper {
        ivyRefresh = refresh
        return this
    }

    fun setAutoGetData(b: Boolean): AutoBeanHelper {
        autoGetData = b
        return this
    }

    fun setShowEmptyWhenHasData(b: Boolean): AutoBeanHelper {
        showEmptyWhenHasData = b
        return this
    }

    fun setShowErrorWhenHasData(b: Boolean): AutoBeanHelper {
        showErrorWhenHasData = b
        return this
    }

    fun setShowLoadingWhenHasData(b: Boolean): AutoBeanHelper {
        showLoadingWhenHasData = b
        return this
    }

    /**
     * 创建状态布局、挂上下拉刷新并设为页面的 LoadingView；autoGetData 时立即请求一次数据
     */
    fun create(): AutoBeanHelper {
        // Keeps a second status layout from being attached if create() runs again; the refresh
        // handler, the LoadingView registration and the automatic request still repeat on every
        // call.
        if (statusLayout == null) {
            statusLayout = StatusLayout.attach(attachView, object : StatusLayout.OnStatusListener() {
                override fun onErrorLayoutRetryClick(v: View) {
                    listener.onErrorLayoutClick(v)
                    // Retry tells the listener first, then requests the data again.
                    listener.getDataFromServer()
                }

                override fun onEmptyLayoutClick(v: View) {
                    listener.onEmptyLayoutClick(v)
                }

                override fun onCreateEmptyView(emptyContent: View) {
                    listener.onCreateEmptyView(emptyContent)
                }

                override fun generateEmptyLayoutId(): Int = listener.generateEmptyLayoutId()
            })
        }

        ivyRefresh?.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                if (listener.isInterruptCheckCanRefresh()) {
                    return listener.onCheckCanRefresh()
                }
                // canScrollVertically(content, -1) is true while the content can still scroll up,
                // so a refresh may start only when the content is at its top.
                return !ViewCompat.canScrollVertically(content, -1)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                listener.getDataFromServer()
            }
        })

        // From here on the template reports request progress through this object's LoadingView
        // methods.
        viewTemplate.setLoadingView(this)

        if (autoGetData) {
            listener.getDataFromServer()
        }
        return this
    }

    override fun showEmpty() {
        // Example: after showContent, a refresh that comes back empty leaves the content on screen
        // unless showEmptyWhenHasData is set; the listener is told in both cases.
        if (!hasData || showEmptyWhenHasData) {
            statusLayout?.showEmptyStatus()
        }
        listener.showEmpty()
    }

    override fun showError() {
        if (!hasData || showErrorWhenHasData) {
            statusLayout?.showErrorStatus()
        }
        listener.showError()
    }

    override fun showContent() {
        hasData = true
        statusLayout?.showContentLayout()
        listener.showContent()
    }

    override fun showLoading() {
        // A pull-to-refresh already shows its own header, so the loading page is not put over it.
        if (ivyRefresh?.isRefreshing == true) {
            return
        }
        if (!hasData || showLoadingWhenHasData) {
            statusLayout?.showLoadingStatus()
        }
    }

    override fun onCompleted() {
        ivyRefresh?.let {
            // Ends the pull-to-refresh animation only when one is running, so the call does
            // nothing after a request that was not started by pulling.
            if (it.isRefreshing) {
                it.refreshComplete()
            }
        }
    }

    // 以下为列表使用的方法，单个数据页面不需要
    override fun resetBean(t: Any?) {}

    override fun hasMore(hasMore: Boolean) {}

    override fun showLoadingRv() {}

    override fun resetData(list: MutableList<Any>?) {}

    override fun addData(list: MutableList<Any>?) {}

    override fun cleanData() {}

    /**
     * 页面回调，除 getDataFromServer 外都可以不实现
     */
    interface OnAutoBeanHelperListener {
        /**
         * 请求数据（首次、下拉刷新、错误页重试）
         */
        fun getDataFromServer()

        /**
         * 返回 true 时，是否能下拉刷新由 onCheckCanRefresh 决定，否则由内容是否在顶部决定
         */
        fun isInterruptCheckCanRefresh(): Boolean = false

        fun onCheckCanRefresh(): Boolean = false

        /**
         * 错误页点击，之后会重新请求数据
         */
        fun onErrorLayoutClick(v: View) {}

        fun onEmptyLayoutClick(view: View) {}

        fun onCreateEmptyView(view: View) {}

        /**
         * 自定义空布局，-1 为默认
         */
        fun generateEmptyLayoutId(): Int = -1

        /**
         * These three are called on every matching event, even when hasData kept the status layout
         * from changing.
         */
        fun showEmpty() {}

        fun showError() {}

        fun showContent() {}
    }
}
