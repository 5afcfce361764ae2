/*
 * Shows one metro line as a horizontal list of stations, with three arrival countdowns, per-car
 * crowd pictures and a line header, and implements CrowdView so CrowdPresenter can push data into
 * these views. The base activity's hook overrides do the setup: setupView attaches the list,
 * findViews starts the wait animations, and setListeners wires user input. setListeners
 * initialises the presenter and asks it for line info only when the launching intent carries all
 * three extras that startActivity puts in. Taps on a station and on iv_fav go back to the
 * presenter. Results return through the update methods, goPosition and notifyAdapter, and
 * acitivyResumed records whether the activity is between onResume and onPause.
 */
package com.syvovan.palmmetro.module.line.crowd

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.line.LineInfoBean
import com.syvovan.palmmetro.module.line.crowd.layoutmanager.ScrollCenterLinearLayoutManager
import com.syvovan.palmmetro.service.metro.response.CrowdInfo
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_crowd.*

import java.util.regex.Pattern

class CrowdActivity : BaseActivityTemp<CrowdPresenter>(), CrowdView {


    companion object {
        /**
         * Packs the line id, station id and destination name under the three keys below;
         * setListeners checks for the same keys and returns early if any is missing.
         */
        fun startActivity(context: Activity, lineid: Int, statid: Int, destname: String) {

            SmartIntent(context).setClass(CrowdActivity::class.java)
                    .putInt(LINEID_PARAM, lineid)
                    .putInt(STATID_PARAM, statid)
                    .putString(DESTNAME_PARAM, destname)
                    .go()
        }

        const val LINEID_PARAM = "LINEID_PARAM"
        const val STATID_PARAM = "STATID_PARAM"
        const val DESTNAME_PARAM = "DESTNAME_PARAM"
    }

    /**
     * Returns the screen to its loading look: no station text, all wait icons hidden, and the
     * "..." placeholder in each countdown, as built by buildWaitTimeStringSp.
     */
    override fun reset() {

        tv_station_info.text = ""

        iv_wait1.visibility = View.INVISIBLE
        iv_wait2.visibility = View.INVISIBLE
        iv_wait3.visibility = View.INVISIBLE

        tv_time1.text = buildWaitTimeStringSp()
        tv_time2.text = buildWaitTimeStringSp()
        tv_time3.text = buildWaitTimeStringSp()

    }

    /**
     * True only between onResume and onPause, so getViewOnResume lets callers tell whether the
     * screen is in the foreground.
     */
    private var acitivyResumed = false

    override fun getViewOnResume(): Boolean {
        return acitivyResumed
    }

    /**
     * Each value is a crowd level from 0 to 3 that picks a matching drawable; any other value
     * leaves that image unchanged. The mapping is mirrored: left drives iv_subway3 and right
     * drives iv_subway1. For example, (0, 2, 0) sets subway03_00, subway02_02 and subway01_00,
     * with the normal background.
     */
    override fun updateThreeCrowd(left: Int, middle: Int, right: Int) {

        when (left) {
            0 -> iv_subway3.setImageResource(R.drawable.subway03_00)
            1 -> iv_subway3.setImageResource(R.drawable.subway03_01)
            2 -> iv_subway3.setImageResource(R.drawable.subway03_02)
            3 -> iv_subway3.setImageResource(R.drawable.subway03_03)
        }

        when (middle) {
            0 -> iv_subway2.setImageResource(R.drawable.subway02_00)
            1 -> iv_subway2.setImageResource(R.drawable.subway02_01)
            2 -> iv_subway2.setImageResource(R.drawable.subway02_02)
            3 -> iv_subway2.setImageResource(R.drawable.subway02_03)
        }

        when (right) {
            0 -> iv_subway1.setImageResource(R.drawable.subway01_00)
            1 -> iv_subway1.setImageResource(R.drawable.subway01_01)
            2 -> iv_subway1.setImageResource(R.drawable.subway01_02)
            3 -> iv_subway1.setImageResource(R.drawable.subway01_03)
        }

        // The plain subway_bg_00 background is used only when all three cars report level 0.
        if (left == 0 && right == 0 && middle == 0) {
            iv_subway_bg.setImageResource(R.drawable.subway_bg_00)
        } else {
            iv_subway_bg.setImageResource(R.drawable.subway_bg)
        }

    }

