/*
 * Builds, once at class load, a table from date format id to FormatSpec and answers lookups on it.
 * The ids come from DateFormatType, and the numeric date patterns are joined from their parts with
 * a separator read from the settings. format(int, String) is the core lookup: an id missing from
 * the table falls back to the default entry. formatDates, displayName and findSelectedIndex are
 * built on it and walk ids from 0 up to the table size. The strings of the static block all pass
 * through xorChars and then xorString first.
 */
package com.brabeza.spv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import com.brabeza.DateFormatType;

/**
 * Only static members; all state is fixed in the static block.
 */
public class DateFormats {

    /**
     * Key is the DateFormatType value, value its main and alternate pattern; filled only in the
     * static block.
     */
    private static HashMap<Integer, FormatSpec> formatTable;
    /**
     * Read once at class load, so the patterns built from it keep the separator of that moment.
     */
    private static String separator;
    /**
     * Each format has an Id, a Pattern and mostly an AltPattern; formats without an AltPattern use
     * their Pattern in both table slots.
     */
    public static final int ddMmYyHhMmId;
    public static String ddMmYyHhMmPattern;
    public static String ddMmYyHhMmAltPattern;
    public static final int ddMmYyId;
    public static String ddMmYyPattern;
    public static String ddMmYyAltPattern;
    public static final int ddMmmmmYyyyHhMmId;
    public static String ddMmmmmYyyyHhMmPattern;
    public static String ddMmmmmYyyyHhMmAltPattern;
    public static final int ddMmmmmYyyyId;
    public static String ddMmmmmYyyyPattern;
    public static String ddMmmmmYyyyAltPattern;
    public static final int ddMmmHhMmId;
    public static String ddMmmHhMmPattern;
    public static String ddMmmHhMmAltPattern;
    public static final int ddMmmYyId;
    public static String ddMmmYyPattern;
    public static String ddMmmYyAltPattern;
    public static final int ddMmmmmId;
    public static String ddMmmmmPattern;
    public static String ddMmmmmAltPattern;
    public static final int ddMmmId;
    public static String ddMmmPattern;
    public static String ddMmmAltPattern;
    public static final int eeeDdMmYyHhMmId;
    public static String eeeDdMmYyHhMmPattern;
    public static String eeeDdMmYyHhMmAltPattern;
    public static final int eeeDdMmYyId;
    public static String eeeDdMmYyPattern;
    public static String eeeDdMmYyAltPattern;
    public static final int eeeDdMmmYyId;
    public static String eeeDdMmmYyPattern;
    public static String eeeDdMmmYyAltPattern;
    public static final int eeeHhMmId;
    public static String eeeHhMmPattern;
    public static final int ddMmId;
    public static String ddMmPattern;
    public static String ddMmAltPattern;
    public static final int ddId;
    public static String ddPattern;
    public static final int hhMmId;
    public static String hhMmPattern;
    public static final int eeeDdMmmId;
    public static String eeeDdMmmPattern;
    public static String eeeDdMmmAltPattern;
    public static final int eeeDdMmId;
    public static String eeeDdMmPattern;
    public static String eeeDdMmAltPattern;
    public static final int eeeDdId;
    public static String eeeDdPattern;
    public static final int ddMmYyyyId;
    public static String ddMmYyyyPattern;
    public static String ddMmYyyyAltPattern;
    public static final int yyyyMmDdId;
    public static String yyyyMmDdPattern;
    /**
     * Entry used whenever an id is not found; set to ddMmYyId below.
     */
    private static final int defaultFormatId;

