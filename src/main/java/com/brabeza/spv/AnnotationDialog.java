package com.brabeza.spv;

import com.brabeza.spv.data.shadowData.Annotation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog to add, edit or remove an annotation.
 */
public class AnnotationDialog extends JDialog implements ActionListener {
    private static final String encodedStrings[] = {
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de(""))};
    private static final String iconNames[] = {
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
    };
    /**
     * singleton instance of AnnotationDialog
     */
    private static AnnotationDialog instance = null;
    /**
     * the main panel of the dialog
     */
    private static JPanel panel = null;
    /**
     * the combo box listing the icon names
     */
    private static JComboBox comboBox = null;
     /**
     * the user text
     */
    private static JTextArea textArea = null;
    /**
     * the button chosen when the dialog was last closed: 1 OK, 2 cancel, 3 remove.
     */
    public static int choice = JOptionPane.CANCEL_OPTION;
    /**
     * the icons loaded for the icon names, in the same order.
     */
    private static ImageIcon icons[];
    /**
     * the target passed to show()
     */
    private com.brabeza.ViewerPanel target;
    /**
     * the annotation being edited, or null when adding one
     */
    private Annotation annotation;
    /**
     * the remove button - and the only one we might disable.
     */
    private JButton removeButton;

    /**
     * Singleton constructor.
     *
     * @throws java.awt.HeadlessException
     */
    public AnnotationDialog() throws HeadlessException {
        super(SPVFrame.mainFrame);
        setModal(true);
        setResizable(false);
        buildUi();
        getContentPane().add(panel, encodedStrings[0]);
        pack();
        setSize((int) getSize().getWidth() + 25, (int) getSize()
                .getHeight());
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    }

    /**
     * Builds the panels and buttons of the dialog.
     */
    private void buildUi() {
        JPanel comboPanel, buttonPanel, textPanel;

        panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JLabel icontext = new JLabel(Messages.getString(encodedStrings[7]) + "");
        icontext.setAlignmentX(Component.LEFT_ALIGNMENT);

        if (null == comboBox) {
            createComboBox();
        }
        comboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        comboPanel = new JPanel();
        comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.LINE_AXIS));
        comboPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        comboPanel.add(icontext);
        comboPanel.add(Box.createHorizontalStrut(10));
        comboPanel.add(comboBox);
        comboPanel.add(Box.createHorizontalGlue());
        panel.add(Box.createVerticalStrut(10));
        panel.add(comboPanel);
        panel.add(Box.createVerticalStrut(10));

        if (null == textArea) {
            textArea = new JTextArea(5, 40);
        }

        JLabel t = new JLabel(Messages.getString(encodedStrings[5]));
        t.setAlignmentX(Component.LEFT_ALIGNMENT);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        textPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        textPanel.add(t);
        textPanel.add(Box.createVerticalStrut(5));
        textPanel.add(scrollPane);
        panel.add(textPanel);
        panel.add(Box.createVerticalStrut(10));

        JButton cancelButton = AppPaths
                .createButton(Messages
                        .getString(encodedStrings[6]), this);
        JButton OKButton = AppPaths.createButton(Messages.getString(encodedStrings[3]), this);
        removeButton = AppPaths.createButton(Messages
                .getString(encodedStrings[2]), this);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(OKButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(removeButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());

        Container contentPane = getContentPane();
        contentPane.add(panel, encodedStrings[4]);
        contentPane.add(buttonPanel, encodedStrings[1]);
        getRootPane().setDefaultButton(OKButton);

    }

    /**
     * creates and fills the combo box with choices of icons.
     */
    private static void createComboBox() {
        comboBox = new JComboBox();
        Dimension dimension = new Dimension(50, 20);
        comboBox.setSize(dimension);
        comboBox.setPreferredSize(dimension);
        comboBox.setMaximumSize(dimension);
        IconComboRenderer renderer = new IconComboRenderer();
        renderer.setMaximumSize(dimension);
        renderer.setSize(dimension);
        renderer.setPreferredSize(dimension);
        comboBox.setRenderer(renderer);
        populateCombo();
    }

    /**
     * Loads an icon for each icon name from the path given by AppPaths and
     * adds the names to the combo box.
     */
    private static void populateCombo() {
        boolean alternateFlow = ControlFlags.alternateFlow;
        String full = AppPaths.getIconPath();
        int i = 0;
        icons = new ImageIcon[iconNames.length];
        for (String iconName : iconNames) {
            icons[i++] = new ImageIcon(full + iconName);
            comboBox.addItem(iconName);
            if (alternateFlow) {
                break;
            }
        }
    }

    /**
     * Called from a button in the pop-up.
     */
    public void actionPerformed(ActionEvent e) {
        boolean alternateFlow = ControlFlags.alternateFlow;
        String actionHit = e.getActionCommand();
        if (actionHit.equals(Messages.getString(encodedStrings[6]))) {
            choice = JOptionPane.CANCEL_OPTION;
            if (!alternateFlow) {
                setVisible(false);
                return;
            }
        }
        if (actionHit.equals(Messages.getString(encodedStrings[3]))) {
            choice = 1;
            if (!alternateFlow) {
                setVisible(false);
                return;
            }
        }
        if (actionHit.equals(Messages.getString(encodedStrings[2]))) {
            choice = 3;
        }
        setVisible(false);
    }

    /**
     * brings up the properly titled annotation dialog
     *
     * @param target     the target stored with the dialog.
     * @param annotation the annotation or null to add a new one.
     */
    public static void show(com.brabeza.ViewerPanel target, Annotation annotation) {
        if (null == instance) {
            instance = new AnnotationDialog();
        }
        instance.setTarget(target);
        instance.setAnnotation(annotation);
        Frame frame = JOptionPane.getFrameForComponent(SPVFrame.mainFrame);
        instance.setLocationRelativeTo(frame);
        // closing the window without a button counts as cancel
        choice = JOptionPane.CANCEL_OPTION;
        instance.setVisible(true);
    }

    /**
     * @param target the target to set
     */
    private void setTarget(com.brabeza.ViewerPanel target) {
        this.target = target;
    }

    /**
     * @param annotation the annotation to set
     */
    private void setAnnotation(Annotation annotation) {
        boolean alternateFlow = ControlFlags.alternateFlow;
        this.annotation = annotation;
        setTitle((null == annotation) ? Messages.getString(encodedStrings[9])
                : Messages.getString(encodedStrings[8]));
        if (null != annotation) {
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                if (comboBox.getItemAt(i).equals(annotation.getIconName())) {
                    comboBox.setSelectedIndex(i);
                }
                if (alternateFlow) {
                    break;
                }
            }
            textArea.setText(annotation.getText());
            removeButton.setEnabled(true);
            if (!alternateFlow) {
                return;
            }
        }
        comboBox.setSelectedIndex(0);
        textArea.setText("");
        removeButton.setEnabled(false);
    }

    /**
     * Returns the id of the annotation being edited, or 0 when adding one.
     *
     * @return long identifying an annotation
     */
    public static long getAnnotationId() {
        return (null == instance.annotation) ? 0 : instance.annotation
                .getId();
    }

    /**
     * @return the selected icon name
     */
    public static String getSelectedOption() {
        return comboBox.getSelectedItem().toString();
    }

    /**
     * @return the user text
     */
    public static String getNote() {
        return textArea.getText();
    }

    /**
     * @param iconName to retrieve from ImageIcon[] icons
     * @return the icon loaded for that name, or null if there is none
     */
    public static ImageIcon getIcon(String iconName) {
        boolean alternateFlow = ControlFlags.alternateFlow;
        if (null == icons) {
            createComboBox();
        }
        int i = 0;
        for (String name: iconNames){
            if (name.equalsIgnoreCase(iconName)) {
                return icons[i];
            }
            i++;
            if (alternateFlow) {
                break;
            }
        }
        return null;
    }

    /**
     * @return Returns the icons.
     */
    static ImageIcon[] getIcons() {
        return icons;
    }

    /**
     * @return Returns the comboBox.
     */
    static JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Turns a constant into characters, masking the first one when it is the only one.
     */
    private static char[] de(String value) {
        final char charArray[] = value.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x5f;
        }
        return charArray;
    }

    /**
     * Removes the repeating XOR mask from the characters of a constant.
     */
    private static String decode(char charArray[]) {
        int i = 0;
        while (i < charArray.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 95;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            i++;
        }
        return new String(charArray).intern();
    }}
