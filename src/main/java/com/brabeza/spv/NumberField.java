package com.brabeza.spv;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field of whole numbers (digits only) for the settings dialog; the up and
 * down keys step its number within min and max.
 */
public class NumberField extends JTextField {
    private final int min;
    private final int max;

    public NumberField(String value, int min, int max, int columns) {
        super(new PlainDocument() {
            public void insertString(int offset, String text, AttributeSet attributes)
                    throws BadLocationException {
                if (text != null && text.matches("[0-9]*")) {
                    super.insertString(offset, text, attributes);
                }
            }
        }, value, columns);
        this.min = min;
        this.max = max;
        setMaximumSize(getPreferredSize());
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    step(1);
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    step(-1);
                }
            }
        });
    }

    /** Adds delta to the number shown, kept within min and max. */
    void step(int delta) {
        int number = getText().length() > 0 ? Integer.parseInt(getText()) : min;
        setText(Integer.toString(Math.max(min, Math.min(max, number + delta))));
    }
}
