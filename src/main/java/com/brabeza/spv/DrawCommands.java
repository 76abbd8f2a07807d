package com.brabeza.spv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Records draw commands (font, color, text, line) and replays them in order on a graphics context,
 * so a panel lays out its text once and paints it again without measuring.
 * The first argument of the add methods is not used here; the panels pass false.
 */
public class DrawCommands {
    /** Never set: read by DateInputDialog to choose a flow. */
    public static boolean passThrough;

    private final List<Object[]> commands = new ArrayList<>();

    public void clear() {
        commands.clear();
    }

    public void addFont(boolean unused, Font font) {
        commands.add(new Object[] {font});
    }

    public void addColor(boolean unused, Color color) {
        commands.add(new Object[] {color});
    }

    /**
     * @param text the text, or null when there is none (nothing is drawn)
     */
    public void addText(boolean unused, String text, float x, float y) {
        if (text != null) {
            commands.add(new Object[] {text, x, y});
        }
    }

    public void addLine(boolean unused, float x1, float y1, float x2, float y2) {
        commands.add(new Object[] {new Line2D.Float(x1, y1, x2, y2)});
    }

    /**
     * Replays the recorded commands.
     */
    public void render(Graphics2D g) {
        for (Object[] c : commands) {
            if (c[0] instanceof Font) {
                g.setFont((Font) c[0]);
            } else if (c[0] instanceof Color) {
                g.setColor((Color) c[0]);
            } else if (c[0] instanceof Line2D) {
                g.draw((Line2D) c[0]);
            } else {
                g.drawString((String) c[0], (Float) c[1], (Float) c[2]);
            }
        }
    }
}