    /**
     * Treats the input as whole seconds and drops zero parts. For example, 125 gives 2 minutes and
     * 5 seconds, so "2分05秒"; 60 gives "1分"; 7 gives "07秒"; and 0 gives an empty string.
     */
    fun formatDuring(ms: Int): String {

        val minutes = ms / 60

        val seconds = ms % 60

        // 输出结果
        val buffer = StringBuffer()

        if (minutes > 0) {
            buffer.append(minutes)
            buffer.append("分")
        }
        if (seconds > 0) {
            // Seconds are padded to two digits even when no minutes part comes before them.
            if (seconds < 10) {
                buffer.append("0")
            }
            buffer.append(seconds)
            buffer.append("秒")
        }

        return buffer.toString()

    }

    /**
     * The list is used only when it has exactly three entries; otherwise the countdowns and icons
     * keep their previous state.
     */
    override fun updateThreeTimetable(timetable: MutableList<Int>) {

        if (timetable.isNotEmpty() && timetable.size == 3) {

            tv_time1.text = buildTimeAbleStringSp(timetable[0])
            tv_time2.text = buildTimeAbleStringSp(timetable[1])
            tv_time3.text = buildTimeAbleStringSp(timetable.last())

            // The animated wait icon shows only for a positive countdown; it stays hidden for 0
            // (arrived), -1 and other negative codes.
            iv_wait1.visibility = if (timetable[0] > 0) View.VISIBLE else View.INVISIBLE
            iv_wait2.visibility = if (timetable[1] > 0) View.VISIBLE else View.INVISIBLE
            iv_wait3.visibility = if (timetable[2] > 0) View.VISIBLE else View.INVISIBLE

        }

    }

