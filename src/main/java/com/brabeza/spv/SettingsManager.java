/*
 * A lazily loaded, static store of application settings kept in a java.util.Properties file under
 * a base directory built from system properties. getSetting checks the key against a fixed list,
 * loads the file on first use, fills a missing key with a hard-coded default, and returns the
 * value; any exception along that path is logged and becomes an empty string. Every literal is
 * decoded at class load by xorChars followed by charsToString. encodedStrings is declared above
 * the static block, so it is filled before the block reads entries from it. Keys and defaults are
 * referred to only by their index in that array.
 */
package com.brabeza.spv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class SettingsManager {

  /**
   * Null means the file has not been loaded yet; loadSetting creates the Properties object on the
   * first call.
   */
  private static Properties properties = null;
  private static boolean initialized = false;

  private static String folderName;
  private static String fileExt;
  public static final String separator;
  public static final String[] keys;
  public static final String userHome;
  public static final String appHome;
  public static final String installDir;
  public static final String zeroValue;

  private static final Vector<SettingListener> listeners;
  private static final Map<String, Vector<SettingListener>> listenerMap;

  public static int counter;

  /**
   * Holds 82 entries, indexed 0 to 81. Every key and default elsewhere is referred to by position,
   * so inserting or reordering an entry shifts the meaning of every later index.
   */
  private static final String[] encodedStrings =
          { charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")),
            charsToString(xorChars("")), charsToString(xorChars("")) };

  static {
    folderName = charsToString(xorChars(""));
    fileExt = charsToString(xorChars(""));
    // Uses the system property named by the decoded string, or "" when it is unset; getFilePath
    // and getBaseDir use this to join path pieces.
    separator = System.getProperties().getProperty(charsToString(xorChars("")), "");

    // These four entries also appear in isKnownKey, so each element of keys is accepted by
    // getSetting.
    keys = new String[] { encodedStrings[77], encodedStrings[78], encodedStrings[76],
                          encodedStrings[70] };

    // These three values are returned by defaultValue for the keys at entries 13, 16 and 30.
    userHome = Messages.getString(charsToString(xorChars("")));
    appHome = Messages.getString(charsToString(xorChars("")));
    installDir = Messages.getString(charsToString(xorChars("")));

    zeroValue = Integer.toString(0);

    listeners = new Vector<SettingListener>();
    listenerMap = new HashMap<String, Vector<SettingListener>>();
  }

  /**
   * Never lets an exception out. An unknown key, a null key (key.equals throws
   * NullPointerException) or any runtime failure is logged with the key appended and turns into
   * "".
   */
  public static String getSetting(final String key) {
    try {
      return loadSetting(key);
    } catch (final Exception e) {
      final String msg = Messages.getString(encodedStrings[63])
          + encodedStrings[64] + key;
      MessageLog.error(msg);
    }
    return "";
  }

  private static String loadSetting(final String key) throws Exception {
    // The exception message is a localized text followed by the rejected key; getSetting catches
    // it.
    if (!isKnownKey(key)) {
      final StringBuffer msg = new StringBuffer(Messages
              .getString(encodedStrings[58]));
      msg.append(key);
      throw new Exception(msg.toString());
    }

    // The object is assigned before loading and an IOException is swallowed, so a failed load is
    // not retried and every key then falls back to its default. If getFilePath returns "", new
    // FileInputStream("") throws FileNotFoundException, which is caught here.
    if (properties == null) {
      properties = new Properties();

      try {
        loadFile();
      } catch (final IOException e) {
      }
    }

    // The default is stored only in memory; nothing here writes it back to the file.
    if (!properties.containsKey(key)) {
      storeDefault(key);
    }

    return properties.getProperty(key);
  }

  private static boolean isKnownKey(final String key) {
    // A linear chain of equals checks by array index that stops at the first match. A key that is
    // given a default in defaultValue must also be listed here, or loadSetting rejects it before
    // the default is reached.
    return key.equals(encodedStrings[75]) || key.equals(encodedStrings[74])
        || key.equals(encodedStrings[67])
        || key.equals(encodedStrings[25])
        || key.equals(encodedStrings[56])
        || key.equals(encodedStrings[32])
        || key.equals(encodedStrings[1])
        || key.equals(encodedStrings[65])
        || key.equals(encodedStrings[73])
        || key.equals(encodedStrings[66])
        || key.equals(encodedStrings[79])
        || key.equals(encodedStrings[69])
        || key.equals(encodedStrings[11])
        || key.equals(encodedStrings[8])
        || key.equals(encodedStrings[26])
        || key.equals(encodedStrings[35])
        || key.equals(encodedStrings[36])
        || key.equals(encodedStrings[16])
        || key.equals(encodedStrings[52])
        || key.equals(encodedStrings[3])
        || key.equals(encodedStrings[30])
        || key.equals(encodedStrings[13])
        || key.equals(encodedStrings[77])
        || key.equals(encodedStrings[78])
        || key.equals(encodedStrings[76])
        || key.equals(encodedStrings[70])
        || key.equals(encodedStrings[37])
        || key.equals(encodedStrings[41])
        || key.equals(encodedStrings[6])
        || key.equals(encodedStrings[57])
        || key.equals(encodedStrings[51])
        || key.equals(encodedStrings[29])
        || key.equals(encodedStrings[22])
        || key.equals(encodedStrings[27])
        || key.equals(encodedStrings[55])
        || key.equals(encodedStrings[14])
        || key.equals(encodedStrings[31])
        || key.equals(encodedStrings[45])
        || key.equals(encodedStrings[4])
        || key.equals(encodedStrings[15])
        || key.equals(encodedStrings[18])
        || key.equals(encodedStrings[5])
        || key.equals(encodedStrings[43])
        || key.equals(encodedStrings[44])
        || key.equals(encodedStrings[19])
        || key.equals(encodedStrings[39])
        || key.equals(encodedStrings[49])
        || key.equals(encodedStrings[68])
        || key.equals(encodedStrings[50])
        || key.equals(encodedStrings[72])
        || key.equals(encodedStrings[71])
        || key.equals(encodedStrings[23])
        || key.equals(encodedStrings[7])
        || key.equals(encodedStrings[40])
        || key.equals(encodedStrings[34]);
  }

  /**
   * Any key without a branch here gets "". Several keys share one value: entries 27, 14 and 45 all
   * map to entry 2, and entries 55, 31 and 4 all map to entry 0.
   */
  public static String defaultValue(final String key) {
    if (key.equals(encodedStrings[56])) {
      return "";
    }
    if (key.equals(encodedStrings[11])) {
      return "";
    }
    if (key.equals(encodedStrings[49])) {
      return encodedStrings[17];
    }
    if (key.equals(encodedStrings[23])) {
      return "";
    }
    if (key.equals(encodedStrings[25])) {
      return zeroValue;
    }

    if (key.equals(encodedStrings[1])) {
      return encodedStrings[28];
    }
    if (key.equals(encodedStrings[32])) {
      // Uses the same raw value that key 1 returns, passed through DateFormats.format.
      return DateFormats.format(encodedStrings[28]);
    }

    if (key.equals(encodedStrings[8])) {
      return "";
    }
    if (key.equals(encodedStrings[52])) {
      return "";
    }
    if (key.equals(encodedStrings[7])) {
      return "";
    }
    if (key.equals(encodedStrings[40])) {
      return "";
    }
    if (key.equals(encodedStrings[26])) {
      return encodedStrings[33];
    }
    if (key.equals(encodedStrings[16])) {
      return appHome;
    }
    if (key.equals(encodedStrings[30])) {
      return installDir;
    }
    if (key.equals(encodedStrings[35])) {
      return "";
    }
    if (key.equals(encodedStrings[36])) {
      return "";
    }

    if (key.equals(encodedStrings[13])) {
      return userHome;
    }

    if (key.equals(encodedStrings[27])) {
      return encodedStrings[2];
    }
    if (key.equals(encodedStrings[55])) {
      return encodedStrings[0];
    }
    if (key.equals(encodedStrings[14])) {
      return encodedStrings[2];
    }
    if (key.equals(encodedStrings[31])) {
      return encodedStrings[0];
    }
    if (key.equals(encodedStrings[45])) {
      return encodedStrings[2];
    }
    if (key.equals(encodedStrings[4])) {
      return encodedStrings[0];
    }
    if (key.equals(encodedStrings[37])) {
      return encodedStrings[46];
    }
    if (key.equals(encodedStrings[41])) {
      return encodedStrings[42];
    }
    if (key.equals(encodedStrings[6])) {
      return encodedStrings[20];
    }
    if (key.equals(encodedStrings[57])) {
      return encodedStrings[20];
    }
    if (key.equals(encodedStrings[51])) {
      return encodedStrings[9];
    }
    if (key.equals(encodedStrings[29])) {
      return encodedStrings[21];
    }
    if (key.equals(encodedStrings[22])) {
      return "";
    }
    if (key.equals(encodedStrings[15])) {
      return encodedStrings[24];
    }
    if (key.equals(encodedStrings[18])) {
      return encodedStrings[47];
    }
    if (key.equals(encodedStrings[5])) {
      return encodedStrings[38];
    }
    if (key.equals(encodedStrings[43])) {
      return encodedStrings[53];
    }
    if (key.equals(encodedStrings[44])) {
      return encodedStrings[12];
    }
    if (key.equals(encodedStrings[19])) {
      return encodedStrings[48];
    }
    if (key.equals(encodedStrings[3])) {
      return "";
    }
    if (key.equals(encodedStrings[39])) {
      return "";
    }
    if (key.equals(encodedStrings[50])) {
      return encodedStrings[54];
    }
    if (key.equals(encodedStrings[34])) {
      return encodedStrings[10];
    }

    return "";
  }

  /**
   * Requires properties to be non-null; loadSetting guarantees this by creating it first.
   */
  static void storeDefault(final String key) {
    properties.setProperty(key, defaultValue(key));
  }

  private static void loadFile() throws IOException {
    final String fileName = getFilePath(true);

    final File file = new File(fileName);

    // Moves a file from an older location into place only when the target is absent. The result of
    // renameTo is not checked; if the move fails, the open below throws and the caller treats this
    // as an empty file.
    if (!file.exists()) {
      final File oldFile = new File(encodedStrings[62]);
      if (oldFile.exists()) {
        oldFile.renameTo(file);
      }
    }

    // The try-with-resources statement closes the stream even when load throws.
    try (FileInputStream in = new FileInputStream(fileName)) {
      properties.load(in);
    }
  }

  /**
   * Removes only the ASCII space character, so "a b c" becomes "abc", while tabs and other
   * whitespace are kept.
   */
  private static String stripSpaces(final String filename) {
    final StringBuffer newName = new StringBuffer();
    final int len = filename.length();

    for (int i = 0; i < len; i++) {
      final char c = filename.charAt(i);
      if (c != ' ') {
        newName.append(c);
      }
    }

    return newName.toString();
  }

  public static String getFilePath(final boolean checkExistence) {
    // This fallback is used only when the property lookup itself throws.
    String homeUser = encodedStrings[60];
    try {
      homeUser = System.getProperty(encodedStrings[61]);
    } catch (final Exception ex) {
    }

    final String prefDir = getBaseDir();
    final String defaultDir = encodedStrings[59] + separator;
    final String name = stripSpaces(homeUser);
    final String filePath;
    // When the base directory is empty, the path is built under the fixed default directory
    // instead.
    if (prefDir.equals("")) {
      filePath = defaultDir + name + fileExt;
    } else {
      filePath = prefDir + name + fileExt;
    }

    final File userFile = new File(filePath);
    // Returns "" only when both the user's file and the shared default file are missing. If only
    // the default file exists, the user's path is still returned, so loading that path then fails
    // and defaults apply.
    if (checkExistence && !userFile.exists()) {
      final File defaultFile = new File(defaultDir + folderName + fileExt);
      if (!defaultFile.exists()) {
        return "";
      }
    }

    return filePath;
  }

  public static String getBaseDir() {
    // The result is the property value (or "" if unset), the separator, entry 80 and a trailing
    // separator, so getFilePath can append the file name directly.
    return System.getProperties().getProperty(encodedStrings[81], "") + separator
        + encodedStrings[80] + separator;
  }

  // First decoding step: a single-character string has its only char flipped.
  private static char[] xorChars(final String src) {
    final char[] chars = src.toCharArray();
    // Strings of any other length, including empty ones, pass through unchanged. toCharArray gives
    // a new array, which charsToString then changes in place.
    if (chars.length == 1) {
      chars[0] ^= 0x34;
    }

    return chars;
  }

  // Second decoding step: XOR with a repeating five-character key.
  private static String charsToString(final char[] chars) {
    int len = chars.length;
    final int unroll = 5;

    for (int i = 0; i < len; i++) {
      // The starting value of 65 is always replaced by the switch. Positions cycle through the key
      // characters A, 6, l, 6, 4; for example, index 6 gives 6 % 5 = 1 and so uses '6'. For a
      // one-character input the total effect is c ^ 0x34 ^ 'A'.
      int key = 65;

      switch (i % unroll) {
      case 0:
        key = ('A' ^ 0);
        break;
      case 1:
        key = ('6' ^ 0);
        break;
      case 2:
        key = ('l' ^ 0);
        break;
      case 3:
        key = ('6' ^ 0);
        break;
      default:
        key = ('4' ^ 0);
        break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    // Interned, so equal decoded strings share one instance.
    return (new String(chars)).intern();
  }
}
