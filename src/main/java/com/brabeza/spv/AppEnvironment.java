/*
 * Holds the program's settings as static Setting objects on one shared AppEnvironment instance.
 * Each Setting keeps its key, default and current value; setValue ignores null and unchanged
 * values and otherwise tells each listener the key and the new value as text, passing the shared
 * instance as the source. The static accessors hand out the Setting objects themselves, so every
 * caller reads, changes and listens through the same object. The instance also keeps the last
 * folder chosen, outside the Setting mechanism.
 */
package com.brabeza.spv;

import java.util.Vector;

/**
 * The program's settings. Each is reached by its accessor and held, with its
 * default, in memory for the life of the program; a change is told to the
 * setting's listeners.
 */
public class AppEnvironment extends BuildFlags {

    /** One setting: its key, default, current value and listeners. */
    public static class Setting<T> {
        /**
         * Passed to each listener so that one listener watching several settings can tell which
         * one changed.
         */
        private final String key;
        /**
         * Package-visible so TextSetting.getDefaultText can read it; final, so reset always
         * returns to the value given at construction.
         */
        final T defaultValue;
        private T value;
        /**
         * Vector is synchronized, so listeners can be added from more than one thread.
         */
        private final Vector<SettingListener> listeners = new Vector<SettingListener>();

        Setting(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T newValue) {
            // Null is refused, so a setting can never be cleared, and an equal value is a no-op,
            // so listeners hear only real changes: with value 1, setValue(1) does nothing and
            // setValue(2) notifies with "2".
            if (newValue == null || newValue.equals(value)) {
                return;
            }
            // The value is stored before listeners run, so a listener that calls getValue sees the
            // new one.
            value = newValue;
            // Listeners are called on a copy, so a listener that adds another during notification
            // does not disturb the loop over the live Vector.
            for (SettingListener listener : new Vector<SettingListener>(listeners)) {
                // String.valueOf turns Integer 2 into "2" and Boolean true into "true".
                listener.settingChanged(instance, key, String.valueOf(value));
            }
        }

        public void reset() {
            // Goes through setValue, so listeners hear the reset, and nothing happens when the
            // value already equals the default.
            setValue(defaultValue);
        }

        public boolean isDefault() {
            // No null check is needed because value starts at the default, every default here is
            // non-null and setValue refuses null.
            return value.equals(defaultValue);
        }

        public void addListener(SettingListener listener) {
            listeners.add(listener);
        }

        /** The value as a number (numeric settings). */
        public double getNumber() {
            // Meant for Integer or Double settings; on a Boolean or String value the cast throws
            // ClassCastException. For example scalePercent at 100 gives 100.0.
            return ((Number) value).doubleValue();
        }
    }

    /** A text setting. */
    public static class TextSetting extends Setting<String> {
        TextSetting(String key, String defaultValue) {
            super(key, defaultValue);
        }

        public String getText() {
            return getValue();
        }

        public void setText(String text) {
            setValue(text);
        }

        public String getDefaultText() {
            return defaultValue;
        }
    }

    /**
     * The single instance that getInstance and getSettings both return and that listeners receive
     * as the source of each change.
     */
    private static final AppEnvironment instance = new AppEnvironment();

    // General, display, dates and fields pages of the settings dialog
    private static final TextSetting units = new TextSetting("units", "pages");
    private static final Setting<Integer> pageCount = new Setting<Integer>("pageCount", 1);
    private static final Setting<Integer> countA = new Setting<Integer>("countA", 1);
    private static final Setting<Integer> countB = new Setting<Integer>("countB", 1);
    private static final TextSetting type = new TextSetting("type", "");
    private static final Setting<Boolean> flagA = new Setting<Boolean>("flagA", false);
    private static final Setting<Boolean> flagB = new Setting<Boolean>("flagB", false);
    private static final TextSetting option = new TextSetting("option", "");
    private static final Setting<Boolean> flagC = new Setting<Boolean>("flagC", false);
    private static final Setting<Boolean> flagD = new Setting<Boolean>("flagD", false);
    private static final TextSetting dateFormat = new TextSetting("dateFormat", "dd/MM/yyyy");
    /**
     * "DMY" matches the date order DateFormatType starts with when no project is open.
     */
    private static final TextSetting dateMode = new TextSetting("dateMode", "DMY");
    private static final TextSetting dateSeparator = new TextSetting("dateSeparator", "/");
    private static final Setting<Boolean> flagE = new Setting<Boolean>("flagE", false);
    private static final TextSetting name = new TextSetting("name", "");
    private static final TextSetting value = new TextSetting("value", "");
    private static final Setting<Integer> size = new Setting<Integer>("size", 0);
    private static final TextSetting password = new TextSetting("password", "");
    // Width of the date range panel
    private static final Setting<Integer> width = new Setting<Integer>("width", 200);
    // Page setup (lengths in 1/72 inch; US letter, one inch margins)
    private static final Setting<String> scalingMode = new Setting<String>("scalingMode", "");
    private static final Setting<Integer> scalePercent = new Setting<Integer>("scalePercent", 100);
    private static final Setting<Integer> pagesWide = new Setting<Integer>("pagesWide", 0);
    private static final Setting<Integer> pagesTall = new Setting<Integer>("pagesTall", 0);
    private static final Setting<Boolean> printBackground = new Setting<Boolean>("printBackground", false);
    private static final Setting<String> printMode = new Setting<String>("printMode", "");
    private static final Setting<Boolean> printBorders = new Setting<Boolean>("printBorders", false);
    /**
     * 612 points is 8.5 inches at 72 points per inch.
     */
    private static final Setting<Double> paperWidth = new Setting<Double>("paperWidth", 612.0);
    /**
     * 792 points is 11 inches at 72 points per inch.
     */
    private static final Setting<Double> paperHeight = new Setting<Double>("paperHeight", 792.0);
    private static final Setting<Double> marginLeft = new Setting<Double>("marginLeft", 72.0);
    private static final Setting<Double> marginTop = new Setting<Double>("marginTop", 72.0);
    /**
     * 468 is the paper width less a left and a right margin: 612 - 72 - 72.
     */
    private static final Setting<Double> printableWidth = new Setting<Double>("printableWidth", 468.0);
    /**
     * 648 is the paper height less top and bottom margins: 792 - 72 - 72.
     */
    private static final Setting<Double> printableHeight = new Setting<Double>("printableHeight", 648.0);
    /**
     * Orientation is held as one of PageFormat's constants, portrait by default.
     */
    private static final Setting<Integer> pageType = new Setting<Integer>("pageType", java.awt.print.PageFormat.PORTRAIT);
    private static final Setting<Integer> paperIndex = new Setting<Integer>("paperIndex", -1);

