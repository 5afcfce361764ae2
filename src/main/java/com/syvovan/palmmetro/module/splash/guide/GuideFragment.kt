/*
 * Shows one page of a three-page guide. newInstance stores a page index and a go-app flag in the
 * fragment's arguments, and setupViews reads them back through getBundle. The index picks both the
 * guide image and the page indicator image. The flag decides whether the enter button is visible.
 * Clicking that button casts currentActivity to SplashActivity and asks that activity's presenter
 * for the city setting, so the fragment must be hosted by SplashActivity.
 */
package com.syvovan.palmmetro.module.splash.guide

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.module.splash.SplashActivity
import com.syvovan.umlibrary.statistics.StatisticsManager

class GuideFragment : BaseFragmentTemp<GuideFragmentPresenter>(), GuideFragmentView {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_guide
    }

    override fun createPresenter(): GuideFragmentPresenter {
        return GuideFragmentPresenter(this)
    }

    override fun setupViews() {
        // A missing flag reads as false. INVISIBLE keeps the button's space in the layout, so the
        // page looks the same whether or not it can enter the app.
        view!!.findViewById<Button>(R.id.btnGoApp).visibility = if (getBundle().getBoolean(GOAPP, false)) View.VISIBLE else View.INVISIBLE
        // Index 0 and 1 get the first two indicators. Any other value gets the third, and a
        // missing index reads as 0.
        view!!.findViewById<ImageView>(R.id.iv_guide_indicate).setImageResource(when (getBundle().getInt(INDEX)) {
            0 -> R.drawable.pic_guide_indicate_1
            1 -> R.drawable.pic_guide_indicate_2
            else -> R.drawable.pic_guide_indicate_3
        })
        // Uses the same index mapping as the indicator above, so the image and the indicator
        // always name the same page.
        view!!.findViewById<ImageView>(R.id.iv_guide).setImageResource(when (getBundle().getInt(INDEX)) {
            0 -> R.drawable.guide_page_1
            1 -> R.drawable.guide_page_2
            else -> R.drawable.guide_page_3
        })
    }

    override fun findViews() {

    }

    override fun setListeners() {
        view!!.findViewById<Button>(R.id.btnGoApp).setOnClickListener {
            // The click event is recorded only once App.instance.initOnCreateMethod is set. Moving
            // on to the city setting happens in every case.
            if (App.instance.initOnCreateMethod) StatisticsManager.eventClickUseImmediately()
            (currentActivity as SplashActivity).presenter.getCitySetting()
        }
    }

    companion object {
        const val GOAPP = "GoApp"
        const val INDEX = "Index"
        /**
         * goApp defaults to false, so only pages built with true show the enter button.
         */
        fun newInstance(index: Int, goApp: Boolean = false): GuideFragment {
            val fragment = GuideFragment()
            val bundle = Bundle()
            bundle.putBoolean(GOAPP, goApp)
            bundle.putInt(INDEX, index)
            fragment.arguments = bundle
            return fragment
        }
    }
}
