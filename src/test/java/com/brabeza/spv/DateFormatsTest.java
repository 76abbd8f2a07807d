package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.brabeza.DateFormatType;

import net.sf.mpxj.DateOrder;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;

class DateFormatsTest {

    @Test
    void theDialogsDateListHasOneEntryPerFormatAndFindsTheFormatSet() {
        String mode = AppEnvironment.dateMode().getText();
        assertEquals(DateFormatType.values().length, DateFormats.formatDates(new Date(), mode).size());
        int id = DateFormatType.EEE_DD_MM.getValue();
        String pattern = DateFormats.format(id, mode);
        AppEnvironment.dateFormat().setText(pattern);
        try {
            // the first format of the list written with that pattern
            int index = DateFormats.findSelectedIndex();
            assertTrue(index >= 0 && index <= id);
            assertEquals(pattern, DateFormats.format(index, mode));
            AppEnvironment.dateFormat().setText("no format of the table");
            assertEquals(-1, DateFormats.findSelectedIndex());
        } finally {
            AppEnvironment.dateFormat().reset();
        }
    }

    @Test
    void aProjectsDateSettingsPickTheFormatOrderAndSeparator() {
        ProjectProperties properties = new ProjectFile().getProjectProperties();
        properties.setDateFormat(ProjectDateFormat.DD_MMM_YY);
        properties.setDateOrder(DateOrder.MDY);
        properties.setDateSeparator('-');
        DateFormatType type = DateFormatType.forProject(properties);
        assertEquals(DateFormatType.DD_MMM_YY, type);
        assertEquals(1, FormatMap.indexes[type.getFormatFirst().ordinal()]);
        assertEquals("-", type.getDateSeparator());

        properties.setDateFormat(ProjectDateFormat.DD_WWW);
        assertEquals(DateFormatType.DD_MM_YYYY, DateFormatType.forProject(properties));
        type = DateFormatType.forProject(null);
        assertEquals(DateFormatType.DD_MM_YYYY, type);
        assertEquals(2, FormatMap.indexes[type.getFormatFirst().ordinal()]);
        assertEquals("/", type.getDateSeparator());
    }
}
