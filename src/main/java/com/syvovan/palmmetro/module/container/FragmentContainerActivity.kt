/*
 * Hosts one fragment chosen by class name. startActivity packs the class name, a full-screen flag,
 * a toolbar flag and a title into the intent, and the base-class hooks read them back.
 * judgeIsNeedNotDoActivity reports true when the name is missing. setupView configures the toolbar
 * and then instantiates the fragment, giving it every extra of the intent as its arguments. The
 * fragment therefore sees these four keys plus any others the intent carries.
 */
package com.syvovan.palmmetro.module.container

import android.content.Context
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.mvp.ViewTemplate
import com.seldarel.commonlib.utils.fragment.FragmentUtil
import com.seldarel.commonlib.utils.intent.SmartIntent

/**
 * 用一个页面承载任意一个Fragment（按类名创建）
 */
class FragmentContainerActivity : BaseActivityTemp<FragmentContainerActivity.ContainerPresenter>(), ViewTemplate {

    companion object {
        private const val PARAM_FRAGMENT_NAME = "PARAM_FRAGMENT_NAME"
        private const val PARAM_IS_FULL_SCREEN = "PARAM_IS_FULL_SCREEN"
        private const val PARAM_IS_SHOW_TOOLBAR = "PARAM_IS_SHOW_TOOLBAR"
        private const val PARAM_TITLE = "PARAM_TITLE"

        /**
         * @param fragmentName 要显示的Fragment的完整类名
         * @param isFullScreen 是否全屏（内容延伸到状态栏下）
         * @param isShowToolbar 是否显示标题栏
         * @param title 标题栏文字
         */
        fun startActivity(context: Context, fragmentName: String, isFullScreen: Boolean, isShowToolbar: Boolean, title: String) {
            SmartIntent(context)
                    .putString(PARAM_FRAGMENT_NAME, fragmentName)
                    .putBoolean(PARAM_IS_FULL_SCREEN, isFullScreen)
                    .putBoolean(PARAM_IS_SHOW_TOOLBAR, isShowToolbar)
                    .putString(PARAM_TITLE, title)
                    .setClass(FragmentContainerActivity::class.java)
                    .go()
        }
    }

    class ContainerPresenter(view: ViewTemplate) : AbstractPresenter<ViewTemplate>(view)

    override fun createPresenter(): ContainerPresenter = ContainerPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_fragment_container

    /**
     * An intent without the flag is not full screen.
     */
    override fun isFullScreenAndHasStatusBar(): Boolean = intent.getBooleanExtra(PARAM_IS_FULL_SCREEN, false)

    /**
     * TextUtils.isEmpty is true for both a null and an empty class name, so both count as nothing
     * to show.
     */
    override fun judgeIsNeedNotDoActivity(): Boolean = TextUtils.isEmpty(intent.getStringExtra(PARAM_FRAGMENT_NAME))

    override fun findViews() {
    }

    override fun setupView() {
        // Defaults to true, unlike the full-screen flag, so an intent that lacks this extra still
        // shows the toolbar.
        val isShowToolbar = intent.getBooleanExtra(PARAM_IS_SHOW_TOOLBAR, true)
        mToolbarHelper.setToolbarVisible(isShowToolbar)
        if (isShowToolbar) {
            // A missing title shows as empty text instead of null.
            mToolbarHelper.showNavCenter(intent.getStringExtra(PARAM_TITLE) ?: "")
        }
        // Fragment.instantiate creates the class by reflection from its name; a name that does not
        // resolve to a Fragment class makes it throw.
        val fragment = Fragment.instantiate(this, intent.getStringExtra(PARAM_FRAGMENT_NAME), intent.extras)
        FragmentUtil.replaceAllowingStateLoss(this, R.id.flContent, fragment)
    }

    override fun setListeners() {
    }
}
