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
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.MainWindow;

/** Page setup, preview layout, platform choice, licence check and message log (issue 7). */
class PrintSetupTest {

    @BeforeEach
    void resetPageSettings() {
        AppEnvironment.paperSourceSetting().reset();
        AppEnvironment.scalePercentSetting().reset();
        AppEnvironment.pagesWideSetting().reset();
        AppEnvironment.pagesTallSetting().reset();
        AppEnvironment.printBordersSetting().reset();
        AppEnvironment.printBackgroundSetting().reset();
        AppEnvironment.paperWidthSetting().reset();
        AppEnvironment.paperHeightSetting().reset();
        AppEnvironment.marginLeftSetting().reset();
        AppEnvironment.marginTopSetting().reset();
        AppEnvironment.marginRightSetting().reset();
        AppEnvironment.marginBottomSetting().reset();
        AppEnvironment.pageTypeSetting().reset();
        AppEnvironment.paperIndexSetting().reset();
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

        assertEquals(36.0, AppEnvironment.marginLeftSetting().getValue());
        assertEquals(54.0, AppEnvironment.marginTopSetting().getValue());
        assertEquals(792.0, AppEnvironment.paperWidthSetting().getValue());
        assertEquals(792.0 - 36 - 36, AppEnvironment.marginRightSetting().getValue());
        assertEquals(612.0 - 54 - 72, AppEnvironment.marginBottomSetting().getValue());
        assertEquals(PageFormat.LANDSCAPE, AppEnvironment.pageTypeSetting().getValue());
        assertEquals(80, AppEnvironment.scalePercentSetting().getValue());
        assertTrue(AppEnvironment.printBordersSetting().getValue());

        PreviewWindow preview = new PreviewWindow();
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
        new PreviewAction(dialog).actionPerformed(null);
        assertEquals(144.0, dialog.getMarginLeft());
        new CancelAction(dialog).actionPerformed(null);
        assertEquals(72.0, dialog.getMarginLeft());
    }

    @Test
    void aMarginThatIsNotANumberIsRefused() {
        PageSetupDialog dialog = openDialog();
        dialog.leftMarginField.setText("one inch");
        List<String> boxes = MessageBoxes.closing(() -> new OkAction(dialog).actionPerformed(null));
        assertEquals(1, boxes.size());
        assertEquals(72.0, AppEnvironment.marginLeftSetting().getValue());
        assertFalse(new RangeVerifier(1, 100).verify(new javax.swing.JTextField("101")));
        assertTrue(new RangeVerifier(1, 100).verify(new javax.swing.JTextField("100")));
    }

    @Test
    void fitToOnePageWideScalesTheContentDown() {
        PageFormat page = Printer.pageFormat();
        Dimension wideTable = new Dimension(2000, 300);
        AppEnvironment.pagesWideSetting().setValue(0);
        AppEnvironment.pagesTallSetting().setValue(0);
        assertEquals(5, Printer.pageGrid(page, wideTable)[0]);   // 2000 / 468 at 100 %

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
        int count = Printer.pageCount(page);
        assertEquals(Printable.PAGE_EXISTS, Printer.paintPage(g, page, 0));
        assertEquals(Printable.NO_SUCH_PAGE, Printer.paintPage(g, page, count));
        g.dispose();
        assertEquals(Color.BLACK.getRGB(), image.getRGB(72, 300));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(60, 300));
    }

    @Test
    void thePlatformFollowsTheSystemName() {
        String name = System.getProperty("os.name");
        String arch = System.getProperty("os.arch");
        try {
            PlatformDetector detector = new PlatformDetector();
            System.setProperty("os.name", "Windows 11");
            assertEquals(PlatformDetector.Platform.WINDOWS, detector.getPlatform());
            System.setProperty("os.name", "Windows NT (unknown)");
            assertEquals(PlatformDetector.Platform.WINDOWS_UNKNOWN, detector.getPlatform());
            System.setProperty("os.name", "Linux");
            assertEquals(PlatformDetector.Platform.LINUX, detector.getPlatform());
            System.setProperty("os.name", "Mac OS X");
            System.setProperty("os.arch", "x86_64");
            assertEquals(PlatformDetector.Platform.MAC, detector.getPlatform());
            System.setProperty("os.arch", "aarch64");
            assertEquals(PlatformDetector.Platform.MAC_ARMv7, detector.getPlatform());
        } finally {
            System.setProperty("os.name", name);
            System.setProperty("os.arch", arch);
        }
    }

    @Test
    void theLicenceCheckRefusesWithNoFileAndWithARefusedSerial(@TempDir Path home) throws Exception {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            List<String> boxes = MessageBoxes.closing(() -> assertFalse(AppPaths.checkLicenseState(false, 1, true)));
            assertEquals(List.of(Messages.getString("license.alert.1")), boxes);

            // the licence file's own name is a hidden blank, so it is found at the data folder's path
            File licence = new File(new AppDirectory(AppEnvironment.getCompanyFolder(),
                    AppEnvironment.getProductFolder()).getPath());
            licence.getParentFile().mkdirs();
            Files.writeString(licence.toPath(), "\nABCD-1234-EFGH\n");
            assertEquals("ABCD-1234-EFGH", LicenseFile.readSerial(licence.getPath()));
            boxes = MessageBoxes.closing(() -> assertFalse(AppPaths.checkLicenseState(false, 1, true)));
            assertEquals(List.of(Messages.getString("license.alert.2")), boxes);
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }
}
