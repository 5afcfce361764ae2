/*
 * Shows a bottom-anchored dialog where the user picks a date, and optionally an hour and minute,
 * on wheel pickers, and passes the chosen moment to a Callback when Confirm is tapped. getInstance
 * puts the start time, an upper limit, a title and the hour/minute flag into the arguments.
 * initView reads them, clamps the working calendar to the limit and fills the wheels from year
 * down to minute. Picking on a wheel writes that field into the shared calendar, then rebuilds
 * every lower wheel and resets its field to the first entry. The update methods read calendar and
 * maxCalendar, so higher fields must be set in the calendar before a lower wheel is rebuilt.
 */
package com.seldarel.commonlib.widget.wheel

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.seldarel.commonlib.R
import com.seldarel.commonlib.dialog.BaseDialogFragment
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlin.math.min

class DatePickerDialog : BaseDialogFragment(), View.OnClickListener {
    companion object {
        const val PARAM_TITLE = "PARAM_TITLE"
        const val PARAM_INIT_TIME = "PARAM_INIT_TIME"
        const val PARAM_MAX_TIME = "PARAM_MAX_TIME"
        const val PARAM_IS_NEED_HOUR_AND_MIN = "PARAM_IS_NEED_HOUR_AND_MIN"

        /**
         * A value of zero for initTime or maxTime means "not given": initView then keeps the
         * current time or applies no upper limit. The callback is kept in a field on the instance,
         * not in the arguments bundle.
         */
        fun getInstance(
            callback: Callback,
            initTime: Long = 0,
            maxTime: Long = 0,
            title: String = "",
            isNeedHourAndMin: Boolean = false,

            ): DatePickerDialog {
            return DatePickerDialog().apply {
                arguments = Bundle().apply {
                    putLong(PARAM_INIT_TIME, initTime)
                    putLong(PARAM_MAX_TIME, maxTime)
                    putString(PARAM_TITLE, title)
                    putBoolean(PARAM_IS_NEED_HOUR_AND_MIN, isNeedHourAndMin)
                }
                this.callback = callback
            }
        }
    }

    var callback: Callback? = null
    /**
     * Null means no upper limit; the update methods then compare against Int.MAX_VALUE, so their
     * limit branch is never taken.
     */
    private var maxCalendar: Calendar? = null
    /**
     * Used only by updateYear as a reference point for the year range.
     */
    private val nowCalendar by lazy {
        Calendar.getInstance().apply { time = Date(System.currentTimeMillis()) }
    }

    /**
     * The working selection: initView sets it, the wheel listeners change it, and chooseTime
     * reports it.
     */
    private val calendar by lazy {
        Calendar.getInstance().apply { time = Date(System.currentTimeMillis()) }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_date_picker
    }

    override fun isWindowMatchParentWidth(): Boolean {
        return true
    }

    override fun getWindowAnim(): Int {
        return R.style.AnimBottom
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getIdentifyTag(): String {
        return "data_picker_dialog"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> dismiss()
            R.id.tvConfirm -> chooseTime()
        }
    }

    /**
     * Seconds and milliseconds are never set by any wheel, so they keep whatever the calendar
     * started with.
     */
    private fun chooseTime() {
        callback?.onConfirm(calendar.time)
        dismiss()
    }

