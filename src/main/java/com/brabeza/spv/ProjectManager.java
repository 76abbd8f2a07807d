package com.brabeza.spv;

/**
 * Holds the project that is open in the viewer.
 */
public class ProjectManager {
    private static final ProjectManager instance = new ProjectManager();

    private Project currentProject = null;

    public static ProjectManager getInstance() {
        return instance;
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    void setCurrentProject(Project project) {
        currentProject = project;
    }
}