    /**
     * A plain field rather than a Setting: empty until set, with no default to reset to and no
     * listeners.
     */
    private String lastDirectory = "";

    public static AppEnvironment getInstance() {
        return instance;
    }

    /** The holder of the session's remembered folders. */
    public static AppEnvironment getSettings() {
        // Returns the same object as getInstance.
        return instance;
    }

    public String getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(String directory) {
        lastDirectory = directory;
    }

    /** The date format pattern now set. */
    public String getDateFormat() {
        // The text of the dateFormat setting, "dd/MM/yyyy" until changed.
        return dateFormat.getText();
    }

    public static String getCompanyFolder() {
        return "brabeza";
    }

    public static String getProductFolder() {
        return "spv";
    }

    /**
     * Each accessor returns the live Setting, so a setValue through it notifies that setting's
     * listeners.
     */
    public static TextSetting units() { return units; }
    public static Setting<Integer> pageCount() { return pageCount; }
    public static Setting<Integer> countA() { return countA; }
    public static Setting<Integer> countB() { return countB; }
    public static TextSetting type() { return type; }
    public static Setting<Boolean> flagA() { return flagA; }
    public static Setting<Boolean> flagB() { return flagB; }
    public static TextSetting option() { return option; }
    public static Setting<Boolean> flagC() { return flagC; }
    public static Setting<Boolean> flagD() { return flagD; }
    public static TextSetting dateFormat() { return dateFormat; }
    public static TextSetting dateMode() { return dateMode; }
    public static TextSetting dateSeparator() { return dateSeparator; }
    public static Setting<Boolean> flagE() { return flagE; }
    public static TextSetting name() { return name; }
    public static TextSetting value() { return value; }
    public static Setting<Integer> size() { return size; }
    public static TextSetting password() { return password; }

    /**
     * These return the same objects as dateFormat(), dateMode() and dateSeparator(), so listeners
     * added through either name see the same changes; the date order lives in the setting keyed
     * "dateMode".
     */
    public static TextSetting getDateFormatSetting() { return dateFormat; }
    public static TextSetting getDateOrderSetting() { return dateMode; }
    public static TextSetting getDateSeparatorSetting() { return dateSeparator; }
    public static Setting<Integer> getWidthSetting() { return width; }

    /**
     * Page setup settings, handed out live in the same way as those above.
     */
    public static Setting<String> scalingModeSetting() { return scalingMode; }
    public static Setting<Integer> scalePercentSetting() { return scalePercent; }
    public static Setting<Integer> pagesWideSetting() { return pagesWide; }
    public static Setting<Integer> pagesTallSetting() { return pagesTall; }
    public static Setting<Boolean> printBackgroundSetting() { return printBackground; }
    public static Setting<String> printModeSetting() { return printMode; }
    public static Setting<Boolean> printBordersSetting() { return printBorders; }
    public static Setting<Double> paperWidthSetting() { return paperWidth; }
    public static Setting<Double> paperHeightSetting() { return paperHeight; }
    public static Setting<Double> marginLeftSetting() { return marginLeft; }
    public static Setting<Double> marginTopSetting() { return marginTop; }
    public static Setting<Double> printableWidthSetting() { return printableWidth; }
    public static Setting<Double> printableHeightSetting() { return printableHeight; }
    public static Setting<Integer> pageTypeSetting() { return pageType; }
    public static Setting<Integer> paperIndexSetting() { return paperIndex; }
}
