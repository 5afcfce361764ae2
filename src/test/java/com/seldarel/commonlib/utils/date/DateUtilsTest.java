/*
 * Checks DateUtils.getAge against birthdays placed relative to today, and DateUtils.star on the
 * last and first day of adjacent signs. The two helpers build the input dates from Calendar.
 */
package com.seldarel.commonlib.utils.date;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** Age and star sign shown on the profile screens from the user's birthday. */
public class DateUtilsTest {

    /**
     * Shifts today by years and then by days. For example, (-30, 1) is tomorrow's date 30 years
     * ago: that birthday has not come yet this year, so the age is 29.
     */
    private static Date daysFromToday(int years, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields so that the date depends only on year, month and day.
        // month is a 0-based Calendar constant such as Calendar.JANUARY.
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }

    @Test
    public void ageCountsABirthdayOnlyOnceItHasComeThisYear() {
        assertEquals(30, DateUtils.getAge(daysFromToday(-30, 0)));
        assertEquals(29, DateUtils.getAge(daysFromToday(-30, 1)));
        // A birthday one day in the future still gives an age of 0, not -1.
        assertEquals(0, DateUtils.getAge(daysFromToday(0, 1)));
    }

    @Test
    public void starSignChangesOnItsEdgeDay() {
        // Each pair of lines checks the last day of one sign and the first day of the next, so an
        // off-by-one boundary fails one of the pair.
        assertEquals("摩羯座", DateUtils.star(date(1990, Calendar.JANUARY, 19)));
        assertEquals("水瓶座", DateUtils.star(date(1990, Calendar.JANUARY, 20)));
        assertEquals("天秤座", DateUtils.star(date(1990, Calendar.OCTOBER, 23)));
        assertEquals("天蝎座", DateUtils.star(date(1990, Calendar.OCTOBER, 24)));
        assertEquals("射手座", DateUtils.star(date(1990, Calendar.DECEMBER, 21)));
        assertEquals("摩羯座", DateUtils.star(date(1990, Calendar.DECEMBER, 22)));
    }
}
