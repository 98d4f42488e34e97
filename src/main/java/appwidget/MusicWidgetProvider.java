/*
 * Home-screen widget that shows the player's current track and sends its button taps back to this
 * same provider as broadcasts. onReceive passes each known action to PlayerManager and then
 * redraws every placed widget. onUpdate and updateAll both build fresh views with buildViews,
 * which reads the player's state at the moment of the call.
 */
package appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.ArgumentCache;

/**
 * Home-screen widget with the current track's title and artist and buttons for previous,
 * play/pause and next. Tapping the text opens the app.
 */
public class MusicWidgetProvider extends AppWidgetProvider {
    /**
     * These actions are matched only in onReceive, and the intents that carry them name this class
     * explicitly.
     */
    private static final String ACTION_PREVIOUS = "appwidget.action.PREVIOUS";
    private static final String ACTION_PLAY_PAUSE = "appwidget.action.PLAY_PAUSE";
    private static final String ACTION_NEXT = "appwidget.action.NEXT";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so AppWidgetProvider can still route the system's widget broadcasts, such
        // as updates, to onUpdate.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_PREVIOUS.equals(action)) {
            PlayerManager.getInstance().playPrevious();
        } else if (ACTION_PLAY_PAUSE.equals(action)) {
            PlayerManager.getInstance().playPause();
        } else if (ACTION_NEXT.equals(action)) {
            PlayerManager.getInstance().playNext();
        } else {
            // Any other action has already been handled by super, so nothing is redrawn.
            return;
        }
        updateAll(context);
    }

    static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider.class));
        // With no widgets placed, building the views would be wasted work.
        if (ids != null && ids.length > 0) {
            manager.updateAppWidget(ids, buildViews(context));
        }
    }

    private static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_music);
        Music music = PlayerManager.getInstance().getCurrentMusic();
        if (music.isAvailable()) {
            views.setTextViewText(R.id.widget_music_title, music.getTitle());
            views.setTextViewText(R.id.widget_music_artist, music.getArtist());
        } else {
            views.setTextViewText(R.id.widget_music_title, context.getString(R.string.no_music_playing));
            views.setTextViewText(R.id.widget_music_artist, "");
        }
        // While the player is playing, the button shows the pause icon, and the other way round.
        views.setImageViewResource(R.id.widget_music_play_pause,
                PlayerManager.getInstance().isPlaying() ? R.drawable.widget_music_pause : R.drawable.widget_music_play);
        views.setOnClickPendingIntent(R.id.widget_music_previous, actionIntent(context, ACTION_PREVIOUS));
        views.setOnClickPendingIntent(R.id.widget_music_play_pause, actionIntent(context, ACTION_PLAY_PAUSE));
        views.setOnClickPendingIntent(R.id.widget_music_next, actionIntent(context, ACTION_NEXT));
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.widget_music_info,
                PendingIntent.getActivity(context, 0, open, ArgumentCache.getPendingIntentFlags()));
        return views;
    }

    private static PendingIntent actionIntent(Context context, String action) {
        Intent intent = new Intent(context, MusicWidgetProvider.class).setAction(action);
        // All three buttons use request code 0. Their PendingIntents stay separate because intent
        // equality compares the action, so one button's intent does not replace another's.
        return PendingIntent.getBroadcast(context, 0, intent, ArgumentCache.getPendingIntentFlags());
    }
}
