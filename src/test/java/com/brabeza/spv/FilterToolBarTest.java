/*
 * Drives the real filter toolbar of an SPVFrame loaded with filter-test.xml. It chooses items in
 * the level and resource boxes on the event thread and reads back the names of the visible tasks.
 * The frame and toolbar are static and built once, so all tests share them, and each test leaves
 * both boxes back at their first item. The tests cover the boxes' items, the filtering they cause,
 * the Filter they store, setFilter, and choosing while no project is current.
 */
package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.mpxj.Task;

/**
 * The filter toolbar on filter-test.xml: Design (level 1) with Sketch (level 2, Alice) and Review (level 2, Bob)
 * below it, Build (level 1, Alice) and Ship (level 1).
 */
class FilterToolBarTest {

    /**
     * Built once on the event thread by open and reused by every test.
     */
    private static SPVFrame frame;
    private static FilterToolBar toolBar;

    @BeforeAll
    static void open() throws Exception {
        // The frame is built and the file loaded on the event thread; invokeAndWait blocks until
        // those calls return.
        SwingUtilities.invokeAndWait(() -> {
            frame = new SPVFrame();
            toolBar = find(frame.getContentPane());
            SPVFrame.setSelectedPath(new File("src/test/resources/filter-test.xml").getAbsolutePath());
            frame.loadSelectedFile();
        });
    }

    private static FilterToolBar find(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof FilterToolBar)
                return (FilterToolBar) component;
            // Recurses into nested containers; a container holding the toolbar is searched twice,
            // once to test it and once to return the result.
            if (component instanceof Container && find((Container) component) != null)
                return find((Container) component);
        }
        return null;
    }

    private static List<String> shown() {
        List<String> names = new ArrayList<>();
        for (Task task : SPVFrame.getMainWindow().getVisibleTasks())
            names.add(task.getName());
        return names;
    }

    private static List<Object> items(JComboBox box) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++)
            items.add(box.getItemAt(i));
        return items;
    }

    private static void choose(JComboBox box, Object item) throws Exception {
        // setSelectedItem fires the box's listeners on the event thread, and invokeAndWait returns
        // only after they have run, so the assertions see the new filtering.
        SwingUtilities.invokeAndWait(() -> box.setSelectedItem(item));
    }

    @Test
    void levelAndResourceBoxesFilterTheView() throws Exception {
        // the loaded project refilled the boxes: levels 1..2, then the resource names
        assertEquals(Arrays.asList(FilterToolBar.LEVEL_ANY, FilterToolBar.LEVEL_NUMBER, "1", "2"), items(toolBar.getLevelBox()));
        assertEquals(Arrays.asList(FilterToolBar.RESOURCE_ANY, "Alice", "Bob"), items(toolBar.getResourceBox()));

        // The boxes combine. Level 2 shows Sketch and Review, adding Alice leaves Sketch, and
        // switching to level 1 with Alice kept gives Build.
        choose(toolBar.getLevelBox(), "2");
        assertEquals(Arrays.asList("Sketch", "Review"), shown());
        choose(toolBar.getResourceBox(), "Alice");
        assertEquals(Arrays.asList("Sketch"), shown());
        choose(toolBar.getLevelBox(), "1");
        assertEquals(Arrays.asList("Build"), shown());

        // the stored texts are the boxes' items, which setFilter selects
        Filter saved = toolBar.getFilter();
        // The values are indexed by FilterField ordinal and hold the text of the item chosen in
        // each box.
        assertEquals("1", saved.getValues().get(FilterField.LEVEL.ordinal()));
        assertEquals("Alice", saved.getValues().get(FilterField.RESOURCE.ordinal()));

        // After resetBoxes all five tasks are shown again and the filter is empty.
        SwingUtilities.invokeAndWait(() -> toolBar.resetBoxes());
        assertEquals(5, shown().size());
        assertEquals(true, toolBar.getFilter().isEmpty());
    }

    @Test
    void setFilterClearsTheBoxesForTheResetName() throws Exception {
        choose(toolBar.getLevelBox(), "2");
        choose(toolBar.getResourceBox(), "Bob");
        // Level 2 and Bob are copied into a named Filter, which is therefore not empty.
        Filter saved = new Filter("saved", toolBar.getFilterValues());
        assertEquals(false, saved.isEmpty());

        // a filter whose name holds the reset label (blank here, so every name does) clears the boxes
        SwingUtilities.invokeAndWait(() -> toolBar.setFilter(saved));
        assertEquals(0, toolBar.getLevelBox().getSelectedIndex());
        assertEquals(0, toolBar.getResourceBox().getSelectedIndex());
        assertEquals(true, toolBar.getFilter().isEmpty());
        assertEquals("", toolBar.getFilter().getName());
    }

    @Test
    void aBoxChosenWhileNoProjectIsOpenIsKeptWithoutFiltering() throws Exception {
        // The current project is restored in finally and the boxes are reset, so later tests still
        // see the loaded project and cleared boxes.
        Project project = SPVFrame.getCurrentProject();
        List<String> before = shown();
        ProjectManager.getInstance().setCurrentProject(null);
        try {
            choose(toolBar.getLevelBox(), "2");
            // With no current project the chosen level is still stored in the toolbar's filter,
            // but the visible tasks do not change.
            assertEquals("2", toolBar.getFilter().getValues().get(FilterField.LEVEL.ordinal()));
            assertEquals(before, shown());
        } finally {
            ProjectManager.getInstance().setCurrentProject(project);
            SwingUtilities.invokeAndWait(() -> toolBar.resetBoxes());
        }
    }
}
