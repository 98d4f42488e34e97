package locale;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Applies the language chosen in the app's settings. The choice is saved as a language tag in the
 * "locale" preferences (empty means "follow the system"). Activities wrap their base context with
 * it, and an activity created under another language is recreated when it comes back to the front.
 */
public final class LocaleHelper {

    private static final String PREFS = "locale";
    private static final String KEY_LANGUAGE = "language";

    /** The language tag each live activity was created with. */
    private static final WeakHashMap<Activity, String> ACTIVITIES = new WeakHashMap<>();

    private static String language;

    private LocaleHelper() {
    }

    /** The locale text is shown in: the saved choice, or the system's. */
    public static Locale getLocale() {
        return TextUtils.isEmpty(language) ? Locale.getDefault() : Locale.forLanguageTag(language);
    }

    /** Saves a new language tag ("" for the system language); open screens follow on resume. */
    public static void setLanguage(Context context, String languageTag) {
        language = languageTag == null ? "" : languageTag;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /** A context whose resources use the saved language; the base itself when none is saved. */
    public static Context wrapContext(Context base) {
        load(base);
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getLocale());
        return base.createConfigurationContext(config);
    }

    /** Records the language the activity is created with. */
    public static void init(Activity activity, Bundle savedInstanceState) {
        load(activity);
        ACTIVITIES.put(activity, language);
    }

    /** The new configuration with the saved language put back, so a rotation keeps it. */
    public static Configuration updateConfiguration(Activity activity, Configuration newConfig) {
        if (TextUtils.isEmpty(language)) {
            return newConfig;
        }
        Configuration config = new Configuration(newConfig);
        config.setLocale(getLocale());
        return config;
    }

    /** Recreates the activity when the language changed while it was in the background. */
    public static void resume(Activity activity) {
        String created = ACTIVITIES.get(activity);
        if (created != null && !created.equals(language)) {
            ACTIVITIES.put(activity, language);
            activity.recreate();
        }
    }

    public static void release(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    private static void load(Context context) {
        if (language == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            language = prefs.getString(KEY_LANGUAGE, "");
        }
    }
}
