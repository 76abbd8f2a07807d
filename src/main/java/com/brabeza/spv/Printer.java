package com.brabeza.spv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Prints the project view's task table with the page settings of AppEnvironment. The page layout
 * (page format, scale, pages) is made here and used by the print preview too. The frame keeps one
 * Printer as the owner of the Help menu's LaunchAction and CopyDetailsAction.
 */
public class Printer {

    /** Prints the pages through the system's print dialog; a failure is logged. */
    public static void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new TablePages(), pageFormat());
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                MessageLog.logError(e.getMessage());
            }
        }
    }

    /**
     * The page from the page settings: paper size (a default paper when none is set), orientation,
     * margins and printable width and height. The page setup dialog stores the paper already turned
     * for landscape.
     */
    static PageFormat pageFormat() {
        double pw = AppEnvironment.paperWidthSetting().getValue();
        double ph = AppEnvironment.paperHeightSetting().getValue();
        if (pw <= 0.0 || ph <= 0.0) {
            Paper standard = new Paper();
            pw = standard.getWidth();
            ph = standard.getHeight();
        }
        boolean landscape = AppEnvironment.pageTypeSetting().getValue() == PageFormat.LANDSCAPE;
        double w = landscape ? Math.max(pw, ph) : Math.min(pw, ph);
        double h = landscape ? Math.min(pw, ph) : Math.max(pw, ph);
        double left = margin(AppEnvironment.marginLeftSetting().getValue(), w);
        double top = margin(AppEnvironment.marginTopSetting().getValue(), h);
        double iw = extent(AppEnvironment.printableWidthSetting().getValue(), w, left);
        double ih = extent(AppEnvironment.printableHeightSetting().getValue(), h, top);

        Paper paper = new Paper();
        PageFormat format = new PageFormat();
        if (landscape) {
            // java.awt.print keeps the paper upright and turns the page on it
            paper.setSize(h, w);
            paper.setImageableArea(top, w - left - iw, ih, iw);
            format.setOrientation(PageFormat.LANDSCAPE);
        } else {
            paper.setSize(w, h);
            paper.setImageableArea(left, top, iw, ih);
            format.setOrientation(PageFormat.PORTRAIT);
        }
        format.setPaper(paper);
        return format;
    }

    private static double margin(double value, double page) {
        return value < 0.0 || value >= page ? 0.0 : value;
    }

    private static double extent(double value, double page, double start) {
        if (value > 0.0 && value <= page - start) {
            return value;
        }
        return Math.max(1.0, page - 2 * start);
    }

    /**
     * The scale of the content: the scale percent, made smaller where needed so that it fits the
     * pages wide and the pages tall that are set. (The dialog's marker of the chosen scaling is a
     * hidden blank, so the three values are applied together.)
     */
    static double scale(PageFormat format, Dimension content) {
        int percent = AppEnvironment.scalePercentSetting().getValue();
        int wide = AppEnvironment.pagesWideSetting().getValue();
        int tall = AppEnvironment.pagesTallSetting().getValue();
        double s = percent > 0 ? percent / 100.0 : 1.0;
        if (wide > 0 && content.width > 0) {
            s = Math.min(s, wide * format.getImageableWidth() / content.width);
        }
        if (tall > 0 && content.height > 0) {
            s = Math.min(s, tall * format.getImageableHeight() / content.height);
        }
        return s;
    }

    /** The pages across and down that the content takes at its scale. */
    static int[] pageGrid(PageFormat format, Dimension content) {
        double s = scale(format, content);
        int across = (int) Math.ceil(content.width * s / format.getImageableWidth() - 1e-9);
        int down = (int) Math.ceil(content.height * s / format.getImageableHeight() - 1e-9);
        return new int[] { Math.max(1, across), Math.max(1, down) };
    }

    static int pageCount(PageFormat format) {
        int[] grid = pageGrid(format, contentSize(table()));
        return grid[0] * grid[1];
    }

    /** Paints one page (pages go across, then down); NO_SUCH_PAGE past the last. */
    static int paintPage(Graphics g, PageFormat format, int pageIndex) {
        JTable table = table();
        Dimension content = contentSize(table);
        int[] grid = pageGrid(format, content);
        if (pageIndex < 0 || pageIndex >= grid[0] * grid[1]) {
            return Printable.NO_SUCH_PAGE;
        }
        double x = format.getImageableX();
        double y = format.getImageableY();
        double w = format.getImageableWidth();
        double h = format.getImageableHeight();
        Graphics2D g2 = (Graphics2D) g.create();
        if (AppEnvironment.printBackgroundSetting().getValue() && table != null) {
            g2.setColor(table.getBackground());
            g2.fill(new Rectangle2D.Double(x, y, w, h));
        }
        if (AppEnvironment.printBordersSetting().getValue()) {
            g2.setColor(Color.BLACK);
            g2.draw(new Rectangle2D.Double(x, y, w, h));
        }
        if (table != null) {
            double s = scale(format, content);
            g2.clip(new Rectangle2D.Double(x, y, w, h));
            g2.translate(x - (pageIndex % grid[0]) * w, y - (pageIndex / grid[0]) * h);
            g2.scale(s, s);
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                header.printAll(g2);
                g2.translate(0, header.getHeight());
            }
            table.printAll(g2);
        }
        g2.dispose();
        return Printable.PAGE_EXISTS;
    }

    /** The project view's table, or null when there is no view. */
    private static JTable table() {
        return SPVFrame.getMainWindow() == null ? null : SPVFrame.getMainWindow().getTable();
    }

    /** The size of the table with its header; a table not laid out yet is given its preferred size. */
    private static Dimension contentSize(JTable table) {
        if (table == null) {
            return new Dimension(0, 0);
        }
        if (table.getWidth() == 0) {
            table.setSize(table.getPreferredSize());
            table.doLayout();
        }
        JTableHeader header = table.getTableHeader();
        int headerHeight = 0;
        if (header != null) {
            if (header.getWidth() == 0) {
                header.setSize(table.getWidth(), header.getPreferredSize().height);
            }
            headerHeight = header.getHeight();
        }
        return new Dimension(table.getWidth(), table.getHeight() + headerHeight);
    }

    /** The pages of the print job. */
    private static class TablePages implements Printable {
        public int print(Graphics g, PageFormat format, int pageIndex) {
            return paintPage(g, format, pageIndex);
        }
    }
}
