package com.brabeza;

import net.sf.mpxj.DateOrder;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectProperties;

/**
 * The date formats a project can ask for. Each has an id (its place in the
 * settings dialog's date list); the date order and separator are those of
 * the project read last by {@link #forProject(ProjectProperties)}.
 */
public enum DateFormatType {
    DD_MM_YY_HH_MM, DD_MM_YY, DD_MMMMM_YYYY_HH_MM, DD_MMMMM_YYYY, DD_MMM_HH_MM, DD_MMM_YY,
    DD_MMMMM, DD_MMM, EEE_DD_MM_YY_HH_MM, EEE_DD_MM_YY, EEE_DD_MMM_YY, EEE_HH_MM, DD_MM, DD,
    HH_MM, EEE_DD_MMM, EEE_DD_MM, EEE_DD, DD_MM_YYYY, YYYY_MM_DD;

    private static DateOrder order = DateOrder.DMY;
    private static String separator = "/";

    public int getValue() {
        return ordinal();
    }

    /** Which part of a date is written first (the project's date order). */
    public DateOrder getFormatFirst() {
        return order;
    }

    public String getDateSeparator() {
        return separator;
    }

    /**
     * The project's date format; its date order and separator become those
     * of every constant. No properties (no project) give the defaults.
     */
    public static DateFormatType forProject(ProjectProperties properties) {
        order = DateOrder.DMY;
        separator = "/";
        if (properties == null) {
            return DD_MM_YYYY;
        }
        if (properties.getDateOrder() != null) {
            order = properties.getDateOrder();
        }
        separator = String.valueOf(properties.getDateSeparator());
        ProjectDateFormat format = properties.getDateFormat();
        for (DateFormatType type : values()) {
            if (format != null && type.name().equals(format.name())) {
                return type;
            }
        }
        return DD_MM_YYYY;
    }
}
