/*
 * Drives the viewer's frame the way a user would, on the sample project: it opens a file through
 * the file chooser's approve action, saves a copy through the save prompt, searches through the
 * search bar and steps through the grouped hits. A fresh SPVFrame is built on the event thread
 * before each test, but the open project, main window and search bar are read through SPVFrame's
 * static getters, so each test opens the sample again before it looks at them. Every helper that
 * can raise a message box runs inside MessageBoxes.closing, and tests count the boxes shown by the
 * size of the list it returns.
 */
package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.SaveException;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.reader.UniversalProjectReader;

/** Open a project, save a copy, search it and browse the hits, on sample.xml. */
class ProjectViewTest {
    /**
     * The path is relative to the working directory, so the tests expect to run from the project
     * root.
     */
    private static final File SAMPLE = new File("src/test/resources/sample.xml");

    private SPVFrame frame;

    @BeforeEach
    void openFrame() throws Exception {
        // invokeAndWait returns only once the frame is built on the event thread, so the test body
        // never sees it half made.
        SwingUtilities.invokeAndWait(() -> frame = new SPVFrame());
    }

    private List<String> open(File file) {
        return MessageBoxes.closing(() -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(file);
            // The chooser is the event's source; the tests then expect its selected file to be the
            // loaded project.
            new FileChooserApproveAction(new FileChooserHandler(frame)).actionPerformed(new ActionEvent(chooser, 0, ""));
            try {
                // The pause gives the load time to run. The empty invokeAndWait then returns only
                // after every event queued before it has run, so boxes raised by the load are
                // shown and closed before the list comes back.
                Thread.sleep(400);
                SwingUtilities.invokeAndWait(() -> {
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static List<String> names(List<Task> tasks) {
        List<String> names = new ArrayList<String>();
        for (Task task : tasks) {
            names.add(task.getName());
        }
        return names;
    }

    private List<String> search(String text) {
        // The query goes on the shared search bar first, because the action is fired with a null
        // event and empty text of its own.
        SPVFrame.getSearchBar().queryField.setText(text);
        return MessageBoxes.closing(() -> new SearchAction(frame, "", null).actionPerformed(null));
    }

    @Test
    void theChosenFileIsLoadedAndShown() {
        open(SAMPLE);
        assertEquals(SAMPLE.getAbsolutePath(), SPVFrame.getCurrentProject().getFile().getPath());
        assertEquals(List.of("Design", "Draw plans", "Approve plans", "Build walls"),
                names(SPVFrame.getMainWindow().getVisibleTasks()));
        assertEquals(4, SPVFrame.getMainWindow().getTable().getRowCount());
    }

    @Test
    void aFileThatIsNotAProjectIsRefusedAndTheUserIsTold(@TempDir Path dir) throws Exception {
        File text = dir.resolve("notes.txt").toFile();
        text.createNewFile();
        // A plain text file raises exactly one box, and no path is left selected afterwards.
        assertEquals(1, open(text).size());
        assertNull(SPVFrame.getSelectedPath());
    }

    @Test
    void saveAsWritesACopyThatReadsBack(@TempDir Path dir) throws Exception {
        open(SAMPLE);
        // promptSaveProject blocks inside invokeAndWait on a modal chooser, but the modal loop
        // still dispatches this timer's events. Every 100 ms the timer looks for a showing dialog
        // that holds a chooser, and approves it with the file copy.
        Timer approve = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
                if (chooser != null) {
                    chooser.setSelectedFile(dir.resolve("copy").toFile());
                    chooser.approveSelection();
                }
            }
        });
        approve.start();
        SwingUtilities.invokeAndWait(AppPaths::promptSaveProject);
        approve.stop();
        // The copy is read back as copy.xml, so the save adds the extension. It also holds House,
        // a task that the list of four visible tasks left out.
        ProjectFile copy = new UniversalProjectReader().read(dir.resolve("copy.xml").toFile());
        assertEquals(List.of("House", "Design", "Draw plans", "Approve plans", "Build walls"), names(copy.getTasks()));
    }

    /**
     * Searches depth-first and returns the first JFileChooser under the container, or null if
     * there is none.
     */
    private static JFileChooser find(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JFileChooser) {
                return (JFileChooser) component;
            }
            if (component instanceof Container && find((Container) component) != null) {
                return find((Container) component);
            }
        }
        return null;
    }

    @Test
    void aSaveThatFailsThrowsSaveException(@TempDir Path dir) {
        open(SAMPLE);
        // The parent directory missing is never created, so the save cannot write and must throw.
        assertThrows(SaveException.class,
                () -> SPVFrame.getCurrentProject().save(dir.resolve("missing").resolve("copy.xml").toString()));
    }

    @Test
    void searchGroupsTheHitsAndTheHitsCanBeBrowsed() {
        open(SAMPLE);
        assertEquals(0, search("plans").size());
        GroupedTableModel model = frame.resultsView.model;
        // There are five rows: a Name header and its two hits, then a header and one hit for the
        // notes, as the later checks bear out.
        assertEquals(5, model.getRowCount());
        assertEquals("Name", model.getValueAt(0, 1));
        // Column 2 of a header row holds its hit count as text.
        assertEquals("2", model.getValueAt(0, 2));
        assertEquals("Draw plans", model.getSelectedItem().getField(1));
        assertEquals("Approve plans", model.nextItem().getField(1));
        // The third hit is the kitchen note, and showing it selects its task at row 1 of the main
        // table; stepping back to Approve plans selects row 2.
        frame.resultsView.showSelected(model.nextItem());
        assertEquals("Plans for the kitchen", model.getValueAt(model.indexOfSelected(), 2));
        assertEquals(1, SPVFrame.getMainWindow().getTable().getSelectedRow());
        frame.resultsView.showSelected(model.previousItem());
        assertEquals(2, SPVFrame.getMainWindow().getTable().getSelectedRow());

        // Collapsing Name leaves three rows: the Name header, the Notes header and the note. The
        // selection moves with its row, from index 4 to 2.
        model.toggleGroup(ItemStore.NAME);
        assertEquals(3, model.getRowCount());
        assertEquals("Notes", model.getValueAt(1, 1));
        assertEquals(2, model.indexOfSelected());
    }

    @Test
    void aSearchInDatesUsesTheDateFormatOfTheSettings() {
        open(SAMPLE);
        // Index 1 of the mode box switches the search to dates, so the query is matched through
        // the date format of the settings; only rows 1, 3 and 4 are checked, each giving a task
        // name.
        SPVFrame.getSearchBar().modeBox.setSelectedIndex(1);
        assertEquals(0, search("11/03/2026").size());
        assertEquals(List.of("Approve plans", "Design", "Approve plans"), List.of(
                frame.resultsView.model.getValueAt(1, 1), frame.resultsView.model.getValueAt(3, 1),
                frame.resultsView.model.getValueAt(4, 1)));
    }

    @Test
    void aSearchWithNoHitsOrNoProjectOnlyTellsTheUser() {
        // With no current project, a search only shows one box; after opening, a query with no
        // hits also shows just one.
        ProjectManager.getInstance().setCurrentProject(null);
        assertEquals(1, search("plans").size());
        open(SAMPLE);
        assertEquals(1, search("nothing like this").size());
    }
}
