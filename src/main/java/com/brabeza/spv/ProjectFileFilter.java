package com.brabeza.spv;

import java.io.File;

/**
 * The project files the viewer opens (.mpp, .mpx, MS Project XML); it saves as MS Project XML.
 */
public class ProjectFileFilter extends ExtensionFilter {
    public ProjectFileFilter() {
        super(".xml", Messages.getString("filter.project"));
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return super.accept(file) || name.endsWith(".mpp") || name.endsWith(".mpx");
    }
}
