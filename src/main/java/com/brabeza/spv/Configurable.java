package com.brabeza.spv;

import com.brabeza.MainWindow;

/** A part that reads the user's preferences once the main window exists. */
public interface Configurable {
    void loadPreferences(MainWindow mainWindow);
}
