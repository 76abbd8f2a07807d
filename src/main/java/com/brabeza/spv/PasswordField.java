package com.brabeza.spv;

import javax.swing.JPasswordField;

/** The password field of the settings dialog's fields page, sized as the dialog's fields. */
public class PasswordField extends JPasswordField {

    public PasswordField(SettingsDialog dialog, String text) {
        super(text);
        setPreferredSize(SettingsDialog.getFieldSize());
        setMaximumSize(SettingsDialog.getFieldSize());
    }
}
