package com.brabeza.spv;

import net.sf.mpxj.DateOrder;

/**
 * One date format of {@link DateFormats}' table: its pattern with the day
 * first, the pattern with the month first, and its id.
 */
public class FormatSpec {
    private final String pattern;
    private final String altPattern;
    private final int id;

    public FormatSpec(String pattern, String altPattern, int id) {
        this.pattern = pattern;
        this.altPattern = altPattern;
        this.id = id;
    }

    /** The pattern for a date mode (a date order name): month first for MDY, else day first. */
    public String format(String mode) {
        return DateOrder.MDY.name().equals(mode) ? altPattern : pattern;
    }
}
