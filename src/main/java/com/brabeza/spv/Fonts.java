package com.brabeza.spv;

import java.awt.Font;

/**
 * The fonts of the viewer's own painted text.
 */
public class Fonts {
    private static final Font textFont = new Font(Font.DIALOG, Font.PLAIN, 12);

    private Fonts() {
    }

    /**
     * @return the plain font of painted text, such as the date range panel's.
     */
    public static Font getTextFont() {
        return textFont;
    }
}
