/*
 * Runs a task while a Swing timer, firing every 50 ms on the event thread, disposes each showing
 * JDialog. For each one it records the message of the JOptionPane inside it, or null if there is
 * none. The timer is stopped in finally, even when the task throws.
 */
package com.brabeza.spv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/** Test helper: runs a task while closing every message box it opens. */
final class MessageBoxes {

    /** @return the texts of the boxes that were closed */
    static List<String> closing(Runnable task) {
        List<String> texts = new ArrayList<String>();
        Timer closer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = findPane((JDialog) w);
                    // The null entry still counts as a closed box, so callers that check the list
                    // size also see dialogs that are not option panes.
                    texts.add(pane == null ? null : String.valueOf(pane.getMessage()));
                    w.dispose();
                }
            }
        });
        closer.start();
        try {
            // A modal box opened by the task blocks the task until the timer disposes the box; the
            // task then goes on.
            task.run();
        } finally {
            closer.stop();
        }
        return texts;
    }

    /**
     * Depth-first search of the dialog's component tree that returns the first JOptionPane found,
     * or null.
     */
    private static JOptionPane findPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            if (child instanceof Container) {
                JOptionPane found = findPane((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