    static {
        formatTable = new HashMap<Integer, FormatSpec>();
        // Must run before the patterns, which join this separator in.
        separator = SettingsManager.getSetting(xorString(xorChars("")));
        ddMmYyHhMmId = DateFormatType.DD_MM_YY_HH_MM.getValue();
        // Three parts joined by the separator, two separators in all; the two-part formats such as
        // ddMm have one.
        ddMmYyHhMmPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        ddMmYyHhMmAltPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        ddMmYyId = DateFormatType.DD_MM_YY.getValue();
        ddMmYyPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        ddMmYyAltPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        ddMmmmmYyyyHhMmId = DateFormatType.DD_MMMMM_YYYY_HH_MM.getValue();
        ddMmmmmYyyyHhMmPattern = xorString(xorChars(""));
        ddMmmmmYyyyHhMmAltPattern = xorString(xorChars(""));
        ddMmmmmYyyyId = DateFormatType.DD_MMMMM_YYYY.getValue();
        ddMmmmmYyyyPattern = xorString(xorChars(""));
        ddMmmmmYyyyAltPattern = xorString(xorChars(""));
        ddMmmHhMmId = DateFormatType.DD_MMM_HH_MM.getValue();
        ddMmmHhMmPattern = xorString(xorChars(""));
        ddMmmHhMmAltPattern = xorString(xorChars(""));
        ddMmmYyId = DateFormatType.DD_MMM_YY.getValue();
        ddMmmYyPattern = xorString(xorChars(""));
        ddMmmYyAltPattern = xorString(xorChars(""));
        ddMmmmmId = DateFormatType.DD_MMMMM.getValue();
        ddMmmmmPattern = xorString(xorChars(""));
        ddMmmmmAltPattern = xorString(xorChars(""));
        ddMmmId = DateFormatType.DD_MMM.getValue();
        ddMmmPattern = xorString(xorChars(""));
        ddMmmAltPattern = xorString(xorChars(""));
        eeeDdMmYyHhMmId = DateFormatType.EEE_DD_MM_YY_HH_MM.getValue();
        eeeDdMmYyHhMmPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        eeeDdMmYyHhMmAltPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        eeeDdMmYyId = DateFormatType.EEE_DD_MM_YY.getValue();
        eeeDdMmYyPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        eeeDdMmYyAltPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        eeeDdMmmYyId = DateFormatType.EEE_DD_MMM_YY.getValue();
        eeeDdMmmYyPattern = xorString(xorChars(""));
        eeeDdMmmYyAltPattern = xorString(xorChars(""));
        eeeHhMmId = DateFormatType.EEE_HH_MM.getValue();
        eeeHhMmPattern = xorString(xorChars(""));
        ddMmId = DateFormatType.DD_MM.getValue();
        ddMmPattern = xorString(xorChars("")) + separator + xorString(xorChars(""));
        ddMmAltPattern = xorString(xorChars("")) + separator + xorString(xorChars(""));
        ddId = DateFormatType.DD.getValue();
        ddPattern = xorString(xorChars(""));
        hhMmId = DateFormatType.HH_MM.getValue();
        hhMmPattern = xorString(xorChars(""));
        eeeDdMmmId = DateFormatType.EEE_DD_MMM.getValue();
        eeeDdMmmPattern = xorString(xorChars(""));
        eeeDdMmmAltPattern = xorString(xorChars(""));
        eeeDdMmId = DateFormatType.EEE_DD_MM.getValue();
        eeeDdMmPattern = xorString(xorChars("")) + separator + xorString(xorChars(""));
        eeeDdMmAltPattern = xorString(xorChars("")) + separator + xorString(xorChars(""));
        eeeDdId = DateFormatType.EEE_DD.getValue();
        eeeDdPattern = xorString(xorChars(""));
        ddMmYyyyId = DateFormatType.DD_MM_YYYY.getValue();
        ddMmYyyyPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        ddMmYyyyAltPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        yyyyMmDdId = DateFormatType.YYYY_MM_DD.getValue();
        yyyyMmDdPattern = xorString(xorChars("")) + separator + xorString(xorChars("")) + separator + xorString(xorChars(""));
        // Set before any lookup can run, so the fallback of format(int, String) always names an
        // entry that is put below.
        defaultFormatId = ddMmYyId;
        // HashMap.put replaces an entry with an equal key, so if two DateFormatType values were
        // equal the later put would win and the table would shrink.
        formatTable.put(ddMmYyHhMmId, new FormatSpec(ddMmYyHhMmPattern, ddMmYyHhMmAltPattern, ddMmYyHhMmId));
        formatTable.put(ddMmYyId, new FormatSpec(ddMmYyPattern, ddMmYyAltPattern, ddMmYyId));
        formatTable.put(ddMmmmmYyyyHhMmId, new FormatSpec(ddMmmmmYyyyHhMmPattern, ddMmmmmYyyyHhMmAltPattern, ddMmmmmYyyyHhMmId));
        formatTable.put(ddMmmmmYyyyId, new FormatSpec(ddMmmmmYyyyPattern, ddMmmmmYyyyAltPattern, ddMmmmmYyyyId));
        formatTable.put(ddMmmHhMmId, new FormatSpec(ddMmmHhMmPattern, ddMmmHhMmAltPattern, ddMmmHhMmId));
        formatTable.put(ddMmmYyId, new FormatSpec(ddMmmYyPattern, ddMmmYyAltPattern, ddMmmYyId));
        formatTable.put(ddMmmmmId, new FormatSpec(ddMmmmmPattern, ddMmmmmAltPattern, ddMmmmmId));
        formatTable.put(ddMmmId, new FormatSpec(ddMmmPattern, ddMmmAltPattern, ddMmmId));
        formatTable.put(eeeDdMmYyHhMmId, new FormatSpec(eeeDdMmYyHhMmPattern, eeeDdMmYyHhMmAltPattern, eeeDdMmYyHhMmId));
        formatTable.put(eeeDdMmYyId, new FormatSpec(eeeDdMmYyPattern, eeeDdMmYyAltPattern, eeeDdMmYyId));
        formatTable.put(eeeDdMmmYyId, new FormatSpec(eeeDdMmmYyPattern, eeeDdMmmYyAltPattern, eeeDdMmmYyId));
        // No alternate pattern exists for this format, so the main one fills both slots; the same
        // holds for dd, hhMm, eeeDd and yyyyMmDd.
        formatTable.put(eeeHhMmId, new FormatSpec(eeeHhMmPattern, eeeHhMmPattern, eeeHhMmId));
        formatTable.put(ddMmId, new FormatSpec(ddMmPattern, ddMmAltPattern, ddMmId));
        formatTable.put(ddId, new FormatSpec(ddPattern, ddPattern, ddId));
        formatTable.put(hhMmId, new FormatSpec(hhMmPattern, hhMmPattern, hhMmId));
        formatTable.put(eeeDdMmmId, new FormatSpec(eeeDdMmmPattern, eeeDdMmmAltPattern, eeeDdMmmId));
        formatTable.put(eeeDdMmId, new FormatSpec(eeeDdMmPattern, eeeDdMmAltPattern, eeeDdMmId));
        formatTable.put(eeeDdId, new FormatSpec(eeeDdPattern, eeeDdPattern, eeeDdId));
        formatTable.put(ddMmYyyyId, new FormatSpec(ddMmYyyyPattern, ddMmYyyyAltPattern, ddMmYyyyId));
        formatTable.put(yyyyMmDdId, new FormatSpec(yyyyMmDdPattern, yyyyMmDdPattern, yyyyMmDdId));
    }

