/*
 * Shows metro lines in two linked views: a list of lines (rv_ca) and a ViewPager (vp) of per-line
 * fragments. Setting up the listeners asks the presenter for lines, and the presenter's
 * updateLines call fills both adapters with the same list. Selecting a page highlights the
 * matching list item, and tapping an item switches the page. The search box opens station search.
 * In select mode it opens station search for a result, and a successful result is passed straight
 * back to whoever launched this screen.
 */
package com.syvovan.palmmetro.module.search.main

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.search.station.SearchStationActivity
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_search_main.*

class SearchMainActivity : BaseActivityTemp<SearchMaiPresenter>(), SearchMainView {

    // Both adapters get the same list, so list position and page index always name the same line,
    // and notifyDataSetChanged makes the ViewPager rebuild its pages for the new lines.
    override fun updateLines(list: List<MetroLine>, isSelectMode: Boolean) {
        lineAdapter.resetData(list)
        searchLineFragmentAdapter.isSelectMode = isSelectMode
        searchLineFragmentAdapter.lines.clear()
        searchLineFragmentAdapter.lines.addAll(list)
        searchLineFragmentAdapter.notifyDataSetChanged()
    }

    override fun createPresenter(): SearchMaiPresenter = SearchMaiPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_search_main

    override fun findViews() {
    }


    // Both adapters are built on first access in setupView, not at construction.
    private val lineAdapter by lazy { SearchLineAdapter(this) }
    private val searchLineFragmentAdapter by lazy {
        return@lazy SearchLineFragmentAdapter(ArrayList(), supportFragmentManager)
    }

    override fun setupView() {
        rv_ca.layoutManager = LinearLayoutManager(currentActivity)
        rv_ca.adapter = lineAdapter
        vp.adapter = searchLineFragmentAdapter
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby lines does not recreate their fragments.
        vp.offscreenPageLimit = 3
    }

    override fun setListeners() {
        tvCancel.setOnClickListener {
            finish()
        }

        etSearchContent.setOnClickListener {
            // Only select mode launches station search for a result, so that onActivityResult can
            // forward the chosen station; otherwise nothing comes back.
            if (bundle.getBoolean(ISSELECTMODE)) {
                SearchStationActivity.startAcitvityForResult(currentActivity as Activity, REQUEST_CODE)
            } else {
                SearchStationActivity.startAcitvity(currentActivity as Activity)
            }
        }

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Swiping to page 2 passes index 2 to lineAdapter and scrolls item 2 into view,
            // keeping the list in step with the pager.
            override fun onPageSelected(index: Int) {
                lineAdapter.setIndex(index)
                rv_ca.scrollToPosition(index)
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

        })
        rv_ca.addOnItemTouchListener(object : OnItemClickListener() {
            // Tapping item p shows page p; a page change then fires onPageSelected, which updates
            // the list highlight.
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                vp.setCurrentItem(position)
            }
        })
        // Lines are requested after the listeners are attached, and they arrive through
        // updateLines.
        presenter.getLines()

    }


    companion object {
        /**
         * The same code is used to launch station search and is checked again in onActivityResult.
         */
        const val REQUEST_CODE = 1001
        const val ISSELECTMODE = "ISSELECTMODE"

        fun startActivity(context: Activity) {
            SmartIntent(context).setClass(SearchMainActivity::class.java)
                    .go()
        }

        /**
         * Sets the select-mode flag, which makes the search box start station search for a result.
         */
        fun startActivityForResult(context: Activity, requestCode: Int) {
            SmartIntent(context).setClass(SearchMainActivity::class.java)
                    .putBoolean(ISSELECTMODE, true)
                    .goResult(requestCode)
        }

        fun startActivityForResult(context: Activity, requestCode: Int, fragment: Fragment) {
            SmartIntent(context).setClass(SearchMainActivity::class.java)
                    .putBoolean(ISSELECTMODE, true)
                    .setFragment(fragment)
                    .goResult(requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass the station search result on to whoever opened this screen
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // The station result is handed back unchanged, and finish returns control to the
            // caller with it.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

}
