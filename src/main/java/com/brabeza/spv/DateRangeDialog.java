/*
 * Asks for a start and an end date in one modal dialog and hands them back through static state.
 * show() resets the result to Cancel, builds the dialog and blocks until actionPerformed hides it;
 * getResult(), getStart() and getEnd() are read after. The spinners and the OK/Cancel panel come
 * from DateDialog, so both date dialogs look and step alike. Each show() replaces what the last
 * one left.
 */
package com.brabeza.spv;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * A modal dialog that asks for the first and the last day of the date filter; getResult() is 1 after OK,
 * 2 after Cancel.
 */
public class DateRangeDialog extends JDialog implements ActionListener {

    /**
     * Stays 2 after Cancel or the close box, which hides the dialog without an action event.
     */
    private static int result = 2;
    /**
     * With end, null until OK stores both spinner values together.
     */
    private static Date start = null;
    private static Date end = null;

    private final JSpinner startField;
    private final JSpinner endField;
    private final JButton okButton;

    private DateRangeDialog(Frame owner) {
        super(owner, Messages.getString("filter.rangeDialog.title"), true);
        // Both fields start at the current date and time.
        startField = DateDialog.dateSpinner(new Date());
        endField = DateDialog.dateSpinner(new Date());

        // Two rows of label and field, 5 pixels apart.
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        fields.add(new JLabel(Messages.getString("filter.rangeDialog.start")));
        fields.add(startField);
        fields.add(new JLabel(Messages.getString("filter.rangeDialog.end")));
        fields.add(endField);

        okButton = new JButton(Messages.getString("filter.dialog.ok"));
        getContentPane().add(fields, BorderLayout.CENTER);
        // Both buttons report to this dialog, which tells OK apart by the event source.
        getContentPane().add(DateDialog.buttons(okButton, this), BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /** shows the dialog and waits until it is closed */
    public static void show(Frame owner) {
        // Cleared before each showing so a Cancel never returns the previous range.
        result = 2;
        start = null;
        end = null;
        DateRangeDialog dialog = new DateRangeDialog(owner);
        // Modal: returns only once the dialog is hidden.
        dialog.setVisible(true);
        dialog.dispose();
    }

    public void actionPerformed(ActionEvent e) {
        // Only OK stores dates; any other source counts as Cancel.
        if (e.getSource() == okButton) {
            result = 1;
            start = (Date) startField.getValue();
            end = (Date) endField.getValue();
        }
        // Hiding ends the modal wait in show().
        setVisible(false);
    }

    /**
     * 1 after OK, 2 otherwise; read only after show() returns.
     */
    public static int getResult() {
        return result;
    }

    public static Date getStart() {
        return start;
    }

    public static Date getEnd() {
        return end;
    }
}
