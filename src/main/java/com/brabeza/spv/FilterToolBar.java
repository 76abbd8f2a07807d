/*
 * Builds a Swing toolbar of five combo boxes (category, type, date, level, resource) and keeps
 * their selections as strings in a list addressed by FilterField ordinal, wrapped in a Filter. Box
 * listeners reach private state through the static accessors near the end, and their changes end
 * in saveFilter. saveFilter formats the conditions into the field's slot, rebuilds the Filter and,
 * when a project is open and nothing is loading, fires a FilterEvent and tells the FilterListener.
 * applyDateFilter turns a date choice into conditions anchored to now or to a given date.
 * setFilter pushes a stored Filter back into the boxes under the updatingFilter flag, and the view
 * and resource callbacks refill the level and resource boxes under the refreshing flag.
 */
package com.brabeza.spv;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import com.brabeza.ConditionType;
import com.brabeza.FilterCondition;
import com.brabeza.MainWindow;
import com.brabeza.PlanView;
import com.brabeza.Resource;

/**
 * A toolbar that contains the controls for filtering the project view
 */
public class FilterToolBar extends JToolBar implements ViewListener, ResourcesListener {

    /**
     * One string per filter field. saveFilter and setFilter address it by FilterField ordinal,
     * while resetFilterValues adds five defaults by position, so those two orders have to agree.
     */
    private ArrayList<String> filterValues = null;
    private JComboBox categoryBox, typeBox, dateBox;
    private JComboBox levelBox, resourceBox;

    /**
     * Told through filterChanged(false, this) from saveFilter, but only when the event guard there
     * passes.
     */
    private FilterListener listener = null;
    ToolBarHelper toolbarHelper;

    // conditions used when no other date condition is given
    LinkedList<FilterCondition> intervals = null;

    /**
     * Current filter. saveFilter replaces it with a new instance that keeps the old name, and
     * setFilter adopts the caller's object as it is.
     */
    Filter filter = null;
    /**
     * True only while setFilter runs. While it is set, saveFilter still writes the slot but
     * neither rebuilds the filter nor fires anything.
     */
    private boolean updatingFilter = false;

    private int lastDateIndex = 0;   //index of the last selected date (to revert in case of cancellation of custom range)

    /**
     * Returned by the isVisible override in place of Swing's own visibility. When it is false,
     * init also offers ten more date choices.
     */
    private boolean visibleFlag = false;

    /**
     * filterSource stays null with this constructor, so onFilterChanged never refills the level
     * box for such an instance.
     */
    public FilterToolBar(String name, FilterListener listener, boolean visible) {
        super(name);
        visibleFlag = visible;
        init(listener);
    }

    /**
     * Kept so the install methods can remove the previous action before adding a new one, which
     * keeps a single action per box.
     */
    private Action levelAction = null;
    private Action resourceAction = null;

    /**
     * Cleared by resetBoxes.
     */
    FilterSelection pendingSelection = null;     // the filter pending selection

    /**
     * Gives the maximum level when views change. Only the second constructor sets it.
     */
    private LevelSource filterSource = null;

    /**
     * True while onFilterChanged or onDataRefreshed refills a box. isRefreshing exposes it, so
     * listeners can tell the selection events raised by removeAllItems and addItem apart from user
     * choices.
     */
    private boolean refreshing = false;

    /**
     * Always marks the toolbar visible, so the ten extra date choices are left out of the date
     * box.
     */
    public FilterToolBar(String name, FilterListener listener, LevelSource filterSource) {
        super(name);
        this.visibleFlag = true;
        this.filterSource = filterSource;
        init(listener);
    }

    /**
     * A null interval falls back to the default any-value conditions. So clearing a choice stores
     * the formatting of those conditions, not a label such as DEFAULT_DATE.
     */
    private void saveFilter(FilterField component, LinkedList<FilterCondition> interval) {
        if (null == interval)
            interval = intervals;

        String value = SPVFrame.getMainWindow().formatConditions(interval);
        // The ordinal must be below five, the size resetFilterValues gives the list, or set
        // throws.
        filterValues.set(component.ordinal(), value);

        if (!updatingFilter) {
            // The name of the previous filter carries over to the new one.
            filter = new Filter(filter.getName(), filterValues);
            // The event and the listener call are skipped until the frame is initialised, while a
            // load is in progress, or when there is no current project. The stored values still
            // change.
            if (SPVFrame.isInitialized() && !LoadState.isLoading() && ProjectManager.getInstance().getCurrentProject() != null) {
                SPVFrame.fireEvent(new FilterEvent(ProjectManager.getInstance().getCurrentProject().getId(), new Filter(filter.getName(), filterValues)));
                listener.filterChanged(false, this);
            }
        }
    }

