/*
 * Full-screen image browser that pages through a list of picture paths. startActivity puts the
 * list and the start index into the intent extras. setupView attaches the pager adapter and then
 * asks the presenter for data. updateUI replaces the shared path list, refreshes the pager and
 * sets the "current / total" counters. Page swipes then update only the current-number label.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.photo

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_photo_scan.*

/**
 * 图片浏览页面
 *
 */

class PhotoScanActivity : BaseActivityTemp<PhotoScanPresenter>(), PhotoScanView {
    companion object {

        const val PARAM_PIC_LIST = "param_pic_list"
        const val PARAM_CURRENT_INDEX = "param_current_index"

        /**
         * currentLocation is a zero-based index into picList.
         */
        fun startActivity(context: Context, picList: ArrayList<String>, currentLocation: Int) {
            SmartIntent(context)
                    .setClass(PhotoScanActivity::class.java)
                    .putStringArrayList(PARAM_PIC_LIST, picList)
                    .putInt(PARAM_CURRENT_INDEX, currentLocation)
                    .go()
        }
    }


    private val mPaths: MutableList<String> = ArrayList()
    private val mAdapter : PagerAdapter by lazy {
        PagerAdapter(supportFragmentManager)
    }

    // getCount reads mPaths directly, so the pager must be notified after the list changes. The
    // page is selected only after that, so the index exists. With 5 pictures and index 2, the
    // labels read "5" and "3".
    override fun updateUI(picList: List<String>, currentIndex: Int) {
        mPaths.clear()
        mPaths.addAll(picList)
        mAdapter.notifyDataSetChanged()

        tvPicTotalNum.text = picList.size.toString()
        setCurrentPicText(currentIndex)
        vp.setCurrentItem(currentIndex)
    }

    override fun createPresenter(): PhotoScanPresenter {
        return PhotoScanPresenter(this)
    }

    override fun findViews() {}

    override fun setupView() {
        vp.adapter = mAdapter
        // The adapter is attached before data is requested, so updateUI's notify and page
        // selection act on a bound pager.
        presenter.getData()
    }

    override fun setListeners() {
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setCurrentPicText(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    // Converts the zero-based page to a one-based label; an empty list shows "0" rather than "1".
    private fun setCurrentPicText(position: Int) {
        if (mPaths.size > 0) {
            tvPicCurrentNum.text = (position + 1).toString()
        } else {
            tvPicCurrentNum.text = "0"
        }
    }

    override fun isFullScreenAndHasStatusBar(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_photo_scan
    }

    // The state adapter builds a fresh fragment for each page from the path at that position, so
    // each page gets only its own URL.
    private inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return PhotoScanFragment.newInstance(mPaths[position])
        }

        override fun getCount(): Int = mPaths.size

    }
}
