package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import themedownload.ThemeUtils;

/**
 * Stores the theme settings: the list of themes offered on the theme screen, the theme in use and
 * the custom colour of the colour picker. Everything is kept in one preferences file as JSON.
 */
public class ColorTheme {

    /**
     * The picture in the app's assets that the built-in theme uses.
     */
    public static final String DEFAULT_PICTURE = "skin/res/bg_001.jpg";
    private static final int DEFAULT_COLOR = 0xFFFDCC2F;
    private static final String PREFERENCES = "color_theme";
    private static final String KEY_THEMES = "themes";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_CUSTOM_COLOR = "custom_color";

    private final SharedPreferences preferences;

    public ColorTheme(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The saved list, or the built-in themes (the bundled picture and the night theme) when
     * nothing was saved yet, followed by the online service's themes not in it yet. Asks the
     * service, so it runs off the UI thread.
     */
    public List<DefaultColorTheme> loadThemes(Context context) {
        List<DefaultColorTheme> themes = new ArrayList<>();
        String saved = preferences.getString(KEY_THEMES, null);
        if (saved != null) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    themes.add(fromJson(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                themes.clear();
                saved = null;
            }
        }
        if (saved == null) {
            themes.add(createDefaultTheme());
            themes.add(new NightColorTheme());
        }
        for (String url : ThemeUtils.loadThemeUrls()) {
            DefaultColorTheme theme = new DefaultColorTheme();
            theme.url = url;
            // The picture's place once downloaded; it also tells the themes apart.
            theme.picturePath = ThemeUtils.getCachePath(url);
            theme.pictureColor = DEFAULT_COLOR;
            if (!themes.contains(theme)) {
                themes.add(theme);
            }
        }
        return themes;
    }

    public void saveThemes(List<DefaultColorTheme> themes) {
        JSONArray array = new JSONArray();
        for (DefaultColorTheme theme : themes) {
            array.put(toJson(theme));
        }
        preferences.edit().putString(KEY_THEMES, array.toString()).apply();
    }

    public int getCustomColor() {
        return preferences.getInt(KEY_CUSTOM_COLOR, DEFAULT_COLOR);
    }

    public void setCustomColor(int color) {
        preferences.edit().putInt(KEY_CUSTOM_COLOR, color).apply();
    }

    /**
     * The theme saved as the one in use, or the built-in picture theme when none was saved. Its
     * picture is not loaded yet.
     */
    public DefaultColorTheme loadCurrentTheme() {
        String saved = preferences.getString(KEY_CURRENT, null);
        if (saved != null) {
            try {
                return fromJson(new JSONObject(saved));
            } catch (JSONException e) {
                return createDefaultTheme();
            }
        }
        return createDefaultTheme();
    }

    public void saveCurrentTheme(DefaultColorTheme theme) {
        preferences.edit().putString(KEY_CURRENT, toJson(theme).toString()).apply();
    }

    private static DefaultColorTheme createDefaultTheme() {
        DefaultColorTheme theme = new DefaultColorTheme();
        theme.picturePath = DEFAULT_PICTURE;
        theme.thumbPath = DEFAULT_PICTURE;
        theme.pictureFrom = 0;
        theme.pictureColor = DEFAULT_COLOR;
        return theme;
    }

    private static JSONObject toJson(DefaultColorTheme theme) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", theme.getType());
            object.put("pictureColor", theme.pictureColor);
            object.put("themeColor", theme.themeColor);
            object.put("alpha", theme.alpha);
            object.put("blur", theme.blur);
            object.put("thumbRes", theme.thumbRes);
            object.put("pictureFrom", theme.pictureFrom);
            object.putOpt("thumbPath", theme.thumbPath);
            object.putOpt("picturePath", theme.picturePath);
            object.putOpt("url", theme.url);
        } catch (JSONException e) {
            // Only non-finite numbers are refused, and every value here is an int or a string.
            throw new IllegalStateException(e);
        }
        return object;
    }

    private static DefaultColorTheme fromJson(JSONObject object) throws JSONException {
        DefaultColorTheme theme = new DefaultColorTheme().copyAs(object.getInt("type"), false);
        theme.pictureColor = object.getInt("pictureColor");
        theme.themeColor = object.getInt("themeColor");
        theme.alpha = object.getInt("alpha");
        theme.blur = object.getInt("blur");
        theme.thumbRes = object.optInt("thumbRes");
        theme.pictureFrom = object.optInt("pictureFrom");
        theme.thumbPath = object.optString("thumbPath", null);
        theme.picturePath = object.optString("picturePath", null);
        theme.url = object.optString("url", null);
        return theme;
    }
}
