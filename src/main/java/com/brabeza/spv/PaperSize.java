package com.brabeza.spv;

/**
 * One entry of the paper-size file: its label, its paper source and its size in 1/72 inch.
 */
public class PaperSize {
    private final String label;
    private final String source;
    private final int width;
    private final int height;

    public PaperSize(String label, String source, int width, int height) {
        this.label = label;
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
