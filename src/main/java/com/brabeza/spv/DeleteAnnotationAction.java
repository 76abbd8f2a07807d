/*
 * Opens AnnotationDialog for one annotation of a page and applies the user's choice to the shadow
 * data. Choice 1 rewrites the annotation with the selected option and note, and choice 3 deletes
 * it after a confirmation. In both cases the shadow data file is saved and the host view
 * refreshed. A failed save is logged with a prefix taken from strings.
 */
package com.brabeza.spv;

import com.brabeza.TaskItem;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAnnotationAction extends AbstractAction {
    /**
     * Fixed for each action: the page whose task id keys the annotation, the annotation the dialog
     * edits, and the view refreshed afterwards.
     */
    final TaskItem page;
    final Annotation annotation;
    final AnnotationsView host;

    DeleteAnnotationAction(final AnnotationsView host, final String name, final TaskItem page,
                           final Annotation annotation) {
        super(name);
        this.host = host;
        this.page = page;
        this.annotation = annotation;
    }

    public void actionPerformed(final ActionEvent e) {

        // choice is read right after this call, so it must hold the user's decision when show
        // returns.
        AnnotationDialog.show(page, annotation);

        if (AnnotationDialog.choice == 1) {
            // update annotation
            long annotationId = AnnotationDialog.getAnnotationId();
            AnnotationsUtils.updateAnnotation(AnnotationDialog.getSelectedOption(), AnnotationDialog
                    .getNote(), page.getTask().getUniqueID()
                    .intValue(), annotationId);

            // The view is refreshed only when save returns without throwing. On failure, the error
            // is logged with the message of the exception and the view is left as it was.
            try {
                ShadowDataFileManager.getInstance().save();
                AnnotationsView.refreshAnnotations(host);
            } catch (ShadowDataFileException e1) {
                MessageLog.error(strings[1] + e1.getMessage());
                e1.printStackTrace();
            }
            // Returns after an update unless AnnotationsView.passThrough is set, in which case the
            // choice 3 test runs as well.
            if (!AnnotationsView.passThrough) {
                return;
            }
        }

        if (AnnotationDialog.choice == 3) {

            String title = Messages.getString(strings[2]);
            // The same localized text serves as both the title and the message of the
            // confirmation. Declining leaves the annotation untouched.
            if (AppPaths.confirm(title, title)) {
                // delete annotation
                long annotationId = AnnotationDialog.getAnnotationId();
                AnnotationsUtils.deleteAnnotation(page.getTask().getUniqueID(), annotationId);
                try {
                    ShadowDataFileManager.getInstance().save();
                    AnnotationsView.refreshAnnotations(host);
                } catch (ShadowDataFileException e1) {
                    MessageLog.error(strings[0] + e1.getMessage());
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Error prefixes and a message key, filled by the static block below before any instance can
     * run actionPerformed.
     */
    private static final String[] strings;

    // decodes the encoded message prefixes
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[3];
        // XORs each character with a key chosen by its index mod 5 (43, 19, 72, 108, then 11); for
        // example, index 6 uses 19. Each result is interned.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }


}
