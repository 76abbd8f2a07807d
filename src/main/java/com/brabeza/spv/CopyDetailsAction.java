/*
 * A Swing action that, when fired, builds one text from a localized message, two fixed text parts
 * and the license key read from the application's data file, then passes that text to
 * AppPaths.openAddress. The static initializer decodes the three parts once at class load, so they
 * are ready before any actionPerformed call.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyDetailsAction extends AbstractAction {

  final Printer owner;

  /**
   * Filled in decode order, so index 0 holds s0, 1 holds s1 and 2 holds s2; actionPerformed
   * depends on that order.
   */
  private static final String[] parts;

  static {
    // Decodes the three text parts with a repeating five-character XOR key.
    String[] p = new String[3];
    int ind = 0;

    {
      String s0 = "";
      char[] s0c = s0.toCharArray();
      int len = s0c.length;

      for (int i = 0; i < len; i++) {
        int ak;

        switch (i % 5) {
        case 0:
          ak = ('7' ^ 0);
          break;
        case 1:
          ak = ('t' ^ 0);
          break;
        case 2:
          ak = ('\u0010' ^ 0);
          break;
        case 3:
          ak = ('\u0015' ^ 0);
          break;
        default:
          ak = ('H' ^ 0);
          break;
        }

        s0c[i] = (char) (s0c[i] ^ ak);
      }
      // Interning makes equal decoded strings share one instance.
      s0 = (new String(s0c)).intern();
      p[ind++] = s0;

      String s1 = "";
      char[] s1c = s1.toCharArray();
      len = s1c.length;

      for (int i = 0; i < len; i++) {
        int ak;

        switch (i % 5) {
        case 0:
          ak = ('7' ^ 0);
          break;
        case 1:
          ak = ('t' ^ 0);
          break;
        case 2:
          ak = ('\u0010' ^ 0);
          break;
        case 3:
          ak = ('\u0015' ^ 0);
          break;
        default:
          ak = ('H' ^ 0);
          break;
        }

        s1c[i] = (char) (s1c[i] ^ ak);
      }
      s1 = (new String(s1c)).intern();
      p[ind++] = s1;

      String s2 = "";
      char[] s2c = s2.toCharArray();
      len = s2c.length;

      for (int i = 0; i < len; i++) {
        int ak;

        switch (i % 5) {
        case 0:
          ak = ('7' ^ 0);
          break;
        case 1:
          ak = ('t' ^ 0);
          break;
        case 2:
          ak = ('\u0010' ^ 0);
          break;
        case 3:
          ak = ('\u0015' ^ 0);
          break;
        default:
          ak = ('H' ^ 0);
          break;
        }

        s2c[i] = (char) (s2c[i] ^ ak);
      }
      s2 = (new String(s2c)).intern();
      p[ind++] = s2;
    }

    parts = p;
  }

  CopyDetailsAction(final Printer printer) {
    this.owner = printer;
  }

  public void actionPerformed(final ActionEvent event) {
    final StringBuffer detailsValue = new StringBuffer();
    // The output order is the message looked up with parts[2], then parts[0], then parts[1], then
    // the license key.
    detailsValue.append(Messages.getString(parts[2])).append(
        parts[0]);
    final String licenseKey = LicenseFile.read(AppPaths.resolveDataFile());
    detailsValue.append(parts[1]).append(licenseKey);
    AppPaths.openAddress(detailsValue.toString());
  }
}
