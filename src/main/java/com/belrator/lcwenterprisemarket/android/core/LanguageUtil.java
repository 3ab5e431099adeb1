/*
 * Holds, for the whole process, the localized strings and the list of active languages in static
 * fields that other code fills and screens read. It also writes the installed-app button label for
 * the chosen language into shared preferences.
 */
package com.belrator.lcwenterprisemarket.android.core;

import android.content.Context;

import com.belrator.lcwenterprisemarket.android.model.Language;

import java.util.HashMap;
import java.util.List;

public class LanguageUtil {
    private static HashMap<String, String> languageValues = null;
    private static List<Language> activeLanguages = null;

    public static final String INSTALLED_BUTTON = "InstalledButton";

    /**
     * Returns "" when nothing is loaded yet or the key is unknown, so a missing translation shows
     * as blank text rather than failing.
     */
    public static String getLanguageValue(String languageDefinition) {
        if (languageValues != null && languageValues.containsKey(languageDefinition)) {
            return languageValues.get(languageDefinition);
        }

        return "";
    }

    public static void setLanguageValues(HashMap<String, String> parameter) {
        LanguageUtil.languageValues = parameter;
    }

    public static List<Language> getActiveLanguages() {
        return LanguageUtil.activeLanguages;
    }

    public static void setActiveLanguages(List<Language> parameter) {
        LanguageUtil.activeLanguages = parameter;
    }

    /**
     * A null language falls back to "tr".
     */
    public static void activeCurrentLanguage(Context context, String currentLanguage) {
        if (currentLanguage != null) {
            installedButtonStatus(context, currentLanguage);
        } else {
            installedButtonStatus(context, "tr");
        }
    }

    private static void installedButtonStatus(Context context, String key) {
        // Only "tr" and "en" store a label; any other code leaves the saved value unchanged.
        if (key.equals("tr")) {
            SharedPreferenceHelper.setSharedPreferenceString(context, INSTALLED_BUTTON, "Çalıştır");
        } else if (key.equals("en")) {
            SharedPreferenceHelper.setSharedPreferenceString(context, INSTALLED_BUTTON, "Run");
        }
    }
}
