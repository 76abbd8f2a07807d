/*
 * Draws a two-line panel: a note line, and a range line whose start and end dates are underlined
 * as links. The user can edit either date through DateInputDialog. When dirty, paintComponent
 * records text, colour and line commands in textRenderer and stores the hit rectangles of both
 * dates; every paint then replays the recorded commands. setDateRange, setNote and settingChanged
 * mark the panel dirty and repaint, while the mouse handlers and getToolTipText test points
 * against the stored rectangles. A confirmed edit is sent to DateRangeModel, with which the panel
 * is also registered as a listener.
 */
package com.brabeza.spv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

public class DateRangePanel extends JPanel implements MouseMotionListener, MouseListener,
        DateRangeListener, SettingListener {
    /**
     * True while the pointer is over a date, so the cursor changes only on entering or leaving a
     * date, not on every move.
     */
    private boolean hovered = false;

    private Date startDate;
    private Date endDate;
    private String note;

    /**
     * Holds the recorded drawing commands, which are cleared and refilled only on a dirty paint
     * and replayed on every paint.
     */
    DrawCommands textRenderer = null;

    /**
     * Hit areas of the two dates in panel coordinates. They are assigned only during a dirty
     * paint, so mouse and tooltip handling relies on the panel having been painted once.
     */
    private Rectangle startBounds;
    private Rectangle endBounds;
    private int panelWidth;
    private int panelHeight;

    /**
     * Starts true so that the first paint builds the commands and the rectangles.
     */
    private boolean dirty = true;

    /**
     * Static texts from decodeString. Index 0 separates the two dates, 1 and 2 are message keys
     * for the two line labels, 3 follows each label, 4 to 8 build the date pattern in
     * createDateFormat, and 9 and 10 are tooltips.
     */
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static final Color textColor = Color.black;

    /**
     * Titles passed to DateInputDialog.show for the start date and the end date.
     */
    private static final String startTitle = Messages
            .getString(decodeString(decodeChars("")));
    private static final String endTitle = Messages.getString(decodeString(decodeChars("")));

    public DateRangePanel() {
        setFocusable(true);

        this.textRenderer = new DrawCommands();

        Font font = Fonts.getTextFont();
        setFont(font);

        FontMetrics metrics = getFontMetrics(font);

        // The height allows two text lines plus the 25-pixel top offset and 2 and 10 pixels of
        // spacing. For example, a 15-pixel line height gives 30 + 37 = 67.
        panelWidth = (int) AppEnvironment.getWidthSetting().getNumber();
        panelHeight = (int) (metrics.getHeight() * 2 + 25.0f + 2.0f + 10.0f);

        // Registering with the model and both date settings lets a change in any of them reach
        // this panel. settingChanged treats both settings the same way.
        DateRangeModel.getInstance().addListener(this);
        AppEnvironment.getDateOrderSetting().addListener(this);
        AppEnvironment.getDateSeparatorSetting().addListener(this);

    }

    @Override
    public void paintComponent(Graphics grph) {
        Graphics2D g2D = (Graphics2D) grph;

        // The background is set before super.paintComponent so that the default fill uses white.
        setBackground(Color.WHITE);

        super.paintComponent(g2D);

        if (dirty) {
            textRenderer.clear();

            StringBuffer noteBuffer = new StringBuffer();
            noteBuffer.append(Messages.getString(strings[1]));
            noteBuffer.append(strings[3]);
            if (note != null)
                noteBuffer.append(note);

            // The format is rebuilt from the current settings on each dirty paint, so a new order
            // or separator appears once settingChanged marks the panel dirty.
            SimpleDateFormat dateFormat = createDateFormat();

            StringBuffer rangeBuffer = new StringBuffer();
            rangeBuffer.append(Messages.getString(strings[2]));
            rangeBuffer.append(strings[3]);
            // A missing date renders as empty text, which gives a zero-width hit rectangle that
            // contains no point.
            String startValue = startDate != null ? dateFormat.format(startDate)
                    : "";
            String endValue = endDate != null ? dateFormat.format(endDate) : "";

            // prepare string widths.
            textRenderer.addFont(false, getFont());
            FontMetrics metrics = getFontMetrics(getFont());

            // calculate panel center.
            int width = Math.max(metrics.stringWidth(rangeBuffer + startValue
                    + strings[0] + endValue), metrics.stringWidth(noteBuffer
                    .toString()));
            float xOffset = (getPanelWidth() - width) / 2.0f;

            // paint note line.
            textRenderer.addColor(false, textColor);
            // The note line's baseline sits at y 25.
            textRenderer.addText(false, noteBuffer.toString(), xOffset, 25.0f);

            // paint date range.
            float yOffset = 25 + metrics.getHeight() + 5.0f;

            // startXOffset walks right across the range line and is advanced by the string width
            // of each piece drawn.
            float startXOffset = xOffset;
            textRenderer.addText(false, rangeBuffer.toString(), xOffset, yOffset);
            startXOffset += metrics.stringWidth(rangeBuffer.toString());

            textRenderer.addText(false, startValue, startXOffset, yOffset);
            int startLength = metrics.stringWidth(startValue);

            // An underline one pixel below the baseline marks the start date as a link.
            textRenderer.addLine(false, startXOffset, yOffset + 1, startXOffset
                    + startLength, yOffset + 1);

            // The rectangle spans from the baseline minus the line height down to the baseline;
            // for height 15 and baseline 45, that is y 30 to 45.
            startBounds = new Rectangle((int) startXOffset, (int) yOffset
                    - metrics.getHeight(), startLength, metrics.getHeight());

            startXOffset += startLength;
            textRenderer.addText(false, strings[0], startXOffset, yOffset);

            startXOffset += metrics.stringWidth(strings[0]);
            textRenderer.addText(false, endValue, startXOffset, yOffset);

            int endLength = metrics.stringWidth(endValue);
            textRenderer.addLine(false, startXOffset, yOffset + 1, startXOffset
                    + endLength, yOffset + 1);

            endBounds = new Rectangle((int) startXOffset, (int) yOffset
                    - metrics.getHeight(), endLength, metrics.getHeight());

            // Cleared only after both rectangles are stored, so later paints just replay
            // textRenderer.
            dirty = false;
        }

        textRenderer.render(g2D);
    }

    /**
     * Joins three pattern pieces with the separator setting, in an arrangement chosen by the order
     * setting. strings[8] gives pieces 7, 6, 5; strings[4] gives 6, 7, 5; and any other value
     * gives 5, 6, 7. With separator '/', the last case yields strings[5] + '/' + strings[6] + '/'
     * + strings[7]. When DateRangeModel.passThrough is set, the first branch does not return and
     * later branches append more pieces to the same buffer.
     */
    private static SimpleDateFormat createDateFormat() {
        boolean alternateFlow = DateRangeModel.passThrough;
        String order = AppEnvironment.getDateOrderSetting().getValue();
        String sepValue = AppEnvironment.getDateSeparatorSetting().getValue();

        StringBuffer sbf = new StringBuffer();

        if (order.equals(strings[8])) {
            sbf.append(strings[7]).append(sepValue).append(strings[6])
                    .append(sepValue).append(strings[5]);
            if (!alternateFlow)
                return new SimpleDateFormat(sbf.toString());
        }

        if (order.equals(strings[4])) {
            sbf.append(strings[6]).append(sepValue).append(strings[7])
                    .append(sepValue).append(strings[5]);
            if (alternateFlow)
                sbf.append(strings[5]).append(sepValue).append(strings[6])
                        .append(sepValue).append(strings[7]);

        } else {
            sbf.append(strings[5]).append(sepValue).append(strings[6]).append(
                    sepValue).append(strings[7]);
        }

        return new SimpleDateFormat(sbf.toString());
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    /**
     * Changes only the stored width without marking the panel dirty, so the centring uses the new
     * width only after setDirty(true) or another change forces a rebuild.
     */
    public void setPanelWidth(int width) {
        this.panelWidth = width;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Reports origin 0,0 with the stored size, whatever the panel's real position in its parent.
     */
    @Override
    public Rectangle getBounds() {
        return new Rectangle(0, 0, getPanelWidth(), getPanelHeight());
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(getPanelWidth(), getPanelHeight());
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(getPanelWidth(), getPanelHeight());
    }

    /**
     * Stores both dates and forces a rebuild, so the new text and rectangles appear on the next
     * paint.
     */
    public void setDateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        dirty = true;
        repaint();
    }

    public void setNote(String note) {
        this.note = note;
        dirty = true;
        repaint();
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Switches to the link cursor when the pointer enters either date, and back when it leaves
     * both. When DateRangeModel.passThrough is set, the entry branch falls through to the leave
     * test, which fails in that same call because the point lies inside a date.
     */
    public void mouseMoved(MouseEvent e) {
        if (!hovered
                && (startBounds.contains(e.getPoint()) || endBounds.contains(e
                .getPoint()))) {
            SPVFrame.showLinkCursor();
            hovered = true;
            if (!DateRangeModel.passThrough)
                return;
        }

        if (hovered
                && (!startBounds.contains(e.getPoint()) & !endBounds
                .contains(e.getPoint()))) {
            SPVFrame.resetCursor(true);
            hovered = false;
        }
    }

    /**
     * Each date opens the modal dialog prefilled with its current value. Only an accepted OK
     * (result 1) replaces the date and sends the pair to DateRangeModel with true as the third
     * argument. A click inside the start rectangle returns before the end test unless OK was
     * accepted and DateRangeModel.passThrough is set.
     */
    public void mouseClicked(MouseEvent e) {
        if (startBounds.contains(e.getPoint())) {
            DateInputDialog.show(startDate, startTitle);
            if (DateInputDialog.result != 1)
                return;

            // OK is accepted only after the same text parsed in isValidDate with the same format,
            // so the date read here comes from a successful parse.
            startDate = DateInputDialog.getDate();
            DateRangeModel.getInstance().setDateRange(startDate, endDate, true);
            if (!DateRangeModel.passThrough)
                return;
        }

        if (endBounds.contains(e.getPoint())) {
            DateInputDialog.show(endDate, endTitle);
            if (DateInputDialog.result == 1) {
                endDate = DateInputDialog.getDate();
                DateRangeModel.getInstance().setDateRange(startDate, endDate, true);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Any change to the order or separator setting only marks the panel dirty and repaints;
     * createDateFormat reads the new values during the rebuild.
     */
    public void settingChanged(BuildFlags context, String valueKey,
                               String value) {
        dirty = true;
        repaint();
    }

    /**
     * Returns null outside both dates, so no tooltip text is supplied there.
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        if (startBounds.contains(e.getPoint()))
            return strings[10];

        if (endBounds.contains(e.getPoint())) {
            return strings[9];
        }

        return null;
    }

    /**
     * Changes only a one-character input, XORing it with 0x65. Other lengths, including zero,
     * return at once, so the loop body runs once.
     */
    private static char[] decodeChars(final String in) {
        char[] chars = in.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);

        chars[0] = (char) (chars[0] ^ 0x65);
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index mod 5 (36, 10, 123, 76, then
     * 101); for example, index 8 has remainder 3 and uses 76. The result is interned.
     */
    private static String decodeString(final char[] input) {
        char[] chars = input;
        int i = 0;
        while (i < chars.length) {
            char s = chars[i];
            switch (i % 5) {
                case 0:
                    s = (char) (s ^ 36);
                    break;

                case 1:
                    s = (char) (s ^ 10);
                    break;

                case 2:
                    s = (char) (s ^ 123);
                    break;

                case 3:
                    s = (char) (s ^ 76);
                    break;

                default:
                    s = (char) (s ^ 101);
                    break;
            }
            chars[i] = s;
            i++;
        }

        return new String(chars).intern();
    }
}
