/*
 * Stores the chosen language and country in the "optimizer_setting_language" preferences and turns
 * them into display names, localized FeatureConfig lookups and the app's active Locale.
 * setLanguage writes the pair. getSavedLanguage and getSavedCountry read each value and fall back
 * to the device default. applyLocale reads both values but falls back to the device locale only
 * when no language is saved. resolveLocalized queries from the most specific locale key down to
 * English.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtils {
    public static void setLanguage(String language) {
        setLanguage(language, "");
    }
    /**
     * Writes both keys before calling notifyChange, which gets the country key only. The
     * one-argument form stores an empty country, which getSavedCountry later reads as the device
     * country.
     */
    public static void setLanguage(String language, String country) {
        PrefStore sp = PrefStore.getInstance(AppSettings.getContext(), "optimizer_setting_language");
        sp.putString("PREF_KEY_LANGUAGE_LOCALE", language);
        sp.putString("PREF_KEY_LANGUAGE_COUNTRY", country);
        sp.notifyChange("PREF_KEY_LANGUAGE_COUNTRY");
    }

    /**
     * 获取语言的名称
     * @param locale lang
     * @return display name
     */
    public static String getLanguageDisplayName(String locale) {
        // A null locale throws NullPointerException in the string switch, and any unlisted code,
        // for example "sv", falls to English.
        switch (locale) {
            case "zh":
                // Uses the saved country: "CN" gives the simplified label, and any other country,
                // for example "TW" or "HK", gives the traditional one.
                if(TextUtils.equals("CN", getSavedCountry())) {
                    return "中文";
                } else {
                    return "繁體中文";
                }
            case "id":
            // "in" is the legacy code Java's Locale can report for Indonesian, so both codes map
            // to the same name.
            case "in":
                return "Indonesia";
            case "en":
                return "English";
            case "de":
                return "Deutsch";
            case "ru":
                return "русский";
            case "ar":
                return "العربية";
            case "ko":
                return "한국어";
            case "pt":
                return "Português";
            case "tr":
                return "Türkçe";
            case "fr":
                return "Français";
            case "es":
                return "Español";
            case "ja":
                return "日本語";
            case "it":
                return "Italiano";
            case "nl":
                return "Dutch";
            case "vi":
                return "Tiếng Việt";
            case "th":
                return "ไทย";
            case "hi":
                return "हिंदी";
            default:
                return "English";
        }
    }

    public static String resolveLocalized(String lang, String country, String... args) {
        String localized;
        String[] params = new String[1+args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = args[i];
        }
        if (!TextUtils.isEmpty(lang)) {
            if (!TextUtils.isEmpty(country)) {
                // With lang "pt" and country "br" this tries "pt-rBR" first, then "pt", then "en".
                // Each later step runs only if the previous result was empty, and the key always
                // goes in the slot after the caller's args.
                params[args.length] = lang + "-r" + country.toUpperCase();
                localized = FeatureConfig.getString(params);
                if (!TextUtils.isEmpty(localized)) {
                    return localized;
                }
            }
            params[args.length] = lang;
            localized = FeatureConfig.getString(params);
            if (!TextUtils.isEmpty(localized)) {
                return localized;
            }
        }
        // The English result is returned even when empty, and an empty lang skips straight to this
        // step.
        params[args.length] = "en";
        localized = FeatureConfig.getString(params);
        return localized;
    }

    /**
     * 获取本地化的语言
     * @return language
     */
    public static String getSavedLanguage() {
        String lang = PrefStore.getInstance(AppContext.getContext(), "optimizer_setting_language")
                .getString("PREF_KEY_LANGUAGE_LOCALE", "");
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    public static String getSavedCountry() {
        String country = PrefStore.getInstance(AppContext.getContext(), "optimizer_setting_language")
                .getString("PREF_KEY_LANGUAGE_COUNTRY", "");
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    public static Locale applyLocale() {
        Context context = AppSettings.getContext().getApplicationContext();
        String lang = PrefStore.getInstance(context, "optimizer_setting_language")
                .getString("PREF_KEY_LANGUAGE_LOCALE", "");
        String country = PrefStore.getInstance(context, "optimizer_setting_language")
                .getString("PREF_KEY_LANGUAGE_COUNTRY", "");
        // A saved language keeps its saved country even when that country is empty, which gives a
        // language-only Locale; the device country is used only when no language is saved.
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
            if (TextUtils.equals("zh", lang)) {
                // Device Chinese outside CN or HK, for example zh-TW, becomes zh-HK.
                if (!TextUtils.equals("CN", country) && !TextUtils.equals("HK", country)) {
                    country = "HK";
                }
            }
        }

        Resources resources = context.getResources();
        Configuration config;
        if (resources == null) {
            // Without resources nothing is applied and the device default is returned.
            return Locale.getDefault();
        }
        config = resources.getConfiguration();

        Locale locale;
        if(TextUtils.isEmpty(country)) {
            locale = new Locale(lang);
        } else {
            locale = new Locale(lang, country);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // Changes the application context's resources in place, and the same Locale is returned to
        // the caller.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        return locale;
    }
}
