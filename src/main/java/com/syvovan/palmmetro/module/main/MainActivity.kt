package com.syvovan.palmmetro.module.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.syvovan.commonmodel.manager.ad.AdManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.manager.CustomServiceManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.NewAdventureFragment
import com.syvovan.palmmetro.module.habit.MyHabitActivity
import com.syvovan.palmmetro.module.line.LinesActivity
import com.syvovan.palmmetro.module.main.bean.SchemeRoutePlanning
import com.syvovan.palmmetro.module.main.metro.MetroFragment
import com.syvovan.palmmetro.module.order.OrderListActivity
import com.syvovan.palmmetro.module.person.integral.IntegralActivity
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.person.me.MeFragment
import com.syvovan.palmmetro.module.person.setting.SettingActivity
import com.syvovan.palmmetro.module.search.main.SearchMainActivity
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetAdConfigRequest
import com.syvovan.palmmetro.service.metro.response.AllConfig
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.mvp.ViewTemplate
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * View of the main page, for its presenter.
 */
interface MainActivityView : ViewTemplate

/**
 * The main page keeps its state in the activity and its fragments; the presenter fetches the ad
 * config once per start (AdManager stores it, so the next start's splash has it).
 */
class MainActivityPresenter(view: MainActivityView) : AbstractPresenter<MainActivityView>(view) {

    /**
     * Only a successful response replaces the stored ad config. A failure leaves the previous one
     * in AdManager.
     */
    override fun initDataBeforeView() {
        MetroServiceImpl().getAdConfig(mCompositeDisposable, GetAdConfigRequest(), object : MovieBeanObserver<AllConfig>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<AllConfig>, bean: AllConfig) {
                super.onBusinessSuccess(response, bean)
                AdManager.getInstance().setAdConfig(bean.adconf)
            }
        })
    }
}

/**
 * Main page: the metro map, the adventure page and the personal page as tabs, a side menu
 * (orders, points, habits, lines, customer service, settings) and the favourites popup.
 *
 * Started with oper = -100 after a logout (returns to the map and opens the login page) or
 * oper = -200 to leave the app; a scheme uri carrying beginStationId / endStationId / cityId
 * opens a route planning on the map.
 */
class MainActivity : BaseActivityTemp<MainActivityPresenter>(), MainActivityView, MeFragment.Callback {

    companion object {
        const val PARAM_OPER = "PARAM_OPER"
        const val PARAM_SCHEME_OBJECT_ROUTE_PLANNING = "PARAM_SCHEME_OBJECT_ROUTE_PLANNING"

        /** Logged out: back to the map and on to the login page. */
        const val OPER_EXIT_TO_LOGIN = -100
        /** Logged out and leaving the app. */
        const val OPER_EXIT_APP = -200

        const val TAB_METRO = 0
        const val TAB_ADVENTURE = 1
        const val TAB_ME = 2

        /**
         * Fragment tags, indexed by the TAB_ constants. They let setupView and selectTab find
         * restored fragments instead of adding copies.
         */
        private val TAB_TAGS = arrayOf("main_tab_metro", "main_tab_adventure", "main_tab_me")

        /** Two back presses closer than this leave the app. */
        private const val EXIT_INTERVAL = 2000L

        /**
         * Set by the login page; the main page refreshes what depends on the user when it shows
         * again.
         */
        private var logined = false

        /**
         * Static, so the login page can set it while the main page is not resumed. onResume clears
         * it once it is used.
         */
        @JvmStatic
        fun setLogined(isLogined: Boolean) {
            logined = isLogined
        }

        /**
         * Brings the existing main page to the front (or starts it), passing the scheme uri and
         * the operation.
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(context: Context, uri: Uri? = null, oper: Int = 0) {
            // CLEAR_TOP with SINGLE_TOP reuses a running main page. The pages above it close, and
            // the intent arrives in onNewIntent.
            val smartIntent = SmartIntent(context).setClass(MainActivity::class.java)
                .putInt(PARAM_OPER, oper)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (uri != null) {
                smartIntent.setData(uri)
            }
            smartIntent.go()
        }

        /**
         * Reads the route planning a scheme uri asks for; both station ids must be numbers.
         */
        fun parseSchemeRoutePlanning(uri: Uri?): SchemeRoutePlanning? {
            // getQueryParameter throws on an opaque uri, so those are rejected first.
            if (uri == null || uri.isOpaque) return null
            val begin = uri.getQueryParameter("beginStationId")?.toIntOrNull() ?: return null
            val end = uri.getQueryParameter("endStationId")?.toIntOrNull() ?: return null
            // cityId is optional and defaults to 0. E.g. beginStationId=12&endStationId=40 gives
            // (12, 40, 0), while a non-numeric id gives null.
            val cityId = uri.getQueryParameter("cityId")?.toIntOrNull() ?: 0
            return SchemeRoutePlanning(begin, end, cityId)
        }
    }

