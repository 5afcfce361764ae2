/*
 * Fetches city groups for the fragment's CTYPE and flattens them into one row list for the
 * adapter, plus an ordered map from index letter to row position. The "hot" group becomes a tip
 * header, its cities retyped as host rows, and a split row. Other groups get a country header when
 * CTYPE is above 0, or, when CTYPE is 0, a letter header each time the first letter of citypname
 * changes. The result reaches the view through updateCityList.
 */
package com.syvovan.palmmetro.module.selectcity.citylist

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetCityMetroListRequest
import com.syvovan.palmmetro.service.metro.response.CityBean
import com.syvovan.palmmetro.service.metro.response.CityGroupBean

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class CityListPresenter(view: CityListView) : AbstractPresenter<CityListView>(view) {


    fun getCityList() {
        val movieServiceImpl = MetroServiceImpl()
        movieServiceImpl.getCityMetroList(mCompositeDisposable,
                GetCityMetroListRequest(view.bundle.getInt(CityListFragment.CTYPE)),
                object : MovieSimpleBeanObserver<List<CityGroupBean>>(this) {
                    override fun onBusinessSuccess(response: MovieBaseResponse<List<CityGroupBean>>, t: List<CityGroupBean>) {
                        super.onBusinessSuccess(response, t)
                        val list = ArrayList<CityBean>()
                        // LinkedHashMap keeps letters in insertion order, which is the order the
                        // side index shows them; a letter repeated in a later group overwrites its
                        // position but keeps its first place.
                        val kvPrefix = LinkedHashMap<String, Int>()
                        val ctype = view.bundle.getInt(CityListFragment.CTYPE)

                        for (cityGroupBean in t) {
                            if (cityGroupBean.country == "hot") {
                                list.add(CityBean(CityBean.TYPE_HOST_TIP)
                                )
                                for (hotCity in cityGroupBean.citylist) {
                                    hotCity.type = CityBean.TYPE_HOST
                                    list.add(hotCity)
                                }
                                list.add(CityBean(CityBean.TYPE_HOST_SPLIY)
                                )
                                // Hot maps to position 0 wherever the hot group appears in the
                                // response.
                                kvPrefix["Hot"] = 0
                                continue
                            }
                            if (ctype > 0) {
                                list.add(CityBean(CityBean.TYPE_GROUP).apply {
                                    cityname = cityGroupBean.country
                                })
                            }

                            // Reset for each group, so a group that starts with the previous
                            // group's last letter gets its own header.
                            var lastPrifix = ""
                            val size = cityGroupBean.citylist.size
                            for (i in 0 until size) {
                                val cityBean = cityGroupBean.citylist[i]
                                // The first character is uppercased with the English locale, so
                                // "b" and "B" share one header.
                                var prifix = cityBean.citypname[0].toString().toUpperCase(Locale.ENGLISH)

                                // Example: a group beijing, baoding, chengdu, added to an empty
                                // list, gives a B header at 0 (B=0) and two cities; on chengdu,
                                // baoding loses its divider, C=3 is recorded and the C header goes
                                // in at 3.
                                if (ctype == 0 && lastPrifix != prifix) {
                                    lastPrifix = prifix
                                    //增加标记
                                    if (list.size > 0 && list[list.size - 1].type == 0) {
                                        list[list.size - 1].isShowline = false
                                    }
                                    kvPrefix[prifix] = list.size

                                    list.add(CityBean(CityBean.TYPE_GROUP).apply {
                                        cityname = prifix
                                    })
                                }
                                cityBean.type = 0
                                // Every city but the last in its group shows a divider, so chengdu
                                // above starts with false.
                                cityBean.isShowline = i < cityGroupBean.citylist.size - 1
                                list.add(cityBean)
                            }

                        }
                        // Skipped if the response holds no cities; a
                        // trailing plain city keeps its divider.
                        if (list.isNotEmpty() && list.last().type == 0) {
                            list.last().isShowline = true
                        }
                        view.updateCityList(list, kvPrefix)
                    }

                    override fun isNeedShowEmptyWhenBizErrorEmpty(): Boolean {
                        return true
                    }
                })
    }

}
