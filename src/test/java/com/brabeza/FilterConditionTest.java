/*
 * Checks FilterCondition on the five tasks of filter-test.xml: the date factories (a single day,
 * day offsets from a fixed day, custom ranges), and that format and parse turn a condition list
 * into text and back with the same effect. The tasks are read once into a static list, and
 * selected keeps, in project order, the names of the tasks that every condition matches.
 */
package com.brabeza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.reader.UniversalProjectReader;

/**
 * The rules of the filter conditions on the tasks of filter-test.xml: Design (4-15 March 2024) with
 * Sketch (4-8 March, Alice) and Review (11-15 March, Bob) below it, Build (18 March - 5 April, Alice)
 * and the milestone Ship (5 April).
 */
class FilterConditionTest {

    /**
     * Filled once by load and only read by the tests.
     */
    private static final List<Task> tasks = new ArrayList<>();

    @BeforeAll
    static void load() throws Exception {
        ProjectFile project = new UniversalProjectReader().read(FilterConditionTest.class.getResourceAsStream("/filter-test.xml"));
        for (Task task : project.getTasks()) {
            // Unique id 0 is the project summary task in MPXJ. Skipping it leaves the five named
            // tasks, which is why the blank filter below counts 5.
            if (task.getUniqueID() != 0)
                tasks.add(task);
        }
    }

    /**
     * Reads an ISO local date-time in the JVM's default zone, so day boundaries follow the local
     * calendar wherever the tests run.
     */
    static Date date(String text) {
        return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** names of the tasks that meet every condition */
    static List<String> selected(LinkedList<FilterCondition> conditions) {
        List<String> names = new ArrayList<>();
        for (Task task : tasks) {
            boolean all = true;
            for (FilterCondition condition : conditions)
                all = all && condition.matches(task, null);
            if (all)
                names.add(task.getName());
        }
        return names;
    }

    @Test
    void relativeAndCustomPeriods() {
        // 22:00 on 13 March falls on the day 13 March, which only Design (4-15) and Review (11-15)
        // span.
        assertEquals(Arrays.asList("Design", "Review"), selected(FilterCondition.ofDate(date("2024-03-13T22:00"))));
        // yesterday, the last 30 days and the next 30 days of a fixed day
        assertEquals(Arrays.asList("Design", "Review"), selected(FilterCondition.days(date("2024-03-14T01:00"), -1, -1)));
        // Offsets -29..0 from 17 March cover 17 February to 17 March, which holds the three March
        // tasks; Build starts on the 18th.
        assertEquals(Arrays.asList("Design", "Sketch", "Review"), selected(FilterCondition.days(date("2024-03-17T09:00"), -29, 0)));
        // Offsets 1..30 from 16 March cover 17 March to 15 April. That reaches Build and Ship, but
        // none of the tasks ending on 15 March.
        assertEquals(Arrays.asList("Build", "Ship"), selected(FilterCondition.days(date("2024-03-16T09:00"), 1, 30)));
        // today and last90Days are compared through their formatted text: days of now with offsets
        // 0..0, and -89..0, which is 90 days counting today.
        assertEquals(FilterCondition.format(FilterCondition.days(new Date(), 0, 0)), FilterCondition.format(FilterCondition.today()));
        assertEquals(FilterCondition.format(FilterCondition.days(new Date(), -89, 0)), FilterCondition.format(FilterCondition.last90Days()));

        // whole days from the range dialog: within, and overlapping
        assertEquals(Arrays.asList("Design", "Sketch", "Review"),
                selected(FilterCondition.ofCustomRange(date("2024-03-04T12:00"), date("2024-03-15T00:00"))));
        // ofCustomRange above keeps tasks lying within 4-15 March. ofCustomSpan keeps tasks that
        // overlap 15-18 March: Design and Review end on the 15th and Build starts on the 18th,
        // while Sketch ended on 8 March.
        assertEquals(Arrays.asList("Design", "Review", "Build"),
                selected(FilterCondition.ofCustomSpan(date("2024-03-15T12:00"), date("2024-03-18T00:00"))));
    }

    @Test
    void formatAndParseRoundTrip() {
        LinkedList<FilterCondition> list = new LinkedList<>();
        list.add(new FilterCondition(FilterCondition.LEVEL, ConditionType.EQUALS, 2, null, true));
        list.add(new FilterCondition(FilterCondition.RESOURCE, ConditionType.EQUALS, "Alice", null, true));
        list.addAll(FilterCondition.ofRange(date("2024-03-01T00:00"), date("2024-03-31T23:59:59"), false));
        list.add(new FilterCondition(FilterCondition.ANY, ConditionType.IS_ANY_VALUE, null, null, true));
        String text = FilterCondition.format(list);

        // The parsed list has four conditions and formats to the same text, so the text holds
        // everything the conditions need.
        LinkedList<FilterCondition> back = FilterCondition.parse(text, false, null);
        assertEquals(4, back.size());
        assertEquals(text, FilterCondition.format(back));
        // Level 2 and Alice leave only Sketch; the March range and the any-value condition remove
        // nothing more.
        assertEquals(Arrays.asList("Sketch"), selected(back));

        // the texts the level and resource boxes hold are the texts of their conditions
        assertEquals("2", FilterCondition.format(new LinkedList<>(list.subList(0, 1))));
        assertEquals("Alice", FilterCondition.format(new LinkedList<>(list.subList(1, 2))));
        // A bare number parses as a level and a bare name as a resource: level 2 keeps Sketch and
        // Review, and Alice keeps Sketch and Build.
        assertEquals(Arrays.asList("Sketch", "Review"), selected(FilterCondition.parse("2", false, null)));
        assertEquals(Arrays.asList("Sketch", "Build"), selected(FilterCondition.parse("Alice", false, null)));
        // With the second argument true, or with a leading space in the text, the name formats
        // back with a leading space.
        assertEquals(" Owner", FilterCondition.format(FilterCondition.parse("Owner", true, null)));
        assertEquals(" Owner", FilterCondition.format(FilterCondition.parse(" Owner", false, null)));

        // blank: every task
        assertEquals("", FilterCondition.format(FilterCondition.parse("", false, null)));
        // Blank text formats back as blank and matches all five tasks; a resource no task has
        // matches none.
        assertEquals(5, selected(FilterCondition.parse("", false, null)).size());
        assertEquals(Arrays.asList(), selected(FilterCondition.parse("Nobody", false, null)));
    }
}
