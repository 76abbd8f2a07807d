package com.brabeza;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;

import com.brabeza.spv.DateUtils;

/**
 * One condition of a filter: a test ({@link ConditionType}) on one field of a task.
 * A list of conditions is written as text by {@link #format} and read back by {@link #parse}:
 * blank means any value, a number an outline level, a name a resource, a blank and a name a
 * custom field that has a value, and a date condition is written as
 * {@code [field TYPE first second inclusive]}; the conditions of a list are separated by tabs.
 */
public class FilterCondition {

    /** field codes */
    public static final int ANY = 0, SPAN = 1, START = 2, FINISH = 3, LEVEL = 4, RESOURCE = 5, FIELD = 6;

    private static final String SEPARATOR = "\t";

    private final int field;
    private final ConditionType type;
    private final Object first;
    private final Object second;
    private final boolean inclusive;

    /**
     * @param field     a field code (SPAN, START, FINISH, LEVEL, RESOURCE, FIELD)
     * @param type      the test
     * @param first     the value (level Integer, resource or field name) or the period's first Date
     * @param second    the period's last Date
     * @param inclusive whether a period includes its last moment
     */
    public FilterCondition(int field, ConditionType type, Object first, Object second, boolean inclusive) {
        this.field = field;
        this.type = type;
        this.first = first;
        this.second = second;
        this.inclusive = inclusive;
    }

    private static LinkedList<FilterCondition> of(int field, ConditionType type, Date from, Date to) {
        LinkedList<FilterCondition> list = new LinkedList<>();
        list.add(new FilterCondition(field, type, from, to, true));
        return list;
    }

    /** tasks whose start (onStart) or finish lies in from..to */
    public static LinkedList<FilterCondition> ofRange(Date from, Date to, boolean onStart) {
        return of(onStart ? START : FINISH, ConditionType.IS_WITHIN, from, to);
    }

    /** tasks whose field (START or FINISH) lies in from..to */
    public static LinkedList<FilterCondition> ofRelation(int field, Date from, Date to) {
        return of(field, ConditionType.IS_WITHIN, from, to);
    }

    /** tasks under way at some time in from..to */
    public static LinkedList<FilterCondition> ofSpan(Date from, Date to) {
        return of(SPAN, ConditionType.OVERLAPS, from, to);
    }

    /** tasks under way at some time in from..to */
    public static LinkedList<FilterCondition> ofSpanRelation(Date from, Date to) {
        return ofSpan(from, to);
    }

    /** tasks that start and finish within the days from..to */
    public static LinkedList<FilterCondition> ofCustomRange(Date from, Date to) {
        return of(SPAN, ConditionType.IS_WITHIN, dayStart(from, 0), dayEnd(to, 0));
    }

    /** tasks under way at some time in the days from..to */
    public static LinkedList<FilterCondition> ofCustomSpan(Date from, Date to) {
        return ofSpan(dayStart(from, 0), dayEnd(to, 0));
    }

    /** tasks under way on the day of date */
    public static LinkedList<FilterCondition> ofDate(Date date) {
        return ofSpan(dayStart(date, 0), dayEnd(date, 0));
    }

    /** tasks under way today */
    public static LinkedList<FilterCondition> today() {
        return days(new Date(), 0, 0);
    }

    /** tasks under way yesterday */
    public static LinkedList<FilterCondition> yesterday() {
        return days(new Date(), -1, -1);
    }

    /** tasks under way in the last 7 days, today included */
    public static LinkedList<FilterCondition> last7Days() {
        return days(new Date(), -6, 0);
    }

    /** tasks under way in the last 30 days, today included */
    public static LinkedList<FilterCondition> last30Days() {
        return days(new Date(), -29, 0);
    }

    /** tasks under way in the last 90 days, today included */
    public static LinkedList<FilterCondition> last90Days() {
        return days(new Date(), -89, 0);
    }

    /** tasks under way in the next 30 days, today excluded */
    public static LinkedList<FilterCondition> next30Days() {
        return days(new Date(), 1, 30);
    }

    /** tasks under way from the day day+fromDays to the day day+toDays */
    static LinkedList<FilterCondition> days(Date day, int fromDays, int toDays) {
        return ofSpan(dayStart(day, fromDays), dayEnd(day, toDays));
    }

