/*
 * Wraps a project read by MPXJ together with the file it came from and an id that is unique for
 * this run, and writes the project back out through MPXJ's MSPDI writer.
 */
package com.brabeza.spv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.brabeza.SaveException;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * A project file opened in the viewer.
 */
public class Project {
    /**
     * Shared by every instance; each constructor pre-increments it, so the first project gets id 1
     * and each later one the next number.
     */
    private static int lastId = 0;

    private final int id;
    private final File file;
    private final ProjectFile projectFile;

    public Project(File file, ProjectFile projectFile) {
        this.id = ++lastId;
        this.file = file;
        this.projectFile = projectFile;
    }

    public int getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    public ProjectFile getProjectFile() {
        return projectFile;
    }

    /**
     * Writes a copy of the project as MS Project XML.
     */
    public void save(String fileName) throws SaveException {
        // Try-with-resources closes the stream even when writing fails; I/O errors and runtime
        // errors from the writer are both wrapped in a SaveException that names the file.
        try (OutputStream out = new FileOutputStream(fileName)) {
            new MSPDIWriter().write(projectFile, out);
        } catch (IOException | RuntimeException e) {
            throw new SaveException(fileName, e);
        }
    }
}
