package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The start: main's own steps build and show the main window with its parts (issue 2). */
class StartTest {

    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container && find((Container) component, type) != null) {
                return find((Container) component, type);
            }
        }
        return null;
    }

    @Test
    void mainShowsTheLicenceAlertThenTheMainWindowWithItsParts() throws Exception {
        List<String> boxes = MessageBoxes.closing(() -> SPVFrame.main(new String[0]));
        SwingUtilities.invokeAndWait(() -> {
        });
        assertEquals(1, boxes.size());
        SPVFrame frame = SPVFrame.instance;
        assertTrue(frame.isShowing());
        JMenuBar menus = frame.getJMenuBar();
        assertEquals(3, menus.getMenuCount());
        assertEquals(8, menus.getMenu(0).getItemCount());
        assertNotNull(find(frame.getContentPane(), FilterToolBar.class));
        assertNotNull(find(frame.getContentPane(), SearchBar.class));
        assertNotNull(find(frame.getContentPane(), DateRangePanel.class));
        assertTrue(SPVFrame.getMainWindow().isShowing());
        frame.dispose();
    }
}
