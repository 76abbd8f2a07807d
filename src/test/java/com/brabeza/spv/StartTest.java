/*
 * Runs main with no licence file and collects the boxes it shows. It then builds and shows a frame
 * directly and checks its menus and content, which it locates with a recursive component search.
 */
package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The start: without a valid licence main shows why and ends; behind the check, the main window is
 * built with its parts the way main builds it.
 */
class StartTest {

    /**
     * Returns the first component of the given type in depth-first order, or null. It is used to
     * check that the bars and the panel were added somewhere in the content pane.
     */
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
    void withNoLicenceFileMainShowsWhyAndBuildsNoFrame() throws Exception {
        // Cleared first, so the null check afterwards shows that main created no frame, rather
        // than seeing one left by another test.
        SPVFrame.instance = null;
        List<String> boxes = MessageBoxes.closing(() -> SPVFrame.main(new String[0]));
        // Lets any work main queued on the event thread finish before the checks.
        SwingUtilities.invokeAndWait(() -> {
        });
        assertEquals(List.of(Messages.getString("license.alert.1")), boxes);
        assertNull(SPVFrame.instance);
        for (Frame frame : Frame.getFrames()) {
            assertFalse(frame instanceof SPVFrame && frame.isShowing());
        }
    }

    @Test
    void theFrameBuiltAsMainBuildsItOnceTheCheckHasPassedHasItsParts() throws Exception {
        // The look and feel is set before the frame is built, in the same order main uses.
        AppPaths.initLookAndFeel();
        SwingUtilities.invokeAndWait(() -> new SPVFrame().setVisible(true));
        // The test relies on the constructor to set SPVFrame.instance, which is the frame checked
        // here.
        SPVFrame frame = SPVFrame.instance;
        assertTrue(frame.isShowing());
        JMenuBar menus = frame.getJMenuBar();
        assertEquals(3, menus.getMenuCount());
        // These counts tie the test to the menu layout, so adding an item to the first menu means
        // changing 8 here.
        assertEquals(8, menus.getMenu(0).getItemCount());
        assertNotNull(find(frame.getContentPane(), FilterToolBar.class));
        assertNotNull(find(frame.getContentPane(), SearchBar.class));
        assertNotNull(find(frame.getContentPane(), DateRangePanel.class));
        assertTrue(SPVFrame.getMainWindow().isShowing());
        // Disposed so the shown frame does not stay open for later tests.
        frame.dispose();
    }
}
