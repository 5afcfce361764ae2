/*
 * Shows the city list in a four-column grid and, when CTYPE is 0, an alphabet side index that
 * jumps to letter headers. The presenter loads rows and calls updateCityList, which replaces the
 * adapter data and, for CTYPE 0, also the letter-to-position map fastGo and the index letters.
 * Taps on host or city rows go to the presenter of the hosting SelectCityActivity. CTYPE is read
 * back from the arguments that newInstance sets.
 */
package com.syvovan.palmmetro.module.selectcity.citylist

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity
import com.syvovan.palmmetro.service.metro.response.CityBean
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.sort.SortView

import kotlinx.android.synthetic.main.fragment_citylist.*

class CityListFragment : BaseFragmentTemp<CityListPresenter>(), CityListView, SortView.OnItemTouchListener {

    private val adapter by lazy {
        CityListAdapter(currentActivity)
    }
    // Maps an index letter to the adapter position of its header row; it is filled only for CTYPE
    // 0, and touching a letter with no entry does nothing.
    val fastGo = mutableMapOf<String, Int>()
    override fun onItemTouchListener(content: String) {
        fastGo[content]?.let {
            rv.smartScrollToPosition(it)
        }
    }

    override fun updateCityList(list: List<CityBean>, kvPrefix: Map<String, Int>) {
        adapter.resetData(list)
        // Other CTYPE values leave fastGo and the index untouched, which matches the hidden
        // sortView.
        if (bundle.getInt(CTYPE) == 0) {
            fastGo.clear()
            fastGo.putAll(kvPrefix)
            sortView.updateSortData(kvPrefix.keys.toList())
        }
    }

    override fun findViews() {
    }

    override fun createPresenter(): CityListPresenter {
        return CityListPresenter(this)
    }

    override fun getLayoutResId(): Int {


        return R.layout.fragment_citylist
    }

    override fun setupViews() {
        rv.layoutManager = GridLayoutManager(context, 4)
        adapter.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // With 4 spans, host cities take 1 span each, so they sit four to a row; every other
            // row fills the whole width.
            override fun getSpanSize(position: Int): Int {
                if (adapter.data[position].type == CityBean.TYPE_HOST) {
                    return 1
                }
                return 4
            }
        })
        rv.adapter = adapter
        sortView.visibility = if (bundle.getInt(CTYPE) == 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun setListeners() {

        // Auto fetching is turned off, so the first load is the explicit getCityList call at the
        // end of this method; getDataFromServer calls it again when the helper asks.
        AutoBeanHelper(this, rv, object : AutoBeanHelper.OnAutoBeanHelperListener {
            override fun getDataFromServer() {
                presenter.getCityList()
            }

            override fun onEmptyLayoutClick(view: View) {

            }
        }).setAutoGetData(false).create()

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, itemView: View?, position: Int) {
                // The cast assumes the hosting activity is SelectCityActivity; header and split
                // rows are ignored.
                val data = adapter.data[position]
                if (data.type == CityBean.TYPE_HOST || data.type == CityBean.TYPE_CITY) {
                    (currentActivity as SelectCityActivity).presenter.switchCity(data)
                }

            }

        })
        sortView.setOnItemTouchListener(this)
        presenter.getCityList()
    }


    companion object {
        fun newInstance(ctype: Int = 0): CityListFragment {
            val genreListFragment = CityListFragment()
            val bundle = Bundle()
            bundle.putInt(CTYPE, ctype)
            genreListFragment.arguments = bundle
            return genreListFragment
        }

        const val CTYPE = "CTYPE"
    }
}
