/*
 * Shows a reused modal dialog in which the user types a date, and lets callers read the outcome
 * through static state. show lazily builds the single instance and sets the shared date format
 * from the date-format setting. It then fills the field and hint, resets result to cancel and
 * blocks in setVisible until a button or the window close hides the dialog. actionPerformed sets
 * result to 1 only when the text parses under that format, otherwise 2 on cancel, and getDate
 * parses the field again afterwards. Callers must run show before reading result or calling
 * getDate, because dateFormat is assigned there.
 */
package com.brabeza.spv;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateInputDialog extends JDialog implements ActionListener {

    /**
     * Static texts built by decodeString. Indexes 0, 1 and 3 are passed as content-pane
     * constraints, 2 is the initial hint, and 4 and 5 are the prefix pieces of the hint built in
     * updateHint.
     */
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * The single dialog reused by every show call; it is created on the first call.
     */
    private static DateInputDialog instance = null;

    /**
     * actionPerformed matches the incoming action command against this value and okCommand to tell
     * the two buttons apart.
     */
    private static final String cancelCommand = Messages.getString(
            decodeString(decodeChars("")));
    private static final String okCommand = Messages.getString(
            decodeString(decodeChars("")));
    /**
     * Outcome of the last show: 1 after an accepted OK, 2 after cancel or closing the window. It
     * is public and static so callers can read it once show returns.
     */
    public static int result = 2;
    private static final String invalidDateMessage = Messages.getString(
            decodeString(decodeChars("")));

    private JPanel panel;
    /**
     * Static so the static getDate can read it; it is assigned when the single instance builds its
     * layout.
     */
    private static JTextField dateField;
    private JLabel messageLabel;
    private JLabel hintLabel;
    /**
     * Shared by show, getDate, isValidDate and updateHint, and replaced on each show so it follows
     * the current setting.
     */
    private static SimpleDateFormat dateFormat;

    public DateInputDialog() throws HeadlessException {
        super(SPVFrame.mainFrame);
        setModal(true);
        setResizable(false);

        // buildLayout already adds panel to the content pane. Adding it again on the next line
        // moves it to the strings[0] constraint, because a container holds a given component only
        // once.
        buildLayout();
        getContentPane().add(panel, strings[0]);

        pack();
        // Widens the packed size by 25 pixels and keeps the height; for example, a packed 200 by
        // 120 becomes 225 by 120.
        setSize((int) this.getSize().getWidth() + 25, (int) this.getSize().getHeight());
        // Hides rather than disposes, so later show calls can display the same instance again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Stacks the message label, date field and italic hint label vertically with struts, then puts
     * a right-aligned OK/Cancel row below. OK is the root pane's default button, so Enter in the
     * field takes the same OK path in actionPerformed.
     */
    private void buildLayout() {
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        messageLabel = new JLabel();
        // Left alignment (0.0) keeps the label and field flush in the vertical BoxLayout.
        messageLabel.setAlignmentX(0.0f);
        panel.add(messageLabel);
        panel.add(Box.createVerticalStrut(5));

        dateField = new JTextField();
        panel.add(dateField);
        dateField.setAlignmentX(0.0f);
        panel.add(Box.createVerticalStrut(5));

        hintLabel = new JLabel(strings[2]);
        Font labelFont = hintLabel.getFont();
        // Keeps the label's font family and size but switches it to italic.
        Font panelFont = new Font(labelFont.getName(), Font.ITALIC, labelFont
                .getSize());
        hintLabel.setFont(panelFont);
        panel.add(hintLabel);

        panel.add(Box.createVerticalStrut(15));

        JButton cancelButton = AppPaths.createButton(cancelCommand, this);
        JButton okButton = AppPaths.createButton(okCommand, this);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        // The glue takes the spare width, so the buttons sit at the right edge.
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(okButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(cancelButton);

        Container mainPane = getContentPane();
        mainPane.add(panel, strings[1]);
        mainPane.add(buttonPane, strings[3]);
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Parses the current field text with the format set by the last show, and returns null for
     * null or unparsable text instead of throwing. After an accepted OK, the same text has already
     * passed isValidDate with this format.
     */
    public static Date getDate() {
        Date d = null;

        String text = dateField.getText();

        if (text != null) {
            try {
                d = dateFormat.parse(text);
            } catch (ParseException e) {
                // do nothing
            }
        }

        return d;
    }

    /**
     * Shows the user the active format by rendering a fixed sample day through it, after a
     * localized label and a separator.
     */
    private void updateHint() {
        // sample date shown in the current format
        Calendar calendar = Calendar.getInstance();
        calendar.set(2007, Calendar.DECEMBER, 30);
        hintLabel.setText(Messages.getString(strings[4]) + strings[5]
                + dateFormat.format(calendar.getTime()));
    }

    /**
     * Cancel sets result to 2 and hides the dialog. OK with an unparsable date shows a message and
     * leaves the dialog open with result unchanged, so the user can correct it; a valid date sets
     * result to 1 and hides. When DrawCommands.passThrough is set, the cancel branch does not
     * return early and continues to the OK test and the final hide.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();

        if (cmd.equals(cancelCommand)) {
            result = 2;
            if (!DrawCommands.passThrough) {
                setVisible(false);
                return;
            }
        }

        if (cmd.equals(okCommand)) {
            if (!isValidDate()) {
                JOptionPane.showMessageDialog(SPVFrame.mainFrame, invalidDateMessage);
                return;
            }
            result = 1;
        }

        setVisible(false);
    }

    /**
     * Uses SimpleDateFormat.parse(String), which reads from the start of the text and need not
     * consume all of it. Any exception, including the one thrown for empty text, counts as
     * invalid.
     */
    private boolean isValidDate() {
        boolean isValid = false;

        try {
            dateFormat.parse(dateField.getText());
            isValid = true;
        } catch (ParseException e) {
            // do nothing
        } catch (Exception e) {

        }

        return isValid;
    }

    /**
     * The modal setVisible call blocks until actionPerformed or the close button hides the dialog,
     * so result and getDate are ready when this method returns.
     */
    public static void show(Date sourceDate, String title) {
        if (instance == null)
            instance = new DateInputDialog();

        /* use default format */
        dateFormat = new SimpleDateFormat(AppEnvironment.getDateFormatSetting().getValue());

        instance.updateHint();

        instance.messageLabel.setText(title);
        // A null source date leaves the field empty.
        dateField.setText(sourceDate == null ? "" : dateFormat
                .format(sourceDate));

        //		get the main frame resource from the object from main frame
        Frame owner = JOptionPane.getFrameForComponent(SPVFrame.mainFrame);

        //		move the dialog to the center
        instance.setLocationRelativeTo(owner);

        // closing the window without a button counts as cancel
        result = 2;

        //		display the dialog
        instance.setVisible(true);
    }

    /**
     * Returns the characters of in, XORing the character with 6 only when there is exactly one.
     * Any other length, including zero, returns at once, so the loop body runs a single time.
     */
    private static char[] decodeChars(final String in) {
        char[] chars = in.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);

        chars[0] = (char) (chars[0] ^ 6);
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index mod 5 (41, 99, 35, 104, then 6);
     * for example, index 7 has remainder 2 and uses 35. The result is interned, so equal texts
     * share one instance.
     */
    private static String decodeString(final char[] input) {
        char[] chars = input;
        int i = 0;
        while (i < chars.length) {
            char s = chars[i];
            switch (i % 5) {
                case 0:
                    s = (char) (s ^ 41);
                    break;

                case 1:
                    s = (char) (s ^ 99);
                    break;

                case 2:
                    s = (char) (s ^ 35);
                    break;

                case 3:
                    s = (char) (s ^ 104);
                    break;

                default:
                    s = (char) (s ^ 6);
                    break;
            }
            chars[i] = s;
            i++;
        }

        return new String(chars).intern();
    }
}
