package com.brabeza.spv;

import javax.swing.JTextField;

/** A text field of the settings dialog's fields page, sized as the dialog's fields. */
public class TextField extends JTextField {

    public TextField(SettingsDialog dialog, String text) {
        super(text);
        setPreferredSize(SettingsDialog.getFieldSize());
        setMaximumSize(SettingsDialog.getFieldSize());
    }
}
