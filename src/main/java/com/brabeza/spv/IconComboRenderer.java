package com.brabeza.spv;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer of the annotation dialog's icon combo box: draws the icon of the icon name it is given.
 */
public class IconComboRenderer extends JLabel implements ListCellRenderer<Object> {

    public IconComboRenderer() {
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setIcon(value == null ? null : AnnotationDialog.getIcon(value.toString()));
        return this;
    }
}
