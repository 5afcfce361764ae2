/*
 * These are the calls SelectCityPresenter makes on its screen. They enter and leave the switching
 * state, report failures, read and set the progress value and status text, and hand over city list
 * fragments.
 */
package com.syvovan.palmmetro.module.selectcity

import android.support.v4.app.Fragment

import com.seldarel.commonlib.mvp.ViewTemplate

interface SelectCityView :ViewTemplate{

    /**
     * 开始切换城市
     */
    fun startSwitchCity()
    /**
     * 获取当前进度
     */
    val process: Int

    /**
     * 更新进度条
     */
    fun updateProcessBar(process: Int)
    /**
     * 更新进度条文字
     */
    fun updateLoadText(text: String)

    /**
     * 结束切换城市
     */
    fun endSwitchCity()
    /**
     * 切换城市出现异常
     */
    fun switchCityError()
    /**
     * 更新列表数据
     */
    fun updateCityList(list: @JvmSuppressWildcards List<Fragment>)
}
