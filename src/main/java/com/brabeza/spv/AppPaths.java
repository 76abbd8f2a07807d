/*
 * Static helpers for the viewer application's paths, files, platform launching, licence checks,
 * locale setup and fonts. Most paths start from SPVFrame's base directory plus a suffix taken from
 * the unmasked string table. Shared static state (font scale, chosen font, supported locales,
 * excluded indexes, filter and debug flags) is written by the init and preference methods and read
 * by the getters. initLookAndFeel sets the default locale and fills the supported-locale list, so
 * isSupportedLocale returns false and applyFonts uses the JVM's starting locale until it has run.
 * loadPreferences must run before isIndexAllowed reflects the main window's exclusions.
 */
package com.brabeza.spv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.brabeza.MainWindow;
import com.brabeza.SaveException;

public class AppPaths implements Configurable {
	// Masked string table, unmasked once at class initialization
	private static final String[] strings = { unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")) };

	public static final Color backgroundColor = Color.lightGray;
	public static final Color accentColor = Color.blue;
	/**
	 * Stays null until applyFonts runs, so getCustomFont returns null before then.
	 */
	private static Font customFont = null;
	/**
	 * Multiplier used by scale; 1.0 unless initLookAndFeel takes the non-zero startup mode branch,
	 * which sets 1.2.
	 */
	private static float fontScale = 1.0f;

	/**
	 * Always ends with the OS separator, so getHelpUrl can append the version segment directly
	 * after it.
	 */
	private static final String resourcePath = unmaskString(toMaskedChars("")) + Messages.osProperty;

	/**
	 * Empty until initLookAndFeel adds its six entries.
	 */
	private static Vector<Locale> supportedLocales = new Vector<>();

	private static ArrayList<Integer> excludedIndexes = new ArrayList<>();
	private static boolean filterEnabled = false;
	private static boolean debugMode = false;

	public static float getFontScale() {
		return fontScale;
	}

	protected static void setFontScale(float scale) {
		fontScale = scale;
	}

	/**
	 * Example: with a scale of 1.2, scale(10) returns 12.0; at the default 1.0 it returns 10.0.
	 */
	public static float scale(float value) {
		return value * fontScale;
	}

	/**
	 * Takes everything before the last separator. With no separator, lastIndexOf gives -1 and
	 * substring throws, so the catch returns "". A null path also ends in the catch and returns
	 * "".
	 */
	public static String parentDirectory(String path, boolean includeTrailingSlash) {
		try {
			int pos = path.lastIndexOf(Messages.osProperty);
			return path.substring(0, pos) + (includeTrailingSlash ? Messages.osProperty : "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String baseName(String str) {
		String baseName;
		int i;

		// Uses the last separator, so only the final path component is kept. A string with no
		// separator yields "", not the string itself.
		i = str.lastIndexOf(Messages.osProperty);
		if (i > -1) {
			baseName = str.substring(i + 1, str.length());
			while (baseName.endsWith("")) {
				baseName = baseName.substring(0, baseName.length() - 1);
			}
			return baseName;
		} else
			return "";
	}

	public static JButton createButton(String label, ActionListener listener) {
		JButton button = new JButton(label);

		// The label doubles as the action command, so listeners shared by several buttons can tell
		// them apart by their text.
		button.setActionCommand(label);
		button.addActionListener(listener);

		return button;
	}

	/**
	 * Unlike verticalGap, this width is fixed at 5 pixels and ignores the font scale.
	 */
	public static Component horizontalGap() {
		return horizontalStrut(5);
	}

	public static Component horizontalStrut(int width) {
		return Box.createRigidArea(new Dimension(width, 0));
	}

	public static Component verticalGap() {
		// The cast truncates: at scale 1.2 the gap is 12 pixels, at 1.0 it is 10.
		return verticalStrut((int) AppPaths.scale(10));
	}

	public static Component verticalStrut(int height) {
		return Box.createRigidArea(new Dimension(0, height));
	}

	public static String getAppDataPath() {
		return SPVFrame.getBaseDirectory() + strings[76];

	}

	public static String getIconPath() {
		return getAppDataPath() + strings[78];
	}

	public static String getInstallPath() {
		return SPVFrame.getBaseDirectory() + strings[12];
	}

	public static String getHelpUrl() {
		String path, url, separator, versionStr;
		Locale currentLocale;

		// An unset property yields "", so the URL is then built from the string-table pieces
		// alone.
		url = System.getProperties().getProperty(strings[87], "");
		versionStr = strings[84];
		currentLocale = Locale.getDefault();
		// Picks the version segment from the current default locale. Locales outside the three
		// groups keep the strings[84] default.
		if (currentLocale.equals(LocaleConstants.LOCALE_GROUP1_MAIN) || currentLocale.equals(LocaleConstants.LOCALE_GROUP1_REGIONAL)
				|| currentLocale.equals(LocaleConstants.LOCALE_GROUP1_OTHER)) {
			versionStr = strings[85];
		} else if (currentLocale.equals(LocaleConstants.LOCALE_GROUP2_MAIN) || currentLocale.equals(LocaleConstants.LOCALE_GROUP2_REGIONAL)) {
			versionStr = strings[82];
		} else if (currentLocale.equals(LocaleConstants.LOCALE_GROUP3_MAIN)) {
			versionStr = strings[83];
		}

		path = "";
		// Adds a separator only when the base URL lacks one, so the base and resourcePath are
		// joined by exactly one separator.
		if (!url.endsWith(Messages.osProperty)) {
			path += Messages.osProperty;
		}
		path += resourcePath;

		separator = Messages.osProperty;
		return strings[86] + url + path + versionStr + separator + strings[88] + separator;
	}

	public static String resolveDataFile() {
		AppDirectory appDir;
		String fileName, installPath;
		File targetFile;

		// The per-user application directory is checked first and wins over the install location
		// when the file exists there.
		appDir = new AppDirectory(AppEnvironment.getCompanyFolder(), AppEnvironment.getProductFolder());

		fileName = appDir.getPath() + File.separator + strings[73];
		targetFile = new File(fileName);
		if (targetFile.exists()) {
			MessageLog.log(strings[71]);
			return targetFile.getPath();
		} else {
			// Fallback path built from a system property. It is returned even when the file is
			// missing; the report below is the only signal, so callers must cope with a path that
			// may not exist.
			installPath = System.getProperties().getProperty(strings[69], "")
					+ File.separator + strings[72] + File.separator + strings[73];
			if (!new File(installPath).exists()) {
				MessageLog.report(strings[74] + installPath);
			} else {
				MessageLog.log(strings[70]);
			}

			return installPath;

		}
	}

	public static String getStatePath() {
		return getInstallPath() + strings[81];

	}

	public static String getOptionsPath() {
		return getInstallPath() + strings[79];
	}

	public static String getKeyPath() {
		return getInstallPath() + strings[13];
	}

	/**
	 * Opening a FileReader succeeds only when the file exists and can be read. Any exception,
	 * including a missing file, yields false. The reader is closed at once, so no handle is held.
	 */
	public static boolean hasStateFile() {
		FileReader reader;

		try {
			reader = new FileReader(getStatePath());
			reader.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same existence test as hasStateFile, applied to the options file path.
	 */
	public static boolean hasOptionsFile() {
		FileReader reader;

		try {
			reader = new FileReader(getOptionsPath());
			reader.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same existence test as hasStateFile, applied to the key file path.
	 */
	public static boolean hasKeyFile() {
		FileReader reader;

		try {
			reader = new FileReader(getKeyPath());
			reader.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isIndexAllowed(int index) {
		// The int is boxed to Integer, so contains compares by value against the stored indexes.
		if (excludedIndexes.contains(index)) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isFilterEnabled() {
		return filterEnabled;
	}

	@Override
	public void loadPreferences(MainWindow mainWindow) {
		// Resets to no exclusions and no filter. With a null window that reset state is what
		// remains.
		excludedIndexes.clear();
		filterEnabled = false;

		if (mainWindow != null) {
			// Replaces the field with the window's list rather than copying its entries.
			excludedIndexes = mainWindow.getExcludedIndexes();
			filterEnabled = mainWindow.isFilterEnabled();
		}
	}

	public static void promptSaveProject() {
		JFileChooser fileChooser;
		String initialLocation, fileName;
		ExtensionFilter filter;

		fileChooser = new JFileChooser();

		filter = new ProjectFileFilter();
		initialLocation = AppEnvironment.getSettings().getLastDirectory();
		if (initialLocation != null && initialLocation.length() > 0) {
			fileChooser.setCurrentDirectory(new File(initialLocation));
		}

		fileChooser.setFileFilter(filter);

		// Cancelling or closing the dialog leaves settings and the project untouched.
		if (fileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		fileName = fileChooser.getSelectedFile().getAbsolutePath();
		// Stores the selected file's path, not its parent folder, as the next starting location.
		AppEnvironment.getSettings()
				.setLastDirectory(fileChooser.getSelectedFile().getPath());

		// Example: choosing "report" without the extension saves to "report" plus
		// filter.getExtension().
		if (!filter.hasExtension(fileName)) {
			fileName += filter.getExtension();
		}

		// With no open project, nothing is written, but the last directory has already been
		// updated.
		if (SPVFrame.getCurrentProject() != null) {
			SPVFrame.prepareForSave();
			try {
				SPVFrame.prepareForSave();
				SPVFrame.getCurrentProject().save(fileName);
				MessageLog.showStatus(Messages.getString(strings[90]) + fileName);
			} catch (SaveException e) {
				MessageLog.reportWithCode(30, Messages.getString(strings[91]));
				return;
			}

			SPVFrame.setSaved(true);
		}
	}

	/**
	 * Replaces each space with strings[77] and copies all other characters unchanged. An empty
	 * input returns "".
	 */
	public static String encodeSpaces(String s) {
		StringBuffer buffer = new StringBuffer();
		int length = s.length();

		for (int j = 0; j < length; ++j) {
			char c = s.charAt(j);
			if (c == ' ')
				buffer.append(strings[77]);
			else
				buffer.append(c);
		}
		return buffer.toString();
	}

	public static boolean runPlatformAction(String filePath, String arguments) {
		boolean result = false;
		PlatformDetector detector = new PlatformDetector();

		// Platforms not listed here leave result false. The Linux and Mac branches ignore the
		// arguments.
		switch (detector.getPlatform()) {
			case WINDOWS:
			case WINDOWS_UNKNOWN:
				result = new WindowsInstaller().run(filePath, arguments);
				break;

			case LINUX:
				result = new LinuxInstaller().run(filePath);
				break;

			case MAC:
			case MAC_ARMv7:
				result = new MacInstaller().launch(filePath);
				break;
		}

		return result;
	}

	public static boolean openAddress(String address) {
		return openAddressWithFallback(address, "");
	}

	public static boolean openAddressWithFallback(String address, String arguments) {
		boolean result;

		// First try the address as given. If that fails, retry with the strings[15] prefix, and
		// log code 20 only when both attempts fail.
		result = AppPaths.runPlatformAction(address, arguments);
		if (!result) {
			result = AppPaths.runPlatformAction(strings[15] + address, arguments);
		}

		if (!result) {
			MessageLog.logWithCode(20, strings[14]);
		}

		return result;
	}

	/**
	 * Returns true only for a readable, valid serial that needs neither upgrade nor patch.
	 * Otherwise a failure code is chosen: 4 when the wizard is requested, 1 for a missing file, 2
	 * for an invalid serial, 3 when an upgrade is needed, 7 when a patch is needed. The result is
	 * then the alert's return value when alertOnFailure is set, and false when it is not.
	 */
	static boolean checkLicenseState(boolean triggerWizard, int productId, boolean alertOnFailure) {
		int failureCode = 0;
		String serialNumber;

		if (triggerWizard) {
			failureCode = 4;
		} else if (!LicenseFile.exists(AppPaths.resolveDataFile())) {
			failureCode = 1;
		} else {
			try {
				serialNumber = LicenseFile.readSerial(AppPaths.resolveDataFile());
			} catch (Exception e) {
				// An unreadable file is treated as an empty serial and goes through the same
				// validity check.
				serialNumber = "";
			}

			if (!LicenseFile.isValid(serialNumber, productId)) {
				failureCode = 2;
			} else if (LicenseFile.needsUpgrade(serialNumber)) {
				failureCode = 3;
			} else if (!LicenseFile.needsPatch(serialNumber)) {
				return true;
			} else {
				failureCode = 7;
			}
		}

		return alertOnFailure && StatusRecorder.alert(failureCode);
	}

	/**
	 * Returns 0 when the property is unset or empty, and 1 for any other value.
	 */
	public static int getStartupMode() {
		if (System.getProperties().getProperty(strings[89], "").equals(""))
			return 0;
		else
			return 1;
	}

	public static boolean isWindows() {
		return System.getProperties().getProperty(strings[11], "").toLowerCase().startsWith(strings[10]);
	}

	public static boolean isNativeLookAndFeel() {
		// True only on Windows while the active look and feel is the system one.
		return isWindows()
				&& UIManager.getSystemLookAndFeelClassName().equals(UIManager.getLookAndFeel().getClass().getName());
	}

	static String readLocaleSetting() {
		// Reads at most 80 characters in a single read call, so any longer content is cut off.
		char[] buffer = new char[80];
		int charsRead;
		FileReader fileReader;

		try {
			fileReader = new FileReader(strings[75]);
			charsRead = fileReader.read(buffer);
			fileReader.close();
		} catch (Exception e) {
			return "";
		}

		// read returns -1 for an empty file; Math.max turns that into 0, giving "".
		return new String(buffer, 0, Math.max(charsRead, 0)).trim();
	}

	static void initLookAndFeel() {
		String locale;

		System.getProperties().setProperty(strings[4], strings[3]);

		// Mode 0 applies the frame's look and feel and the saved locale. Mode 1 skips both and
		// only enlarges the font scale to 1.2.
		if (AppPaths.getStartupMode() == 0) {
			try {
				UIManager.setLookAndFeel(SPVFrame.getLookAndFeel());
				locale = readLocaleSetting();

				// Any unrecognised or empty setting falls to the last branch, which leaves the
				// default locale as it was.
				if (locale.compareTo(strings[2]) == 0) {
					Locale.setDefault(LocaleConstants.LOCALE_ALTERNATE);
				} else if (locale.compareTo(strings[5]) == 0) {
					Locale.setDefault(LocaleConstants.LOCALE_GROUP1_MAIN);
				} else if (locale.compareTo(strings[7]) == 0) {
					Locale.setDefault(LocaleConstants.LOCALE_GROUP2_MAIN);
				} else if (locale.compareTo(strings[1]) == 0) {
					Locale.setDefault(LocaleConstants.LOCALE_GROUP3_MAIN);
				} else {
					Locale.setDefault(Locale.getDefault());
				}
			} catch (Exception e) {
				MessageLog.report(e.getMessage());
			}
		} else {
			setFontScale(1.2f);
		}

		supportedLocales.add(LocaleConstants.LOCALE_GROUP1_REGIONAL);
		supportedLocales.add(LocaleConstants.LOCALE_GROUP1_MAIN);
		supportedLocales.add(LocaleConstants.LOCALE_GROUP1_OTHER);
		supportedLocales.add(LocaleConstants.LOCALE_GROUP2_MAIN);
		supportedLocales.add(LocaleConstants.LOCALE_GROUP2_REGIONAL);
		supportedLocales.add(LocaleConstants.LOCALE_GROUP3_MAIN);

		if (isWindows()) {
			System.getProperties().setProperty(strings[6], strings[0]);
		}
	}

	public static boolean isSupportedLocale() {
		return supportedLocales.contains(Locale.getDefault());
	}

	static void applyFonts(SPVFrame mainFrame) {
		Font baseFont;
		String[] fontCandidates;
		String[] availableFonts;

		Locale defaultLocale = Locale.getDefault();
		// The current font under strings[26] supplies the size for every font made here, so the
		// chosen family keeps the look and feel's size.
		baseFont = (Font) UIManager.get(strings[26]);

		try {
			customFont = new Font(strings[53], Font.PLAIN, baseFont.getSize());
		} catch (Exception e) {
			customFont = new Font(strings[19], Font.PLAIN, baseFont.getSize());
		}

		// Family names are requested in Locale.US so the candidates are compared against the
		// English family names.
		availableFonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames(Locale.US);

		if (defaultLocale.equals(LocaleConstants.FONT_SET1_MAIN)
				|| defaultLocale.equals(LocaleConstants.FONT_SET1_REGIONAL)) {
			fontCandidates = new String[]
					{ strings[53], strings[41], strings[59], strings[34] };
		} else if (defaultLocale.equals(LocaleConstants.FONT_SET2_MAIN)
				|| defaultLocale.equals(LocaleConstants.FONT_SET2_REGIONAL)
				|| defaultLocale.equals(LocaleConstants.FONT_SET2_OTHER)) {
			fontCandidates = new String[]
					{ strings[53], strings[50], strings[43], strings[56] };
		} else if (defaultLocale.equals(LocaleConstants.FONT_SET3_MAIN)
				|| defaultLocale.equals(LocaleConstants.FONT_SET3_REGIONAL)) {
			fontCandidates = new String[]
					{ strings[53], strings[48], strings[42], strings[39] };
		} else if (defaultLocale.equals(LocaleConstants.FONT_SET4_MAIN)
				|| defaultLocale.equals(LocaleConstants.FONT_SET4_REGIONAL)) {
			fontCandidates = new String[]
					{ strings[53], strings[35], strings[36], strings[62] };
		} else {
			fontCandidates = new String[]
					{ strings[53], strings[19] };
		}

		// The first candidate installed on the system wins. If none is installed, customFont keeps
		// the strings[53] font created above.
		for (String fontName : fontCandidates) {
			if (Messages.indexOf(availableFonts, fontName) > -1) {
				customFont = new Font(fontName, Font.PLAIN, baseFont.getSize());
				break;
			}
		}

		// Installs the chosen font under 39 UIManager keys. This includes strings[26], so a later
		// call takes its size from the font chosen here.
		UIManager.put(strings[18], customFont);
		UIManager.put(strings[65], customFont);
		UIManager.put(strings[24], customFont);
		UIManager.put(strings[26], customFont);
		UIManager.put(strings[46], customFont);
		UIManager.put(strings[51], customFont);
		UIManager.put(strings[40], customFont);
		UIManager.put(strings[64], customFont);
		UIManager.put(strings[16], customFont);
		UIManager.put(strings[17], customFont);
		UIManager.put(strings[68], customFont);
		UIManager.put(strings[28], customFont);
		UIManager.put(strings[58], customFont);
		UIManager.put(strings[31], customFont);
		UIManager.put(strings[22], customFont);
		UIManager.put(strings[21], customFont);
		UIManager.put(strings[27], customFont);
		UIManager.put(strings[52], customFont);
		UIManager.put(strings[47], customFont);
		UIManager.put(strings[29], customFont);
		UIManager.put(strings[32], customFont);
		UIManager.put(strings[63], customFont);
		UIManager.put(strings[23], customFont);
		UIManager.put(strings[44], customFont);
		UIManager.put(strings[38], customFont);
		UIManager.put(strings[67], customFont);
		UIManager.put(strings[45], customFont);
		UIManager.put(strings[49], customFont);
		UIManager.put(strings[20], customFont);
		UIManager.put(strings[57], customFont);
		UIManager.put(strings[55], customFont);
		UIManager.put(strings[66], customFont);
		UIManager.put(strings[61], customFont);
		UIManager.put(strings[25], customFont);
		UIManager.put(strings[54], customFont);
		UIManager.put(strings[37], customFont);
		UIManager.put(strings[60], customFont);
		UIManager.put(strings[33], customFont);
		UIManager.put(strings[30], customFont);

		mainFrame.setFont(customFont);

		// Passes the chosen family's name on to MainWindow.
		MainWindow.setFontName(customFont.getName());
	}

	public static Font getCustomFont() {
		return customFont;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setDebugMode(boolean newValue) {
		debugMode = newValue;
		// Each change is also reported with code 10, using one message for enabling and one for
		// disabling.
		MessageLog.reportWithCode(10,
				newValue ? strings[8] : strings[9]);
	}

	public static boolean confirm(String text, String title) {
		// Closing the dialog returns CLOSED_OPTION, so only an explicit Yes gives true.
		return JOptionPane.showOptionDialog(SPVFrame.instance, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.YES_OPTION;
	}

	public static Image loadAppIcon() {
		String imgPath = AppPaths.getAppDataPath() + strings[80];
		return new ImageIcon(imgPath).getImage();
	}

	// First masking step: single-character input gets its only character flipped
	private static char[] toMaskedChars(String input) {
		// Inputs of any length other than 1 are returned unchanged. A single character is XORed
		// with 0x38 before unmaskString applies its own key.
		char[] chars = input.toCharArray();
		int len;

		do {
			len = chars.length;
			if (len != 1) {
				return chars;
			}
		} while (len == 0);

		chars[0] = (char) (chars[0] ^ 0x38);

		return chars;
	}

	// Second masking step: XOR each character with a five-value rotating key
	private static String unmaskString(char[] input) {
		// Changes the array in place. Each character is XORed with a key chosen by its position
		// mod 5; for example, position 7 gives 7 % 5 = 2 and key 56. The result is interned, so
		// equal entries share one String instance.
		int n = input.length;
		int i = 0;

		while (i < n) {
			input[i] = (char) (input[i] ^ switch (i % 5) {
				case 0 -> 110;
				case 1 -> 8;
				case 2 -> 56;
				case 3 -> 97;
				default -> 56;
			});
			i++;
		}

		return new String(input).intern();
	}

}