    /**
     * Five strings built by decodeString when the class loads. Index 0 is logged by checkDisabled,
     * 1 is looked for in display names by setFilter, 2 is the resource-field prefix in parseFilter
     * and fillResources, 3 is the resource load error, and 4 is the toolbar label.
     */
    private static final String[] messages = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    //Strings
    public static final String DEFAULT_CATEGORY = Messages.getString(decodeString(xorChars("")));
    public static final String DEFAULT_TYPE = Messages.getString(decodeString(xorChars("")));
    public static final String DEFAULT_DATE = Messages.getString(decodeString(xorChars("")));
    public static final String LEVEL_ANY = Messages.getString(decodeString(xorChars("")));
    public static final String RESOURCE_ANY = Messages.getString(decodeString(xorChars("")));

    /**
     * applyDateFilter picks its branch by equals against these labels, tested in a fixed order. If
     * two labels resolved to the same text, the earlier branch would always win.
     */
    public final static String DATE_STARTS_WEEK = Messages.getString(decodeString(xorChars("")));
    public final static String DATE_FINISHES_WEEK = Messages.getString(decodeString(xorChars("")));

    public static final String DATE_STARTS_MONTH = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_FINISHES_MONTH = Messages.getString(decodeString(xorChars("")));

    public static final String DATE_STARTS_DAY = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_FINISHES_DAY = Messages.getString(decodeString(xorChars("")));

    public static final String DATE_STARTS_QUARTER = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_FINISHES_QUARTER = Messages.getString(decodeString(xorChars("")));

    public static final String DATE_STARTS_YEAR = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_FINISHES_YEAR = Messages.getString(decodeString(xorChars("")));

    public static final String DATE_UNDER_WAY_DAY = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_UNDER_WAY_WEEK = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_UNDER_WAY_MONTH = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_UNDER_WAY_QUARTER = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_UNDER_WAY_YEAR = Messages.getString(decodeString(xorChars("")));

    public static final String DATE_CUSTOM_RANGE = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_CUSTOM = Messages.getString(decodeString(xorChars("")));
    /**
     * init never adds this to dateBox. applyDateFilter reaches its branch only when a caller
     * passes it as filterType.
     */
    public static final String DATE_CUSTOM_SPAN = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_TODAY = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_YESTERDAY = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_LAST_7_DAYS = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_LAST_30_DAYS = Messages.getString(decodeString(xorChars("")));
    public static final String DATE_LAST_90_DAYS = Messages.getString(decodeString(xorChars("")));
    public static final String CATEGORY_ALL = Messages.getString(decodeString(xorChars("")));
    public static final String CATEGORY_ONE = Messages.getString(decodeString(xorChars("")));
    public static final String CATEGORY_TWO = Messages.getString(decodeString(xorChars("")));

    /**
     * Like DATE_CUSTOM_SPAN, this is not in the date box and is handled only when passed as
     * filterType.
     */
    public static final String DATE_NEXT_30_DAYS = Messages.getString(decodeString(xorChars("")));
    public static final String CATEGORY_THREE = Messages.getString(decodeString(xorChars("")));
    public static final String CATEGORY_FOUR = Messages.getString(decodeString(xorChars("")));
    public static final String CATEGORY_FIVE = Messages.getString(decodeString(xorChars("")));
    public static final String CATEGORY_SIX = Messages.getString(decodeString(xorChars("")));
    public static final String TYPE_FOUR = Messages.getString(decodeString(xorChars("")));
    public static final String TYPE_TWO = Messages.getString(decodeString(xorChars("")));
    public static final String TYPE_THREE = Messages.getString(decodeString(xorChars("")));

    public static final String EXTRA_LABEL_ONE = Messages.getString(decodeString(xorChars("")));
    public static final String EXTRA_LABEL_TWO = Messages.getString(decodeString(xorChars("")));
    public static final String EXTRA_LABEL_THREE = Messages.getString(decodeString(xorChars("")));

    /**
     * Listed second in the level box, before the numeric levels that fillLevels appends.
     */
    public final static String LEVEL_NUMBER = Messages.getString(decodeString(xorChars("")));

    /**
     * A nonzero value changes several loops and branches in this class; for example, fillLevels
     * then stops after level 1.
     */
    public static int debugDepth = 0;

