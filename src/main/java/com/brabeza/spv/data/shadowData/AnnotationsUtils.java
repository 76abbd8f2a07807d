package com.brabeza.spv.data.shadowData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds, changes, deletes and lists the annotations of the open project's tasks, in the store of
 * ShadowDataFileManager (ShadowDataFileManager.save() writes them).
 */
public class AnnotationsUtils {

    private AnnotationsUtils() {
    }

    /**
     * Adds an annotation to a task (annotationId 0) or changes the one with that id.
     */
    public static void updateAnnotation(String iconName, String text, int taskUniqueId, long annotationId) {
        List<Annotation> all = ShadowDataFileManager.getInstance().getAnnotations();
        if (annotationId == 0) {
            long max = 0;
            for (Annotation a : all) {
                max = Math.max(max, a.getId());
            }
            all.add(new Annotation(max + 1, taskUniqueId, iconName, text));
            return;
        }
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getId() == annotationId) {
                all.set(i, new Annotation(annotationId, taskUniqueId, iconName, text));
            }
        }
    }

    public static void deleteAnnotation(int taskUniqueId, long annotationId) {
        ShadowDataFileManager.getInstance().getAnnotations().removeIf(
                a -> a.getTaskUniqueId() == taskUniqueId && a.getId() == annotationId);
    }

    /**
     * @return the annotations of a task, in the order they were added
     */
    public static List<Annotation> getAnnotations(int taskUniqueId) {
        List<Annotation> result = new ArrayList<>();
        for (Annotation a : ShadowDataFileManager.getInstance().getAnnotations()) {
            if (a.getTaskUniqueId() == taskUniqueId) {
                result.add(a);
            }
        }
        return result;
    }
}