    override fun setListener(view: View) {
        requireView().findViewById<WheelPicker>(R.id.wheelYear)
            .setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, item: Any?, position: Int) {
                    calendar.set(
                        Calendar.YEAR,
                        (requireView().findViewById<WheelPicker>(R.id.wheelYear).data[position] as String).toInt()
                    )

                    // refresh each lower wheel and reset its field to the minimum
                    updateMonth()
                    // updateMonth reads only the year, so it can run before the month is reset;
                    // updateDay needs the reset month to size its list.
                    calendar.set(Calendar.MONTH, 0)
                    updateDay()
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    updateHour()
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    updateMinute()
                    calendar.set(Calendar.MINUTE, 0)
                }
            })

        requireView().findViewById<WheelPicker>(R.id.wheelMonth)
            .setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, item: Any?, position: Int) {
                    // The day is set to 1 before the month so a lenient Calendar does not roll
                    // over; on day 31, switching to a 30-day month would move the date into the
                    // following month.
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    // The wheel shows months as 1 to 12, while Calendar.MONTH counts from 0.
                    calendar.set(
                        Calendar.MONTH,
                        (requireView().findViewById<WheelPicker>(R.id.wheelMonth).data[position] as String).toInt() - 1
                    )

                    // refresh each lower wheel and reset its field to the minimum
                    updateDay()
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    updateHour()
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    updateMinute()
                    calendar.set(Calendar.MINUTE, 0)
                }
            })

        requireView().findViewById<WheelPicker>(R.id.wheelDay)
            .setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, item: Any?, position: Int) {
                    calendar.set(
                        Calendar.DAY_OF_MONTH,
                        (requireView().findViewById<WheelPicker>(R.id.wheelDay).data[position] as String).toInt()
                    )

                    // refresh each lower wheel and reset its field to the minimum
                    updateHour()
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    updateMinute()
                    calendar.set(Calendar.MINUTE, 0)
                }
            })

        requireView().findViewById<WheelPicker>(R.id.wheelHour)
            .setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, item: Any?, position: Int) {
                    calendar.set(
                        Calendar.HOUR_OF_DAY,
                        (requireView().findViewById<WheelPicker>(R.id.wheelHour).data[position] as String).toInt()
                    )

                    // refresh the minute wheel and reset the minute to the minimum
                    updateMinute()
                    calendar.set(Calendar.MINUTE, 0)
                }
            })

        requireView().findViewById<WheelPicker>(R.id.wheelMin)
            .setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, item: Any?, position: Int) {
                    // Minute is the lowest wheel, so nothing below it needs rebuilding.
                    calendar.set(
                        Calendar.MINUTE,
                        (requireView().findViewById<WheelPicker>(R.id.wheelMin).data[position] as String).toInt()
                    )
                }
            })

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this@DatePickerDialog)
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this@DatePickerDialog)
    }

    private fun updateYear() {
        val yearList = ArrayList<String>()
        // The first term always works out to 1900, so the list starts at 1900 unless the selection
        // is earlier; a selected year of 1930 gives min(1900, 1880) = 1880. Both ends are then
        // capped at the limit's year.
        val minYear = min(
            nowCalendar.get(Calendar.YEAR) - (nowCalendar.get(Calendar.YEAR) - 1900),
            calendar.get(Calendar.YEAR) - 50
        ).run {
            min(this, maxCalendar?.get(Calendar.YEAR) ?: Int.MAX_VALUE)
        }
        val maxYear = max(
            nowCalendar.get(Calendar.YEAR) + 50,
            calendar.get(Calendar.YEAR) + 50
        ).run {
            min(this, maxCalendar?.get(Calendar.YEAR) ?: Int.MAX_VALUE)
        }
        for (year in minYear..maxYear) {
            yearList.add(year.toString())
        }
        // The selected index is the year's offset from minYear, clamped at zero.
        updateWheel(
            requireView().findViewById(R.id.wheelYear),
            yearList,
            (calendar.get(Calendar.YEAR) - minYear).coerceAtLeast(0)
        )
    }

    private fun updateMonth(defaultPosition: Int = 0) {
        val monthList = ArrayList<String>()
        // The full 12 months are shown only while the limit's year is later than the selected
        // year; otherwise the list ends at the limit's month. With a limit in March (MONTH 2) the
        // wheel shows 1 to 3, and with no limit 11 + 1 gives 12.
        val maxMonth =
            if ((maxCalendar?.get(Calendar.YEAR) ?: -1) > calendar.get(Calendar.YEAR)) 12 else (maxCalendar?.get(
                Calendar.MONTH
            ) ?: 11) + 1
        for (i in 1..maxMonth) {
            monthList.add(i.toString())
        }
        updateWheel(requireView().findViewById(R.id.wheelMonth), monthList, defaultPosition)
    }

    private fun updateDay(defaultPosition: Int = 0) {
        val dayList = ArrayList<String>()
        // The limit's day applies only once both year and month have reached the limit's.
        // Otherwise the month's real length is used, for example 28 or 29 for February.
        val maxDay =
            if (calendar.get(Calendar.YEAR) >= (maxCalendar?.get(Calendar.YEAR) ?: Int.MAX_VALUE)
                && calendar.get(Calendar.MONTH) >= (maxCalendar?.get(Calendar.MONTH)
                    ?: Int.MAX_VALUE)
            ) {
                maxCalendar?.get(Calendar.DAY_OF_MONTH)
                    ?: calendar.getActualMaximum(Calendar.DATE)
            }
            else calendar.getActualMaximum(
                Calendar.DATE
            )

        for (i in 1..maxDay) {
            dayList.add(i.toString())
        }
        updateWheel(
            requireView().findViewById(R.id.wheelDay),
            dayList,
            defaultPosition
        )
    }

    private fun updateHour(defaultPosition: Int = 0) {
        val hourList = ArrayList<String>()
        val maxHour =
            if (calendar.get(Calendar.YEAR) >= (maxCalendar?.get(Calendar.YEAR) ?: Int.MAX_VALUE)
                && calendar.get(Calendar.MONTH) >= (maxCalendar?.get(Calendar.MONTH)
                    ?: Int.MAX_VALUE)
                && calendar.get(Calendar.DAY_OF_MONTH) >= (maxCalendar?.get(Calendar.DAY_OF_MONTH)
                    ?: Int.MAX_VALUE)
            ) {
                // Hours run from 0, so without a limit getActualMaximum gives 23 and the list has
                // 24 entries.
                maxCalendar?.get(Calendar.HOUR_OF_DAY)
                    ?: calendar.getActualMaximum(Calendar.HOUR_OF_DAY)
            }
            else calendar.getActualMaximum(
                Calendar.HOUR_OF_DAY
            )

        for (i in 0..maxHour) {
            hourList.add(i.toString())
        }
        updateWheel(
            requireView().findViewById(R.id.wheelHour),
            hourList,
            defaultPosition
        )
    }

    private fun updateMinute(defaultPosition: Int = 0) {
        val minuteList = ArrayList<String>()
        val maxMin =
            if (calendar.get(Calendar.YEAR) >= (maxCalendar?.get(Calendar.YEAR) ?: Int.MAX_VALUE)
                && calendar.get(Calendar.MONTH) >= (maxCalendar?.get(Calendar.MONTH)
                    ?: Int.MAX_VALUE)
                && calendar.get(Calendar.DAY_OF_MONTH) >= (maxCalendar?.get(Calendar.DAY_OF_MONTH)
                    ?: Int.MAX_VALUE)
                && calendar.get(Calendar.HOUR_OF_DAY) >= (maxCalendar?.get(Calendar.HOUR_OF_DAY)
                    ?: Int.MAX_VALUE)
            ) {
                // The limit's minute applies only when year, month, day and hour all reach the
                // limit's; otherwise the list runs from 0 to 59.
                maxCalendar?.get(Calendar.MINUTE)
                    ?: calendar.getActualMaximum(Calendar.MINUTE)
            }
            else calendar.getActualMaximum(Calendar.MINUTE)

        for (i in 0..maxMin) {
            minuteList.add(i.toString())
        }

        updateWheel(
            requireView().findViewById(R.id.wheelMin),
            minuteList,
            defaultPosition
        )
    }

    override fun initView(view: View) {
        val title = arguments?.getString(PARAM_TITLE) ?: ""
        requireView().findViewById<TextView>(R.id.tvTitle).text = title

        // Hidden wheels are still filled and reset. After the user changes the day, or any higher
        // field, the confirmed time therefore has hour and minute 0 even when those wheels are
        // hidden.
        if (arguments?.getBoolean(PARAM_IS_NEED_HOUR_AND_MIN, false) == true) {
            requireView().findViewById<WheelPicker>(R.id.wheelHour).visibility = View.VISIBLE
            requireView().findViewById<WheelPicker>(R.id.wheelMin).visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<WheelPicker>(R.id.wheelHour).visibility = View.GONE
            requireView().findViewById<WheelPicker>(R.id.wheelMin).visibility = View.GONE
        }

        (arguments?.getLong(PARAM_INIT_TIME) ?: 0L).let {
            if (it != 0L) calendar.time = Date(it)
        }
        (arguments?.getLong(PARAM_MAX_TIME) ?: 0L).let {
            if (it != 0L)
                maxCalendar = Calendar.getInstance().apply { time = Date(it) }
        }
        // A start time later than the limit is pulled back to the limit, which keeps each default
        // position inside its wheel's list.
        maxCalendar?.let { if (calendar.after(it)) calendar.time = it.time }
        updateYear()
        // The positions map straight to indexes: MONTH and the 0-based hour and minute are already
        // list indexes, and the day is shifted down by one because its list starts at 1.
        updateMonth(calendar.get(Calendar.MONTH))
        updateDay(calendar.get(Calendar.DAY_OF_MONTH) - 1)
        updateHour(calendar.get(Calendar.HOUR_OF_DAY))
        updateMinute(calendar.get(Calendar.MINUTE))
    }

    /**
     * The selection goes to index 0 before the list is replaced, so an index from a longer list is
     * not carried over to a shorter one. The requested index is selected afterwards.
     */
    private fun updateWheel(wheel: WheelPicker, data: List<String>, selectionPosition: Int) {
        wheel.setSelectedItemPosition(0, false)
        wheel.data = data
        wheel.setSelectedItemPosition(selectionPosition, false)
    }

    /**
     * Receives the calendar's time as it stands when Confirm is tapped.
     */
    interface Callback {
        fun onConfirm(date: Date)
    }
}
