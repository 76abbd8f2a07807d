package com.brabeza.spv;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Tells the user that the chosen file is not a project file the viewer can open.
 */
class InvalidPathTask extends TimerTask {
    final SPVFrame frame;

    InvalidPathTask(SPVFrame frame) {
        this.frame = frame;
    }

    public void run() {
        SwingUtilities.invokeLater(() -> MessageLog.showWarning(Messages.getString("open.invalid")));
    }
}
