/*
 * Lists the current project's annotated tasks and adds annotations to them. refreshAnnotations
 * clears and rebuilds the whole view from SPVFrame's current project, filling the task box and the
 * tasks list in the same loop so their indexes agree, and listing each task's annotations under
 * its name. The add button opens AnnotationDialog for the chosen task, stores the result through
 * AnnotationsUtils, saves the shadow data file and rebuilds the view.
 */
package com.brabeza.spv;

import com.brabeza.TaskItem;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.sf.mpxj.Task;

/**
 * The annotations view: lists the open project's tasks that carry annotations, each annotation
 * with its icon and text and an edit button; a task box and an add button annotate a task.
 */
public class AnnotationsView extends JPanel {
    /** Never set: read by DeleteAnnotationAction to choose a flow. */
    public static boolean passThrough;

    private final JPanel listPanel = new JPanel();
    /**
     * Item i of taskBox is the name of tasks.get(i); addAnnotation relies on this to map the
     * selected index back to a task.
     */
    private final JComboBox<String> taskBox = new JComboBox<>();
    private final List<Task> tasks = new ArrayList<>();

    public AnnotationsView() {
        super(new BorderLayout());
        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton(Messages.getString("annotations.add"));
        addButton.addActionListener(e -> addAnnotation());
        addPanel.add(taskBox);
        addPanel.add(addButton);
        add(addPanel, BorderLayout.NORTH);
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        listPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(new JScrollPane(listPanel), BorderLayout.CENTER);
    }

    /**
     * Lists again the tasks of the open project and their annotations.
     */
    public static void refreshAnnotations(AnnotationsView view) {
        // Clearing all three first keeps a repeated refresh from doubling rows; with no project
        // open the view stays empty.
        view.tasks.clear();
        view.taskBox.removeAllItems();
        view.listPanel.removeAll();
        Project project = SPVFrame.getCurrentProject();
        if (project != null) {
            for (Task task : project.getProjectFile().getTasks()) {
                Integer uid = task.getUniqueID();
                // Null is checked before the comparison with 0, so unboxing never meets a null id.
                if (uid == null || uid == 0) {
                    continue;
                }
                view.tasks.add(task);
                view.taskBox.addItem(task.getName());
                // Every task enters the task box so it can be annotated, but only tasks that have
                // annotations get a block in the list.
                List<Annotation> annotations = AnnotationsUtils.getAnnotations(uid);
                if (!annotations.isEmpty()) {
                    view.addTask(task, annotations);
                }
            }
        }
        // revalidate is needed after removeAll and add so the panel lays out its new children.
        view.revalidate();
        view.repaint();
    }

    private void addTask(Task task, List<Annotation> annotations) {
        JLabel name = new JLabel(task.getName());
        name.setFont(name.getFont().deriveFont(Font.BOLD));
        name.setAlignmentX(Component.LEFT_ALIGNMENT);
        listPanel.add(name);
        // One TaskItem is shared by all the annotation rows of this task.
        TaskItem item = new TaskItem(task);
        for (Annotation annotation : annotations) {
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row.setAlignmentX(Component.LEFT_ALIGNMENT);
            row.add(new JLabel(annotation.getText(), AnnotationDialog.getIcon(annotation.getIconName()),
                    JLabel.LEFT));
            row.add(new JButton(new DeleteAnnotationAction(this, Messages.getString("annotations.edit"),
                    item, annotation)));
            listPanel.add(row);
        }
    }

    /**
     * Asks for a new annotation of the task chosen in the task box, then stores, saves and shows it.
     */
    private void addAnnotation() {
        int index = taskBox.getSelectedIndex();
        // -1 means the box is empty or nothing is chosen, so nothing happens.
        if (index < 0) {
            return;
        }
        Task task = tasks.get(index);
        AnnotationDialog.show(new TaskItem(task), null);
        // The dialog's result is read from its static fields after show returns; only choice 1
        // goes on, any other value leaves everything unchanged.
        if (AnnotationDialog.choice != 1) {
            return;
        }
        AnnotationsUtils.updateAnnotation(AnnotationDialog.getSelectedOption(), AnnotationDialog.getNote(),
                task.getUniqueID(), 0);
        try {
            // A failed save is logged, not thrown; the view is still rebuilt, so the new
            // annotation shows from memory.
            ShadowDataFileManager.getInstance().save();
        } catch (ShadowDataFileException e) {
            MessageLog.error(Messages.getString("annotations.saveError") + e.getMessage());
        }
        refreshAnnotations(this);
    }
}
