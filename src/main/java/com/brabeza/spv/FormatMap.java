package com.brabeza.spv;

import net.sf.mpxj.DateOrder;

/** Maps a date order (by ordinal) to the settings dialog's date mode: 1 first, 2 second, 3 third. */
class FormatMap {
    static final int[] indexes = new int[DateOrder.values().length];

    static {
        indexes[DateOrder.MDY.ordinal()] = 1;
        indexes[DateOrder.DMY.ordinal()] = 2;
        indexes[DateOrder.YMD.ordinal()] = 3;
    }
}
