package com.brabeza.spv;

import java.util.Calendar;

/**
 * Date helpers of the filter.
 */
public class DateUtils {

    /** sets the time to the start of the day, and with toMonth the day to the first of the month */
    public static void truncate(Calendar calendar, boolean toMonth) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (toMonth)
            calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    /** the quarter, 1 to 4, of a Calendar month (0 to 11) */
    public static int getQuarter(int month) {
        return month / 3 + 1;
    }
}