    private static Date dayStart(Date date, int addDays) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        DateUtils.truncate(calendar, false);
        return calendar.getTime();
    }

    private static Date dayEnd(Date date, int addDays) {
        return new Date(dayStart(date, addDays + 1).getTime() - 1);
    }

    /** whether the task meets this condition */
    public boolean matches(Task task, MainWindow mw) {
        switch (type) {
            case IS_ANY_VALUE:
                return true;
            case EQUALS:
                if (field == LEVEL)
                    return first.equals(task.getOutlineLevel());
                if (field == RESOURCE) {
                    for (ResourceAssignment assignment : task.getResourceAssignments()) {
                        if (assignment.getResource() != null && first.equals(assignment.getResource().getName()))
                            return true;
                    }
                }
                return false;
            case HAS_VALUE:
                Object value = mw.getFieldValue(task, (String) first);
                return value != null && !value.toString().trim().isEmpty();
            default:
                Date start = toDate(task.getStart());
                Date finish = toDate(task.getFinish());
                if (field == START)
                    return inPeriod(start);
                if (field == FINISH)
                    return inPeriod(finish);
                if (start == null || finish == null)
                    return false;
                if (type == ConditionType.IS_WITHIN)
                    return inPeriod(start) && inPeriod(finish);
                return !finish.before((Date) first) && beforeEnd(start);
        }
    }

    private boolean inPeriod(Date date) {
        return date != null && !date.before((Date) first) && beforeEnd(date);
    }

    private boolean beforeEnd(Date date) {
        int c = date.compareTo((Date) second);
        return inclusive ? c <= 0 : c < 0;
    }

    private static Date toDate(LocalDateTime time) {
        return time == null ? null : Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    private static String text(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).toString();
    }

    private static Date date(String text) {
        return toDate(LocalDateTime.parse(text));
    }

    /** this condition as text (see the class comment) */
    private String format() {
        switch (type) {
            case IS_ANY_VALUE:
                return "";
            case EQUALS:
                return String.valueOf(first);
            case HAS_VALUE:
                return " " + first;
            default:
                return "[" + field + " " + type + " " + text((Date) first) + " " + text((Date) second) + " " + inclusive + "]";
        }
    }

    /** the conditions as the text that {@link #parse} reads back */
    public static String format(LinkedList<FilterCondition> list) {
        StringBuilder text = new StringBuilder();
        for (FilterCondition condition : list) {
            if (text.length() > 0)
                text.append(SEPARATOR);
            text.append(condition.format());
        }
        return text.toString();
    }

    /**
     * Reads conditions written by {@link #format}.
     *
     * @param text      the text
     * @param fieldName whether text is the name of a custom field (the condition is then that it has a value)
     * @param mw        the project view
     * @return the conditions; a blank text gives one that every task meets
     */
    public static LinkedList<FilterCondition> parse(String text, boolean fieldName, MainWindow mw) {
        LinkedList<FilterCondition> list = new LinkedList<>();
        if (fieldName) {
            list.add(new FilterCondition(FIELD, ConditionType.HAS_VALUE, text, null, true));
            return list;
        }
        for (String part : text.split(SEPARATOR, -1)) {
            if (part.isEmpty()) {
                list.add(new FilterCondition(ANY, ConditionType.IS_ANY_VALUE, null, null, true));
            } else if (part.matches("\\[[0-9] [A-Z_]+ \\S+ \\S+ (true|false)\\]")) {
                String[] words = part.substring(1, part.length() - 1).split(" ");
                list.add(new FilterCondition(Integer.parseInt(words[0]), ConditionType.valueOf(words[1]),
                        date(words[2]), date(words[3]), Boolean.parseBoolean(words[4])));
            } else if (part.startsWith(" ")) {
                list.add(new FilterCondition(FIELD, ConditionType.HAS_VALUE, part.substring(1), null, true));
            } else if (part.matches("[0-9]{1,9}")) {
                list.add(new FilterCondition(LEVEL, ConditionType.EQUALS, Integer.valueOf(part), null, true));
            } else {
                list.add(new FilterCondition(RESOURCE, ConditionType.EQUALS, part, null, true));
            }
        }
        return list;
    }
}
