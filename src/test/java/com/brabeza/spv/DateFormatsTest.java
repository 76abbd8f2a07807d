/*
 * Checks that DateFormatType.forProject picks a format from a project's date properties, and how
 * the format's first part maps through FormatMap.indexes. DD_MMM_YY with MDY order and '-' keeps
 * that format, with index 1 and separator '-'. A format with no match (DD_WWW), or null
 * properties, falls back to DD_MM_YYYY with index 2 and '/'.
 */
package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.brabeza.DateFormatType;

import net.sf.mpxj.DateOrder;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;

class DateFormatsTest {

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
