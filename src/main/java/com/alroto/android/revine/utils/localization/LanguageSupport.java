package com.alroto.android.revine.utils.localization;

/**
 * Countries the app has its own locale for, matched by Locale.getCountry(); any other country
 * gets DEFAULT.
 */
public enum LanguageSupport {

    ENGLISH("US"),
    TURKISH("TR");

    public static final LanguageSupport DEFAULT = ENGLISH;

    private final String code;

    LanguageSupport(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static LanguageSupport parseByCode(String code) {
        for (LanguageSupport language : values()) {
            if (language.code.equalsIgnoreCase(code)) {
                return language;
            }
        }
        return DEFAULT;
    }
}
