/*
 * Tests DateRangePanel by replacing its textRenderer with a DrawCommands subclass that records
 * each text added, painting into an off-screen image, and counting the texts that look like dates.
 * The first test checks the painted dates, that a repaint with nothing changed adds no text, and
 * that a change of order or separator repaints. The second checks a note set after painting and a
 * range with no start. Order and separator settings are reset after each test.
 */
package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The date range panel paints the range of DateRangeModel in the date order and separator of
 * the settings, and paints it again when they change.
 */
class DateRangePanelTest {
    /**
     * Cleared whenever the panel clears its commands, so after a paint that rebuilt them it holds
     * only that paint's texts.
     */
    private final List<String> texts = new ArrayList<>();

    @AfterEach
    void resetSettings() {
        // AppEnvironment settings outlive a test, so the order and separator the first test sets
        // must be put back.
        AppEnvironment.getDateOrderSetting().reset();
        AppEnvironment.getDateSeparatorSetting().reset();
    }

    private DateRangePanel panel() {
        DateRangePanel panel = new DateRangePanel();
        // Both overrides record and then call super, so the panel still paints as usual.
        panel.textRenderer = new DrawCommands() {
            @Override
            public void clear() {
                texts.clear();
                super.clear();
            }

            @Override
            public void addText(boolean unused, String text, float x, float y) {
                texts.add(text);
                super.addText(unused, text, x, y);
            }
        };
        return panel;
    }

    /**
     * True when any pixel of the white-filled image came out pure black, meaning something was
     * drawn in black.
     */
    private static boolean paint(DateRangePanel panel) {
        BufferedImage image = new BufferedImage(panel.getPanelWidth(), panel.getPanelHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        panel.paintComponent(g);
        g.dispose();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == Color.BLACK.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The painted date texts: the date's parts joined by the separator of the settings. The parts'
     * patterns are hidden strings (blank in this build), so only the separators can be checked.
     */
    private static List<String> dates(List<String> texts) {
        String sep = AppEnvironment.getDateSeparatorSetting().getValue();
        List<String> dates = new ArrayList<>();
        for (String text : texts) {
            // A text counts as a date when removing its digits leaves exactly two separators and
            // nothing else; with separator '-' that is '--'.
            if (text.replaceAll("[0-9]", "").equals(sep + sep)) {
                dates.add(text);
            }
        }
        return dates;
    }

    @Test
    void theModelsRangeIsPaintedInTheSettingsOrderAndAgainWhenItChanges() {
        DateRangePanel panel = panel();
        // GregorianCalendar months start at 0, so 2 is March and 10 is November: the range runs
        // from 4 March to 29 November 2024.
        Date start = new GregorianCalendar(2024, 2, 4).getTime();
        Date end = new GregorianCalendar(2024, 10, 29).getTime();
        DateRangeModel.getInstance().setDateRange(start, end, true);

        assertTrue(paint(panel));
        assertEquals(2, dates(texts).size(), texts.toString());

        // Clearing texts shows whether the next paint rebuilt its commands. An unchanged panel
        // replays them without calling addText.
        texts.clear();
        paint(panel);
        assertTrue(texts.isEmpty(), "an unchanged panel replays its commands");

        // A new date order must make the next paint rebuild, which yields the two date texts
        // again.
        AppEnvironment.getDateOrderSetting().setValue("YMD");
        assertTrue(paint(panel));
        assertEquals(2, dates(texts).size(), texts.toString());

        AppEnvironment.getDateSeparatorSetting().setValue("-");
        assertTrue(paint(panel));
        assertEquals(2, dates(texts).size(), texts.toString());
    }

    @Test
    void aNoteSetAfterPaintingAndARangeWithNoStartArePainted() {
        DateRangePanel panel = panel();
        DateRangeModel.getInstance().setDateRange(new GregorianCalendar(2024, 2, 4).getTime(),
                new GregorianCalendar(2024, 10, 29).getTime(), true);
        paint(panel);
        panel.setNote("checked");
        paint(panel);
        assertTrue(texts.contains("checked"), texts.toString());

        // With a null start only the end date is painted, so one date text remains.
        DateRangeModel.getInstance().setDateRange(null, new GregorianCalendar(2024, 10, 29).getTime(), true);
        assertTrue(paint(panel));
        assertEquals(1, dates(texts).size(), texts.toString());
    }
}
