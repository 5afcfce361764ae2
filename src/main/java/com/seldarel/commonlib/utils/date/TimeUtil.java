/*
 * Tells whether two epoch-millisecond instants fall on the same calendar day in the default time
 * zone, by comparing their year and day-of-year fields.
 */
package com.seldarel.commonlib.utils.date;

import java.util.Calendar;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 两个时间戳（毫秒）是否在本地时区的同一天
     */
    public static boolean judgeIsSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