    /**
     * -1 means no tab is selected yet, so the first selectTab is never skipped.
     */
    private var currentTab = -1
    /**
     * With 0, the first back press always falls outside EXIT_INTERVAL and only shows the toast.
     */
    private var lastBackTime = 0L

    private val tabViewIds = intArrayOf(R.id.tvTabMetro, R.id.tvTabAdventure, R.id.tvTabMe)

    private val menuAdapter by lazy { MainMenuAdapter(this) }

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun createPresenter(): MainActivityPresenter = MainActivityPresenter(this)

    override fun findViews() {
    }

    override fun setupView() {
        // The scheme is handed to the map both as its argument and as an extra of the intent,
        // where the map's presenter reads it after a new intent.
        val scheme = parseSchemeRoutePlanning(intent.data)
        if (scheme != null) {
            intent.putExtra(PARAM_SCHEME_OBJECT_ROUTE_PLANNING, scheme)
        }
        // After a restore the map already exists under its tag. It is committed now so selectTab
        // finds it by tag rather than creating a second one.
        if (supportFragmentManager.findFragmentByTag(TAB_TAGS[TAB_METRO]) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flMainContent, MetroFragment.newInstance(scheme), TAB_TAGS[TAB_METRO])
                .commitNowAllowingStateLoss()
        }
        // A personal page restored by the system has lost its callback.
        (supportFragmentManager.findFragmentByTag(TAB_TAGS[TAB_ME]) as? MeFragment)?.callback = this
        // currentTab is still -1 here, so this always runs and hides any restored adventure or
        // personal page.
        selectTab(TAB_METRO)

        val rvMainMenu = viewById<RecyclerView>(R.id.rvMainMenu)
        rvMainMenu.layoutManager = LinearLayoutManager(this)
        rvMainMenu.adapter = menuAdapter
        menuAdapter.resetData(createMenu())

