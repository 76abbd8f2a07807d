/*
 * Shows the open project's tasks in a single-selection table and filters them with FilterCondition
 * lists. setProjectFile copies the project's tasks into tasks, leaving out any without a unique id
 * or with id 0, then resets the filter. setConditions fills visibleTasks with the tasks that meet
 * every condition, and the table model reads its rows straight from visibleTasks. The view also
 * answers what conditions and other views ask about the project: custom field values by alias,
 * outline levels, resources, field names, the week's first day and the date format.
 */
package com.brabeza;

import java.awt.BorderLayout;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import com.brabeza.spv.LevelSource;
import com.brabeza.spv.Messages;

import net.sf.mpxj.CustomField;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;

/**
 * The project view: a table of the open project's tasks that meet the conditions of the filter,
 * with a line that says how many it shows.
 */
public class MainWindow extends JPanel implements LevelSource, PlanView {
    private static String fontName = null;

    /**
     * Null until setProjectFile; while null, getResources and getFieldNames return empty
     * collections and the week start and date format fall back to defaults.
     */
    private ProjectFile projectFile = null;
    /**
     * Every loaded task with a non-zero unique id, in project order; its size is the total in the
     * count line.
     */
    private final List<Task> tasks = new ArrayList<Task>();
    /**
     * The tasks that passed the last filter, in the same order as tasks; table row n is
     * visibleTasks.get(n), so this list and the table must change together.
     */
    private final List<Task> visibleTasks = new ArrayList<Task>();
    private List<FilterCondition> conditions = new ArrayList<FilterCondition>();
    /**
     * Emptied when a project is loaded; setEntries replaces the list reference rather than copying
     * it.
     */
    private LinkedList<ItemEntry> entries = new LinkedList<ItemEntry>();
    private final ArrayList<Integer> excludedIndexes = new ArrayList<Integer>();

    /**
     * Header order must match the cases of TaskTableModel.getValueAt: id, name, start, finish,
     * percent complete, resources.
     */
    private final String[] columnNames = {Messages.getString("column.id"), Messages.getString("column.name"),
            Messages.getString("column.start"), Messages.getString("column.finish"),
            Messages.getString("column.complete"), Messages.getString("column.resources")};
    private final TaskTableModel model = new TaskTableModel();
    private final JTable table = new JTable(model);
    private final JLabel countLabel = new JLabel(" ");

    public MainWindow() {
        super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(countLabel, BorderLayout.SOUTH);
    }

    public static void setFontName(String name) {
        fontName = name;
    }

    public void setProjectFile(ProjectFile projectFile) {
        this.projectFile = projectFile;
        // The old project's tasks and search hits are cleared before loading, so no hit points at
        // a task of a project no longer shown.
        tasks.clear();
        entries.clear();
        for (Task task : projectFile.getTasks()) {
            // Tasks with no unique id or with id 0 are left out, the same rule AnnotationsView
            // applies when it lists tasks.
            if (task.getUniqueID() != null && task.getUniqueID().intValue() != 0) {
                tasks.add(task);
            }
        }
        // An empty condition list lets every task through, so after loading all tasks are visible
        // and the table and count line are refreshed.
        setConditions(new ArrayList<FilterCondition>());
    }

