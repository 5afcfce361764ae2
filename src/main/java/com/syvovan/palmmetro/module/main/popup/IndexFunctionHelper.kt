/*
 * Builds, orders, stores and dispatches the home-screen function entries: adventure, habit,
 * besides (shown as "发现") and scenic spot. getData reads a comma-separated id order from
 * preferences, checks it through getRightOrderIds and keeps only the entries the current city
 * enables. saveSortOrder writes the order after a drag under the same preference key, so the next
 * getData follows it. onClick sends a tapped entry to a screen, a web page or a network request
 * whose observer updates the MetroPresenter's view.
 */
package com.syvovan.palmmetro.module.main.popup

import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.old.helper.AdventureHelper
import com.syvovan.palmmetro.module.adventure.old.splash.AdventureSplashActivity
import com.syvovan.palmmetro.module.habit.MyHabitActivity
import com.syvovan.palmmetro.module.main.metro.MetroPresenter
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.CheckAdventureSettingStatusRequest
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetScenicSpotRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.service.metro.response.ScenicSpot
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.StringUtil
import com.seldarel.commonlib.utils.ex.smartSplit
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.web.WebActivity

class IndexFunctionHelper {

    companion object {

        /** 奇遇 */
        const val ID_ADVENTURE = 1

        /** 习惯 */
        const val ID_HABIT = 2

        /** 周边 */
        const val ID_BESIDES = 3

        /** 地标 */
        const val ID_SCENIC_SPOT = 4

        /**
         * A stored order must contain exactly this many pieces, and each id must be within
         * 1..ID_NUM.
         */
        private const val ID_NUM = 4

        /** 默认功能顺序 */
        private const val DEFAULT_ORDER = "1,2,3,4"

        /**
         * Walks the checked order and emits one bean per id. Habit has no city check. Adventure,
         * besides and scenic spot appear only when their CityManager check passes, so hidden
         * entries simply leave gaps in the order.
         */
        fun getData(): List<IndexFunctionBean> {
            val list = mutableListOf<IndexFunctionBean>()

            // 按保存的顺序进行操作
            val rightOrderIds = getRightOrderIds()
            rightOrderIds.forEach {
                when (it) {
                    ID_ADVENTURE -> {
                        // 该城市配置项，决定是否显示奇遇功能
                        if (CityManager.judgeIsShowAdventure()) {
                            list.add(IndexFunctionBean(ID_ADVENTURE, "奇遇", R.drawable.pic_main_adventure))
                        }
                    }
                    ID_HABIT -> {
                        list.add(IndexFunctionBean(ID_HABIT, "习惯", R.drawable.pic_main_habit))
                    }
                    ID_BESIDES -> {
                        // 该城市配置项，决定是否显示周边功能
                        if (CityManager.judgeIsShowCityBesides()) {
                            list.add(IndexFunctionBean(ID_BESIDES, "发现", R.drawable.pic_main_besides))
                        }
                    }
                    ID_SCENIC_SPOT -> {
                        // 该城市配置项，决定是否显示热点功能
                        if (CityManager.judgeIsShowScenicSpot()) {
                            list.add(IndexFunctionBean(ID_SCENIC_SPOT, "地标", R.drawable.selector_pic_scenic_spot))
                        }
                    }
                }
            }

            return list
        }

        /** 获取正确的顺序列表 */
        private fun getRightOrderIds(): MutableList<Int> {
            // Any failure falls back to getDefaultOrderIds. That covers a wrong piece count, a
            // piece that toInt cannot parse (its NumberFormatException lands in the catch) and an
            // id outside 1..4. Duplicates are not checked, so "2,2,3,4" is returned as is.
            try {
                val rightOrderIds = mutableListOf<Int>()
                val split = getSortOrder().smartSplit(",")
                if (split.size != ID_NUM) {
                    return getDefaultOrderIds()
                }
                split.forEach {
                    val id = it.toInt()
                    if (id < 1 || id > ID_NUM) {
                        return getDefaultOrderIds()
                    }
                    rightOrderIds.add(id)
                }
                return rightOrderIds
            } catch (e: Exception) {
                return getDefaultOrderIds()
            }
        }

        /** 获取默认正确的顺序列表 */
        private fun getDefaultOrderIds(): MutableList<Int> {
            // The fallback order is scenic spot, besides, habit, adventure (4,3,2,1). It is used
            // only when the stored string is rejected; when nothing is saved, getSortOrder
            // supplies DEFAULT_ORDER instead.
            val defaultOrderIds = mutableListOf<Int>()
            defaultOrderIds.add(ID_SCENIC_SPOT)
            defaultOrderIds.add(ID_BESIDES)
            defaultOrderIds.add(ID_HABIT)
            defaultOrderIds.add(ID_ADVENTURE)
            return defaultOrderIds
        }

        /**
         * Uses the same labels as getData, and any id other than 1, 2 or 3 gets "地标".
         */
        fun getFunctionName(bean: IndexFunctionBean): String{
            return when(bean.id) {
                ID_ADVENTURE -> {
                    "奇遇"
                }
                ID_HABIT -> {
                    "习惯"
                }
                ID_BESIDES -> {
                    "发现"
                }
                else -> "地标"
            }
        }


        /**
         * Ids without a branch do nothing. Habit and besides log a statistics event before
         * starting their screen. Besides opens the city-specific page from HFiveManager for
         * CityManager.getCityId().
         */
        fun onClick(indexFunctionBean: IndexFunctionBean, presenter: MetroPresenter) {
            when (indexFunctionBean.id) {
                ID_ADVENTURE -> {
                    clickAdventure(presenter)
                }
                ID_HABIT -> {
                    StatisticsManager.eventClickMainHabit()
                    MyHabitActivity.startActivity(presenter.view.getCurrentActivity())
                }
                ID_BESIDES -> {
                    StatisticsManager.eventClickCityPeriphery()
                    WebActivity.startActivity(presenter.view.getCurrentActivity(), HFiveManager.getCityBesidesUrl(CityManager.getCityId()))
                }
                ID_SCENIC_SPOT -> {
                    clickScenicSpot(presenter)
                }
            }
        }

        /** 点击热点 */
        fun clickScenicSpot(presenter: MetroPresenter) {
            // Works as a toggle: shown spots are cleared and the status is switched off, otherwise
            // the data is requested. hasShowScenicSpot itself is not changed here.
            if (presenter.hasShowScenicSpot) {
                presenter.view.clearScenicSpot()
                presenter.view.switchScenicSpotStatus(false)
            } else {
                getScenicSpotData(presenter)
            }
        }

        private fun getScenicSpotData(presenter: MetroPresenter) {
            StatisticsManager.eventClickScenicSpot()

            val request = GetScenicSpotRequest()
            // The observer's init runs while the argument is being built, so the loading dialog
            // opens before getScenicSpot is called.
            MetroServiceImpl().getScenicSpot(presenter.compositeSubscription, request, object : MovieBeanObserver<List<ScenicSpot>>() {
                init {
                    openLoading(presenter.view.getCurrentActivity(), "", false)
                }

                override fun onBusinessSuccess(data: MovieBaseResponse<List<ScenicSpot>>, result: List<ScenicSpot>) {
                    super.onBusinessSuccess(data, result)
                    // The result is copied into a new mutable list before it is handed to the
                    // view.
                    val scenicSpot = mutableListOf<ScenicSpot>()
                    scenicSpot.addAll(result)
                    presenter.view.updateScenicSpotUI(scenicSpot)
                }
            })
        }

        /** 点击奇遇 */
        private fun clickAdventure(presenter: MetroPresenter) {
            // A user who is not logged in goes to login. A logged-in user whose sex is already
            // set, per AdventureHelper, gets nothing further from this click. Otherwise the server
            // is asked for the setting status.
            if (UserManagerStatus.instance.isLogin()) {
                if (!AdventureHelper.judgeHasSettingSex()) {
                    val request = CheckAdventureSettingStatusRequest()

                    AdventureServiceImpl().checkSettingStatus(presenter.compositeSubscription, request, object : MovieBeanObserver<ResponseSuccessBean>() {
                        // A success with data and an empty success both mean the setting exists,
                        // so both record it through settingSexFinish, and neither opens a screen.
                        override fun onBusinessSuccess(result: MovieBaseResponse<ResponseSuccessBean>, bean: ResponseSuccessBean) {
                            super.onBusinessSuccess(result, bean)
                            hasSettingSex()
                        }

                        override fun onBusinessSuccessEmptyResult(result: MovieBaseResponse<ResponseSuccessBean>) {
                            super.onBusinessSuccessEmptyResult(result)
                            hasSettingSex()
                        }

                        fun hasSettingSex() {
                            AdventureHelper.settingSexFinish()
                        }

                        override fun onBizError(result: MovieBaseResponse<ResponseSuccessBean>) {
                            // Only a business error with code 101 opens AdventureSplashActivity.
                            // Other codes and non-business errors go to the observer's default
                            // handling.
                            if (result.isBusinessError()) {
                                // 存在错误
                                val errorResponse = result.get_ddata()
                                when (errorResponse.code) {
                                    // 未选择性别
                                    101 -> {
                                        AdventureSplashActivity.startActivity(presenter.view.getCurrentActivity())
                                    }
                                    else -> {
                                        super.onBizError(result)
                                    }
                                }
                            } else {
                                super.onBizError(result)
                            }
                        }
                    })
                }
            } else {
                LoginActivity.startActivity(presenter.view.getCurrentActivity())
            }
        }

        /** 保存顺序事件
         *
         * @param moveId 拖拽移动的项Id
         * @param list 当前列表数据
         * */
        fun saveSortOrder(moveId: Int, list: List<IndexFunctionBean>) {
            // Rebuilds the full order by anchoring moveId to its new neighbour in the displayed
            // list, so ids hidden by city settings keep their place. Example: the saved order is
            // [1,2,3,4], adventure is hidden and the display shows [2,3,4]. Dragging 4 to the
            // front gives list [4,2,3], and removing 4 leaves [1,2,3]. Since 4 is at index 0, it
            // is inserted before its successor 2 (index 1), giving [1,4,2,3]. At any other index
            // it goes right after its predecessor.
            val rightOrderIds = getRightOrderIds()
            // 删除本人的位置
            rightOrderIds.remove(moveId)

            // 获取正确的顺序
            val currentData = mutableListOf<Int>()
            list.forEach {
                currentData.add(it.id)
            }

            // 根据操作之后的数据列表，找到自己的位置
            val indexOfSlef = currentData.indexOf(moveId)

            // 若本人在位置0，则在原列表数据中与原列表数据中位置1的Id一致
            if (indexOfSlef == 0) {
                // 在原列表数据中找到位置1的
                rightOrderIds.add(rightOrderIds.indexOf(currentData[indexOfSlef + 1]), moveId)
            } else {
                // 不在位置0，则操作后的列表的上一项与原列表中的一致，并将本人添加到该项的下一个位置
                rightOrderIds.add(rightOrderIds.indexOf(currentData[indexOfSlef - 1]) + 1, moveId)
            }

            // 将最新的顺序进行保存
            var sortOrder by Preference(App.instance.application, "main_index_function_sort_order", "")
            // Written under the key getSortOrder reads, so the next getData uses this order; the
            // empty default on this delegate is never read.
            sortOrder = StringUtil.splitJointList(",", rightOrderIds)
        }

        /** 获取当前排序顺序 */
        private fun getSortOrder(): String {
            // Falls back to DEFAULT_ORDER when nothing is saved under the key.
            val sortOrder by Preference(App.instance.application, "main_index_function_sort_order", DEFAULT_ORDER)
            return sortOrder
        }

    }


}
