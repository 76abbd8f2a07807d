/*
 * Presents source items as a grouped table in which each item becomes a header row followed by the
 * entries whose source id matches it, and a collapsed group hides its entries. load fetches the
 * entries and items, rebuildRows builds the groups along with a parallel list of selectable flags,
 * and the Swing getters walk the groups to map a row index to a header or an entry. Two row
 * numberings coexist: the table getters count only visible rows, while selection and navigation
 * count every row as if all groups were expanded, and indexOfSelected converts between them. All
 * state is static, so every instance shares one set of groups, columns, selection and listener.
 */
package com.brabeza.spv;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import com.brabeza.EntryTarget;
import com.brabeza.ItemEntry;
import com.brabeza.MainWindow;
import com.brabeza.SourceItem;

public class GroupedTableModel extends DefaultTableModel implements SelectableModel {
    /**
     * Raw entry list taken from the main window by load. It is null until then, as is items, so
     * rebuildRows must not run before load.
     */
    private static LinkedList entries;
    /**
     * Filled by rebuildRows in item order. Every row lookup walks this list from the start, so
     * each lookup costs time linear in the number of groups and entries before the row.
     */
    private static LinkedList<ResultGroup> groups;
    private static LinkedList<SourceItem> items;
    private static Vector<ColumnSpec> columns;
    /**
     * Set whenever groups or collapse state change. getRowCount clears it, and getValueAt calls
     * getRowCount first while it is set.
     */
    private static boolean dirty;
    private static RowListener listener;
    /**
     * One flag per row in full, all-expanded order: false for each group header, true for each
     * entry of an expanded group, and false for entries of a group collapsed by toggleGroup.
     * Navigation only lands on rows whose flag is true.
     */
    private static Vector<Boolean> selectedFlags;
    /**
     * Full-order row index of the selected entry, or -1 for none. While it is -1, nextItem and
     * previousItem leave it unchanged.
     */
    private static int selectedRow;

    public static int flag;