        // Runs last, so a logout operation finds the tabs and menu already in place.
        dealOper(intent.getIntExtra(PARAM_OPER, 0))
    }

    override fun setListeners() {
        // The index in tabViewIds is the TAB_ constant, so both arrays must keep the same order.
        tabViewIds.forEachIndexed { index, id ->
            viewById<View>(id).setOnClickListener {
                when (index) {
                    TAB_METRO -> StatisticsManager.homeTabClickMetro()
                    TAB_ADVENTURE -> StatisticsManager.homeTabClickAdventure()
                    else -> StatisticsManager.homeTabClickMe()
                }
                selectTab(index)
            }
        }
        viewById<View>(R.id.ivMainMenu).setOnClickListener {
            StatisticsManager.eventClickMetroIndexMenu()
            StatisticsManager.eventMenuPageShow(CityManager.getCityName())
            viewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        }
        viewById<View>(R.id.ivMainFavorite).setOnClickListener {
            StatisticsManager.eventClickCollectionInMainActivity()
            // A new popup is built on every tap.
            MainFavoritePopWin(this).showAsDropDown(it)
        }
        viewById<RecyclerView>(R.id.rvMainMenu).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The drawer starts closing before the entry's action runs. position indexes
                // menuAdapter.data directly.
                viewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
                menuAdapter.data[position].deal()
            }
        })
    }

    /**
     * Entries of the side menu; the ones about the user's own data ask for a login first.
     */
    private fun createMenu(): MutableList<MainMenuBean> = mutableListOf(
        MainMenuBean(R.drawable.pic_main_menu_order, getString(R.string.app_main_menu_order)) {
            if (judgeLogin()) OrderListActivity.startActivity(this)
        },
        MainMenuBean(R.drawable.pic_main_menu_integral, getString(R.string.app_main_menu_integral)) {
            if (judgeLogin()) IntegralActivity.startActivity(this)
        },
        MainMenuBean(R.drawable.pic_main_menu_habit, getString(R.string.app_main_menu_habit)) {
            if (judgeLogin()) MyHabitActivity.startActivity(this)
        },
        MainMenuBean(R.drawable.pic_main_menu_lines, getString(R.string.app_main_menu_lines)) {
            LinesActivity.startActivity(this)
        },
        MainMenuBean(R.drawable.pic_main_menu_service, getString(R.string.app_main_menu_service)) {
            CustomServiceManager.openCustomService(this)
        },
        MainMenuBean(R.drawable.pic_main_menu_setting, getString(R.string.app_main_menu_setting)) {
            SettingActivity.startActivity(this)
        }
    )

    /**
     * When not logged in, the login page opens and the entry's action is dropped, so the user taps
     * it again afterwards.
     */
    private fun judgeLogin(): Boolean {
        if (UserManagerStatus.getInstance().isLogin()) return true
        StatisticsManager.eventClickMenuGoToLogin()
        LoginActivity.startActivity(this)
        return false
    }

    /**
     * Shows the fragment of the tab, creating it on first use, and hides the others.
     */
    fun selectTab(tab: Int) {
        // Reselecting the shown tab does nothing, so no transaction is made.
        if (tab == currentTab) return
        val transaction = supportFragmentManager.beginTransaction()
        // Looked up by tag so a fragment restored by the system is reused rather than duplicated.
        var target = supportFragmentManager.findFragmentByTag(TAB_TAGS[tab])
        if (target == null) {
            target = createTabFragment(tab)
            transaction.add(R.id.flMainContent, target, TAB_TAGS[tab])
        } else {
            transaction.show(target)
        }
        // Every other tab is hidden, including any the system restored as visible.
        TAB_TAGS.forEachIndexed { index, tag ->
            if (index != tab) {
                supportFragmentManager.findFragmentByTag(tag)?.let { transaction.hide(it) }
            }
        }
        // Allowing state loss lets a switch from onNewIntent or dealOper go through after the
        // state was saved.
        transaction.commitAllowingStateLoss()
        currentTab = tab
        tabViewIds.forEachIndexed { index, id ->
            viewById<TextView>(id).setTextColor(
                ContextCompat.getColor(this, if (index == tab) R.color.colorAccent else R.color.app_main_tab_normal)
            )
        }
    }

    /**
     * Any tab other than adventure or personal builds the map, with the scheme read from the
     * current intent.
     */
    private fun createTabFragment(tab: Int): Fragment = when (tab) {
        TAB_ADVENTURE -> NewAdventureFragment.newInstance()
        // The activity is passed as the callback. setupView sets it again on a restored personal
        // page.
        TAB_ME -> MeFragment.newInstance(this)
        else -> MetroFragment.newInstance(parseSchemeRoutePlanning(intent.data))
    }

    /**
     * The personal page tells whether today's sign-in is done; the tab shows a dot until it is.
     */
    override fun signInStatusChange(isSignInToday: Boolean) {
        // The dot is hidden once today's sign-in is done.
        viewById<View>(R.id.viewMeTabDot).visibility = if (isSignInToday) View.INVISIBLE else View.VISIBLE
    }

    /** The station searched for an empty slot of the favourites popup (1001) goes to the map's presenter. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the search result is forwarded, and it goes to the map fragment found by tag.
        if (requestCode == SearchMainActivity.REQUEST_CODE) {
            supportFragmentManager.findFragmentByTag(TAB_TAGS[TAB_METRO])?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first, so dealOper, createTabFragment and the map read the new intent,
        // not the one the page started with.
        setIntent(intent)
        val scheme = parseSchemeRoutePlanning(intent.data)
        if (scheme != null) {
            intent.putExtra(PARAM_SCHEME_OBJECT_ROUTE_PLANNING, scheme)
            // The map tab is shown before it gets the intent, so the route planning appears on
            // screen.
            selectTab(TAB_METRO)
            (supportFragmentManager.findFragmentByTag(TAB_TAGS[TAB_METRO]) as? MetroFragment)?.onNewIntent(intent)
        }
        // An intent with both a scheme and an operation gets both handled, the scheme first.
        dealOper(intent.getIntExtra(PARAM_OPER, 0))
    }

    private fun dealOper(oper: Int) {
        when (oper) {
            OPER_EXIT_TO_LOGIN -> {
                // The extra is removed so a recreation that rereads the intent does not repeat the
                // logout handling.
                intent.removeExtra(PARAM_OPER)
                selectTab(TAB_METRO)
                LoginActivity.startActivity(this)
            }
            OPER_EXIT_APP -> {
                intent.removeExtra(PARAM_OPER)
                // With CLEAR_TOP in startActivity the pages above are already closed, so finishing
                // the main page leaves the app.
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the refresh, so a later resume does not repeat it.
        if (logined) {
            logined = false
            // The sign-in state belongs to the user who just logged in.
            (supportFragmentManager.findFragmentByTag(TAB_TAGS[TAB_ME]) as? MeFragment)?.presenter?.getSignInStatus()
        }
    }

    /**
     * Back closes the side menu, then returns to the map, then needs a second press to leave.
     */
    override fun onBackPressed() {
        val drawerLayout = viewById<DrawerLayout>(R.id.drawerLayout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        if (currentTab != TAB_METRO) {
            selectTab(TAB_METRO)
            return
        }
        val now = System.currentTimeMillis()
        // Only more than EXIT_INTERVAL apart counts as a first press. E.g. at 10000 and 11500 ms
        // the second press leaves, but at 10000 and 12500 ms it only shows the toast again.
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now
            ToastUtil.showMessage(getString(R.string.app_main_press_again_exit))
            return
        }
        // The base call closes the main page.
        super.onBackPressed()
    }
}
