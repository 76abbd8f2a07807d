package com.brabeza.spv.data.shadowData;

import com.brabeza.spv.MessageLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Keeps the viewer's own data of the open project (its annotations) in a shadow data file beside
 * the project file, "<project file name>.spv.xml"; the project file itself is never changed.
 */
public class ShadowDataFileManager {
    private static final String SUFFIX = ".spv.xml";

    private static final ShadowDataFileManager instance = new ShadowDataFileManager();

    private final List<Annotation> annotations = new ArrayList<>();
    private File file;

    private ShadowDataFileManager() {
    }

    public static ShadowDataFileManager getInstance() {
        return instance;
    }

    List<Annotation> getAnnotations() {
        return annotations;
    }

    /**
     * Reads the annotations of a project from the shadow data file beside it. A missing file means
     * no annotations; an unreadable one is logged and read as none.
     */
    public void load(File projectFile) {
        annotations.clear();
        file = new File(projectFile.getAbsoluteFile().getParentFile(), projectFile.getName() + SUFFIX);
        if (!file.isFile()) {
            return;
        }
        try {
            Element root = new SAXBuilder().build(file).getRootElement();
            for (Object o : root.getChildren("annotation")) {
                Element e = (Element) o;
                annotations.add(new Annotation(Long.parseLong(e.getAttributeValue("id")),
                        Integer.parseInt(e.getAttributeValue("task")), e.getAttributeValue("icon"), e.getText()));
            }
        } catch (JDOMException | IOException | RuntimeException e) {
            annotations.clear();
            MessageLog.error(file + ": " + e.getMessage());
        }
    }

    /**
     * Writes the annotations to the shadow data file of the project last loaded.
     */
    public void save() throws ShadowDataFileException {
        if (file == null) {
            throw new ShadowDataFileException("no project loaded");
        }
        Element root = new Element("annotations");
        for (Annotation a : annotations) {
            Element e = new Element("annotation");
            e.setAttribute("id", String.valueOf(a.getId()));
            e.setAttribute("task", String.valueOf(a.getTaskUniqueId()));
            e.setAttribute("icon", a.getIconName() == null ? "" : a.getIconName());
            e.setText(a.getText() == null ? "" : a.getText());
            root.addContent(e);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getRawFormat()).output(new Document(root), out);
        } catch (IOException e) {
            throw new ShadowDataFileException(file + ": " + e.getMessage(), e);
        }
    }
}
