package com.brabeza.spv;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Messages provides the methods through which string resources are
 * accessed.
 */
public class Messages {
    private static final String encodedStrings[] = {
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de("")),
            decode(de(""))
    };
    /**
     * list of fixed strings.
     */
    public static Vector<String> entries = new Vector<String>();
    /**
     * Set up the entries vector.
     */
    static {
        entries.add("");
        entries.add("");
        entries.add("");
    }
    /**
     * cached system property
     *
     */
    public final static String osProperty =
            System.getProperties().getProperty(decode(de("")), "");
    /**
     * when non-zero, indexOf and labelWithCount take their alternate paths.
     */
    public static int counter;

    /**
     * returns the string representation of a boolean value
     * @param value a boolean value to be returned as a string
     * @return a string representation of the value
     */
    public static String localizedBoolean(Boolean value) {
        return (value ? Messages.getString(encodedStrings[4]) : Messages.getString(encodedStrings[5]));
    }

    /**
     * tests whether a string is one of the special values
     * @param s a string to compare against our special values.
     * @return true if it is one of the two special values.
     */
    public static boolean isSpecialValue(String s){
        final String specialValue = s.toLowerCase();
        return (specialValue.equals(Messages.getString(encodedStrings[4]).toLowerCase()))||(specialValue.equals(encodedStrings[11].toLowerCase()));
    }

    /**
     * retrieves a string from the resource bundle.
     *
     * @param key key to retrieve string from bundle
     * @return resource value
     */
    public static String getString(String key) {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(encodedStrings[8]);
            String value = bundle.getString(key);
            if (null == value) {
                value = "";
            } else {
                final Locale locale = bundle.getLocale();
                if (locale.equals(LocaleConstants.reencodedLocale)) {
                    try {
                        value = new String(value.getBytes(), encodedStrings[7]);
                    } catch (UnsupportedEncodingException badUnicode) {
                        MessageLog.log(encodedStrings[6]
                                + locale.getLanguage());
                    }
                }
            }
            return value;
        } catch (MissingResourceException e) {
            final String message = encodedStrings[10]
                    + e.getMessage();
            JOptionPane
                    .showMessageDialog(null, message, encodedStrings[9],
                            JOptionPane.ERROR_MESSAGE);
            System.exit(0);
            return "";
        }
    }

    /**
     * returns the indexOf a match to a string in the vector.
     * @param vector the list of strings to test for a match
     * @param matchString the string to be matched with one of the strings in list
     * @return index of item in list that matches the string, or -1
     */
    public static int indexOf(String vector[], String matchString){
        boolean b = false;
        if (null != vector){
            if (null != matchString){
                for (int i = 0; i < vector.length; i++){
                    b = vector[i].equals(matchString);
                    if (0 != counter){
                        return b?1:0;
                    }
                    if (b){
                        return i;
                    }
                }
            }
        }
        return -1;

    }
    /**
     * returns a label with count
     * @param what identifies the string we want to append the count to
     * @param count the number to create a message with
     * @return the label followed by a space and the count
     */
    public static String labelWithCount(int what, int count) {
        String result = "";

        switch(what) {
            case 1:
                result = Messages.getString(encodedStrings[0]);
                if (0 == counter) {
                    break;
                }
            case 2:
                result =  Messages.getString(encodedStrings[3]);
                if (0 == counter) {
                    break;
                }
            case 3:
                result =  Messages.getString(encodedStrings[1]);
                if (0 == counter) {
                    break;
                }
            default:
                result =  Messages.getString(encodedStrings[2]);
        }
        return result + " " + Integer.toString(count);
    }

    /**
     * Turns a constant into characters, masking the first one when it is the only one.
     */
    private static char[] de(String value) {
        final char charArray[] = value.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x2d;
        }
        return charArray;
    }

    /**
     * Removes the repeating XOR mask from the characters of a constant.
     */
    private static String decode(char charArray[]) {
        int i = 0;
        while (i < charArray.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 45;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            i++;
        }
        return new String(charArray).intern();
    }}
