package com.brabeza;

import javax.swing.JPanel;

/**
 * A panel that shows one item of the open project.
 */
public class ViewerPanel extends JPanel {
}
