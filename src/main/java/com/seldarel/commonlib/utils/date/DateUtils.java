/*
 * Works out a whole-year age and a Western zodiac sign name from a birthday. Both methods read the
 * month and day fields through a Calendar in the default time zone. They share no state; star
 * reads STARS and STAR_EDGE_DAYS as parallel tables indexed by zero-based month.
 */
package com.seldarel.commonlib.utils.date;

import java.util.Calendar;
import java.util.Date;

/**
 * 由生日得到年龄与星座
 */
public class DateUtils {

    /**
     * Index m is the sign that a date in month m (0 = January) has before that month's edge day,
     * so index 0 is the sign running into January.
     */
    private static final String[] STARS = {
            "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    /**
     * 每月中换到下一个星座的日子：1月20日起为水瓶座，2月19日起为双鱼座……
     */
    private static final int[] STAR_EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * 周岁；还没过今年的生日就少算一岁，生日在将来时为0
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        if (birth.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        // One year comes off while this year's birthday is still ahead: born month 4 day 10, now
        // month 4 day 9, so the year difference drops by one.
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * 星座名
     */
    public static String star(Date birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int month = birth.get(Calendar.MONTH);
        int day = birth.get(Calendar.DAY_OF_MONTH);
        // Before the edge day the sign is still the one that began last month.
        int index = day < STAR_EDGE_DAYS[month] ? month : (month + 1) % 12;
        return STARS[index];
    }
}