    public List<Task> getVisibleTasks() {
        return visibleTasks;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Shows only the tasks that meet every condition.
     */
    public void setConditions(List<FilterCondition> conditions) {
        this.conditions = conditions;
        visibleTasks.clear();
        for (Task task : tasks) {
            boolean matches = true;
            // Conditions are combined with AND, and once one fails && skips calling matches on the
            // rest: for a task at outline level 2 and the conditions [level 1, any value], the
            // second is never called.
            for (FilterCondition condition : conditions) {
                matches = matches && condition.matches(task, this);
            }
            if (matches) {
                visibleTasks.add(task);
            }
        }
        // Without this the table would keep its old row count and could index past the new end of
        // visibleTasks.
        refreshView();
    }

    public void refreshView() {
        model.fireTableDataChanged();
        // With 12 of 40 tasks passing, the label reads the localized text followed by "12 / 40".
        countLabel.setText(Messages.getString("view.shown") + " " + visibleTasks.size() + " / " + tasks.size());
        repaint();
    }

    public void selectTask(Integer uniqueId) {
        // Only visible rows can be selected; an id whose task was filtered out, or a null id,
        // leaves the selection as it was.
        for (int row = 0; row < visibleTasks.size(); row++) {
            if (visibleTasks.get(row).getUniqueID().equals(uniqueId)) {
                table.setRowSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
            }
        }
    }

    public int getMaxLevel() {
        // Starts at 0, so a project with no tasks or no outline levels gives 0; levels 1, 3 and 2
        // give 3.
        int max = 0;
        for (Task task : tasks) {
            if (task.getOutlineLevel() != null) {
                max = Math.max(max, task.getOutlineLevel().intValue());
            }
        }
        return max;
    }

    public LinkedList<Resource> getResources() {
        LinkedList<Resource> resources = new LinkedList<Resource>();
        if (projectFile != null) {
            for (net.sf.mpxj.Resource resource : projectFile.getResources()) {
                resources.add(new Resource(resource.getName()));
            }
        }
        return resources;
    }

    /**
     * @return the names of the custom fields of the open project
     */
    public Set<String> getFieldNames() {
        // TreeSet keeps the aliases sorted and drops duplicates; fields with no alias or an empty
        // one are skipped.
        Set<String> names = new TreeSet<String>();
        if (projectFile != null) {
            for (CustomField field : projectFile.getCustomFields()) {
                if (field.getAlias() != null && field.getAlias().length() > 0) {
                    names.add(field.getAlias());
                }
            }
        }
        return names;
    }

    /**
     * FilterCondition's HAS_VALUE test reads custom fields through this lookup by alias.
     */
    public Object getFieldValue(Task task, String fieldName) {
        return task.getFieldByAlias(fieldName);
    }

    /**
     * @return the first day of the week of the open project, as a Calendar day
     */
    public int getFirstDayOfWeek() {
        DayOfWeek day = projectFile == null ? null : projectFile.getProjectProperties().getWeekStartDay();
        // DayOfWeek numbers Monday 1 to Sunday 7 and Calendar numbers Sunday 1 to Saturday 7, so
        // value % 7 + 1 maps Monday 1 to 2 (MONDAY) and Sunday 7 to 1 (SUNDAY); with no project or
        // no week start the default locale's first day is used.
        return day == null ? Calendar.getInstance().getFirstDayOfWeek() : day.getValue() % 7 + 1;
    }

    public DateFormatType getDateFormat() {
        // Each call also resets DateFormatType's shared date order and separator to this
        // project's, or to DMY and "/" when no project is open.
        return DateFormatType.forProject(projectFile == null ? null : projectFile.getProjectProperties());
    }

    public ArrayList<Integer> getExcludedIndexes() {
        return excludedIndexes;
    }

    public boolean isFilterEnabled() {
        return false;
    }

    public String formatConditions(LinkedList<FilterCondition> list) {
        return FilterCondition.format(list);
    }

    /**
     * @return the hits of the last search
     */
    public LinkedList<ItemEntry> getEntries() {
        return entries;
    }

    public void setEntries(LinkedList<ItemEntry> entries) {
        this.entries = entries;
    }

    private static String date(LocalDateTime value) {
        // Only the date part is shown, as ISO yyyy-MM-dd; a missing date gives an empty cell.
        return value == null ? "" : value.toLocalDate().toString();
    }

    /**
     * @return the names of the resources assigned to the task, separated by commas
     */
    public static String resourceNames(Task task) {
        StringBuilder names = new StringBuilder();
        // Assignments without a resource are skipped, so two named resources plus one empty
        // assignment give "A, B".
        for (ResourceAssignment assignment : task.getResourceAssignments()) {
            if (assignment.getResource() != null) {
                names.append(names.length() > 0 ? ", " : "").append(assignment.getResource().getName());
            }
        }
        return names.toString();
    }

    /**
     * Reads visibleTasks directly, without a copy, so fireTableDataChanged must follow every
     * change to that list.
     */
    private class TaskTableModel extends AbstractTableModel {
        public int getRowCount() {
            return visibleTasks.size();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * Column 5 and any higher index fall to the default case and show the resource names.
         */
        public Object getValueAt(int row, int column) {
            Task task = visibleTasks.get(row);
            switch (column) {
                case 0:
                    return task.getID();
                case 1:
                    return task.getName();
                case 2:
                    return date(task.getStart());
                case 3:
                    return date(task.getFinish());
                case 4:
                    return task.getPercentageComplete();
                default:
                    return resourceNames(task);
            }
        }
    }
}
