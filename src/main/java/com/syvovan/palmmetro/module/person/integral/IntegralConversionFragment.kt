/*
 * Shows one pager page as a list of strings, using a view pool passed in through newInstance.
 * setupViews attaches the layout manager, the adapter and the pool, then asks the presenter for
 * data. The presenter answers through update, which replaces the adapter's contents.
 */
package com.syvovan.palmmetro.module.person.integral

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import kotlinx.android.synthetic.main.fragment_integral_conversion.*

class IntegralConversionFragment : BaseFragmentTemp<IntegralConversionPresenter>(), IntegralConversionView {

    // Set only by newInstance and kept in this field rather than in the arguments Bundle.
    private var pool: RecyclerView.RecycledViewPool? = null
    private val adapter by lazy { IntegralAdapter(currentActivity) }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_integral_conversion
    }

    override fun findViews() {

    }

    override fun setListeners() {
    }

    override fun createPresenter(): IntegralConversionPresenter {
        return IntegralConversionPresenter(this)
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(currentActivity)
        rv.adapter = adapter
        // Must run before data arrives so that rows are drawn from the shared pool.
        rv.setRecycledViewPool(pool)
        presenter.getData()
    }


    override fun update(list: MutableList<String>) {
        adapter.resetData(list)
    }


    companion object {

        fun newInstance(pool: RecyclerView.RecycledViewPool): IntegralConversionFragment {
            val args = Bundle()
            val fragment = IntegralConversionFragment()
            fragment.pool = pool
            // The arguments Bundle is empty; the pool travels only through the field.
            fragment.arguments = args
            return fragment
        }
    }
}
