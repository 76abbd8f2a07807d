/*
 * Shows a print preview frame that takes its page format from Printer.pageFormat each time it is
 * shown. refreshPreview asks Printer for the page count, clamps the current page into range and
 * updates the label and buttons. The page panel paints that page through Printer.paintPage.
 * Previous and Next move the index by one and refresh, and closing only hides the frame, so it and
 * its page index are reused.
 */
package com.brabeza.spv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The print preview: shows the project view as the pages Printer prints, one page at a time,
 * laid out with the page settings.
 */
public class PreviewWindow extends JFrame {
    private PageFormat format;
    /**
     * Zero-based; setPageIndex and the buttons may set it out of range, and refreshPreview clamps
     * it.
     */
    private int pageIndex = 0;
    private int pageCount = 1;
    private final JLabel pageLabel = new JLabel();
    private final JButton previousButton = new JButton(Messages.getString("preview.previous"));
    private final JButton nextButton = new JButton(Messages.getString("preview.next"));
    private final JComponent pagePanel = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            paintPreview((Graphics2D) g, getWidth(), getHeight());
        }
    };

    public PreviewWindow() {
        super(Messages.getString("preview.title"));
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        JButton printButton = new JButton(Messages.getString("preview.print"));
        JButton closeButton = new JButton(Messages.getString("preview.close"));
        previousButton.addActionListener(e -> showPage(pageIndex - 1));
        nextButton.addActionListener(e -> showPage(pageIndex + 1));
        printButton.addActionListener(e -> Printer.print());
        closeButton.addActionListener(e -> setVisible(false));
        JPanel bar = new JPanel();
        bar.add(previousButton);
        bar.add(pageLabel);
        bar.add(nextButton);
        bar.add(printButton);
        bar.add(closeButton);
        getContentPane().add(bar, BorderLayout.NORTH);
        getContentPane().add(pagePanel, BorderLayout.CENTER);
        setSize(600, 700);
    }

    /**
     * No clamp or repaint here; the index takes effect at the next refreshPreview, for example
     * through setVisible(true).
     */
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /** Takes the page settings as they are now. */
    public void applyPageSetup() {
        format = Printer.pageFormat();
    }

    /** Counts the pages again and shows the current one. */
    public void refreshPreview() {
        // Covers a refresh before the window was ever shown, while format is still null.
        if (format == null) {
            applyPageSetup();
        }
        pageCount = Printer.pageCount(format);
        // Clamps into 0 to pageCount-1: with 3 pages, index 5 becomes 2 and -1 becomes 0.
        pageIndex = Math.max(0, Math.min(pageIndex, pageCount - 1));
        pageLabel.setText(Messages.getString("preview.page") + " " + (pageIndex + 1) + " / " + pageCount);
        previousButton.setEnabled(pageIndex > 0);
        nextButton.setEnabled(pageIndex < pageCount - 1);
        pagePanel.repaint();
    }

    /** Showing the window takes the current page settings and project view. */
    @Override
    public void setVisible(boolean visible) {
        // Rereads the page settings before the frame appears, so changes made in the page setup
        // dialog since the last showing are picked up.
        if (visible) {
            applyPageSetup();
            refreshPreview();
        }
        super.setVisible(visible);
    }

    PageFormat getPageFormat() {
        return format;
    }

    private void showPage(int index) {
        pageIndex = index;
        refreshPreview();
    }

    /** Draws the page as a sheet scaled to fit the window, then its content. */
    private void paintPreview(Graphics2D g, int width, int height) {
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, width, height);
        if (format == null) {
            return;
        }
        // Leaves 10 pixels of gray on each side: a 612x792 page in a 600x700 panel gives
        // min(580/612, 680/792) ≈ 0.859.
        double zoom = Math.min((width - 20) / format.getWidth(), (height - 20) / format.getHeight());
        // A panel 20 pixels or less wide or high gives a zoom of zero or below, and only the gray
        // is drawn.
        if (zoom <= 0.0) {
            return;
        }
        // A copy keeps the translate and scale off the panel's own graphics.
        Graphics2D page = (Graphics2D) g.create();
        // Centers the scaled sheet, so paintPage can draw in page units at the format's imageable
        // offsets.
        page.translate((width - format.getWidth() * zoom) / 2, (height - format.getHeight() * zoom) / 2);
        page.scale(zoom, zoom);
        page.setColor(Color.WHITE);
        page.fill(new Rectangle2D.Double(0, 0, format.getWidth(), format.getHeight()));
        Printer.paintPage(page, format, pageIndex);
        page.dispose();
    }
}
