/*
 * Asks for one date in a modal dialog and hands it back through static state rather than through
 * an instance. show() resets the result to Cancel, builds the dialog and blocks in setVisible
 * until actionPerformed hides it; then getResult() and getDate() are read. The result and the date
 * are static, so each show() replaces what the last one left. DateRangeDialog reuses dateSpinner
 * and buttons.
 */
package com.brabeza.spv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A modal dialog that asks for the date of the date filter; getResult() is 1 after OK, 2 after Cancel.
 */
public class DateDialog extends JDialog implements ActionListener {

    /**
     * Stays 2 unless OK is pressed, so closing the window also reads as Cancel.
     */
    private static int result = 2;
    /**
     * Null after Cancel; after OK, the spinner's value.
     */
    private static Date date = null;

    private final JSpinner dateField;
    private final JButton okButton;

    private DateDialog(Frame owner, DateDialogMode mode) {
        super(owner, Messages.getString("filter.dateDialog.title"), true);
        // Starts at the current date and time.
        dateField = dateSpinner(new Date());

        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        fields.add(new JLabel(Messages.getString("filter.dateDialog.date")));
        fields.add(dateField);

        okButton = new JButton(Messages.getString("filter.dialog.ok"));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons(okButton, this), BorderLayout.SOUTH);
        // Enter in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
        // The close box only hides the dialog and sends no action event, so result keeps the 2
        // that show() set and show() can dispose it.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /** a spinner of days shown in the short date form of the locale */
    static JSpinner dateSpinner(Date value) {
        // The null bounds leave the dates unlimited; the arrows step one day at a time.
        JSpinner spinner = new JSpinner(new SpinnerDateModel(value, null, null, java.util.Calendar.DAY_OF_MONTH));
        // Takes the pattern of the locale's MEDIUM date format, so the field shows the date
        // without a time.
        String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        return spinner;
    }

    /** the OK and Cancel buttons */
    static JPanel buttons(JButton okButton, ActionListener listener) {
        JButton cancelButton = new JButton(Messages.getString("filter.dialog.cancel"));
        // Both buttons share one listener, which tells OK apart by the event source; any other
        // source counts as Cancel.
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /** shows the dialog and waits until it is closed */
    public static void show(Frame owner, DateDialogMode mode) {
        // Cleared before each showing so a Cancel never returns the previous OK's date.
        result = 2;
        date = null;
        DateDialog dialog = new DateDialog(owner, mode);
        // Modal: this call returns only once actionPerformed or the close box hides the dialog.
        dialog.setVisible(true);
        dialog.dispose();
    }

    public void actionPerformed(ActionEvent e) {
        // Only OK stores a value; Cancel just closes.
        if (e.getSource() == okButton) {
            result = 1;
            date = (Date) dateField.getValue();
        }
        // Hiding ends the modal wait in show().
        setVisible(false);
    }

    public static int getResult() {
        return result;
    }

    public static Date getDate() {
        return date;
    }
}
