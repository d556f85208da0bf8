/*
 * Resolves the app's locale from the saved PREFERENCES_LANGUAGE preference and builds contexts
 * whose resources use it. A saved value of the form language-country picks that locale, and
 * anything else, including Default or a bare language, falls back to the system locale.
 * getAppLocale only reads state. The wrapping path also changes the process default locale and the
 * given context's resources.
 */
package app.state;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.util.Currency;
import java.util.Locale;

public abstract class LocaleHelper {

    public static Locale getAppLocale() {
        String language = AppPrefs.getDefaultPrefs().getString("PREFERENCES_LANGUAGE", "Default");
        String country;
        Locale locale;

        // The value splits at its first hyphen, so pt-BR gives language pt and country BR. Any
        // further hyphens stay in the country part.
        if (!language.equals("Default") && language.contains("-")) {
            country = language.substring(language.indexOf("-") + 1);
            language = language.substring(0, language.indexOf("-"));
            locale = new Locale(language, country);
        } else {
            // API 24 and above expose a locale list, and its first entry is the primary system
            // locale.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                locale = Resources.getSystem().getConfiguration().locale;
            }
        }

        if (locale == null) locale = Locale.getDefault();
        // Currency.getInstance throws for locales whose country has no supported currency, such as
        // a language-only locale, so those are replaced by en_US. The returned currency itself is
        // not used.
        try {
            Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            Log.e("LocaleHelper", "IllegalArgumentException: " + e);
            locale = new Locale("en", "US");
        } catch (NullPointerException ne) {
            Log.e("LocaleHelper", "NullPointerException: " + ne.getLocalizedMessage());
            locale = new Locale("en", "US");
        }

        return locale;
    }

    // The names the callers use for the app locale and for applying the saved language.
    public static Locale getLocale() {
        return getAppLocale();
    }

    public static Locale getCurrentLocale() {
        return getAppLocale();
    }

    public static Context applyLocale(Context context) {
        return wrapContextWithSavedLanguage(context);
    }

    /**
     * The returned context is discarded. Only the new default locale and the configuration update
     * on the given context's resources remain.
     */
    public static void init(Context context) {
        wrapContextWithSavedLanguage(context);
    }

    public static Context wrapContextWithSavedLanguage(Context base){
        String language = AppPrefs.getDefaultPrefs().getString("PREFERENCES_LANGUAGE", "Default");
        return wrapContextForLanguage(base, language);
    }

    public static Context wrapContextForLanguage(Context context, String language) {
        return createLocalizedContext(language, context);
    }

    public static Context createLocalizedContext(String language, Context cont){
        String country;
        Locale locale;
        if (!language.equals("Default") && language.contains("-")) {
            country = language.substring(language.indexOf("-") + 1);
            language = language.substring(0, language.indexOf("-"));
            locale = new Locale(language, country);

        } else {
            // Unlike getAppLocale, this branch reads the single legacy system locale on every API
            // level and has no en_US fallback.
            locale = Resources.getSystem().getConfiguration().locale;
        }
        Locale.setDefault(locale);
        Resources resources = cont.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates the given context's resources in place. The returned context carries the same
        // configuration for callers that attach it.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return cont.createConfigurationContext(configuration);
    }

}