    /**
     * Each call adds a new label, new boxes and separators to the toolbar, so it belongs to
     * construction only.
     */
    public void init(FilterListener listener) {
        ListenerRegistry.getInstance().register(this);

        this.listener = listener;
        setFloatable(false);

        // The label text is messages[4], looked up again through Messages.getString.
        add(new JLabel(Messages.getString(messages[4])));
        addSeparator();

        toolbarHelper = new ToolBarHelper(this);

        // fill filterValues with default filter values
        filterValues = new ArrayList<>(FilterField.values().length);
        // An ArrayList made with a capacity is still empty. The set calls in saveFilter depend on
        // this step to create the five slots.
        resetFilterValues();
        filter = new Filter("", filterValues);

        // Filters selection
        Vector<String> items = new Vector<>();
        // Index 0 of each box is its default entry. resetBoxes and setFilter rely on that when
        // they select index 0.
        items.addElement(DEFAULT_CATEGORY);
        items.addElement(CATEGORY_TWO);
        items.addElement(CATEGORY_THREE);
        items.addElement(CATEGORY_ONE);
        items.addElement(CATEGORY_ALL);
        items.addElement(CATEGORY_SIX);
        items.addElement(CATEGORY_FIVE);
        items.addElement(CATEGORY_FOUR);

        categoryBox = new JComboBox(items);
        // Capping the maximum at the preferred size stops the toolbar's box-style layout from
        // stretching the combo across the free space.
        categoryBox.setMaximumSize(categoryBox.getPreferredSize());
        add(categoryBox);
        addSeparator();

        items = new Vector<>();
        items.addElement(DEFAULT_TYPE);
        items.addElement(TYPE_TWO);
        items.addElement(TYPE_THREE);
        items.addElement(TYPE_FOUR);

        typeBox = new JComboBox(items);
        typeBox.setMaximumSize(typeBox.getPreferredSize());
        add(typeBox);
        addSeparator();

        items = new Vector<>();
        // lastDateIndex stores positions in this list, with 0 for DEFAULT_DATE, so reordering the
        // items changes which entry a cancelled dialog restores.
        items.addElement(DEFAULT_DATE);
        items.addElement(DATE_UNDER_WAY_DAY);
        items.addElement(DATE_CUSTOM_RANGE);
        items.addElement(DATE_STARTS_WEEK);
        items.addElement(DATE_FINISHES_WEEK);
        items.addElement(DATE_STARTS_MONTH);
        items.addElement(DATE_FINISHES_MONTH);
        items.addElement(DATE_CUSTOM);
        items.addElement(DATE_TODAY);
        items.addElement(DATE_YESTERDAY);
        items.addElement(DATE_LAST_7_DAYS);
        items.addElement(DATE_LAST_30_DAYS);
        items.addElement(DATE_LAST_90_DAYS);

        // further date choices only when the toolbar is not shown
        if (!visibleFlag) {
            items.addElement(DATE_STARTS_DAY);
            items.addElement(DATE_FINISHES_DAY);
            items.addElement(DATE_STARTS_QUARTER);
            items.addElement(DATE_FINISHES_QUARTER);
            items.addElement(DATE_STARTS_YEAR);
            items.addElement(DATE_FINISHES_YEAR);
            items.addElement(DATE_UNDER_WAY_WEEK);
            items.addElement(DATE_UNDER_WAY_MONTH);
            items.addElement(DATE_UNDER_WAY_QUARTER);
            items.addElement(DATE_UNDER_WAY_YEAR);
        }

        dateBox = new JComboBox(items);
        dateBox.setMaximumSize(dateBox.getPreferredSize());
        add(dateBox);
        addSeparator();

        // default intervals (any date)
        intervals = new LinkedList<>();
        // A single any-value condition. saveFilter uses it for a null interval, and
        // updateFilterValues writes it into every slot.
        intervals.add(new FilterCondition(FilterCondition.ANY,
                ConditionType.IS_ANY_VALUE,
                null,
                null,
                true));

        items = new Vector<>();
        items.addElement(LEVEL_ANY);
        items.addElement(LEVEL_NUMBER);

        levelBox = new JComboBox(items);
        levelBox.setMaximumSize(new Dimension((int) levelBox.getPreferredSize().getWidth(), (int) levelBox.getPreferredSize().getHeight()));
        add(levelBox);
        addSeparator();

        items = new Vector<>();
        items.addElement(RESOURCE_ANY);
        resourceBox = new JComboBox(items);
        // A fixed width of 200 is used because the preferred width here reflects only
        // RESOURCE_ANY; fillResources later adds resource and field names.
        resourceBox.setMaximumSize(new Dimension(200, (int) resourceBox.getPreferredSize().getHeight()));
        add(resourceBox);
        addSeparator();

        // add listeners to the boxes
        categoryBox.addActionListener(new CategoryBoxListener(this, DEFAULT_CATEGORY));

        // These listeners, like the level and resource actions below, are attached only after
        // filterValues, filter and intervals exist, because saveFilter reads all three.
        typeBox.addActionListener(new TypeBoxListener(this, DEFAULT_TYPE));

        dateBox.addActionListener(new DateBoxListener(this, DEFAULT_DATE));

        installLevelListener();

        installResourceListener();

        if (debugDepth != 0) SPVFrame.checkCounter++;
    }

