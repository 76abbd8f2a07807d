package com.brabeza.spv;

import java.util.Locale;

/** The locales the program treats specially: help and layout groups, font sets, bundle encoding. */
public class LocaleConstants {
    public static final Locale LOCALE_ALTERNATE = Locale.US;
    public static final Locale LOCALE_GROUP1_MAIN = Locale.GERMANY;
    public static final Locale LOCALE_GROUP1_REGIONAL = new Locale("de", "AT");
    public static final Locale LOCALE_GROUP1_OTHER = new Locale("de", "CH");
    public static final Locale LOCALE_GROUP2_MAIN = Locale.FRANCE;
    public static final Locale LOCALE_GROUP2_REGIONAL = Locale.CANADA_FRENCH;
    public static final Locale LOCALE_GROUP3_MAIN = Locale.JAPAN;
    public static final Locale FONT_SET1_MAIN = Locale.SIMPLIFIED_CHINESE;
    public static final Locale FONT_SET1_REGIONAL = new Locale("zh", "SG");
    public static final Locale FONT_SET2_MAIN = Locale.TRADITIONAL_CHINESE;
    public static final Locale FONT_SET2_REGIONAL = new Locale("zh", "HK");
    public static final Locale FONT_SET2_OTHER = new Locale("zh", "MO");
    public static final Locale FONT_SET3_MAIN = Locale.JAPAN;
    public static final Locale FONT_SET3_REGIONAL = Locale.JAPANESE;
    public static final Locale FONT_SET4_MAIN = Locale.KOREA;
    public static final Locale FONT_SET4_REGIONAL = Locale.KOREAN;
    /** Texts of a bundle in this locale are read back in another encoding. */
    public static final Locale reencodedLocale = Locale.JAPAN;
}
