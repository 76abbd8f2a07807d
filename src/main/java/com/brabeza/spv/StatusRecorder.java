package com.brabeza.spv;

import javax.swing.JOptionPane;

/**
 * Tells the user why the licence check found no valid licence.
 */
public class StatusRecorder {

    private StatusRecorder() {
    }

    /**
     * Shows the reason for the failure code of AppPaths.checkLicenseState (1 no licence file,
     * 2 serial refused, 3 upgrade needed, 4 registration asked for, 7 update needed).
     * @return false: the check does not pass
     */
    public static boolean alert(int code) {
        String key;
        switch (code) {
            case 1: case 2: case 3: case 4: case 7:
                key = "license.alert." + code;
                break;
            default:
                key = "license.alert.other";
        }
        String text = Messages.getString(key);
        MessageLog.log(text);
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, text, Messages.getString("license.alert.title"),
                JOptionPane.WARNING_MESSAGE);
        return false;
    }
}
