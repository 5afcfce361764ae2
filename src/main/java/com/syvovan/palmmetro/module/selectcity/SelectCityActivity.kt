package com.syvovan.palmmetro.module.selectcity

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.syvovan.commonmodel.dao.metro.CityInfoDao
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.selectcity.citylist.CityListFragment
import com.syvovan.palmmetro.util.SharedPreferencesUtil
import com.seldarel.commonlib.tab.PagerSlidingTabStrip
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.toast.ToastUtil

/**
 * City picker: a domestic list (ctype 0, alphabetical with a side index) and a foreign list
 * (ctype 1, grouped by country). Choosing a city downloads and stores its metro data through
 * [SelectCityPresenter]; on success the screen returns RESULT_OK to its caller, which then loads
 * the new city's map.
 *
 * When started with a city id or city code the switch starts at once, without a choice.
 */
class SelectCityActivity : BaseActivityTemp<SelectCityPresenter>(), SelectCityView {

    companion object {
        private const val PARAM_CITY_ID = "PARAM_CITY_ID"
        private const val PARAM_CITY_CODE = "PARAM_CITY_CODE"
        private const val PARAM_MAP_ID = "PARAM_MAP_ID"

        /**
         * A city counts as chosen once its id is stored and its city info is in the database.
         */
        @JvmStatic
        fun hasSelectCity(context: Context): Boolean {
            val cityId = SharedPreferencesUtil.getCityId(context)
            // A non-positive id means no city has been stored, so the database is not asked.
            if (cityId <= 0) {
                return false
            }
            // The lookup uses the map stored for that city, so the city only counts as chosen when
            // its info exists for that map.
            return CityInfoDao().findByCityId(cityId, SharedPreferencesUtil.getMapId(context, cityId)) != null
        }

        @JvmStatic
        fun startActivity(activity: Activity, requestCode: Int) {
            SmartIntent(activity).setClass(SelectCityActivity::class.java).goResult(requestCode)
        }

        /**
         * The result is delivered to [fragment]'s onActivityResult.
         */
        @JvmStatic
        fun startActivity(activity: Activity, requestCode: Int, fragment: Fragment) {
            SmartIntent(activity).setClass(SelectCityActivity::class.java).setFragment(fragment).goResult(requestCode)
        }

        /**
         * Switches straight to the city with this code; mapId -1 uses the map last used there.
         */
        @JvmStatic
        fun startActivity(activity: Activity, requestCode: Int, cityCode: String, mapId: Int, fragment: Fragment) {
            SmartIntent(activity).setClass(SelectCityActivity::class.java)
                    .putString(PARAM_CITY_CODE, cityCode)
                    .putInt(PARAM_MAP_ID, mapId)
                    .setFragment(fragment)
                    .goResult(requestCode)
        }

        /**
         * Switches straight to the city with this id; mapId -1 uses the map last used there.
         */
        @JvmStatic
        fun startActivity(activity: Activity, requestCode: Int, cityId: Int, mapId: Int, fragment: Fragment) {
            SmartIntent(activity).setClass(SelectCityActivity::class.java)
                    .putInt(PARAM_CITY_ID, cityId)
                    .putInt(PARAM_MAP_ID, mapId)
                    .setFragment(fragment)
                    .goResult(requestCode)
        }
    }

    private var currentProcess = 0
    private var isSwitching = false

    override fun createPresenter(): SelectCityPresenter = SelectCityPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_select_city

    override fun findViews() {
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("选择城市")
        updateCityList(listOf(CityListFragment.newInstance(0), CityListFragment.newInstance(1)))
    }

    override fun setListeners() {
        val intent = intent ?: return
        val cityCode = intent.getStringExtra(PARAM_CITY_CODE)
        // 0 is the default when no id was passed, and the check below treats it as "none".
        val cityId = intent.getIntExtra(PARAM_CITY_ID, 0)
        // -1 is passed on to the presenter unchanged and means the map last used in that city.
        val mapId = intent.getIntExtra(PARAM_MAP_ID, -1)
        // A city code wins over a city id when both are given; with neither, the screen waits for
        // the user to pick.
        if (!cityCode.isNullOrEmpty()) {
            presenter.switchCity(cityCode, mapId)
        } else if (cityId > 0) {
            presenter.switchCity(cityId, mapId)
        }
    }

    override fun updateCityList(list: List<Fragment>) {
        // Titles are cut to the number of pages, so one page gets only "国内".
        val titles = listOf("国内", "国际·港澳台").take(list.size)
        val adapter = SelectCityAdapter(list, titles, supportFragmentManager)
        val vp = findViewById<ViewPager>(R.id.vp)
        vp.adapter = adapter
        // Every page stays attached, so switching tabs does not rebuild either list.
        vp.offscreenPageLimit = list.size
        findViewById<PagerSlidingTabStrip>(R.id.tabStrip).setViewPager(vp, adapter.count)
    }

    override fun startSwitchCity() {
        isSwitching = true
        // Reset so a second switch starts its bar from 0, not from where the last one stopped.
        currentProcess = 0
        findViewById<LinearLayout>(R.id.llSwitchCity).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbSwitchCity).progress = 0
        updateLoadText("获取城市信息中")
    }

    override val process: Int
        get() = currentProcess

    override fun updateProcessBar(process: Int) {
        // Values are clamped to the bar's range: 120 shows as 100, -5 as 0.
        currentProcess = process.coerceIn(0, 100)
        findViewById<ProgressBar>(R.id.pbSwitchCity).progress = currentProcess
    }

    override fun updateLoadText(text: String) {
        findViewById<TextView>(R.id.tvSwitchCityTips).text = text
    }

    override fun endSwitchCity() {
        // Cleared before finishing; the overlay stays visible until the screen closes.
        isSwitching = false
        updateProcessBar(100)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun switchCityError() {
        isSwitching = false
        // The overlay is hidden so the user can pick again, and back works again since isSwitching
        // is false.
        findViewById<LinearLayout>(R.id.llSwitchCity).visibility = View.GONE
        ToastUtil.showMessage("切换城市失败，请检查网络后重试")
    }

    /**
     * Back is ignored while a switch is running, so the stored data is not left half written.
     */
    override fun onBackPressed() {
        if (isSwitching) {
            return
        }
        super.onBackPressed()
    }
}
