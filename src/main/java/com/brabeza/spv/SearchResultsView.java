/*
 * The table and its model are linked both ways: the model is built with this view as its
 * RowListener, and clicks and the buttons alike end in showSelected. showSelected highlights the
 * model's selected row and selects the matching task, by unique id, in the main window.
 * SPVFrame.showView calls load when search results are shown, and the back button returns to the
 * project card.
 */
package com.brabeza.spv;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.brabeza.EntryTarget;
import com.brabeza.ItemEntry;
import com.brabeza.MainWindow;

/**
 * The search results view: the hits grouped by where they were found; a click on a group opens or closes it,
 * a click on a hit or the next and previous buttons select the hit's task in the project view.
 */
public class SearchResultsView extends JPanel implements RowListener {
    /**
     * Passing this lets the model call rowsChanged on this view.
     */
    final GroupedTableModel model = new GroupedTableModel(this);
    final JTable table = new JTable(model);

    SearchResultsView() {
        super(new BorderLayout());
        // Header text, width and alignment come from the model's column specs, with a separate
        // renderer for each column.
        for (int i = 0; i < model.getColumnCount(); i++) {
            ColumnSpec spec = model.getColumn(i);
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setHeaderValue(spec.name);
            column.setPreferredWidth(spec.width);
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(spec.alignment);
            column.setCellRenderer(renderer);
        }
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // A non-null id marks a group row; any other row with an index of 0 or more is a
                // hit, and its column 5 holds the object handed to select.
                Integer groupId = model.idAt(row);
                if (groupId != null) {
                    model.toggleGroup(groupId);
                } else if (row >= 0) {
                    model.select(model.getValueAt(row, 5));
                    showSelected(model.getSelectedItem());
                }
            }
        });
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        JButton previous = new JButton(Messages.getString("results.previous"));
        previous.addActionListener(e -> showSelected(model.previousItem()));
        JButton next = new JButton(Messages.getString("results.next"));
        next.addActionListener(e -> showSelected(model.nextItem()));
        JButton back = new JButton(Messages.getString("results.back"));
        back.addActionListener(e -> SPVFrame.showView(0, null));
        bar.add(previous);
        bar.add(next);
        bar.add(back);
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    void load(MainWindow mainWindow, SearchResults results) {
        model.load(mainWindow, results.results);
        model.fireTableDataChanged();
        // A selectedRow of -1 falls back to row 1; the value in column 5 is selected only when it
        // is an ItemEntry, so a group row there leaves the earlier selection.
        Object first = model.getValueAt(results.selectedRow < 0 ? 1 : results.selectedRow, 5);
        if (first instanceof ItemEntry) {
            model.select(first);
        }
        showSelected(model.getSelectedItem());
        // Scrolls only after the data has changed, so the rectangle belongs to the new rows.
        table.scrollRectToVisible(table.getCellRect(results.firstRow, 0, true));
    }

    public void rowsChanged() {
        model.fireTableDataChanged();
        showSelected(model.getSelectedItem());
    }

    void showSelected(EntryTarget target) {
        // A negative index leaves the table's selection as it was.
        int row = model.indexOfSelected();
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
        // With a null target the main window is left untouched.
        if (target != null) {
            SPVFrame.getMainWindow().selectTask(target.getTask().getUniqueID());
        }
    }
}