    private final static String errorMessage;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with a repeating five-value key
        while (i < chars.length) {
            chars[i] ^= ((i % 5) == 0 ? 20 : ((i % 5) == 1 ? 124 : ((i % 5) == 2 ? 103 : ((i % 5) == 3 ? 84 : 116))));
            i++;
        }
        errorMessage = new String(chars).intern();
        entries = null;
        groups = new LinkedList<ResultGroup>();
        items = null;
        columns = null;
        dirty = false;
        listener = null;
        selectedFlags = null;
        selectedRow = -1;
    }

    /**
     * Each construction rebuilds the shared column list and replaces the shared listener that
     * toggleGroup notifies.
     */
    public GroupedTableModel(RowListener rowListener) {
        initColumns();
        listener = rowListener;
    }

    /**
     * Builds up to four column specs and keeps the model index i, so a hidden column doesn't shift
     * the others. With flag zero, the icon column (25 wide, right-aligned), name (400, left) and
     * detail (60, left) are shown, and the id column is left out. In startup mode 1 the widths are
     * scaled, so a scale of 1.5 turns 400 into 600.
     */
    private void initColumns() {
        columns = new Vector<ColumnSpec>(4);
        for (int i = 0; i < 4; ++i) {
            boolean shown = true;
            int width = 60;
            int alignment = SwingConstants.RIGHT;

            switch (i) {
                case 0:
                    width = 25;
                    if (flag != 0) {
                        width = 400;
                        alignment = SwingConstants.LEFT;
                        shown = false;
                    }
                    break;
                case 1:
                    width = 400;
                    alignment = SwingConstants.LEFT;
                    if (flag != 0)
                        shown = false;
                    break;
                case 2:
                    alignment = SwingConstants.LEFT;
                    if (flag != 0)
                        shown = false;
                    break;
                default:
                    shown = false;
                    break;
            }

            if (shown) {
                if (AppPaths.getStartupMode() == 1) {
                    width = (int) (width * AppPaths.getFontScale());
                }
                columns.add(new ColumnSpec(ColumnSpec.names[i], width, alignment, i));
            }

            if (flag != 0)
                return;
        }

    }

    /**
     * Both lists are fetched before rebuildRows runs, because it iterates them.
     */
    public void load(MainWindow mainWindow, Vector sourceIds) {
        entries = mainWindow.getEntries();
        items = SPVFrame.getItemStore().getItems();
        rebuildRows(sourceIds);
    }

    /**
     * A null sourceIds gives every item a group; otherwise only items whose id is in the vector
     * get one. Entries are matched to each item by id equality, so the work is items times
     * entries. An item with no matching entries still yields a header-only group.
     */
    public void rebuildRows(Vector sourceIds) {
        groups.clear();
        selectedFlags = new Vector<Boolean>();
        ListIterator<SourceItem> itemIterator = items.listIterator();
collectGroups:
        while (itemIterator.hasNext()) {
            SourceItem item = itemIterator.next();
            if (flag != 0)
                return;
            if (null == sourceIds || sourceIds.contains(item.getId())) {
                ResultGroup listingGroup = new ResultGroup(this, item);
                // Header flag; the entry flags follow it, so the vector lines up with the full row
                // order used by getRowObject.
                selectedFlags.add(false);
                ListIterator<ItemEntry> entryIterator = entries.listIterator();
                while (entryIterator.hasNext()) {
                    ItemEntry entry = entryIterator.next();
                    boolean match = entry.getSource().getId().equals(item.getId());
                    if (flag != 0)
                        break collectGroups;
                    if (match) {
                        listingGroup.addEntry(entry);
                        selectedFlags.add(true);
                    }
                }
                groups.add(listingGroup);
            }
            if (flag != 0)
                break;
        }
        dirty = true;
    }

    /**
     * Returns the source id only when the visible row is a group header; entry rows and rows past
     * the end give null. Example: with A expanded holding two entries and B next, row 0 gives A's
     * id, rows 1 and 2 give null, and row 3 gives B's id.
     */
    public Integer idAt(int row) {
        int currentRow = 0;
        ListIterator<ResultGroup> groupIterator = groups.listIterator();
        while (groupIterator.hasNext()) {
            ResultGroup group = groupIterator.next();
            if (currentRow++ == row) {
                return group.getSource().getId();
            }
            if (!group.isCollapsed()) {
                currentRow += group.getEntries().size();
                if (row < currentRow) {
                    return null;
                }
            }
            if (flag != 0)
                break;
        }
        return null;
    }

    /**
     * Returns the collapsed state of the first group with this id, or false when no group has it.
     */
    public boolean isGroupCollapsed(Integer id) {
        boolean matches = false;
        ListIterator<ResultGroup> groupIterator = groups.listIterator();
        while (groupIterator.hasNext()) {
            ResultGroup group = groupIterator.next();
            matches = group.getSource().getId().equals(id);
            if (flag != 0)
                return matches;
            if (matches) {
                return group.isCollapsed();
            }
            if (flag != 0)
                break;
        }
        return matches;
    }

    /**
     * Counts rows in full order, including entries of collapsed groups, because those indices
     * address selectedFlags. Collapsing sets the group's entry flags to false and expanding sets
     * them to true; then the selection moves forward to the next selectable row if one exists, and
     * the listener is told. Example: A with three entries fills rows 0 to 3, so toggling B touches
     * the flags from row 5 on.
     */
    public void toggleGroup(Integer id) {
        int currentRow = 0;
        ListIterator<ResultGroup> groupIterator = groups.listIterator();
        while (groupIterator.hasNext()) {
            ResultGroup group = groupIterator.next();
            currentRow++;
            int size = group.getEntries().size();
            if (group.getSource().getId().equals(id)) {
                boolean expanded = !group.isCollapsed();
                group.setCollapsed(expanded);
                for (int rowIndex = currentRow; rowIndex < currentRow + size; ++rowIndex) {
                    selectedFlags.setElementAt(!expanded, rowIndex);
                    if (flag != 0)
                        break;
                }
                dirty = true;
                setSelectedRow(nextSelectableRow());
                listener.rowsChanged();
                return;
            }
            currentRow += size;
            if (flag != 0)
                break;
        }
    }

    public LinkedList<ResultGroup> getGroups() {
        return groups;
    }

    @Override
    public int getRowCount() {
        int currentRow = 0;
        boolean collapsed = false;
        ListIterator<ResultGroup> groupIterator = groups.listIterator();
        while (groupIterator.hasNext()) {
            ++currentRow;
            ResultGroup group = groupIterator.next();
            collapsed = group.isCollapsed();
            if (flag != 0)
                return collapsed ? 1 : 0;
            if (collapsed)
                continue;
            currentRow += group.getEntries().size();
            if (flag != 0)
                break;
        }
        dirty = false;
        return currentRow;
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Walks visible rows like getValueAt but returns the whole row object: the group's SourceItem
     * for a header, its ItemEntry for an entry, and null past the end.
     */
    public Object getRowValue(int row) {
        int currentRow = 0;
        ListIterator<ResultGroup> iterator = groups.listIterator();
        while (iterator.hasNext()) {
            ResultGroup group = iterator.next();
            if (currentRow++ == row) {
                return group.getSource();
            }
            if (group.isCollapsed())
                continue;
            int size = group.getEntries().size();
            // currentRow already counts the header, so the first entry gives 0.
            int relativeRow = row - currentRow;
            if (relativeRow >= size) {
                currentRow += size;
                if (flag == 0)
                    continue;
            }
            return group.getEntries().get(relativeRow);
        }
        return null;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (dirty)
            getRowCount();
        int currentRow = 0;
        ListIterator<ResultGroup> iterator = groups.listIterator();
        while (iterator.hasNext()) {
            ResultGroup group = iterator.next();
            rowValue:
            {
                if (currentRow++ == row) {
                    SourceItem item = group.getSource();
                    // Header cells: column 0 is the icon, 1 the name, 2 the detail and 3 the id.
                    switch (column) {
                        case 0:
                            return item.getIcon();
                        case 1:
                            return item.getName();
                        case 2:
                            return item.getDetail();
                        case 3:
                            return item.getId();
                        default:
                            if (flag != 0)
                                break;
                            break rowValue;
                    }
                }
                if (group.isCollapsed())
                    continue;
                int size = group.getEntries().size();
                int index = row - currentRow;
                if (index >= size) {
                    currentRow += size;
                    if (flag == 0)
                        continue;
                }
                ItemEntry entry = group.getEntries().get(index);
                // Entry cells: column 0 is blank so the icon column stays empty, 1 is field 1 of
                // the entry's target, 2 is its detail, and 5 returns the entry itself.
                switch (column) {
                    case 0:
                        return "";
                    case 1:
                        return entry.getTarget().getField(1);
                    case 2:
                        return entry.getDetail();
                    case 5:
                        return entry;
                    default:
                        break;
                }
            }
            if (flag != 0)
                return null;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int columns) {
        return false;
    }

    public ColumnSpec getColumn(int index) {
        return columns.elementAt(index);
    }

    /**
     * Searches full-order rows by identity, so the index matches selectedFlags and selectedRow
     * even when groups are collapsed. Returns -1 when the entry is absent.
     */
    private int indexOfEntry(ItemEntry entry) {
        int rowCount = countRows();
        for (int i = 0; i < rowCount; ++i) {
            Object valueAt = getRowObject(i);
            if (valueAt == entry)
                return i;
            if (flag != 0)
                break;
        }
        return -1;
    }

    /**
     * Only ItemEntry objects are handled and anything else is ignored. An entry not found in any
     * group logs the stored error text.
     */
    public void select(Object object) {
        if (object instanceof ItemEntry) {
            int index = indexOfEntry((ItemEntry) object);
            if (index >= 0) {
                selectedRow = index;
                if (flag == 0)
                    return;
            }
            MessageLog.logError(errorMessage);
        }
    }

    /**
     * Accepts only a row that holds an entry; header rows, negative rows and rows past the end
     * leave the selection as it was.
     */
    public void setSelectedRow(int selectedRow) {
        Object rowValue = getRowObject(selectedRow);
        if (rowValue instanceof ItemEntry)
            GroupedTableModel.selectedRow = selectedRow;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    /**
     * Null when nothing is selected or the selected row is not an entry.
     */
    public EntryTarget getSelectedItem() {
        Object rowValue = getRowObject(selectedRow);
        if (null != rowValue && rowValue instanceof ItemEntry)
            return ((ItemEntry) rowValue).getTarget();
        else
            return null;
    }

    /**
     * Steps the selection to the next true flag. At the last selectable row it stays put and
     * returns the same target again.
     */
    public EntryTarget nextItem() {
        setSelectedRow(nextSelectableRow());
        return getSelectedItem();
    }

    public EntryTarget previousItem() {
        setSelectedRow(previousSelectableRow());
        return getSelectedItem();
    }

    public boolean canSelect() {
        return true;
    }

    /**
     * Maps a full-order row to its object, counting collapsed entries too. Example: with a first
     * group of two entries, row 0 is the header; row 2 passes 2 <= 2 + 0, currentRow becomes 1,
     * and entry 1 is returned; row 3 fails, and the next header sits at 3.
     */
    private Object getRowObject(int row) {
        if (row < 0)
            return null;
        int currentRow = 0;
        for (ResultGroup group : groups) {
            if (row == currentRow) {
                return group.getSource();
            }
            LinkedList entries = group.getEntries();
            if (row <= entries.size() + currentRow++) {
                return entries.get(row - currentRow);
            }
            currentRow += entries.size();
            if (flag != 0)
                return null;
        }
        return null;
    }

    /**
     * Total rows with every group expanded, which equals the size of selectedFlags right after
     * rebuildRows.
     */
    private int countRows() {
        int currentRow = 0;
        for (ResultGroup group : groups) {
            currentRow++;
            currentRow += group.getEntries().size();
            if (flag != 0)
                break;
        }
        return currentRow;
    }

    /**
     * Scans forward from the row after the selection. It needs a current selection and returns it
     * unchanged when no later flag is true.
     */
    private int nextSelectableRow() {
        if (selectedRow > -1 && selectedRow < selectedFlags.size() - 1) {
            for (int rowIndex = selectedRow + 1; rowIndex < selectedFlags.size(); ++rowIndex) {
                boolean selectionFlag = selectedFlags.elementAt(rowIndex).equals(true);
                if (flag != 0)
                    return selectionFlag ? 1 : 0;
                if (selectionFlag)
                    return rowIndex;
                if (flag != 0)
                    break;
            }
        }
        return selectedRow;
    }

    private int previousSelectableRow() {
        // Starts only above row 1: row 0 is a header with a false flag, so from row 1 nothing
        // earlier could be chosen.
        if (selectedRow > 1 && selectedRow < selectedFlags.size()) {
            for (int rowIndex = selectedRow - 1; rowIndex >= 0; --rowIndex) {
                boolean selectionFlag = selectedFlags.elementAt(rowIndex).equals(true);
                if (flag != 0)
                    return selectionFlag ? 1 : 0;
                if (selectionFlag)
                    return rowIndex;
                if (flag != 0)
                    break;
            }
        }
        return selectedRow;
    }

    /**
     * Translates the full-order selectedRow into a visible row index for the table, skipping
     * collapsed groups. Returns -1 when nothing is selected or the entry sits in a collapsed
     * group. Example: with A collapsed holding two entries and B expanded, a selection on B's
     * first entry (full row 4) gives visible row 2.
     */
    public int indexOfSelected() {
        int currentRow = 0;
        boolean collapsed = false;
        Object rowValue = getRowObject(selectedRow);
        for (ResultGroup group : groups) {
            currentRow++;
            collapsed = group.isCollapsed();
            if (flag != 0)
                return collapsed ? 1 : 0;
            if (collapsed)
                continue;
            LinkedList entries = group.getEntries();
            // Matching here uses equals through indexOf, not identity as in indexOfEntry.
            int index = entries.indexOf(rowValue);
            if (index > -1)
                return currentRow + index;
            currentRow += entries.size();
            if (flag != 0)
                break;
        }
        return -1;
    }
}
