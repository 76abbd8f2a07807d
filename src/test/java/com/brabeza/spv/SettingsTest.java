package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void aNewDateFormatReachesListenersAndTheSearchThenResetBringsTheDefaultBack() {
        List<String> heard = new ArrayList<String>();
        AppEnvironment.getDateFormatSetting().addListener((context, key, value) -> {
            assertSame(AppEnvironment.getInstance(), context);
            heard.add(key + "=" + value);
        });
        java.util.Date date = new GregorianCalendar(2024, 2, 5).getTime();

        AppEnvironment.dateFormat().setText("yyyy-MM-dd");
        AppEnvironment.dateFormat().setText("yyyy-MM-dd");
        // what SearchAction hands the searcher
        assertEquals("2024-03-05", DateFormats.lookup(AppEnvironment.getInstance().getDateFormat()).format(date));
        assertFalse(AppEnvironment.dateFormat().isDefault());

        AppEnvironment.dateFormat().reset();
        assertTrue(AppEnvironment.dateFormat().isDefault());
        assertEquals("05/03/2024", DateFormats.lookup(AppEnvironment.getDateFormatSetting().getValue()).format(date));
        assertEquals(List.of("dateFormat=yyyy-MM-dd", "dateFormat=dd/MM/yyyy"), heard);
    }

    @Test
    void settingsManagerRefusesAnUnknownKey() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals("", SettingsManager.getSetting("no.such.key"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("no.such.key"));
    }

    @Test
    void aCountFieldTakesDigitsOnlyAndStepsWithinItsBounds() throws Exception {
        NumberField field = new NumberField("9", 1, 10, 3);
        field.getDocument().insertString(1, "x", null);
        assertEquals("9", field.getText());
        field.step(1);
        field.step(1);
        assertEquals("10", field.getText());
        field.setText("1");
        field.step(-1);
        assertEquals("1", field.getText());
    }
}
