package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class FileChooserApproveAction extends AbstractAction {

  final FileChooserHandler owner;

  private static final String actionCommand;

  static {
    // Decodes the expected action command with a repeating five-character XOR key.
    String ac = "";
    char[] acc = ac.toCharArray();
    final int len = acc.length;

    for (int i = 0; i < len; i++) {
      int ak;

      switch (i % 5) {
      case 0:
        ak = ('M' ^ 0);
        break;
      case 1:
        ak = ('\u0010' ^ 0);
        break;
      case 2:
        ak = ('\u0004' ^ 0);
        break;
      case 3:
        ak = ('<' ^ 0);
        break;
      default:
        ak = ('C' ^ 0);
        break;
      }

      acc[i] = (char) (acc[i] ^ ak);
    }
    ac = (new String(acc)).intern();
    actionCommand = ac;
  }

  FileChooserApproveAction(final FileChooserHandler handler) {
    this.owner = handler;
  }

  public void actionPerformed(final ActionEvent e) {
    if (e.getActionCommand().equals(actionCommand)) {
      final JFileChooser chooser = (JFileChooser) e.getSource();
      final String selectedPath = chooser.getSelectedFile().getAbsolutePath();
      SPVFrame.setSelectedPath(selectedPath);

      final String validPath = owner.frame
          .validatePath(SPVFrame.getSelectedPath());
      SPVFrame.setSelectedPath(validPath);

      if (SPVFrame.getSelectedPath() == null) {
        SPVFrame.getTimer().schedule(new InvalidPathTask(owner.frame), 100L);
        return;
      }

      owner.frame.loadSelectedFile();
    }
  }
}
