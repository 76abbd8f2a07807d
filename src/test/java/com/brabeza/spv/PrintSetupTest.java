/*
 * Tests the page setup dialog and the Printer helpers against AppEnvironment's page settings. All
 * settings are reset before each test, and a MainWindow is created if SPVFrame has none. The
 * dialog tests type into the fields, run the OK, Preview and Cancel actions directly, and read the
 * stored settings in points (72 per inch). The Printer tests check the page grid and the scale for
 * fit-to-pages settings, and paint a page into an image.
 */
package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brabeza.MainWindow;

/** Page setup and preview layout. */
class PrintSetupTest {

    @BeforeEach
    void resetPageSettings() {
        // Settings are stored outside the test and each test changes some of them, so the defaults
        // are restored first.
        AppEnvironment.scalingModeSetting().reset();
        AppEnvironment.scalePercentSetting().reset();
        AppEnvironment.pagesWideSetting().reset();
        AppEnvironment.pagesTallSetting().reset();
        AppEnvironment.printBordersSetting().reset();
        AppEnvironment.printBackgroundSetting().reset();
        AppEnvironment.paperWidthSetting().reset();
        AppEnvironment.paperHeightSetting().reset();
        AppEnvironment.marginLeftSetting().reset();
        AppEnvironment.marginTopSetting().reset();
        AppEnvironment.printableWidthSetting().reset();
        AppEnvironment.printableHeightSetting().reset();
        AppEnvironment.pageTypeSetting().reset();
        AppEnvironment.paperIndexSetting().reset();
        // Created only once and then kept for the remaining tests.
        if (SPVFrame.mainWindow == null) {
            SPVFrame.mainWindow = new MainWindow();
        }
    }

    private static PageSetupDialog openDialog() {
        PageSetupDialog dialog = new PageSetupDialog();
        dialog.showDialog(new JFrame());
        return dialog;
    }

    @Test
    void okStoresWhatWasTypedAndLandscapeTurnsThePreviewPage() {
        PageSetupDialog dialog = openDialog();
        assertEquals(0, dialog.paperSizeCombo.getItemCount());
        dialog.leftMarginField.setText("0.5");
        dialog.topMarginField.setText("0.75");
        dialog.rightMarginField.setText("0.5");
        dialog.bottomMarginField.setText("1");
        dialog.landscapeButton.setSelected(true);
        dialog.scaleField.setText("80");
        dialog.borderCheck.setSelected(true);
        new OkAction(dialog).actionPerformed(null);

        // Inches are stored as points: 0.5 in is 36, 0.75 in is 54 and 1 in is 72.
        assertEquals(36.0, AppEnvironment.marginLeftSetting().getValue());
        assertEquals(54.0, AppEnvironment.marginTopSetting().getValue());
        // Landscape turns the default 612 x 792 page, so the stored paper width becomes 792.
        assertEquals(792.0, AppEnvironment.paperWidthSetting().getValue());
        // The printable width is 792 - 36 - 36 = 720 and the height is 612 - 54 - 72 = 486, which
        // are the imageable sizes checked on the preview page below.
        assertEquals(792.0 - 36 - 36, AppEnvironment.printableWidthSetting().getValue());
        assertEquals(612.0 - 54 - 72, AppEnvironment.printableHeightSetting().getValue());
        assertEquals(PageFormat.LANDSCAPE, AppEnvironment.pageTypeSetting().getValue());
        assertEquals(80, AppEnvironment.scalePercentSetting().getValue());
        assertTrue(AppEnvironment.printBordersSetting().getValue());

        // OK again on the reopened dialog keeps the landscape page
        new OkAction(openDialog()).actionPerformed(null);
        // The reopened dialog shows the stored landscape values, so pressing OK with no edits
        // stores them unchanged.
        assertEquals(792.0, AppEnvironment.paperWidthSetting().getValue());
        assertEquals(PageFormat.LANDSCAPE, AppEnvironment.pageTypeSetting().getValue());
        assertEquals(792.0 - 36 - 36, AppEnvironment.printableWidthSetting().getValue());

        PreviewWindow preview = new PreviewWindow();
        // applyPageSetup builds the preview's PageFormat from the stored settings: a 792 x 612
        // page with the left and top margins as the imageable origin.
        preview.applyPageSetup();
        PageFormat page = preview.getPageFormat();
        assertEquals(792.0, page.getWidth(), 1e-6);
        assertEquals(612.0, page.getHeight(), 1e-6);
        assertEquals(36.0, page.getImageableX(), 1e-6);
        assertEquals(54.0, page.getImageableY(), 1e-6);
        assertEquals(720.0, page.getImageableWidth(), 1e-6);
        assertEquals(486.0, page.getImageableHeight(), 1e-6);
        preview.dispose();
    }