    /**
     * The placeholder uses the same 20sp size and first colour as a positive countdown's digits.
     */
    fun buildWaitTimeStringSp(): CharSequence {

        val spannableString = SpannableString("...")

        spannableString.setSpan(AbsoluteSizeSpan(AppInfoUtils.sp2px(getCurrentActivity(), 20f), false),
                0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#68a5f9")),
                0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString

    }


    /**
     * Chooses the text by code: 0 gives "已到站", a positive value is a formatted countdown, -1 gives
     * "...", and any other negative value gives "等待发车". Every case except the positive one is
     * drawn entirely at 20sp in the second colour.
     */
    fun buildTimeAbleStringSp(time: Int): CharSequence {

        var spannableString: SpannableString

        if (time == 0) {

            spannableString = SpannableString("已到站")

            spannableString.setSpan(AbsoluteSizeSpan(AppInfoUtils.sp2px(getCurrentActivity(), 20f), false),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#fa7844")),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else if (time > 0) {

            // A positive time always yields a non-empty string, because either its minutes or its
            // seconds part is above zero.
            val duration = formatDuring(time)

            spannableString = SpannableString(duration)

            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#68a5f9")),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            //分
            if (duration.contains("分")) {

                val index = duration.indexOf("分")
                // The unit characters are shrunk to 13sp so the numbers stand out. In "2分05秒", 分
                // at index 1 and 秒 at index 4 get this size.
                spannableString.setSpan(AbsoluteSizeSpan(AppInfoUtils.sp2px(getCurrentActivity(), 13f), false),
                        index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            //秒
            if (duration.contains("秒")) {

                val index = duration.indexOf("秒")
                spannableString.setSpan(AbsoluteSizeSpan(AppInfoUtils.sp2px(getCurrentActivity(), 13f), false),
                        index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Each run of digits is enlarged to 20sp. In "2分05秒", this covers 0..1 ("2") and 2..4
            // ("05").
            val pattern = "\\d+"
            val matcher = Pattern.compile(pattern).matcher(duration)
            while (matcher.find()) {

                val start = matcher.start()
                val end = matcher.end()

                spannableString.setSpan(AbsoluteSizeSpan(AppInfoUtils.sp2px(getCurrentActivity(), 20f), false),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        } else if (time == -1) {

            spannableString = SpannableString("...")

            spannableString.setSpan(AbsoluteSizeSpan(AppInfoUtils.sp2px(getCurrentActivity(), 20f), false),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#fa7844")),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else {

            spannableString = SpannableString("等待发车")

            spannableString.setSpan(AbsoluteSizeSpan(AppInfoUtils.sp2px(getCurrentActivity(), 20f), false),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#fa7844")),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString

    }

    override fun updateStatInfo(statinfo: CrowdInfo.StatInfo) {
        // Builds one line from the station name and the first and last times, marked with 首 and 末.
        tv_station_info.text = "当前车站 " + statinfo.statname + "   首 " + statinfo.btime + " 末 " + statinfo.etime
    }

    override fun goPosition(position: Int) {
        rv.smoothScrollToPosition(position)
    }

    override fun notifyAdapter() {
        adapter.notifyDataSetChanged()
    }

    override fun updateListStations(list: MutableList<CrowdItemBean>) {
        adapter.resetData(list)
    }

    /**
     * Created on first access; setupView attaches it to rv, and the click listener reads its data
     * by position.
     */
    private val adapter: CrowdAdapter by lazy { CrowdAdapter(this) }

    /**
     * Requires a non-empty station list, because first() and last() throw on an empty one. An
     * empty or null looptag on the first station means the line has two ends, so both end names
     * show. Otherwise only the looptag is shown, and the destination icon and name are hidden.
     */
    override fun updateLineInfo(lineinfobean: LineInfoBean) {

        if (TextUtils.isEmpty(lineinfobean.stations.first().looptag)) {
            tv_start_name.text = lineinfobean.stations.first().statname
            tv_end_name.text = lineinfobean.stations.last().statname

            iv_crowd_dest_icon.visibility = View.VISIBLE
            tv_end_name.visibility = View.VISIBLE
        } else {
            tv_start_name.text = lineinfobean.stations.first().looptag

            iv_crowd_dest_icon.visibility = View.INVISIBLE
            tv_end_name.visibility = View.INVISIBLE
        }

        mToolbarHelper.showNavCenter(lineinfobean.metroline.linename)

        // iv_fav only becomes visible once line info has arrived, so the reverse-direction tap
        // cannot come before it.
        iv_fav.visibility = View.VISIBLE

    }

    override fun createPresenter(): CrowdPresenter {
        return CrowdPresenter(this)
    }

    /**
     * Each lazy value casts the icon's background from the layout, so the cast throws if that
     * background is not an animation drawable.
     */
    val anid1: AnimationDrawable by lazy { iv_wait1.background as AnimationDrawable }
    val anid2: AnimationDrawable by lazy { iv_wait2.background as AnimationDrawable }
    val anid3: AnimationDrawable by lazy { iv_wait3.background as AnimationDrawable }


    override fun findViews() {

        anid1.start()
        anid2.start()
        anid3.start()


    }

    override fun onDestroy() {
        super.onDestroy()

        // If findViews never ran, touching these properties here creates them first and then stops
        // them.
        anid1.stop()
        anid2.stop()
        anid3.stop()

    }


    override fun onResume() {
        super.onResume()

        acitivyResumed = true
    }


    override fun onPause() {
        super.onPause()

        acitivyResumed = false
    }

    override fun setupView() {

        rv.layoutManager = ScrollCenterLinearLayoutManager(getCurrentActivity(), LinearLayoutManager.HORIZONTAL, false)

        rv.adapter = adapter

        (iv_wait1.background as AnimationDrawable).start()

    }

    /**
     * Apart from the show event, nothing here runs when any launch extra is missing: the presenter
     * is not initialised, no data is requested and no listeners are attached.
     */
    override fun setListeners() {

        StatisticsManager.eventLineInfoActivityShow()

        if (!bundle.containsKey(LINEID_PARAM) ||
                !bundle.containsKey(STATID_PARAM) ||
                !bundle.containsKey(DESTNAME_PARAM)
        )
            return

        // The presenter is initialised before it is asked for line info.
        getPresenter().init()
        getPresenter().getLineInfo()

        iv_fav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                StatisticsManager.eventLineInfoSwitchDirection()
                getPresenter().reverse()
            }
        })

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {

                val item = this@CrowdActivity.adapter.data[position]

                // Items of type 2 ignore taps.
                if (item.type == 2) return

                // Tapping the station that is already selected does nothing. For a different
                // station, the presenter's statid is updated before clickStation runs, so
                // clickStation sees the new id.
                if (item.metroStat.statid != getPresenter().statid) {

                    getPresenter().statid = item.metroStat.statid

                    getPresenter().clickStation(position)

                }
            }
        })

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // RecyclerView calls this on each state change (dragging, settling, idle), so one
            // swipe can log the slide event more than once.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                StatisticsManager.eventLineInfoSlideLine()
            }
        })

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_crowd
    }

}
