/*
 * A modal settings dialog with four pages (general, display, date and fields) copies application
 * settings from AppEnvironment into static backing fields, shows them in widgets, and writes
 * edited values back only when OK succeeds. showPage runs loadValues, then either builds the
 * single shared dialog through buildUi or pushes the backing fields into the existing widgets with
 * refreshFields, and then blocks on the modal setVisible call. actionPerformed handles the
 * buttons: OK runs saveValues, which reads the widgets, clamps numbers and writes every setting
 * back; Cancel hides the dialog; Reset resets AppEnvironment entries by section and reloads them.
 * All widgets and values are static, so one instance is reused across showings and static
 * accessors let helper listener classes reach them.
 */
package com.brabeza.spv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.brabeza.DateFormatType;
import com.brabeza.MainWindow;

/**
 * Listens to its own buttons and to checkBoxD as an ActionListener, and to the left-hand page list
 * as a ListSelectionListener, so one instance routes every command through actionPerformed and
 * every page change through valueChanged.
 */
public class SettingsDialog extends JDialog implements ActionListener, ListSelectionListener {

    /**
     * Built at class initialisation by passing each literal through xorX and then decodeChars.
     * Entries are looked up by index throughout the class as message keys, content-pane layout
     * constraints and the stored forms of setting values, so the order of entries must not change.
     */
    private final static String[] encodedStrings = {decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX("")), decodeChars(xorX(""))};
    /**
     * Created on the first showPage call and reused afterwards, which is why every widget and
     * value below is static.
     */
    private static SettingsDialog dialog = null;
    private static JList list;
    // 0 while the dialog is shown, 1 after OK, 2 after cancel
    public static int result = 2;
    /**
     * Each of these three strings is both a button label and that button's action command (see
     * createButton), so actionPerformed identifies a button by comparing the event's command with
     * these constants.
     */
    private final static String cancelCommand = Messages.getString(decodeChars(xorX("")));
    private final static String okCommand = Messages.getString(decodeChars(xorX("")));
    private final static String resetCommand = Messages.getString(decodeChars(xorX("")));
    /**
     * Preview texts for the display page: buildDisplayPanel puts one of them on iconLabel
     * according to the stored option, and getModeValueA to getModeValueC expose them outside the
     * class.
     */
    private final static String modeValueA = Messages.getString(decodeChars(xorX("")));
    private final static String modeValueB = Messages.getString(decodeChars(xorX("")));
    private final static String modeValueC = Messages.getString(decodeChars(xorX("")));
    /**
     * The page now in the content pane's centre; selectPage removes it before adding the next
     * page, so only one page is attached at a time.
     */
    private static JPanel currentPanel = null;
    /**
     * The four page containers, plus labelColumn, fieldColumn and fieldPanel, which lay out the
     * fields page in two columns and receive the password row when it is turned on.
     */
    private static SettingsPanel
            generalPanel = null,
            displayPanel = null,
            datePanel = null,
            advancedPanel = null,
            labelColumn = null,
            fieldColumn = null,
            fieldPanel = null;
    /**
     * Index of the visible page, 0 to 3 in list order; Reset's "No" answer resets only this
     * section.
     */
    private static int selectedIndex = 0;
    // General
    private static NumberField pageSizeField = null;
    private static JRadioButton radioUnitsA = null;
    private static JRadioButton radioUnitsB = null;
    private static NumberField countField = null;

    private static JComboBox countUnitCombo = null;
    private static ButtonGroup unitGroup = null;
    private static JCheckBox checkBoxA = null;
    private static JComboBox typeCombo = null;
    private static JCheckBox checkBoxB = null;
    private static JLabel iconLabel = null;
    private static JRadioButton radioOptionA = null;
    private static JRadioButton radioOptionB = null;
    private static JRadioButton radioOptionC = null;
    private static JRadioButton radioOptionD = null;
    private static ButtonGroup optionGroup = null;
    private static JComboBox dateSeparatorCombo = null;
    private static JComboBox dateCombo = null;
    private static JRadioButton dateRadioA = null;
    private static JRadioButton dateRadioB = null;
    private static JRadioButton dateRadioC = null;
    private static ButtonGroup dateGroup = null;
    private static JCheckBox checkBoxC = null;
    private static JCheckBox checkBoxD = null;
    private static JCheckBox checkBoxE = null;
    private static TextField nameField = null;
    private static TextField valueField = null;
    private static TextField sizeField = null;
    private static JPasswordField passwordField = null;
    private static JCheckBox usePasswordBox = null;
    private static JLabel passwordLabel = null;
    /**
     * One shared preferred size handed out through getFieldSize.
     */
    private static Dimension fieldSize = new Dimension(180, 20);


    // Backing fields
    private static String unitsKey;
    /**
     * Staging copies of the settings: loadValues fills them from AppEnvironment, refreshFields
     * shows them in the widgets, and saveValues reads them back from the widgets before writing
     * them to AppEnvironment.
     */
    private static int pageCount;
    private static int countValueA;
    private static int countValueB;
    private static String typeValue;
    private static boolean flagA;
    private static boolean flagB;
    private static String optionValue;
    private static boolean flagC;
    private static boolean flagD;
    private static String dateFormatValue;
    private static String dateModeValue;
    private static String dateSeparatorValue;
    private static boolean flagE;
    private static String nameValue;
    private static String valueText;
    private static int sizeValue;
    private static String passwordValue;
    /**
     * Set when the dialog opens on page 3. While it is set, OK is refused unless the name setting
     * is not at its default, the name has at least 6 characters and the value has at least 3.
     * Cancel, a successful OK, Reset and closing the window all clear it.
     */
    private static boolean confirmFlag = false;

    /**
     * Opens the dialog on the general page (index 0).
     */
    public static boolean show(Frame frame) {
        return showPage(frame, 0);
    }

    /**
     * Returns true at once if the dialog is already showing (result 0), so a second call cannot
     * nest a second modal loop. The return value does not tell OK from Cancel; the caller reads
     * result afterwards (1 after OK, 2 after Cancel or closing the window).
     */
    public static boolean showPage(Frame frame, int pageIndex) {
        if (result == 0) {
            return true;
        }
        if (!loadValues()) {
            result = 2;
            return false;
        }
        // result becomes 0 before the dialog is built, so the re-entry check above holds for the
        // whole time the dialog is visible.
        result = 0;
        // buildUi already ends with refreshFields, so when the flag is zero a newly built dialog
        // needs no second refresh; a reused dialog must be refreshed because loadValues has just
        // replaced the backing fields.
        if (dialog == null) {
            dialog = new SettingsDialog(frame);
            if (BuildFlags.flag != 0) {
                refreshFields();
            }
        } else {
            refreshFields();
        }
        if (pageIndex == 3) confirmFlag = true;
        dialog.selectPage(pageIndex);
        dialog.setLocationRelativeTo(frame);
        // The dialog was created as modal, so this call blocks until actionPerformed hides the
        // dialog or the user closes the window.
        dialog.setVisible(true);
        // closed by the window's close button: as Cancel
        if (result == 0) {
            confirmFlag = false;
            result = 2;
        }
        return true;
    }

    /**
     * Labels of the three date radio buttons. loadValues chooses one of them from the main
     * window's date ordering, and saveValues and refreshDateCombo map the selected one to the
     * stored mode strings encodedStrings[16], [15] or [19].
     */
    private final static String modeKeyA = Messages.getString(decodeChars(xorX("")));
    private final static String modeKeyB = Messages.getString(decodeChars(xorX("")));
    private final static String modeKeyC = Messages.getString(decodeChars(xorX("")));

    /**
     * Private so that instances come only from showPage, which runs loadValues first; buildUi
     * reads backing fields such as unitsKey and optionValue, so they must already be filled.
     */
    private SettingsDialog(Frame parentFrame) {
        super(parentFrame, Messages.getString(encodedStrings[21]), true);
        buildUi();
    }

    /**
     * Copies each AppEnvironment setting into its backing field and always returns true. The date
     * fields come from the main window's DateFormatType only when flagE is set and a main window
     * exists; otherwise they come from the stored texts.
     */
    private static boolean loadValues() {
        boolean alternateFlow = BuildFlags.flag != 0;
        unitsKey = AppEnvironment.units().getText();
        pageCount = AppEnvironment.pageCount().getValue();
        countValueA = AppEnvironment.countA().getValue();
        countValueB = AppEnvironment.countB().getValue();
        typeValue = AppEnvironment.type().getText();
        flagA = AppEnvironment.flagA().getValue();
        flagB = AppEnvironment.flagB().getValue();
        optionValue = AppEnvironment.option().getText();
        flagC = AppEnvironment.flagC().getValue();
        flagD = AppEnvironment.flagD().getValue();
        flagE = AppEnvironment.flagE().getValue();
        MainWindow mainWindow = SPVFrame.getMainWindow();
        if (flagE && mainWindow != null) {
            DateFormatType dateFormatType = mainWindow.getDateFormat();
            String dateModeKey;
            // FormatMap.indexes turns the ordinal of the format's first element into a case
            // number. When the flag is zero, 1 picks modeKeyA with stored mode encodedStrings[16],
            // 2 picks modeKeyB with [15], and any other value picks modeKeyC with [19]. For
            // example, a mapped value of 2 formats the date with modeKeyB.
            switch (FormatMap.indexes[dateFormatType.getFormatFirst().ordinal()]) {
                case 1:
                    dateModeKey = modeKeyA;
                    dateModeValue = encodedStrings[16];
                    if (!alternateFlow) break;
                case 2:
                    dateModeKey = modeKeyB;
                    dateModeValue = encodedStrings[15];
                    if (!alternateFlow) break;
                default:
                    dateModeKey = modeKeyC;
                    dateModeValue = encodedStrings[19];
            }
            dateFormatValue = DateFormats.format(dateFormatType.getValue(), dateModeKey);
            dateSeparatorValue = dateFormatType.getDateSeparator();
            // When the flag is nonzero, the values derived from the main window are replaced by
            // the stored texts.
            if (alternateFlow) {
                dateFormatValue = AppEnvironment.dateFormat().getText();
                dateSeparatorValue = AppEnvironment.dateSeparator().getText();
                dateModeValue = AppEnvironment.dateMode().getText();
            }
        } else {
            dateFormatValue = AppEnvironment.dateFormat().getText();
            dateSeparatorValue = AppEnvironment.dateSeparator().getText();
            dateModeValue = AppEnvironment.dateMode().getText();
        }
        nameValue = AppEnvironment.name().getText();
        valueText = AppEnvironment.value().getText();
        sizeValue = AppEnvironment.size().getValue();
        passwordValue = AppEnvironment.password().getText();
        // Rebuilds the date sample list for the currently selected date radio; on the first load
        // dateCombo is still null, so this does nothing until the date page exists.
        refreshDateCombo();
        return true;
    }

    /**
     * Static hooks that let classes outside this one re-run the password-row layout and read
     * widgets or values without holding a dialog reference.
     */
    static void updatePasswordRow() {
        refreshPasswordRow();
    }

    static int getSecondaryCount() {
        return countValueB;
    }

    static NumberField getCountField() {
        return countField;
    }

    static int getCountValueA() {
        return countValueA;
    }

    static JLabel getIconLabel() {
        return iconLabel;
    }

    static String getModeValueA() {
        return modeValueA;
    }

    static String getModeValueB() {
        return modeValueB;
    }

    static String getModeValueC() {
        return modeValueC;
    }

    /**
     * Lets code outside the class rebuild the date samples after the date mode or separator
     * changes.
     */
    static void refreshDateOptions() {
        refreshDateCombo();
    }

    static JComboBox getDateSeparatorCombo() {
        return dateSeparatorCombo;
    }

    static Dimension getFieldSize() {
        return fieldSize;
    }

    /**
     * Reads every widget into the backing fields, validates, clamps, then writes all settings to
     * AppEnvironment. When it returns false, OK leaves the dialog open and nothing reaches
     * AppEnvironment, although nameValue, valueText and sizeValue have already been overwritten
     * from the fields.
     */
    private static boolean saveValues() {
        boolean alternateFlow = BuildFlags.flag != 0;
        nameValue = nameField.getText();
        valueText = valueField.getText();
        try {
            sizeValue = Integer.parseInt(sizeField.getText());
        } catch (NumberFormatException ex) {
            // an empty or non-numeric size is not taken: the size stays as it was
        }
        // Only enforced when the dialog was opened on page 3. For example, the name "abcde" (5
        // characters) fails the length check: a message is logged and OK is refused.
        if (confirmFlag && (AppEnvironment.name().isDefault() || nameValue.length() < 6 || valueText.length() < 3)) {
            MessageLog.log(20, encodedStrings[14]);
            return false;
        }
        // With the checkbox ticked, the typed characters become the password; unticked, the
        // password falls back to the setting's default text, which refreshFields later shows as
        // blank.
        if (usePasswordBox.isSelected()) {
            String pwd = new String(passwordField.getPassword());
            if (alternateFlow) {
                pwd = AppEnvironment.password().getDefaultText();
            }
            passwordValue = pwd;
        } else {
            passwordValue = AppEnvironment.password().getDefaultText();
        }
        // Taken from the selected unit radio button's action command. When it matches
        // radioUnitsB's label, the unit combo decides whether the count goes to countValueA (key
        // encodedStrings[17]) or countValueB (key encodedStrings[13]); an empty count field counts
        // as 1.
        unitsKey = unitGroup.getSelection().getActionCommand();
        if (unitsKey.equals(Messages.getString(encodedStrings[20]))) {
            String unitLabel = (String) countUnitCombo.getSelectedItem();
            String value = countField.getText();
            if (unitLabel.equals(Messages.getString(encodedStrings[18]))) {
                countValueA = value.length() > 0 ? Integer.parseInt(value) : 1;
                unitsKey = encodedStrings[17];
                if (alternateFlow) {
                    countValueB = value.length() > 0 ? Integer.parseInt(value) : 1;
                    unitsKey = encodedStrings[13];
                }
            } else {
                countValueB = value.length() > 0 ? Integer.parseInt(value) : 1;
                unitsKey = encodedStrings[13];
            }
        }
        // An empty page-size field counts as 1; the value is clamped to 1..100 further down, so
        // 250 is stored as 100 and 0 as 1.
        pageCount = pageSizeField.getText().length() > 0 ? Integer.parseInt(pageSizeField.getText()) : 1;
        typeValue = (String) typeCombo.getSelectedItem();
        // The pairing is crossed on purpose: checkBoxB holds flagA and checkBoxA holds flagB,
        // matching buildGeneralPanel and refreshFields.
        flagA = checkBoxB.isSelected();
        flagB = checkBoxA.isSelected();
        optionValue = optionGroup.getSelection().getActionCommand();
        flagC = checkBoxD.isSelected();
        flagD = checkBoxE.isSelected();
        // The selected date radio's command maps, when the flag is zero, as modeKeyA to
        // encodedStrings[16], modeKeyB to [15], and anything else to [19]. The result is written
        // to AppEnvironment straight away and also chooses how DateFormats.format renders the
        // chosen combo index.
        dateModeValue = dateGroup.getSelection().getActionCommand();
        String dateMode;
        pick:
        {
            if (dateModeValue.equals(modeKeyA)) {
                dateMode = encodedStrings[16];
                if (!alternateFlow) break pick;
            }
            if (dateModeValue.equals(modeKeyB)) {
                dateMode = encodedStrings[15];
                if (alternateFlow) {
                    dateMode = encodedStrings[19];
                }
            } else {
                dateMode = encodedStrings[19];
            }
        }
        AppEnvironment.dateMode().setText(dateMode);
        dateFormatValue = DateFormats.format(dateCombo.getSelectedIndex(), dateMode);
        dateSeparatorValue = (String) dateSeparatorCombo.getSelectedItem();
        flagE = checkBoxC.isSelected();
        if (pageCount < 1) {
            pageCount = 1;
        }
        if (pageCount > 100) {
            pageCount = 100;
        }
        // Counts below 1 are raised to 1, which undoes the 0 shown for them by buildGeneralPanel.
        countValueA = countValueA < 1 ? 1 : countValueA;
        countValueB = countValueB < 1 ? 1 : countValueB;
        // Only this block writes to AppEnvironment, so Cancel or a failed validation leaves every
        // setting as it was, except the date mode written above.
        AppEnvironment.units().setText(unitsKey);
        AppEnvironment.pageCount().setValue(pageCount);
        AppEnvironment.countA().setValue(countValueA);
        AppEnvironment.countB().setValue(countValueB);
        AppEnvironment.type().setText(typeValue);
        AppEnvironment.flagA().setValue(flagA);
        AppEnvironment.flagB().setValue(flagB);
        AppEnvironment.option().setText(optionValue);
        AppEnvironment.dateFormat().setText(dateFormatValue);
        AppEnvironment.dateSeparator().setText(dateSeparatorValue);
        AppEnvironment.dateSeparator().setText(dateSeparatorValue);
        AppEnvironment.flagE().setValue(flagE);
        AppEnvironment.flagC().setValue(flagC);
        AppEnvironment.flagD().setValue(flagD);
        AppEnvironment.name().setText(nameValue);
        AppEnvironment.value().setText(valueText);
        AppEnvironment.size().setValue(sizeValue);
        AppEnvironment.password().setText(passwordValue);
        return true;
    }

    /**
     * Dispatches on the action command string. When the flag is zero, each matched branch returns,
     * so only one branch runs per event.
     */
    public void actionPerformed(ActionEvent e) {
        final boolean alternateFlow = BuildFlags.flag != 0;
        final String actionCommand = e.getActionCommand();
        // Hiding the dialog ends the blocking setVisible call in showPage; result 2 tells the
        // caller the edits were discarded.
        if (actionCommand.equals(cancelCommand)) {
            confirmFlag = false;
            this.setVisible(false);
            result = 2;
            if (!alternateFlow) return;
        }
        // On a failed save the dialog stays visible with result still 0, so the user can correct
        // the fields.
        if (actionCommand.equals(okCommand)) {
            if (!saveValues()) return;
            confirmFlag = false;
            this.setVisible(false);
            result = 1;
            if (!alternateFlow) return;
        }
        // Yes resets all four sections, No resets only the visible section, and Cancel or closing
        // the prompt changes nothing. The resets act on AppEnvironment directly, and a later
        // Cancel writes nothing back, so it does not restore them.
        if (actionCommand.equals(resetCommand)) {
            confirmFlag = false;
            switch (JOptionPane.showConfirmDialog(this, Messages.getString(encodedStrings[2]) + Messages.getString(encodedStrings[4]), Messages.getString(encodedStrings[3]), JOptionPane.YES_NO_CANCEL_OPTION)) {
                case JOptionPane.YES_OPTION:
                    // Each resetSection call also reloads and refreshes the whole dialog, so the
                    // Yes path reloads four times; the last refresh reflects all four resets.
                    resetSection(0);
                    resetSection(1);
                    resetSection(2);
                    resetSection(3);
                    currentPanel.revalidate();
                    currentPanel.repaint();
                    if (alternateFlow) {
                        resetSection(selectedIndex);
                        currentPanel.revalidate();
                        currentPanel.repaint();
                    }
                    break;
                case JOptionPane.NO_OPTION:
                    resetSection(selectedIndex);
                    currentPanel.revalidate();
                    currentPanel.repaint();
                    break;
                default:
                    break;
            }
            if (!alternateFlow) return;
        }
        // checkBoxD is registered with this listener, and its label (from encodedStrings[1]) is
        // its action command, so this branch handles a click on it.
        if (actionCommand.equals(Messages.getString(encodedStrings[1]))) {
            updateOptionsEnabled();
            if (checkBoxD.isSelected()) {
                MessageLog.log(10, encodedStrings[0]);
            }
        }
    }

    /**
     * The four option radios are usable only while checkBoxD is unticked; refreshFields calls this
     * after setting checkBoxD so the enablement matches a reload.
     */
    private static void updateOptionsEnabled() {
        boolean enabled = !checkBoxD.isSelected();
        radioOptionA.setEnabled(enabled);
        radioOptionB.setEnabled(enabled);
        radioOptionC.setEnabled(enabled);
        radioOptionD.setEnabled(enabled);
    }

    /**
     * Swaps the centre page and syncs the list selection. When called from valueChanged the index
     * is already selected, so setSelectedIndex fires no further event; from showPage with a
     * different index it fires one valueChanged, which re-enters with the same index and stops.
     */
    private void selectPage(final int pageIndex) {
        final boolean alternateFlow = BuildFlags.flag != 0;
        if (null != currentPanel) {
            getContentPane().remove(currentPanel);
        }
        selectedIndex = pageIndex;
        // When the flag is zero, indices 0 to 3 pick the general, display, date and fields pages;
        // any other index re-adds the page that was just removed.
        switch (selectedIndex) {
            case 0:
                currentPanel = generalPanel;
                if (!alternateFlow) break;
            case 1:
                currentPanel = displayPanel;
                if (!alternateFlow) break;
            case 2:
                currentPanel = datePanel;
                if (!alternateFlow) break;
            case 3:
                currentPanel = advancedPanel;
        }
        // The content pane's centre region is given by the constraint encodedStrings[5], the same
        // one used in buildUi.
        getContentPane().add(currentPanel, encodedStrings[5]);
        list.setSelectedIndex(selectedIndex);
        currentPanel.revalidate();
        currentPanel.repaint();
    }

    public void valueChanged(ListSelectionEvent event) {
        selectPage(list.getSelectedIndex());
    }

    /**
     * Resets the AppEnvironment entries of one section (0 general, 1 display, 2 date, 3 fields),
     * then reloads the backing fields and pushes them into the widgets so the dialog shows the
     * defaults at once.
     */
    private void resetSection(final int index) {
        boolean alternateFlow = BuildFlags.flag != 0;
        switch (index) {
            case 0:
                AppEnvironment.units().reset();
                AppEnvironment.pageCount().reset();
                AppEnvironment.countA().reset();
                AppEnvironment.countB().reset();
                AppEnvironment.type().reset();
                AppEnvironment.flagA().reset();
                AppEnvironment.flagB().reset();
                if (!alternateFlow) break;
            case 1:
                AppEnvironment.option().reset();
                AppEnvironment.flagC().reset();
                AppEnvironment.flagD().reset();
                if (!alternateFlow) break;
            case 2:
                AppEnvironment.dateFormat().reset();
                AppEnvironment.flagE().reset();
                if (!alternateFlow) break;
            case 3:
                AppEnvironment.name().reset();
                AppEnvironment.value().reset();
                AppEnvironment.size().reset();
                AppEnvironment.password().reset();
        }
        loadValues();
        refreshFields();
    }

    /**
     * Pushes the backing fields into every widget. It needs the widgets from buildUi and the
     * values from loadValues, and it is the single place that re-selects radios, combos and
     * checkboxes for a reused dialog.
     */
    private static void refreshFields() {
        final boolean alternateFlow = BuildFlags.flag != 0;
        boolean pagesSelected = unitsKey.equals(Messages.getString(encodedStrings[29]));
        radioUnitsA.setSelected(pagesSelected);
        radioUnitsB.setSelected(!pagesSelected);
        pageSizeField.setText(Integer.toString(pageCount));
        // With the key encodedStrings[13], the count field shows countValueB; any other key shows
        // countValueA.
        if (unitsKey.equals(encodedStrings[13])) {
            countField.setText(Integer.toString(countValueB));
            countUnitCombo.setSelectedItem(encodedStrings[13]);
            if (alternateFlow) {
                countField.setText(Integer.toString(countValueA));
                countUnitCombo.setSelectedItem(encodedStrings[17]);
            }
        } else {
            countField.setText(Integer.toString(countValueA));
            countUnitCombo.setSelectedItem(encodedStrings[17]);
        }
        typeCombo.setSelectedItem(typeValue);
        checkBoxB.setSelected(flagA);
        checkBoxA.setSelected(flagB);
        // When the flag is zero, options are tested in order B, C, D and the first match is
        // selected; an option that matches none selects radioOptionA.
        select:
        {
            if (optionValue.equals(Messages.getString(encodedStrings[12]))) {
                radioOptionB.setSelected(true);
                if (!alternateFlow) break select;
            }
            if (optionValue.equals(Messages.getString(encodedStrings[7]))) {
                radioOptionC.setSelected(true);
                if (!alternateFlow) break select;
            }
            if (optionValue.equals(Messages.getString(encodedStrings[11]))) {
                radioOptionD.setSelected(true);
                if (alternateFlow) {
                    radioOptionA.setSelected(true);
                }
            } else {
                radioOptionA.setSelected(true);
            }
        }
        // The date radios follow the stored AppEnvironment date mode, not dateModeValue, so
        // exactly one is ticked only when the stored mode equals one of encodedStrings[16], [15]
        // or [19].
        String dateMode = AppEnvironment.dateMode().getText();
        dateRadioA.setSelected(dateMode.equals(encodedStrings[16]));
        dateRadioB.setSelected(dateMode.equals(encodedStrings[15]));
        dateRadioC.setSelected(dateMode.equals(encodedStrings[19]));
        // A -1 from findSelectedIndex means no sample matches, so the combo falls back to
        // selecting the mode's display name.
        int dateComboIdx = DateFormats.findSelectedIndex();
        if (dateComboIdx != -1) {
            dateCombo.setSelectedIndex(dateComboIdx);
            if (alternateFlow) {
                dateCombo.setSelectedItem(DateFormats.displayName(AppEnvironment.dateMode().getText()));
            }
        } else {
            dateCombo.setSelectedItem(DateFormats.displayName(AppEnvironment.dateMode().getText()));
        }
        String dateSep = AppEnvironment.dateSeparator().getText();
        dateSeparatorCombo.setSelectedItem(dateSep);
        checkBoxD.setSelected(flagC);
        updateOptionsEnabled();
        checkBoxE.setSelected(flagD);
        nameField.setText(nameValue);
        valueField.setText(valueText);
        sizeField.setText(Integer.toString(sizeValue));
        // A password still at its default is shown as blank, which also leaves the use-password
        // checkbox unticked and hides the password row.
        if (AppEnvironment.password().isDefault()) {
            passwordValue = "";
        }
        usePasswordBox.setSelected(!passwordValue.equals(""));
        passwordField.setText(passwordValue);
        refreshPasswordRow();
    }

    /**
     * Builds the fixed-size layout: the page list on the left, the pages in the centre and the
     * buttons at the bottom. buildPanels must run before selectPage(0), which needs generalPanel.
     */
    private void buildUi() {
        setResizable(false);
        setSize((int) AppPaths.scale(430.0F), (int) AppPaths.scale(320.0F));
        // Create page list and scrollpane
        Vector<String> pageList = new Vector<String>();
        pageList.add(Messages.getString(encodedStrings[46]));
        pageList.add(Messages.getString(encodedStrings[45]));
        pageList.add(Messages.getString(encodedStrings[44]));
        pageList.add(Messages.getString(encodedStrings[26]));
        // List order fixes the page indices used by selectPage and resetSection: 0 general, 1
        // display, 2 date, 3 fields.
        list = new JList(pageList);
        JScrollPane listScroller = new JScrollPane(list);
        Dimension pageListSize = new Dimension(120, 40);
        listScroller.setPreferredSize(pageListSize);
        listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Build panel to hold list box and label
        JPanel logoPanel = new JPanel();
        logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.PAGE_AXIS));
        JLabel label = new JLabel(Messages.getString(encodedStrings[48]));
        label.setLabelFor(list);
        logoPanel.add(label);
        logoPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        logoPanel.add(listScroller);
        logoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Build all the pages
        buildPanels();
        selectPage(0);
        // Build the button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());
        JButton resetButton = createButton(resetCommand);
        JButton cancelButton = createButton(cancelCommand);
        JButton okButton = createButton(okCommand);
        buttonPanel.add(resetButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);
        // Add components
        Container cp = getContentPane();
        cp.add(logoPanel, encodedStrings[49]);
        cp.add(currentPanel, encodedStrings[5]);
        cp.add(buttonPanel, encodedStrings[47]);
        // Add other things
        list.addListSelectionListener(this);
        // Enter in any field triggers OK.
        getRootPane().setDefaultButton(okButton);
        refreshFields();
    }

    private void buildPanels() {
        // Rows are widened by 1.3 when AppPaths.isSupportedLocale is true; for example, if
        // AppPaths.scale(220) gives 220, each row is 286 wide, otherwise 220.
        double scale = AppPaths.isSupportedLocale() ? 1.3 : 1.0;
        Dimension panelSize = new Dimension((int) (AppPaths.scale(220.0F) * scale), 30);
        buildGeneralPanel(panelSize, 12);
        buildDisplayPanel(panelSize, 12);
        buildDatePanel(panelSize, 12);
        buildFieldsPanel(panelSize, 12);
    }

    /**
     * Lays out name, value and size as label and field rows in two side-by-side columns inside
     * fieldPanel. Each label is followed by a strut of panelGap to line it up with its field,
     * whose rows are separated by vertical gaps. The password label and field are created here but
     * attached only by refreshPasswordRow.
     */
    private void buildFieldsPanel(final Dimension panelSize, int sp) {
        advancedPanel = newPanel();
        int labelColumnWidth = (int) AppPaths.scale(65.0F);
        int fieldColumnWidth = (int) AppPaths.scale(160.0F);
        int panelHeight = (int) AppPaths.scale(150.0F);
        int panelGap = (int) AppPaths.scale(15.0F);
        labelColumn = new SettingsPanel(new Dimension(labelColumnWidth, panelHeight), 1);
        fieldColumn = new SettingsPanel(new Dimension(fieldColumnWidth, panelHeight), 1);
        fieldPanel = new SettingsPanel(new Dimension((int) panelSize.getWidth(), 200), 0);
        labelColumn.addComponent(AppPaths.verticalStrut((int) AppPaths.scale(4.0F)));
        labelColumn.addLabel(Messages.getString(encodedStrings[25]));
        labelColumn.addComponent(AppPaths.verticalStrut(panelGap));
        nameField = new TextField(this, null);
        fieldColumn.addComponent(nameField);
        fieldColumn.addComponent(AppPaths.verticalGap());
        labelColumn.addLabel(Messages.getString(encodedStrings[24]));
        labelColumn.addComponent(AppPaths.verticalStrut(panelGap));
        valueField = new TextField(this, null);
        fieldColumn.addComponent(valueField);
        fieldColumn.addComponent(AppPaths.verticalGap());
        labelColumn.addLabel(Messages.getString(encodedStrings[22]));
        labelColumn.addComponent(AppPaths.verticalStrut(panelGap));
        sizeField = new TextField(this, null);
        fieldColumn.addComponent(sizeField);
        fieldColumn.addComponent(AppPaths.verticalGap());
        passwordField = new PasswordField(this, null);
        passwordField.enableInputMethods(true);
        usePasswordBox = new JCheckBox(Messages.getString(encodedStrings[28]));
        // The checkbox's own listener reacts to a toggle; updatePasswordRow exposes
        // refreshPasswordRow so the row can follow the checkbox.
        PasswordToggleListener passwordToggle = new PasswordToggleListener(this);
        usePasswordBox.addActionListener(passwordToggle);
        passwordLabel = new JLabel(Messages.getString(encodedStrings[27]) + encodedStrings[23]);
        fieldPanel.addComponent(labelColumn);
        fieldPanel.addComponent(fieldColumn);
        advancedPanel.addComponents(new Component[]{
                createLabel(Messages.getString(encodedStrings[26])),
                Box.createVerticalStrut(sp),
                fieldPanel,
                usePasswordBox
        });
    }

    /**
     * Shows the password row at the bottom of both columns while the checkbox is ticked and
     * removes it otherwise. AWT moves a component that is added again rather than duplicating it,
     * and removing a component that is not a child does nothing, so repeated calls are harmless.
     */
    private static void refreshPasswordRow() {
        boolean alternateFlow = BuildFlags.flag != 0;
        if (usePasswordBox.isSelected()) {
            labelColumn.addComponent(passwordLabel);
            fieldColumn.addComponent(passwordField);
            if (alternateFlow) {
                labelColumn.remove(passwordLabel);
                fieldColumn.remove(passwordField);
            }
        } else {
            labelColumn.remove(passwordLabel);
            fieldColumn.remove(passwordField);
        }
        // fieldColumn sits inside fieldPanel, so revalidating fieldPanel also re-lays out the
        // field column.
        labelColumn.revalidate();
        labelColumn.repaint();
        fieldPanel.revalidate();
        fieldPanel.repaint();
    }

    /**
     * Builds five rows: page size with a spinner, count with a spinner and unit combo, checkBoxA,
     * the type combo, and checkBoxB. The two unit radios share unitGroup, so ticking one clears
     * the other.
     */
    private void buildGeneralPanel(Dimension panelSize, int sp) {
        generalPanel = newPanel();
        SettingsPanel page1 = new SettingsPanel(panelSize, 0);
        SettingsPanel page2 = new SettingsPanel(panelSize, 0);
        SettingsPanel page3 = new SettingsPanel(panelSize, 0);
        SettingsPanel page4 = new SettingsPanel(panelSize, 0);
        SettingsPanel page5 = new SettingsPanel(panelSize, 0);
        radioUnitsA = page1.addRadioButton(Messages.getString(encodedStrings[29]), unitsKey.equals(Messages.getString(encodedStrings[29])));
        StringBuffer sb = new StringBuffer(radioUnitsA.getText());
        sb.append(encodedStrings[23]);
        radioUnitsA.setText(sb.toString());
        page1.addLabel(Messages.getString(encodedStrings[36]));
        pageSizeField = page1.addSpinner(Integer.toString(pageCount), 1, 100, 3);
        page1.addLabel(Messages.getString(encodedStrings[35]));
        page1.setLayout(new BoxLayout(page1, BoxLayout.X_AXIS));
        // Counts below 1 are shown as 0 here; saveValues raises them back to 1 on OK.
        countValueA = countValueA < 1 ? 0 : countValueA;
        countValueB = countValueB < 1 ? 0 : countValueB;
        radioUnitsB = page2.addRadioButton(Messages.getString(encodedStrings[20]), unitsKey.equals(encodedStrings[17]) || unitsKey.equals(encodedStrings[13]));
        sb = new StringBuffer(radioUnitsB.getText());
        sb.append(encodedStrings[23]);
        radioUnitsB.setText(sb.toString());
        page2.addLabel(Messages.getString(encodedStrings[31]));
        Vector<String> unitList = new Vector<String>();
        unitList.add(Messages.getString(encodedStrings[18]));
        unitList.add(Messages.getString(encodedStrings[38]));
        String value;
        String selectedLabel;
        // Like refreshFields, the key encodedStrings[13] shows countValueB with its unit label and
        // any other key shows countValueA.
        if (unitsKey.equals(encodedStrings[13])) {
            value = Integer.toString(countValueB);
            selectedLabel = Messages.getString(encodedStrings[38]);
            if (BuildFlags.flag != 0) {
                value = Integer.toString(countValueA);
                selectedLabel = Messages.getString(encodedStrings[18]);
            }
        } else {
            value = Integer.toString(countValueA);
            selectedLabel = Messages.getString(encodedStrings[18]);
        }
        countField = page2.addSpinner(value, 1, 100, 3);
        page2.addLabel(" ");
        countUnitCombo = page2.addComboBox(unitList, selectedLabel);
        UnitItemListener itemListener = new UnitItemListener(this);
        countUnitCombo.addItemListener(itemListener);
        // Reasserted after both radios exist, so exactly one is ticked: the page-unit radio when
        // unitsKey equals its message, otherwise radioUnitsB.
        boolean pagesSelected = unitsKey.equals(Messages.getString(encodedStrings[29]));
        radioUnitsA.setSelected(pagesSelected);
        radioUnitsB.setSelected(!pagesSelected);
        unitGroup = new ButtonGroup();
        unitGroup.add(radioUnitsA);
        unitGroup.add(radioUnitsB);
        checkBoxA = page3.addCheckBox(Messages.getString(encodedStrings[34]), flagB);
        Vector<String> typeList = new Vector<String>();
        typeList.add(Messages.getString(encodedStrings[37]));
        typeList.add(Messages.getString(encodedStrings[39]));
        page4.addLabel(Messages.getString(encodedStrings[33]));
        typeCombo = page4.addComboBox(typeList, typeValue);
        page4.addLabel(Messages.getString(encodedStrings[30]));
        checkBoxB = page5.addCheckBox(Messages.getString(encodedStrings[40]), flagA);
        generalPanel.addComponents(new Component[]{
                createLabel(Messages.getString(encodedStrings[32])),
                Box.createVerticalStrut(sp),
                page1,
                page2,
                page3,
                page4,
                page5
        });
    }

    /**
     * Builds the option page: a preview label with an image, four grouped option radios, each with
     * its own listener, and checkBoxD and checkBoxE, with checkBoxD routed to actionPerformed.
     */
    private void buildDisplayPanel(Dimension panelSize, int sp) {
        boolean alternateFlow = BuildFlags.flag != 0;
        displayPanel = newPanel();
        SettingsPanel page1 = new SettingsPanel(panelSize, 0);
        String optionA = Messages.getString(encodedStrings[10]);
        String optionB = Messages.getString(encodedStrings[12]);
        String optionC = Messages.getString(encodedStrings[7]);
        String optionD = Messages.getString(encodedStrings[11]);
        String optionPreviewText = "";
        pick:
        {
            // The preview text starts empty and, when the flag is zero, takes the text of the
            // first option that matches optionValue; optionA keeps it empty.
            if (optionValue.equals(optionA)) {
                optionPreviewText = "";
                if (!alternateFlow) break pick;
            }
            if (optionValue.equals(optionB)) {
                optionPreviewText = modeValueA;
                if (!alternateFlow) break pick;
            }
            if (optionValue.equals(optionC)) {
                optionPreviewText = modeValueB;
                if (!alternateFlow) break pick;
            }
            if (optionValue.equals(optionD)) {
                optionPreviewText = modeValueC;
            }
        }
        // The image is loaded from the application data directory plus the file name in
        // encodedStrings[9].
        iconLabel = page1.addLabel(optionPreviewText, new ImageIcon(AppPaths.getAppDataPath() + encodedStrings[9]));
        radioOptionA = page1.addRadioButton(optionA, optionValue.equals(optionA));
        radioOptionB = page1.addRadioButton(optionB, optionValue.equals(optionB));
        radioOptionC = page1.addRadioButton(optionC, optionValue.equals(optionC));
        radioOptionD = page1.addRadioButton(optionD, optionValue.equals(optionD));
        optionGroup = new ButtonGroup();
        optionGroup.add(radioOptionA);
        optionGroup.add(radioOptionB);
        optionGroup.add(radioOptionC);
        optionGroup.add(radioOptionD);
        radioOptionA.addActionListener(new ChoiceAListener(this));
        radioOptionB.addActionListener(new ChoiceBListener(this));
        radioOptionC.addActionListener(new ChoiceCListener(this));
        radioOptionD.addActionListener(new ChoiceDListener(this));
        SettingsPanel page2 = new SettingsPanel(panelSize, 0);
        checkBoxD = page2.addCheckBox(Messages.getString(encodedStrings[1]), flagC);
        checkBoxD.addActionListener(this);
        SettingsPanel page3 = new SettingsPanel(panelSize, 0);
        checkBoxE = page3.addCheckBox(Messages.getString(encodedStrings[8]), flagD);
        displayPanel.addComponents(new Component[]{
                createLabel(Messages.getString(encodedStrings[6])),
                Box.createVerticalStrut(sp),
                iconLabel,
                radioOptionA,
                radioOptionB,
                radioOptionC,
                radioOptionD,
                page2,
                page3
        });
    }

    /**
     * The date radios start unticked; refreshFields ticks the one matching the stored mode. The
     * format combo is filled with today's date rendered in each format for the stored mode, and
     * the separator combo lists Messages.entries, with the separator row placed above the format
     * row.
     */
    private void buildDatePanel(Dimension panelSize, int gap) {
        datePanel = newPanel();
        datePanel.add(createLabel(Messages.getString(encodedStrings[44])));
        datePanel.add(Box.createVerticalStrut(gap));
        datePanel.addLabel(Messages.getString(encodedStrings[42]));
        dateRadioA = datePanel.addRadioButton(modeKeyA, false);
        dateRadioB = datePanel.addRadioButton(modeKeyB, false);
        dateRadioC = datePanel.addRadioButton(modeKeyC, false);
        DateRadioListener dateRadioListener = new DateRadioListener(this);
        dateRadioA.addActionListener(dateRadioListener);
        dateRadioB.addActionListener(dateRadioListener);
        dateRadioC.addActionListener(dateRadioListener);
        dateGroup = new ButtonGroup();
        dateGroup.add(dateRadioA);
        dateGroup.add(dateRadioB);
        dateGroup.add(dateRadioC);
        String dateFormat = AppEnvironment.dateFormat().getText();
        String dateSeparator = AppEnvironment.dateSeparator().getText();
        String dateMode = AppEnvironment.dateMode().getText();
        Vector<String> sampleDates = DateFormats.formatDates(Calendar.getInstance().getTime(), dateMode);
        SettingsPanel page1 = new SettingsPanel(panelSize, 0);
        dateCombo = page1.addComboBox(sampleDates, dateFormat);
        SettingsPanel page2 = new SettingsPanel(panelSize, 0);
        page2.addLabel(encodedStrings[41]);
        dateSeparatorCombo = page2.addComboBox(Messages.entries, dateSeparator);
        // The listener receives the separator in effect when the page was built.
        DateFormatListener formatListener = new DateFormatListener(this, dateSeparator);
        dateSeparatorCombo.addItemListener(formatListener);
        datePanel.add(page2);
        datePanel.add(page1);
        datePanel.add(Box.createVerticalStrut(gap));
        SettingsPanel page3 = new SettingsPanel(panelSize, 0);
        checkBoxC = page3.addCheckBox(encodedStrings[43], flagE);
        datePanel.add(checkBoxC);
    }

    /**
     * Every page shares this 240 by 200 container with a 25-pixel top margin, so switching pages
     * keeps the dialog layout steady.
     */
    private SettingsPanel newPanel() {
        SettingsPanel panel = new SettingsPanel(new Dimension(240, 200), 1);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
        return panel;
    }

    /**
     * The label doubles as the action command, which is what actionPerformed compares.
     */
    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setActionCommand(text);
        button.addActionListener(this);
        return button;
    }

    /**
     * Page headings are a bold version of the label's default font at the same size.
     */
    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));
        return label;
    }

    /**
     * Re-renders the date samples for the selected mode while keeping the selected position. For
     * example, if index 2 is selected and the mode radio changes, the list is refilled and index 2
     * is selected again, so the same format appears in the new mode. It does nothing before the
     * date page exists.
     */
    private static void refreshDateCombo() {
        final boolean alternateFlow = BuildFlags.flag != 0;
        if (null == dateCombo) {
            return;
        }
        String dateMode;
        pick:
        {
            if (dateRadioA.isSelected()) {
                dateMode = encodedStrings[16];
                if (!alternateFlow) break pick;
            }
            if (dateRadioB.isSelected()) {
                dateMode = encodedStrings[15];
                if (alternateFlow) {
                    dateMode = encodedStrings[19];
                }
            } else {
                dateMode = encodedStrings[19];
            }
        }
        // Read before clearing, because removeAllItems drops the selection to -1.
        int sel = dateCombo.getSelectedIndex();
        dateCombo.removeAllItems();
        Vector<String> sampleDates = DateFormats.formatDates(Calendar.getInstance().getTime(), dateMode);
        for (String item : sampleDates) {
            dateCombo.addItem(item);
            if (alternateFlow) break;
            if (!alternateFlow) continue;
        }
        // With no earlier selection, the combo falls back to selecting the mode's display name.
        if (sel != -1) {
            dateCombo.setSelectedIndex(sel);
            if (!alternateFlow) return;
        }
        dateCombo.setSelectedItem(DateFormats.displayName(dateMode));
    }

    // First step of string decoding: a single-character string gets its character XORed.
    private static char[] xorX(final String str) {
        char[] chars = str.toCharArray();
        // Strings of any other length, including empty ones, pass through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4a);
        }
        return chars;
    }

    // Second step of string decoding: XOR with a repeating five-value key.
    private static String decodeChars(char[] chars) {
        // The key byte follows i % 5 as 0x33, 0x69, 0x33, 0x6d, 0x4a; for example, position 7
        // gives 7 % 5 = 2 and uses 0x33. The operation works in place on the array.
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x33;
                    break;
                case 1:
                    k = 0x69;
                    break;
                case 2:
                    k = 0x33;
                    break;
                case 3:
                    k = 0x6d;
                    break;
                default:
                    k = 0x4a;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        // Interning makes equal decoded strings share one instance; comparisons in this class
        // still use equals.
        return new String(chars).intern();
    }
}
