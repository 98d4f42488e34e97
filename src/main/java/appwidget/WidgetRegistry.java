package appwidget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import widget.WidgetItem;

/**
 * The app's home-screen widgets, as listed on the widget screen, and the one place that refreshes
 * them when the player changes.
 */
public final class WidgetRegistry {

    private WidgetRegistry() {
    }

    public static List<WidgetItem> getWidgetItems() {
        List<WidgetItem> items = new ArrayList<>();
        items.add(new WidgetItem(R.drawable.widget_music_preview, R.string.widget_music, MusicWidgetProvider.class));
        return items;
    }

    /**
     * Redraws every placed widget with the current track and play state. The player calls this
     * when either changes.
     */
    public static void updateWidgets(Context context) {
        MusicWidgetProvider.updateAll(context);
    }
}
