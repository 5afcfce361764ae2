/*
 * Frame that shows one of four states: the content, or a loading, error or empty view that is
 * inflated on first use and then kept. Each show call inflates its view if needed and passes to
 * switchStatus. switchStatus sets the visibility of every known view, sets the background and
 * tells the listener. A status layout comes from the listener when it returns an id other than -1
 * or 0, otherwise from the stored default. The set…LayoutRes methods replace that default and drop
 * the cached view. attach wraps an existing view in a way that depends on its parent's type.
 */
package com.seldarel.commonlib.widget.status

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.seldarel.commonlib.R
import com.seldarel.commonlib.widget.status.parse.CommonParse
import com.seldarel.commonlib.widget.status.parse.ConstrainParse
import com.seldarel.commonlib.widget.status.parse.RelativeParse

/**
 * 状态布局：在内容、加载中、错误、空 四种状态之间切换。
 * 内容可以是它的子 view（布局里写在它里面，或 setContentView(view)），
 * 也可以不是（setContentView(view, false)：它盖在内容上面，显示内容时自己隐藏）。
 */
class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        /**
         * These values are what currentStatus holds and what onSwitchStatus receives.
         */
        const val STATUS_CONTENT = 0
        const val STATUS_LOADING = 1
        const val STATUS_ERROR = 2
        const val STATUS_EMPTY = 3

        private const val NO_LAYOUT = -1

        /**
         * 给 view 套上状态布局：按它父布局的类型选择放置方式
         */
        fun attach(view: View, listener: OnStatusListener): StatusLayout {
            // The cast throws if the view has no parent, so attach needs a view that is already
            // placed in a layout.
            val parent = view.parent as ViewGroup
            val parse = when (parent) {
                is ConstraintLayout -> {
                    // A view without an id gets a generated one before the ConstraintLayout helper
                    // receives it.
                    if (view.id == View.NO_ID) {
                        view.id = View.generateViewId()
                    }
                    ConstrainParse(view, parent, view.context)
                }
                is RelativeLayout -> RelativeParse(view, parent, view.context)
                else -> CommonParse(view, parent, view.context)
            }
            val statusLayout = parse.createStatusLayout()
            statusLayout.setOnStatusListener(listener)
            return statusLayout
        }
    }

    /**
     * 状态回调，按需重写
     */
    open class OnStatusListener {
        open fun onErrorLayoutRetryClick(v: View) {}

        open fun onEmptyLayoutClick(v: View) {}

        open fun onCreateEmptyView(emptyContent: View) {}

        open fun onCreateErrorView(errorContent: View) {}

        /**
         * 自定义布局，-1 为默认
         */
        open fun generateLoadingLayoutId(): Int = NO_LAYOUT

        open fun generateErrorLayoutId(): Int = NO_LAYOUT

        open fun generateEmptyLayoutId(): Int = NO_LAYOUT

        /**
         * 空布局创建后，用来设置它的图标与文字（布局里没有时为 null）
         */
        open fun setEmptyLayoutSetTextAndImage(iconImage: ImageView?, textView: TextView?) {}

        open fun onSwitchStatus(currentStatus: Int) {}
    }

    private var listener: OnStatusListener? = null

    private var contentView: View? = null
    /**
     * True when the content is a child of this layout and is shown or hidden with the states.
     * False when this layout only lies over the content.
     */
    private var isContentChild = true

    private var loadingLayoutRes = R.layout.view_status_layout_loading
    private var errorLayoutRes = R.layout.view_status_layout_error
    private var emptyLayoutRes = R.layout.view_status_layout_empty

    private var loadingView: View? = null
    private var errorView: View? = null
    private var emptyView: View? = null

    var currentStatus = STATUS_CONTENT
        private set

    /**
     * 当前显示的状态 view；显示内容时是内容 view
     */
    val currentStatusView: View?
        get() = when (currentStatus) {
            STATUS_LOADING -> loadingView
            STATUS_ERROR -> errorView
            STATUS_EMPTY -> emptyView
            else -> contentView
        }

    // Status pages cover the content, so they get a plain background unless the layout set one;
    // the content shows without it.
    private val plainBackground = background == null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A child written inside the layout is the content.
        if (contentView == null && childCount > 0) {
            // Only the first child counts, and only if setContentView has not already set content.
            contentView = getChildAt(0)
            isContentChild = true
        }
    }

    fun setOnStatusListener(listener: OnStatusListener?) {
        this.listener = listener
    }

    /**
     * @param isAdd true：内容成为它的子 view；false：内容留在原处，它只是盖在上面
     */
    @JvmOverloads
    fun setContentView(view: View, isAdd: Boolean = true) {
        contentView = view
        isContentChild = isAdd
        // A view that already has a parent is recorded but not added, because addView would throw
        // for it. Index 0 keeps the content under the status views, which are appended later and
        // so draw on top.
        if (isAdd && view.parent == null) {
            addView(view, 0)
        }
    }

    fun setLoadingLayoutRes(layoutRes: Int) {
        loadingLayoutRes = layoutRes
        // Dropping the cached view makes the next showLoadingStatus inflate the new layout. If
        // loading was showing, nothing is shown for it until that call.
        loadingView?.let { removeView(it) }
        loadingView = null
    }

    fun setErrorLayoutRes(layoutRes: Int) {
        errorLayoutRes = layoutRes
        errorView?.let { removeView(it) }
        errorView = null
    }

    fun setEmptyLayoutRes(layoutRes: Int) {
        emptyLayoutRes = layoutRes
        emptyView?.let { removeView(it) }
        emptyView = null
    }

    fun showContentLayout() {
        switchStatus(STATUS_CONTENT)
    }

    fun showLoadingStatus() {
        if (loadingView == null) {
            loadingView = inflateStatus(listener?.generateLoadingLayoutId() ?: NO_LAYOUT, loadingLayoutRes)
        }
        switchStatus(STATUS_LOADING)
    }

    fun showErrorStatus() {
        if (errorView == null) {
            val view = inflateStatus(listener?.generateErrorLayoutId() ?: NO_LAYOUT, errorLayoutRes)
            // The click listener and the creation callback are attached only when the view is
            // first inflated, and the click is on the layout's root view.
            view.setOnClickListener { listener?.onErrorLayoutRetryClick(it) }
            errorView = view
            listener?.onCreateErrorView(view)
        }
        switchStatus(STATUS_ERROR)
    }

    fun showEmptyStatus() {
        if (emptyView == null) {
            val view = inflateStatus(listener?.generateEmptyLayoutId() ?: NO_LAYOUT, emptyLayoutRes)
            view.setOnClickListener { listener?.onEmptyLayoutClick(it) }
            emptyView = view
            listener?.onCreateEmptyView(view)
            // Either argument is null when the empty layout has no view with that id, for example
            // a custom layout from the listener.
            listener?.setEmptyLayoutSetTextAndImage(
                view.findViewById(R.id.ivEmpty),
                view.findViewById(R.id.tvEmpty)
            )
        }
        switchStatus(STATUS_EMPTY)
    }

    private fun inflateStatus(listenerLayout: Int, layoutRes: Int): View {
        // A listener id of -1 or 0 falls back to the stored layout; for example,
        // generateEmptyLayoutId returning 0 uses emptyLayoutRes.
        val res = if (listenerLayout != NO_LAYOUT && listenerLayout != 0) listenerLayout else layoutRes
        // The view is inflated against this layout to get its layout params but is not attached.
        // It is then added as GONE, so it shows only once switchStatus makes it visible.
        val view = LayoutInflater.from(context).inflate(res, this, false)
        view.visibility = View.GONE
        addView(view)
        return view
    }

    private fun switchStatus(status: Int) {
        currentStatus = status
        loadingView?.visibility = if (status == STATUS_LOADING) View.VISIBLE else View.GONE
        errorView?.visibility = if (status == STATUS_ERROR) View.VISIBLE else View.GONE
        emptyView?.visibility = if (status == STATUS_EMPTY) View.VISIBLE else View.GONE
        // Example: when the content is not a child, STATUS_LOADING shows this layout over the
        // content with the loading view visible, and STATUS_CONTENT hides this whole layout.
        if (isContentChild) {
            contentView?.visibility = if (status == STATUS_CONTENT) View.VISIBLE else View.GONE
            visibility = View.VISIBLE
        } else {
            // Laid over content it does not hold: it steps aside while the content shows.
            visibility = if (status == STATUS_CONTENT) View.GONE else View.VISIBLE
        }
        if (plainBackground) setBackgroundColor(if (status == STATUS_CONTENT) Color.TRANSPARENT else Color.WHITE)
        listener?.onSwitchStatus(status)
    }
}