    @Test
    void cancelPutsBackWhatWasThereAfterAPreview() {
        PageSetupDialog dialog = openDialog();
        dialog.leftMarginField.setText("2");
        // Preview applies the typed 2 inches (144 points) to the dialog. Cancel must then restore
        // the 72-point default in both the dialog and the setting.
        new PreviewAction(dialog).actionPerformed(null);
        assertEquals(144.0, dialog.getMarginLeft());
        new CancelAction(dialog).actionPerformed(null);
        assertEquals(72.0, dialog.getMarginLeft());
        assertEquals(72.0, AppEnvironment.marginLeftSetting().getValue());
    }

    @Test
    void marginsShownWithTheDefaultLocaleAreTakenBackByOk() {
        Locale locale = Locale.getDefault();
        // Under a German default locale, 36 points shows as 0,5 with a comma. OK must read back
        // the text the dialog itself showed without opening an error box.
        Locale.setDefault(Locale.GERMANY);
        try {
            AppEnvironment.marginLeftSetting().setValue(36.0);
            PageSetupDialog dialog = openDialog();
            List<String> boxes = MessageBoxes.closing(() -> new OkAction(dialog).actionPerformed(null));
            assertEquals(0, boxes.size());
            assertEquals(36.0, AppEnvironment.marginLeftSetting().getValue());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void aMarginThatIsNotANumberIsRefused() {
        PageSetupDialog dialog = openDialog();
        // Text that is not a number makes OK open one message box, which MessageBoxes closes, and
        // the setting stays at its 72-point default.
        dialog.leftMarginField.setText("one inch");
        List<String> boxes = MessageBoxes.closing(() -> new OkAction(dialog).actionPerformed(null));
        assertEquals(1, boxes.size());
        assertEquals(72.0, AppEnvironment.marginLeftSetting().getValue());
        // RangeVerifier's upper bound is inclusive: for 1..100, 100 passes and 101 fails.
        assertFalse(new RangeVerifier(1, 100).verify(new javax.swing.JTextField("101")));
        assertTrue(new RangeVerifier(1, 100).verify(new javax.swing.JTextField("100")));
    }

    @Test
    void fitToOnePageWideScalesTheContentDown() {
        // The default page has an imageable width of 468, which is 612 minus two 72-point margins.
        PageFormat page = Printer.pageFormat();
        Dimension wideTable = new Dimension(2000, 300);
        // With pages wide and tall both 0, the 2000-point-wide content at 100 % needs ceil(2000 /
        // 468) = 5 pages across.
        AppEnvironment.pagesWideSetting().setValue(0);
        AppEnvironment.pagesTallSetting().setValue(0);
        assertEquals(5, Printer.pageGrid(page, wideTable)[0]);   // 2000 / 468 at 100 %

        // Fitting to one page wide scales by 468 / 2000 = 0.234. The content is then 1 page
        // across, and since 300 x 0.234 is about 70 points, 1 page down.
        AppEnvironment.pagesWideSetting().setValue(1);
        assertEquals(468.0 / 2000, Printer.scale(page, wideTable), 1e-9);
        assertEquals(1, Printer.pageGrid(page, wideTable)[0]);
        assertEquals(1, Printer.pageGrid(page, wideTable)[1]);
    }

    @Test
    void aPageIsPaintedWithItsBorderAndThereIsNoPageAfterTheLast() {
        AppEnvironment.printBordersSetting().setValue(true);
        PageFormat page = Printer.pageFormat();
        BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 612, 792);
        // Page indexes start at 0, so an index equal to the count is one past the last page and
        // returns NO_SUCH_PAGE.
        int count = Printer.pageCount(page);
        assertEquals(Printable.PAGE_EXISTS, Printer.paintPage(g, page, 0));
        assertEquals(Printable.NO_SUCH_PAGE, Printer.paintPage(g, page, count));
        g.dispose();
        // With borders on, black is drawn at x = 72, the left margin, while x = 60, inside the
        // margin, stays white.
        assertEquals(Color.BLACK.getRGB(), image.getRGB(72, 300));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(60, 300));
    }
}
