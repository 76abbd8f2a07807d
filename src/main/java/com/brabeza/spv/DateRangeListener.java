package com.brabeza.spv;

import java.util.Date;

/**
 * Told by DateRangeModel when its date range is set.
 */
public interface DateRangeListener {
    /**
     * @param startDate the start of the range, or null
     * @param endDate   the end of the range, or null
     */
    void setDateRange(Date startDate, Date endDate);
}
