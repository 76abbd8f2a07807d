/*
 * Accepts, for a Swing file chooser, directories and any file whose lower-cased name ends with the
 * stored extension; the description is the label the chooser shows for this filter.
 */
package com.brabeza.spv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for the files that end with one extension.
 */
public class ExtensionFilter extends FileFilter {
    private final String extension;
    private final String description;

    public ExtensionFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File file) {
        // Directories pass so the user can browse into them.
        return file.isDirectory() || hasExtension(file.getName());
    }

    public String getDescription() {
        return description;
    }

    public boolean hasExtension(String fileName) {
        // Only the name is lower-cased: "Plan.MPP" becomes "plan.mpp" and matches "mpp".
        return fileName.toLowerCase().endsWith(extension);
    }

    public String getExtension() {
        return extension;
    }
}
