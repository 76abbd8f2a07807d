/*
 * Scans every task of a project against each source item of the shared ItemStore, keeping only
 * items of the chosen kind: ids below ItemStore.START are text fields and the rest are date
 * fields. Each match becomes an ItemEntry, each scanned item's detail is set to its hit count, and
 * the collected entries replace the main window's entries.
 */
package com.brabeza.spv;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.Vector;

import com.brabeza.EntryTarget;
import com.brabeza.ItemEntry;
import com.brabeza.MainWindow;
import com.brabeza.SourceItem;

import net.sf.mpxj.Task;

/**
 * Finds the tasks of a project whose text (mode 0) or dates (mode 1, written with the given format) hold the search text.
 */
public class Searcher {

    /**
     * Puts the hits into the project view's entries.
     *
     * @return the ids of the sources that have hits; empty when nothing is found
     */
    public Vector<Integer> search(String text, int mode, SimpleDateFormat dateFormat, Project project) {
        MainWindow mainWindow = SPVFrame.getMainWindow();
        LinkedList<ItemEntry> entries = new LinkedList<ItemEntry>();
        Vector<Integer> found = new Vector<Integer>();
        // Matching ignores case because both sides are lowered; an empty text matches every
        // non-null value.
        String query = text.toLowerCase();
        for (SourceItem item : SPVFrame.getItemStore().getItems()) {
            int hits = 0;
            boolean dateField = item.getId() >= ItemStore.START;
            // Mode 1 keeps only date items and any other mode only text items; for example, mode 0
            // skips every item whose id is START or above.
            if (dateField != (mode == 1)) {
                continue;
            }
            for (Task task : project.getProjectFile().getTasks()) {
                if (task.getUniqueID() == null || task.getUniqueID().intValue() == 0) {
                    continue;
                }
                String value = valueOf(task, item.getId(), dateFormat);
                if (value != null && value.toLowerCase().contains(query)) {
                    entries.add(new ItemEntry(item, new EntryTarget(task), value));
                    hits++;
                }
            }
            // A scanned item gets its count even when it is 0, which overwrites an earlier
            // search's count; items skipped for the other mode keep their old detail.
            item.setDetail(Integer.toString(hits));
            if (hits > 0) {
                found.add(item.getId());
            }
        }
        mainWindow.setEntries(entries);
        return found;
    }

    private static String valueOf(Task task, int field, SimpleDateFormat dateFormat) {
        switch (field) {
            case ItemStore.NAME:
                return task.getName();
            case ItemStore.NOTES:
                return task.getNotes();
            case ItemStore.RESOURCES:
                return MainWindow.resourceNames(task);
            case ItemStore.START:
                return format(task.getStart(), dateFormat);
            // Any id not matched above is read as the finish date.
            default:
                return format(task.getFinish(), dateFormat);
        }
    }

    private static String format(LocalDateTime value, SimpleDateFormat dateFormat) {
        // The date passes through the JVM's default time zone before the format is applied.
        return value == null ? null : dateFormat.format(SPVFrame.toDate(value));
    }
}
