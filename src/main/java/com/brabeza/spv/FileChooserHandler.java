package com.brabeza.spv;

import javax.swing.JFileChooser;

/**
 * Shows the file chooser of File > Open; its approve goes to FileChooserApproveAction.
 */
class FileChooserHandler {
    final SPVFrame frame;

    FileChooserHandler(SPVFrame frame) {
        this.frame = frame;
    }

    void showDialog() {
        JFileChooser chooser = new JFileChooser(AppEnvironment.getSettings().getLastDirectory());
        chooser.setFileFilter(new ProjectFileFilter());
        chooser.addActionListener(new FileChooserApproveAction(this));
        chooser.showOpenDialog(frame);
    }
}