    /**
     * Removing the earlier action first means repeated calls leave one LevelBoxAction on the box,
     * not a growing stack of duplicate handlers.
     */
    private void installLevelListener() {
        if (levelAction != null) levelBox.removeActionListener(levelAction);
        levelAction = new LevelBoxAction(this);
        levelBox.addActionListener(levelAction);
    }

    /**
     * Same replace-then-add pattern as installLevelListener, for the resource box.
     */
    private void installResourceListener() {
        if (resourceAction != null) resourceBox.removeActionListener(resourceAction);
        resourceAction = new ResourceBoxAction(this);
        resourceBox.addActionListener(resourceAction);
    }

    /**
     * Returns true exactly when AppPaths.isFilterEnabled() does, and logs messages[0] at level 10
     * first in that case. isBlocked hands this result to the box listeners.
     */
    private boolean checkDisabled() {
        if (AppPaths.isFilterEnabled()) {
            MessageLog.log(10,
                    messages[0]);
        }

        return AppPaths.isFilterEnabled();
    }

    // currentDate == null means the current date
    public void applyDateFilter(String filterType, GregorianCalendar currentDate) {
        // An empty filterType uses the date box's current item. A caller can instead force a
        // choice, including ones the box does not list.
        String method = (!filterType.equals("")) ?
                filterType : (String) dateBox.getSelectedItem();

        GregorianCalendar currentTime = new GregorianCalendar();
        // Tells whether the ranges are anchored to a caller-given date. Each branch below then
        // uses the ofRange or ofSpan form instead of the relation form.
        boolean ownDate;

        if (currentDate == null) {
            currentTime.setTimeInMillis(System.currentTimeMillis());
            ownDate = false;
            if (debugDepth != 0) {
                currentTime.setTimeInMillis(currentDate.getTimeInMillis());
                ownDate = true;
            }
        } else {
            currentTime.setTimeInMillis(currentDate.getTimeInMillis());
            ownDate = true;
        }

        // day range
        GregorianCalendar dayRangeStart = (GregorianCalendar) currentTime.clone();
        DateUtils.truncate(dayRangeStart, false);

        // The end is the truncated start plus one day less one second. If truncation leaves
        // 00:00:00, the end is 23:59:59 of the same day, so both bounds are inclusive.
        GregorianCalendar dayRangeEnd = (GregorianCalendar) dayRangeStart.clone();
        DateUtils.truncate(dayRangeEnd, false);
        dayRangeEnd.add(Calendar.DAY_OF_YEAR, 1);
        // trim down end of the period
        dayRangeEnd.add(Calendar.SECOND, -1);

        // week range based on the week start day
        currentTime.setFirstDayOfWeek(SPVFrame.getMainWindow().getFirstDayOfWeek());
        // Days back to the configured week start. With Monday first (2) and a Thursday (5): (5 - 2
        // + 7) % 7 = 3. With a Sunday (1): (1 - 2 + 7) % 7 = 6. Adding 7 keeps the operand
        // positive, since Java's % can return a negative.
        int dayDelta = (currentTime.get(Calendar.DAY_OF_WEEK) - currentTime.getFirstDayOfWeek() + 7) % 7;

        GregorianCalendar weekRangeStart = (GregorianCalendar) currentTime.clone();
        weekRangeStart.add(Calendar.DAY_OF_MONTH, -dayDelta);
        DateUtils.truncate(weekRangeStart, false);

        GregorianCalendar weekRangeEnd = (GregorianCalendar) weekRangeStart.clone();
        // Seven days after the week start, less one second, gives the last moment of the week.
        weekRangeEnd.add(Calendar.DAY_OF_MONTH, 7);
        // trim down end of the period
        weekRangeEnd.add(Calendar.SECOND, -1);

        // month range
        GregorianCalendar monthRangeStart = (GregorianCalendar) currentTime.clone();
        DateUtils.truncate(monthRangeStart, true);

        GregorianCalendar monthRangeEnd = (GregorianCalendar) monthRangeStart.clone();
        // The month end is one month after the start, less one second.
        monthRangeEnd.add(Calendar.MONTH, 1);
        // trim down end of the period
        monthRangeEnd.add(Calendar.SECOND, -1);

        // quarter range
        int quarter = DateUtils.getQuarter(currentTime.get(Calendar.MONTH));
        GregorianCalendar quarterRangeStart = (GregorianCalendar) currentTime.clone();
        // For a getQuarter result of 2, 3 * 2 - 3 = 3, which is Calendar.APRIL; the end is set
        // three months later, less one second.
        quarterRangeStart.set(Calendar.MONTH, 3 * quarter - 3);
        DateUtils.truncate(quarterRangeStart, true);

        GregorianCalendar quarterRangeEnd = (GregorianCalendar) quarterRangeStart.clone();
        quarterRangeEnd.add(Calendar.MONTH, 3);
        // trim down end of the period
        quarterRangeEnd.add(Calendar.SECOND, -1);

        // year range
        GregorianCalendar yearRangeStart = (GregorianCalendar) currentTime.clone();
        DateUtils.truncate(yearRangeStart, true);
        // The month is forced to January after truncation, so the year range starts in its first
        // month whatever month currentTime held.
        yearRangeStart.set(Calendar.MONTH, Calendar.JANUARY);

        GregorianCalendar yearRangeEnd = (GregorianCalendar) yearRangeStart.clone();
        yearRangeEnd.add(Calendar.YEAR, 1);
        // trim down end of the period
        yearRangeEnd.add(Calendar.SECOND, -1);

        // Stays null for an unmatched method, a declined custom span or an accepted date dialog
        // with no date. saveFilter then stores the default any-value conditions.
        LinkedList<FilterCondition> newInterval = null;

        // The default choice saves the default conditions and returns early, updating
        // lastDateIndex itself because the common tail is skipped.
        if (method.equals(DEFAULT_DATE)) {
            newInterval = null;
            if (debugDepth == 0) {
                lastDateIndex = dateBox.getSelectedIndex();
                saveFilter(FilterField.DATE, newInterval);
                return;
            }
        }

        // A dialog result of 1 means accepted. Otherwise the box goes back to lastDateIndex and
        // nothing is saved. Note that setSelectedIndex raises a new action event on the box when
        // the selection changes.
        if (method.equals(DATE_CUSTOM_RANGE)) {
            DateRangeDialog.show(SPVFrame.instance);
            if (1 != DateRangeDialog.getResult()) {
                dateBox.setSelectedIndex(lastDateIndex);
                return;
            }

            newInterval = FilterCondition.ofCustomRange(DateRangeDialog.getStart(), DateRangeDialog.getEnd());
        } else if (method.equals(DATE_STARTS_DAY)) {
            // Start-based choices pass true and finish-based ones pass false to ofRange. Without a
            // caller date, the relation form names the START or FINISH field instead.
            newInterval = (ownDate) ? FilterCondition.ofRange(dayRangeStart.getTime(), dayRangeEnd.getTime(), true) :
                    FilterCondition.ofRelation(FilterCondition.START, dayRangeStart.getTime(), dayRangeEnd.getTime());
        } else if (method.equals(DATE_STARTS_WEEK)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(weekRangeStart.getTime(), weekRangeEnd.getTime(), true) :
                    FilterCondition.ofRelation(FilterCondition.START, weekRangeStart.getTime(), weekRangeEnd.getTime());
        } else if (method.equals(DATE_STARTS_MONTH)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(monthRangeStart.getTime(), monthRangeEnd.getTime(), true) :
                    FilterCondition.ofRelation(FilterCondition.START, monthRangeStart.getTime(), monthRangeEnd.getTime());
        } else if (method.equals(DATE_STARTS_QUARTER)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(quarterRangeStart.getTime(), quarterRangeEnd.getTime(), true) :
                    FilterCondition.ofRelation(FilterCondition.START, quarterRangeStart.getTime(), quarterRangeEnd.getTime());
        } else if (method.equals(DATE_STARTS_YEAR)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(yearRangeStart.getTime(), yearRangeEnd.getTime(), true) :
                    FilterCondition.ofRelation(FilterCondition.START, yearRangeStart.getTime(), yearRangeEnd.getTime());
        } else if (method.equals(DATE_FINISHES_DAY)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(dayRangeStart.getTime(), dayRangeEnd.getTime(), false) :
                    FilterCondition.ofRelation(FilterCondition.FINISH, dayRangeStart.getTime(), dayRangeEnd.getTime());
        } else if (method.equals(DATE_FINISHES_WEEK)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(weekRangeStart.getTime(), weekRangeEnd.getTime(), false) :
                    FilterCondition.ofRelation(FilterCondition.FINISH, weekRangeStart.getTime(), weekRangeEnd.getTime());
        } else if (method.equals(DATE_FINISHES_MONTH)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(monthRangeStart.getTime(), monthRangeEnd.getTime(), false) :
                    FilterCondition.ofRelation(FilterCondition.FINISH, monthRangeStart.getTime(), monthRangeEnd.getTime());
        } else if (method.equals(DATE_FINISHES_QUARTER)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(quarterRangeStart.getTime(), quarterRangeEnd.getTime(), false) :
                    FilterCondition.ofRelation(FilterCondition.FINISH, quarterRangeStart.getTime(), quarterRangeEnd.getTime());
        } else if (method.equals(DATE_FINISHES_YEAR)) {
            newInterval = (ownDate) ? FilterCondition.ofRange(yearRangeStart.getTime(), yearRangeEnd.getTime(), false) :
                    FilterCondition.ofRelation(FilterCondition.FINISH, yearRangeStart.getTime(), yearRangeEnd.getTime());
        } else if (method.equals(DATE_UNDER_WAY_DAY)) {
            // Under-way choices use the span factories, not a start or finish bound, with the same
            // ownDate switch between anchored and relation forms.
            newInterval = (ownDate) ? FilterCondition.ofSpan(dayRangeStart.getTime(), dayRangeEnd.getTime()) :
                    FilterCondition.ofSpanRelation(dayRangeStart.getTime(), dayRangeEnd.getTime());
        } else if (method.equals(DATE_UNDER_WAY_WEEK)) {
            newInterval = (ownDate) ? FilterCondition.ofSpan(weekRangeStart.getTime(), weekRangeEnd.getTime()) :
                    FilterCondition.ofSpanRelation(weekRangeStart.getTime(), weekRangeEnd.getTime());
        } else if (method.equals(DATE_UNDER_WAY_MONTH)) {
            newInterval = (ownDate) ? FilterCondition.ofSpan(monthRangeStart.getTime(), monthRangeEnd.getTime()) :
                    FilterCondition.ofSpanRelation(monthRangeStart.getTime(), monthRangeEnd.getTime());
        } else if (method.equals(DATE_UNDER_WAY_QUARTER)) {
            newInterval = (ownDate) ? FilterCondition.ofSpan(quarterRangeStart.getTime(), quarterRangeEnd.getTime()) :
                    FilterCondition.ofSpanRelation(quarterRangeStart.getTime(), quarterRangeEnd.getTime());
        } else if (method.equals(DATE_UNDER_WAY_YEAR)) {
            newInterval = (ownDate) ? FilterCondition.ofSpan(yearRangeStart.getTime(), yearRangeEnd.getTime()) :
                    FilterCondition.ofSpanRelation(yearRangeStart.getTime(), yearRangeEnd.getTime());
        } else if (method.equals(DATE_CUSTOM)) {
            // A cancelled date dialog restores the previous box entry, as the custom range does.
            DateDialog.show(SPVFrame.instance, DateDialogMode.DATE);
            if (DateDialog.getResult() != 1) {
                dateBox.setSelectedIndex(lastDateIndex);
                return;
            }

            Date date = DateDialog.getDate();
            if (date != null) {
                newInterval = FilterCondition.ofDate(date);
            }
        } else if (method.equals(DATE_CUSTOM_SPAN)) {
            // Unlike the custom range, a declined dialog here neither reverts the box nor returns.
            // It falls through and saves the default conditions.
            DateRangeDialog.show(SPVFrame.instance);
            if (1 == DateRangeDialog.getResult()) {
                newInterval = FilterCondition.ofCustomSpan(DateRangeDialog.getStart(), DateRangeDialog.getEnd());
            }
        } else if (method.equals(DATE_TODAY)) {
            // These relative choices take no reference date, so the currentDate argument does not
            // affect them.
            newInterval = FilterCondition.today();
        } else if (method.equals(DATE_YESTERDAY)) {
            newInterval = FilterCondition.yesterday();
        } else if (method.equals(DATE_LAST_7_DAYS)) {
            newInterval = FilterCondition.last7Days();
        } else if (method.equals(DATE_LAST_30_DAYS)) {
            newInterval = FilterCondition.last30Days();
        } else if (method.equals(DATE_LAST_90_DAYS)) {
            newInterval = FilterCondition.last90Days();
        } else if (method.equals(DATE_NEXT_30_DAYS)) {
            newInterval = FilterCondition.next30Days();
        }

        // remember selected index
        lastDateIndex = dateBox.getSelectedIndex();

        // now save selection
        saveFilter(FilterField.DATE, newInterval);
    }

