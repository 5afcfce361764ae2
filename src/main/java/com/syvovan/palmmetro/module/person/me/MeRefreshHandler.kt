/*
 * Links the pull-to-refresh frame to MeFragment: a pull starts only while the app bar is fully
 * expanded, and it then reloads the embedded list.
 */
package com.syvovan.palmmetro.module.person.me

import android.view.View

import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 动态刷新器
 */
internal class MeRefreshHandler(private val fragment: MeFragment) : PtrHandler {
    override fun checkCanDoRefresh(
        frame: PtrFrameLayout,
        content: View,
        header: View
    ): Boolean {
        // Any negative offset means the bar is partly collapsed, so the pull is refused.
        return fragment.appbarOffset >= 0
    }

    override fun onRefreshBegin(frame: PtrFrameLayout) {
        fragment.dynamicFragment.addOnHelperListener(object : BaseFragmentTemp.OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                fragment.dynamicFragment.refreshData()
            }
        })
    }


}
