package com.brabeza.spv;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The date range of the open project (its start and finish, or what the user picked in the
 * DateRangePanel): hands each range that is set to its listeners.
 */
public class DateRangeModel {
    /** Never set: read by DateRangePanel to choose a flow. */
    public static boolean passThrough;

    private static final DateRangeModel instance = new DateRangeModel();

    private final List<DateRangeListener> listeners = new ArrayList<>();

    private DateRangeModel() {
    }

    public static DateRangeModel getInstance() {
        return instance;
    }

    public void addListener(DateRangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Hands the range to every listener.
     *
     * @param start     the start date
     * @param end       the end date
     * @param userRange true when the user picked the dates, false when they come from a loaded
     *                  project; the listeners are told either way (the panel needs the project's dates)
     */
    public void setDateRange(Date start, Date end, boolean userRange) {
        for (DateRangeListener listener : new ArrayList<>(listeners)) {
            listener.setDateRange(start, end);
        }
    }
}