    static
    String format(String s) {
        // Hands the argument to the default entry's FormatSpec.format, whatever id is set
        // elsewhere.
        return (formatTable.get(defaultFormatId)).format(s);
    }

    private static
    char[] xorChars(String s) {
        // toCharArray gives a fresh array, so masking it in place leaves the argument string as it
        // was.
        char[] c = s.toCharArray();
        int length;
        // a single-character string gets its only character masked
        do {
            // Trace: a length of 3 returns at once, unchanged; 0 also returns, since 0 != 1; only
            // a length of 1 leaves the loop (1 == 0 is false) and reaches the mask.
            length = c.length;
            if (length != 1) return c;
        } while (length == 0);
        c[0] ^= 0x76;
        return c;
    }

    private static
    String xorString(char[] cArr) {
        int i = 0;
        // each character is XOR-ed with a repeating five-value key
        while (i < cArr.length) {
            // The value is chosen by i % 5 through the chained conditions; for i = 7, 7 % 5 = 2
            // picks the third, and i = 5 starts the cycle again with the first.
            cArr[i] ^= ((i % 5) == 0 ? 0x66 : ((i % 5) == 1 ? 0x30 : ((i % 5) == 2 ? 0x5C : ((i % 5) == 3 ? 0x79 : 0x76))));
            i++;
        }

        String s = new String(cArr);
        // intern() returns the pooled instance, so equal results are one String object.
        return s.intern();
    }

    /** The pattern of format id for a date mode; the default format for an unknown id. */
    public static String format(int id, String mode) {
        // Ids not in the table give null here.
        FormatSpec spec = formatTable.get(id);
        // FormatSpec.format turns the date mode into the pattern string; callers hand it to
        // SimpleDateFormat.
        return (spec != null ? spec : formatTable.get(defaultFormatId)).format(mode);
    }

    /** The date written in each format, in id order (the settings dialog's date list). */
    public static Vector<String> formatDates(Date date, String mode) {
        Vector<String> dates = new Vector<String>();
        // Walks ids 0 to size - 1, so the list lines up with the table only when the ids run from
        // 0 without gaps; an id that is not in the table yields the default pattern at that
        // position.
        for (int id = 0; id < formatTable.size(); id++) {
            // A new SimpleDateFormat for each format; a pattern it cannot read throws
            // IllegalArgumentException here.
            dates.add(new SimpleDateFormat(format(id, mode)).format(date));
        }
        return dates;
    }

    /** Today's date written in the default format for a date mode. */
    public static String displayName(String mode) {
        // Uses the current date and time on each call.
        return new SimpleDateFormat(format(defaultFormatId, mode)).format(new Date());
    }

    /** The list index of the format now set, or -1 when it is none of the table's. */
    public static int findSelectedIndex() {
        // The current pattern and date mode are read from the text of two AppEnvironment
        // components each call.
        String current = AppEnvironment.dateFormat().getText();
        String mode = AppEnvironment.dateMode().getText();
        for (int id = 0; id < formatTable.size(); id++) {
            // The first id whose pattern matches wins, so when two formats share a pattern the
            // smaller id is returned.
            if (format(id, mode).equals(current)) {
                return id;
            }
        }
        // Also returned on an empty table, when the loop runs no times.
        return -1;
    }

    /** The date format for a pattern, to read and write dates with. */
    public static SimpleDateFormat lookup(String pattern) {
        // A new instance each call, so callers never share one SimpleDateFormat and its parse
        // state.
        return new SimpleDateFormat(pattern);
    }
}