    public JComboBox getDateBox() {
        return dateBox;
    }

    public JComboBox getLevelBox() {
        return levelBox;
    }

    public JComboBox getResourceBox() {
        return resourceBox;
    }

    public JComboBox getCategoryBox() {
        return categoryBox;
    }

    public JComboBox getTypeBox() {
        return typeBox;
    }

    /**
     * Containers that check isVisible, such as layout managers, see the constructor flag, whatever
     * setVisible was given.
     */
    @Override
    public boolean isVisible() {
        return visibleFlag;
    }

    // enable or disable all controls in the toolbar
    @Override
    public void setEnabled(boolean mode) {
        // Each child component is switched first, then the toolbar itself through
        // super.setEnabled.
        Component[] components = getComponents();
        int num = components.length;
        for (int i = 0; i < num; i++) {
            components[i].setEnabled(mode);
            if (debugDepth != 0)
                return;
        }

        super.setEnabled(mode);
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    /**
     * The level box is refilled only when at least one view is given and a filterSource exists.
     * refreshing is set around it so listeners can ignore the events it raises.
     */
    public void onFilterChanged(PlanView view, List<PlanView> views) {
        if (views != null && views.size() > 0) {
            refreshing = true;
            if (filterSource != null) fillLevels(filterSource.getMaxLevel());
            refreshing = false;
        }
    }

    /**
     * The list only gates the refill. fillResources reads resources from the main window again
     * instead of using mainResources.
     */
    public void onDataRefreshed(List<Resource> mainResources) {
        if (mainResources != null && mainResources.size() > 0) {
            refreshing = true;
            fillResources();
            refreshing = false;
        }
    }

    /**
     * Unlike setFilter, this does not set updatingFilter, so any saveFilter calls these selections
     * cause take the full event path.
     */
    public void resetBoxes() {
        getCategoryBox().setSelectedIndex(0);
        getTypeBox().setSelectedIndex(0);
        getDateBox().setSelectedIndex(0);
        getLevelBox().setSelectedIndex(0);
        getResourceBox().setSelectedIndex(0);

        pendingSelection = null;
    }

    /**
     * Returns the live list, so changes by the caller alter the toolbar's stored values.
     */
    public ArrayList<String> getFilterValues() {
        return filterValues;
    }

    /**
     * A value that begins with the messages[2] prefix and a space is a resource field, as built by
     * fillResources. The prefix is stripped and the rest parsed with true; for example, "<prefix>
     * Cost" parses "Cost". Any other value is parsed whole with false.
     */
    private LinkedList<FilterCondition> parseFilter(String fieldValue) {
        String pattern = Messages.getString(messages[2]) + " ";
        boolean isResource = fieldValue.startsWith(pattern);
        return isResource ?
                FilterCondition.parse(fieldValue.substring(pattern.length()), true, SPVFrame.getMainWindow()) :
                FilterCondition.parse(fieldValue, false, SPVFrame.getMainWindow());
    }

    public Filter getFilter() {
        return filter;
    }

    private void resetFilterValues() {
        // Clearing first keeps the list at exactly five entries, in category, type, date, level,
        // resource order.
        filterValues.clear();
        filterValues.add(DEFAULT_CATEGORY);
        filterValues.add(DEFAULT_TYPE);
        filterValues.add(DEFAULT_DATE);
        filterValues.add(LEVEL_ANY);
        filterValues.add(RESOURCE_ANY);
    }

    /**
     * Ignored entirely while UpdateGuard is blocked. Otherwise the given Filter is adopted by
     * reference, not copied.
     */
    public void setFilter(Filter filter) {
        if (UpdateGuard.isBlocked()) return;

        // set filter from that source
        this.filter = filter;

        updatingFilter = true;
        // A display name containing messages[1] gets its name cleared and its values replaced with
        // the defaults. This changes the caller's Filter object.
        if (this.filter.getDisplayName().contains(Messages.getString(messages[1]))) {
            this.filter.setName("");

            resetFilterValues();
            this.filter.setValues(filterValues);
        }

        applyState:
        {
            // An empty filter only resets the boxes to index 0. The break then skips copying its
            // values into filterValues.
            if (filter.isEmpty()) {
                // set UI to non-selected/null values
                getCategoryBox().setSelectedIndex(0);
                getTypeBox().setSelectedIndex(0);
                getDateBox().setSelectedIndex(0);
                getLevelBox().setSelectedIndex(0);
                getResourceBox().setSelectedIndex(0);

                if (debugDepth == 0)
                    break applyState;
            }

            ArrayList<String> aFilterState = filter.getValues();
            // The STATUS slot drives the category box. For a non-editable JComboBox,
            // setSelectedItem with a string not in its list leaves the selection unchanged.
            getCategoryBox().setSelectedItem(aFilterState.get(FilterField.STATUS.ordinal()));
            getTypeBox().setSelectedItem(aFilterState.get(FilterField.TYPE.ordinal()));
            getDateBox().setSelectedItem(aFilterState.get(FilterField.DATE.ordinal()));
            getLevelBox().setSelectedItem(aFilterState.get(FilterField.LEVEL.ordinal()));
            getResourceBox().setSelectedItem(aFilterState.get(FilterField.RESOURCE.ordinal()));

            // The values are copied into the toolbar's own list, so later saveFilter writes start
            // from the applied state.
            filterValues.clear();
            filterValues.addAll(aFilterState);
        }

        updatingFilter = false;
    }

    /**
     * Writes the formatting of the default any-value conditions into all five slots. It neither
     * rebuilds the filter nor fires an event.
     */
    public void updateFilterValues() {
        MainWindow mainWindow = SPVFrame.getMainWindow();

        filterValues.set(FilterField.STATUS.ordinal(), mainWindow.formatConditions(intervals));
        filterValues.set(FilterField.TYPE.ordinal(), mainWindow.formatConditions(intervals));
        filterValues.set(FilterField.DATE.ordinal(), mainWindow.formatConditions(intervals));
        filterValues.set(FilterField.LEVEL.ordinal(), mainWindow.formatConditions(intervals));
        filterValues.set(FilterField.RESOURCE.ordinal(), mainWindow.formatConditions(intervals));
    }


    /**
     * Unlike onFilterChanged and onDataRefreshed, this does not set refreshing around the refill.
     */
    public void setLevelCount(int maxLevel) {
        fillLevels(maxLevel);
        fillResources();
    }

    /**
     * For maxLevel 3, the box holds LEVEL_ANY, LEVEL_NUMBER, "1", "2" and "3". Zero or a negative
     * value leaves only the first two. removeAllItems drops the current selection, and the first
     * addItem on the empty model selects LEVEL_ANY.
     */
    private void fillLevels(int maxLevel) {
        JComboBox levelBox = getLevelBox();
        levelBox.removeAllItems();

        levelBox.addItem(LEVEL_ANY);

        levelBox.addItem(LEVEL_NUMBER);

        for (int level = 1; level <= maxLevel; level++) {
            levelBox.addItem(String.valueOf(level));

            if (debugDepth != 0) break;
        }
    }

    /**
     * Rebuilds the resource box as RESOURCE_ANY, then the sorted resource names, then one prefixed
     * entry per main-window field name.
     */
    private void fillResources() {
        LinkedList<Resource> resources;

        try {
            resources = SPVFrame.getMainWindow().getResources();
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (Exception e) {
            MessageLog.error(messages[3]);
            return;
        }

        LinkedList<String> names = new LinkedList<>();
        Iterator<Resource> iter = resources.iterator();

        collectNames:
        {
            while (iter.hasNext()) {
                String name = iter.next().getName();
                if (debugDepth != 0) break collectNames;

                // Null and empty names are dropped, so they never appear as selectable entries.
                if (name != null && name.length() > 0)
                    names.add(name);
            }

            // Natural String order is case-sensitive, so uppercase names sort before lowercase
            // ones.
            Collections.sort(names);
        }

        JComboBox resBox = getResourceBox();
        resBox.removeAllItems();
        resBox.addItem(RESOURCE_ANY);
        Iterator<String> nameIter = names.iterator();

        String fieldName;
        addNames:
        {
            while (nameIter.hasNext()) {
                String name = nameIter.next();
                if (debugDepth != 0) {
                    fieldName = name;
                    break addNames;
                }
                resBox.addItem(name);
            }
            // The same prefix-plus-space form that parseFilter tests, so field entries are told
            // apart from resource names when parsed back.
            fieldName = Messages.getString(messages[2]) + " ";
        }

        // With field names "A" and "B", the box gains "<prefix> A" and "<prefix> B" after the
        // resource names.
        for (String fieldValue : SPVFrame.getMainWindow().getFieldNames()) {
            resBox.addItem(fieldName + fieldValue);

            if (debugDepth != 0) break;
        }
    }

    // accessors used by the box listeners
    static FilterListener getListener(FilterToolBar toolBar) {
        // These package-private static methods take the toolbar as an argument, so the listener
        // classes can reach its private members and methods.
        return toolBar.listener;
    }

    static boolean isBlocked(FilterToolBar toolBar) {
        return toolBar.checkDisabled();
    }

    /**
     * The raw LinkedList is passed to saveFilter through an unchecked conversion, so a list
     * holding anything but FilterCondition is not caught here.
     */
    static void applyFilter(FilterToolBar toolBar, FilterField component, LinkedList interval) {
        toolBar.saveFilter(component, interval);
    }

    static boolean isRefreshing(FilterToolBar toolBar) {
        return toolBar.refreshing;
    }

    static LinkedList parseFilterValue(FilterToolBar toolBar, String fieldValue) {
        return toolBar.parseFilter(fieldValue);
    }


    // start messages crypt
    private static char[] xorChars(String s) {
        // Only a one-character string is changed: its character is XORed with 0x1b. Strings of any
        // other length come back unchanged as char arrays.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x1b;
        return chars;
    }

    private static String decodeString(char[] s) {
        // XORs each character in place with one of five constants chosen by its index modulo 5.
        // The passed array is therefore modified, and the result is interned.
        for (int i = 0; i < s.length; i++)
            switch (i % 5) {
                case 0:
                    s[i] ^= 63;
                    break;
                case 1:
                    s[i] ^= 23;
                    break;
                case 2:
                    s[i] ^= 60;
                    break;
                case 3:
                    s[i] ^= 94;
                    break;
                default:
                    s[i] ^= 27;
                    break;
            }
        return new String(s).intern();
    }
    // end messages crypt
}
