/*
 * Writes small two-task projects into a temporary directory, loads them together with their shadow
 * data, edits task annotations through AnnotationsUtils and saves them through the
 * ShadowDataFileManager singleton. Annotations live in that shared manager, keyed by task unique
 * ID, so loading another project replaces what the next calls see.
 */
package com.brabeza.spv.data.shadowData;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.reader.UniversalProjectReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Annotations of a project's tasks: stored, written to the shadow data file beside the project
 * and read back when the project is loaded again.
 */
class AnnotationsTest {
    /**
     * A fresh directory for each test, so each test's projects and shadow files start absent.
     */
    @TempDir
    Path dir;

    /**
     * Writes two tasks named Design and Build as MSPDI XML under the given name and returns the
     * file.
     */
    private File writeProject(String name) throws Exception {
        ProjectFile project = new ProjectFile();
        project.addTask().setName("Design");
        project.addTask().setName("Build");
        File file = dir.resolve(name).toFile();
        new MSPDIWriter().write(project, file);
        return file;
    }

    /** Loads a project as the frame does: reads it, then its shadow data. */
    private static ProjectFile load(File file) throws Exception {
        // The shadow data is loaded from the project file's path; the returned project is only
        // used for its task IDs.
        ProjectFile project = new UniversalProjectReader().read(file);
        ShadowDataFileManager.getInstance().load(file);
        return project;
    }

    private static int uid(ProjectFile project, String name) {
        // Takes the first task with that name; get throws if none matches.
        return project.getTasks().stream().filter(t -> name.equals(t.getName())).findFirst().get().getUniqueID();
    }

    @Test
    void annotationsAreSavedBesideTheProjectAndReadBack() throws Exception {
        File file = writeProject("plan.xml");
        byte[] projectBytes = Files.readAllBytes(file.toPath());
        ProjectFile project = load(file);
        int design = uid(project, "Design");
        int build = uid(project, "Build");

        // An id of 0 adds a new annotation, while a nonzero id, as in the fourth call, rewrites
        // the annotation that holds it.
        AnnotationsUtils.updateAnnotation("flag", "check the spec", design, 0);
        AnnotationsUtils.updateAnnotation("star", "ask Ann", design, 0);
        AnnotationsUtils.updateAnnotation("flag", "late?\nmaybe", build, 0);
        long second = AnnotationsUtils.getAnnotations(design).get(1).getId();
        AnnotationsUtils.updateAnnotation("check", "Ann agreed", design, second);
        // Deletes the first Design annotation, the flag, so only the edited one, with id second,
        // is left.
        AnnotationsUtils.deleteAnnotation(design, AnnotationsUtils.getAnnotations(design).get(0).getId());
        ShadowDataFileManager.getInstance().save();

        assertTrue(new File(dir.toFile(), "plan.xml.spv.xml").isFile());
        // Saving writes only the shadow file plan.xml.spv.xml, and the project file keeps its
        // bytes.
        assertArrayEquals(projectBytes, Files.readAllBytes(file.toPath()));

        // Loading a different project drops the annotations of plan.xml from memory.
        load(writeProject("other.xml"));
        assertTrue(AnnotationsUtils.getAnnotations(design).isEmpty());

        project = load(file);
        List<Annotation> designNotes = AnnotationsUtils.getAnnotations(uid(project, "Design"));
        assertEquals(1, designNotes.size());
        assertEquals("check", designNotes.get(0).getIconName());
        assertEquals("Ann agreed", designNotes.get(0).getText());
        // Ids survive the round trip, so an edited annotation keeps the id it had.
        assertEquals(second, designNotes.get(0).getId());
        List<Annotation> buildNotes = AnnotationsUtils.getAnnotations(uid(project, "Build"));
        assertEquals("late?\nmaybe", buildNotes.get(0).getText());

        // a new annotation after loading takes the next id after the highest one
        AnnotationsUtils.updateAnnotation("flag", "new", build, 0);
        // buildNotes holds the one Build annotation, so the new one lands at index 1 with an id
        // one above it.
        assertEquals(buildNotes.get(0).getId() + 1, AnnotationsUtils.getAnnotations(build).get(1).getId());
    }

    @Test
    void aShadowFileThatCannotBeWrittenFailsTheSave() throws Exception {
        File file = writeProject("locked.xml");
        // A directory sits where the shadow file would go, so writing that file fails and the
        // exception must name its path.
        assertTrue(new File(dir.toFile(), "locked.xml.spv.xml").mkdir());
        ProjectFile project = load(file);
        AnnotationsUtils.updateAnnotation("flag", "note", uid(project, "Design"), 0);

        ShadowDataFileException e = assertThrows(ShadowDataFileException.class,
                () -> ShadowDataFileManager.getInstance().save());
        assertTrue(e.getMessage().contains("locked.xml.spv.xml"));
    }
}
