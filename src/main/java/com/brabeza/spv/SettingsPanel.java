/*
 * Lays out settings controls along one BoxLayout line at a fixed size. Every add helper sends its
 * new control through addComponent, which left-aligns it, and returns the control so the caller
 * can read it or attach listeners later.
 */
package com.brabeza.spv;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A row (axis 0) or column (axis 1) of the settings dialog, with helpers that
 * add its labels, buttons and fields and hand them back.
 */
public class SettingsPanel extends JPanel {

    public SettingsPanel(Dimension size, int axis) {
        // Any axis other than 0 gives a vertical line; fixing the preferred and maximum size keeps
        // a BoxLayout parent from stretching the panel.
        setLayout(new BoxLayout(this, axis == 0 ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        setPreferredSize(size);
        setMaximumSize(size);
        setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    public void addComponent(Component component) {
        // Only a JComponent has an alignment setter, so a plain AWT component is added without
        // one.
        if (component instanceof JComponent) {
            ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        add(component);
    }

    public void addComponents(Component[] components) {
        for (Component component : components) {
            addComponent(component);
        }
    }

    public JLabel addLabel(String text) {
        JLabel label = new JLabel(text);
        addComponent(label);
        return label;
    }

    public JLabel addLabel(String text, Icon icon) {
        JLabel label = new JLabel(text, icon, JLabel.LEFT);
        addComponent(label);
        return label;
    }

    /** A radio button whose action command is its text. */
    public JRadioButton addRadioButton(String text, boolean selected) {
        JRadioButton button = new JRadioButton(text, selected);
        // With the text as its action command, a listener can tell the buttons apart by
        // getActionCommand.
        button.setActionCommand(text);
        addComponent(button);
        return button;
    }

    /** A whole-number field from min to max, stepped by the arrow keys. */
    public NumberField addSpinner(String value, int min, int max, int columns) {
        NumberField field = new NumberField(value, min, max, columns);
        addComponent(field);
        return field;
    }

    public JComboBox addComboBox(Vector<String> items, String selected) {
        // The items are copied into a new Vector, so later changes to the caller's vector do not
        // reach the box; a selected value that is not among the items leaves a non-editable box's
        // selection unchanged.
        JComboBox combo = new JComboBox(new Vector<String>(items));
        combo.setSelectedItem(selected);
        // Capping the maximum size at the preferred size stops the box from filling the whole
        // line.
        combo.setMaximumSize(combo.getPreferredSize());
        addComponent(combo);
        return combo;
    }

    public JCheckBox addCheckBox(String text, boolean selected) {
        JCheckBox box = new JCheckBox(text, selected);
        addComponent(box);
        return box;
    }
}
