/*
 * Wraps the preference store named "music_preference" as a process-wide singleton with typed
 * getters and setters for player, lyric, sorting, scan-filter, timer and headset settings. Each
 * accessor pairs a key-name helper with a PreferenceStore read or write, and every read passes the
 * default returned while nothing is stored. getInstance runs initDefaults before it publishes the
 * instance, so the keys in defaultKeys are cleared and the install version is recorded before any
 * caller reads. Sort style, sort direction and view mode are stored per set id by appending the id
 * to a base key, and sort values fall back to older global keys.
 */
package app.music.helper;

import android.app.Application;
import android.content.pm.PackageInfo;

import preference.PreferenceStore;
import util.AppHolder;
import util.DebugLog;
import util.DeviceUtil;

/**
 * PreferenceStore does all the storage through getX, putX, contains and remove; this subclass
 * supplies only key strings, defaults and the fallback order for sort settings.
 */
public class MusicPreference extends PreferenceStore
{
    /**
     * Assigned only after initDefaults has finished. Volatile makes the fully set-up object
     * visible to threads that take the unsynchronised fast path in getInstance.
     */
    private static volatile MusicPreference instance;
    /**
     * These keys are removed each time the singleton is built, which happens once per process.
     * Values stored under them therefore last only until the process ends.
     */
    private static final String[] defaultKeys = new String[]
            {
                    "preference_clear_preference", "preference_music_set",
                    "preference_music_id", "preference_last_version",
                    "preference_sleep_time", "preference_sleep_end_time",
                    "pref_show_lyric", "preference_theme_tab_index",
                    "preference_recode_dialog_shown"
            };

    private MusicPreference()
    {
        // Every key below is looked up inside this one named store.
        super("music_preference");
    }

    public static MusicPreference getInstance()
    {
        // This is double-checked locking. The outer check skips the lock once the instance exists.
        // The inner check stops a thread that waited on the lock from building a second instance.
        if (instance == null)
        {
            synchronized (MusicPreference.class)
            {
                if (instance == null)
                {
                    // The instance is built in a local and assigned to the field only after
                    // initDefaults, so no thread sees it before the start-up clearing has run.
                    MusicPreference created = new MusicPreference();
                    created.initDefaults();
                    instance = created;
                }
            }
        }
        return instance;
    }

    public int getDefaultZero()
    {
        return 0;
    }

    /**
     * Unlike most key helpers this one is public, so outside code can name the stored key.
     * getHeaderSortArray and setHeaderSortArray use the same string.
     */
    public String getHeaderSortArrayKey()
    {
        return "preference_header_sort_array";
    }

    /**
     * Each key helper returns the literal name its value is stored under. Changing a string
     * orphans values saved under the old name, and those then read back as their defaults.
     */
    private String getPlaySpeedKey()
    {
        return "preference_play_speed";
    }

    private String getPlayPitchKey()
    {
        return "preference_play_pitch";
    }

    private String getPlayModeKey()
    {
        return "preference_play_mode";
    }

    private String getLockScreenKey()
    {
        return "preference_lock_screen";
    }

    private String getDriveWarningKey()
    {
        return "preference_drive_warning";
    }

    private String getEffectEnableKey()
    {
        return "preference_effect_enable";
    }

    private String getEffectTypeKey()
    {
        return "preference_effect_type";
    }

    private String getPageEffectIndexKey()
    {
        return "preference_page_effect_index";
    }

    private String getDeskLrcLockKey()
    {
        return "preference_desk_lrc_lock";
    }

    private String getDeskLrcAlphaKey()
    {
        return "preference_desk_lrc_alpha";
    }

    /**
     * This key and show_desktop_lyrics have no "preference_" prefix. The literal must stay as it
     * is to reach values already stored.
     */
    private String getDeskLrcPositionKey()
    {
        return "desk_lrc_position";
    }

    private String getDeskLrcSizeKey()
    {
        return "preference_desk_lrc_size";
    }

    private String getDeskLrcPresetColorPositionKey()
    {
        return "preference_desk_lrc_preset_color_position";
    }

    private String getDeskLrcCustomCurrentColorPositionKey()
    {
        return "preference_desk_lrc_custom_current_color_position";
    }

    private String getDeskLrcCustomNormalColorPositionKey()
    {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    private String getShowDesktopLyricsKey()
    {
        return "show_desktop_lyrics";
    }

    public String getTrackClickOperationKey()
    {
        return "preference_track_click_operation";
    }

    private String getClickAddQueueKey()
    {
        return "preference_click_add_queue";
    }

    private String getLrcGideKey()
    {
        return "preference_lrc_gide";
    }

    private String getGideKey()
    {
        return "preference_gide";
    }

    private String getLrcFullKey()
    {
        return "preference_lrc_full";
    }

    private String getLockTimeFormatKey()
    {
        return "preference_lock_time_format";
    }

    private String getMusicProgressKey()
    {
        return "preference_music_progress";
    }

    private String getMaxPlaylistTimeKey()
    {
        return "preference_max_playlist_time";
    }

    private String getLyricTextSizeKey()
    {
        return "preference_lyric_text_size";
    }

    private String getLyricColorKey()
    {
        return "preference_lyric_color";
    }

    private String getShakeLevelKey()
    {
        return "preference_shake_level";
    }

    private String getShakeChangeMusicKey()
    {
        return "preference_shake_change_music";
    }

    private String getVolumeFadeKey()
    {
        return "preference_volume_fade";
    }

    private String getThemeSelectDialogEnableKey()
    {
        return "preference_theme_select_dialog_enable";
    }

    private String getPlaylistAddPositionKey()
    {
        return "preference_playlist_add_position";
    }

    /**
     * Each home entry has its own flag; for example, index 2 gives "preference_show_home_2".
     */
    private String getShowHomeKey(int index)
    {
        return "preference_show_home_" + index;
    }

    public String getShowShuffleButtonKey()
    {
        return "preference_show_shuffle_button";
    }

    /**
     * The indexed key is a separate entry from the plain one above: index 0 gives
     * "preference_show_shuffle_button_0", not "preference_show_shuffle_button".
     */
    public String getShowShuffleButtonKey(int index)
    {
        return "preference_show_shuffle_button_" + index;
    }

    private String getAfterTimerOperationKey()
    {
        return "preference_after_timer_operation";
    }

    private String getTimerAfterPlayKey()
    {
        return "preference_timer_after_play";
    }

    private String getHeadsetControlAllowKey()
    {
        return "preference_headset_control_allow";
    }

    private String getSlidingSwitchKey()
    {
        return "preference_sliding_switch";
    }

    private String getHeadsetOutStopKey()
    {
        return "preference_headset_out_stop";
    }

    private String getHeadsetInPlayKey()
    {
        return "preference_headset_in_play";
    }

    private String getBluetoothAutoStartKey()
    {
        return "preference_bluetooth_auto_start";
    }

    private String getBluetoothAutoStopKey()
    {
        return "preference_bluetooth_auto_stop";
    }

    private String getArtistSortStyleKey()
    {
        return "pref_artist_sort_style";
    }

    public String getArtistSortStyle()
    {
        // Returns "artist" until setArtistSortStyle stores a value.
        return getString(getArtistSortStyleKey(), "artist");
    }

    public void setArtistSortStyle(String artistSortStyle)
    {
        putString(getArtistSortStyleKey(), artistSortStyle);
    }

    private String getArtistSortReverseKey()
    {
        return "pref_artist_sort_reverse";
    }

    public boolean isArtistSortReverse()
    {
        return getBoolean(getArtistSortReverseKey(), false);
    }

    public void setArtistSortReverse(boolean artistSortReverse)
    {
        putBoolean(getArtistSortReverseKey(), artistSortReverse);
    }

    private String getAlbumSortStyleKey()
    {
        return "pref_album_sort_style";
    }

    public String getAlbumSortStyle()
    {
        return getString(getAlbumSortStyleKey(), "album");
    }

    public void setAlbumSortStyle(String albumSortStyle)
    {
        putString(getAlbumSortStyleKey(), albumSortStyle);
    }

    private String getAlbumSortReverseKey()
    {
        return "pref_album_sort_reverse";
    }

    public boolean isAlbumSortReverse()
    {
        return getBoolean(getAlbumSortReverseKey(), false);
    }

    public void setAlbumSortReverse(boolean albumSortReverse)
    {
        putBoolean(getAlbumSortReverseKey(), albumSortReverse);
    }

    private String getFolderSortStyleKey()
    {
        return "pref_folder_sort_style";
    }

    public String getFolderSortStyle()
    {
        return getString(getFolderSortStyleKey(), "name");
    }

    public void setFolderSortStyle(String folderSortStyle)
    {
        putString(getFolderSortStyleKey(), folderSortStyle);
    }

    private String getFolderSortReverseKey()
    {
        return "pref_folder_sort_reverse";
    }

    public boolean isFolderSortReverse()
    {
        return getBoolean(getFolderSortReverseKey(), false);
    }

    public void setFolderSortReverse(boolean folderSortReverse)
    {
        putBoolean(getFolderSortReverseKey(), folderSortReverse);
    }

    private String getExcludeMusicByDurationKey()
    {
        return "pref_exclude_music_by_duration";
    }

    public boolean isExcludeMusicByDuration()
    {
        return getBoolean(getExcludeMusicByDurationKey(), false);
    }

    public void setExcludeMusicByDuration(boolean excludeMusicByDuration)
    {
        putBoolean(getExcludeMusicByDurationKey(), excludeMusicByDuration);
    }

    private String getExcludeMusicBySizeKey()
    {
        return "pref_exclude_music_by_size";
    }

    public boolean isExcludeMusicBySize()
    {
        // Unlike the duration filter, exclusion by size is on by default.
        return getBoolean(getExcludeMusicBySizeKey(), true);
    }

    public void setExcludeMusicBySize(boolean excludeMusicBySize)
    {
        putBoolean(getExcludeMusicBySizeKey(), excludeMusicBySize);
    }

    private String getExcludeRingtoneKey()
    {
        return "pref_exclude_ringtone";
    }

    public boolean isExcludeRingtone()
    {
        return getBoolean(getExcludeRingtoneKey(), false);
    }

    public void setExcludeRingtone(boolean excludeRingtone)
    {
        putBoolean(getExcludeRingtoneKey(), excludeRingtone);
    }

    private String getExcludeMusicDurationKey()
    {
        return "pref_exclude_music_duration";
    }

    public void setExcludeMusicDuration(int excludeMusicDuration)
    {
        putInt(getExcludeMusicDurationKey(), excludeMusicDuration);
    }

    public int getExcludeMusicDuration()
    {
        // The default is 60 × 1000 = 60000.
        return getInt(getExcludeMusicDurationKey(), 60 * 1000);
    }

    private String getExcludeMusicSizeKey()
    {
        return "pref_exclude_music_size";
    }


    public void setExcludeMusicSize(int excludeMusicSize)
    {
        putInt(getExcludeMusicSizeKey(), excludeMusicSize);
    }

    public int getExcludeMusicSize()
    {
        // The default is 50 × 1024 = 51200.
        return getInt(getExcludeMusicSizeKey(), 50 * 1024);
    }

    private String getFirstStartKey()
    {
        return "preference_first_start";
    }

    public boolean isFirstStart()
    {
        // Reads true until setFirstStart(false) is stored. The key is not in defaultKeys, so the
        // stored value survives restarts.
        return getBoolean(getFirstStartKey(), true);
    }

    public void setFirstStart(boolean firstStart)
    {
        putBoolean(getFirstStartKey(), firstStart);
    }

    public void resetSortStyle(int set)
    {
        // Drops both per-set entries for this set. getSortStyle and isSortReverse then fall back
        // to the legacy keys and built-in defaults.
        remove(getSortStyleKey(set), getSortReverseKey(set));
    }

    private String getSortStyleKey(int set)
    {
        // The id is appended as it is, so negative ids keep their sign. Set -3 gives
        // "pref_sort_style-3", which is a different key from the global "pref_sort_style".
        return "pref_sort_style" + set;
    }

    public String getSortStyle(int set)
    {
        // A stored per-set style always wins. Without one, the default comes from the older keys
        // and finally from a built-in value.
        String defaultSort;
        if (set == -3)
        {
            // Set -3 tries its own legacy key first, then the global key, then "date". For
            // example, with only "pref_sort_style"="album" stored, getSortStyle(-3) returns
            // "album".
            if (contains("pref_sort_recent_add_style"))
            {
                defaultSort = getString("pref_sort_recent_add_style", "date");
            } else
            {
                if (contains("pref_sort_style")) defaultSort = getString("pref_sort_style", "title");
                else defaultSort = "date";
            }
        } else if (set == -5)
        {
            // Set -5 falls back to "track" when no global style is stored.
            if (contains("pref_sort_style")) defaultSort = getString("pref_sort_style", "title");
            else defaultSort = "track";
        } else
        {
            // Every other set uses the global style if one is stored, else "title".
            if (contains("pref_sort_style")) defaultSort = getString("pref_sort_style", "title");
            else defaultSort = "title";
        }
        // The default is worked out even when the per-set key exists, because it is passed as the
        // fallback argument.
        return getString(getSortStyleKey(set), defaultSort);
    }

    public void setSortStyle(int set, String style)
    {
        putString(getSortStyleKey(set), style);
    }

    public boolean isSortReverse(int set)
    {
        boolean defaultReverse;
        // The order matches getSortStyle. The per-set key comes first, then the recent-add legacy
        // key (for set -3 only), then the global "pref_sort_reverse", then false.
        if (set == -3)
        {
            if (contains("pref_sort_recent_add_reverse"))
                defaultReverse = getBoolean("pref_sort_recent_add_reverse", false);
            else if (contains("pref_sort_reverse"))
                defaultReverse = getBoolean("pref_sort_reverse", false);
            else defaultReverse = false;
        } else
        {
            if (contains("pref_sort_reverse"))
                defaultReverse = getBoolean("pref_sort_reverse", false);
            else defaultReverse = false;
        }
        return getBoolean(getSortReverseKey(set), defaultReverse);
    }

    private String getSortReverseKey(int set)
    {
        // For example, set 4 gives "pref_sort_reverse4" and set -3 gives "pref_sort_reverse-3".
        return "pref_sort_reverse" + set;
    }

    public void setSortReverse(int set, boolean sortReverse)
    {
        putBoolean(getSortReverseKey(set), sortReverse);
    }

    private String getViewAsKey(int set)
    {
        return "preference_view_as" + set;
    }

    public int getViewAs(int set)
    {
        // Any set with no stored value reads 1.
        return getInt(getViewAsKey(set), 1);
    }

    public void setViewAs(int set, int viewAs)
    {
        putInt(getViewAsKey(set), viewAs);
    }

    public boolean isLockScreen()
    {
        // While nothing is stored, the default is recomputed from DeviceUtil on every read. Once
        // setLockScreen writes a value, the device check no longer affects the result.
        return getBoolean(getLockScreenKey(), !DeviceUtil.isLockScreenLimited());
    }

    public void setLockScreen(boolean lockScreen)
    {
        putBoolean(getLockScreenKey(), lockScreen);
    }

    public int getPlayMode()
    {
        return getInt(getPlayModeKey(), 1);
    }

    public void setPlayMode(int playMode)
    {
        putInt(getPlayModeKey(), playMode);
    }

    public float getPlaySpeed()
    {
        return getFloat(getPlaySpeedKey(), 1f);
    }


    public void setPlaySpeed(float playSpeed)
    {
        putFloat(getPlaySpeedKey(), playSpeed);
    }

    public float getPlayPitch()
    {
        return getFloat(getPlayPitchKey(), 1f);
    }

    public void setPlayPitch(float playPitch)
    {
        putFloat(getPlayPitchKey(), playPitch);
    }

    public boolean isDriveWarning()
    {
        return getBoolean(getDriveWarningKey(), true);
    }

    public void setDriveWarning(boolean driveWarning)
    {
        putBoolean(getDriveWarningKey(), driveWarning);
    }

    public boolean isEffectEnable()
    {
        return getBoolean(getEffectEnableKey(), false);
    }

    public void setEffectEnable(boolean effectEnable)
    {
        putBoolean(getEffectEnableKey(), effectEnable);
    }

    public int getEffectType()
    {
        return getInt(getEffectTypeKey(), 2);
    }

    public void setEffectType(int effectType)
    {
        putInt(getEffectTypeKey(), effectType);
    }

    public int getPageEffectIndex()
    {
        return getInt(getPageEffectIndexKey(), 0);
    }

    public void setPageEffectIndex(int pageEffectIndex)
    {
        putInt(getPageEffectIndexKey(), pageEffectIndex);
    }

    public boolean isDeskLrcLock()
    {
        return getBoolean(getDeskLrcLockKey(), false);
    }

    public void setDeskLrcLock(boolean deskLrcLock)
    {
        putBoolean(getDeskLrcLockKey(), deskLrcLock);
    }

    public float getDeskLrcAlpha()
    {
        return getFloat(getDeskLrcAlphaKey(), 1f);
    }

    public void setDeskLrcAlpha(float deskLrcAlpha)
    {
        putFloat(getDeskLrcAlphaKey(), deskLrcAlpha);
    }

    /**
     * The caller supplies the fallback, so the first-run position is decided by the calling code.
     */
    public int getDeskLrcPosition(int defPos)
    {
        return getInt(getDeskLrcPositionKey(), defPos);
    }

    public void setDeskLrcPosition(int position)
    {
        putInt(getDeskLrcPositionKey(), position);
    }

    public int getDeskLrcSize()
    {
        return getInt(getDeskLrcSizeKey(), 16);
    }

    public void setDeskLrcSize(int deskLrcSize)
    {
        putInt(getDeskLrcSizeKey(), deskLrcSize);
    }

    public int getDeskLrcPresetColorPosition()
    {
        return getInt(getDeskLrcPresetColorPositionKey(), 0);
    }

    public void setDeskLrcPresetColorPosition(int position)
    {
        putInt(getDeskLrcPresetColorPositionKey(), position);
    }

    public int getDeskLrcCustomCurrentColorPosition()
    {
        return getInt(getDeskLrcCustomCurrentColorPositionKey(), 0);
    }

    public void setDeskLrcCustomCurrentColorPosition(int position)
    {
        putInt(getDeskLrcCustomCurrentColorPositionKey(), position);
    }

    public int getDeskLrcCustomNormalColorPosition()
    {
        return getInt(getDeskLrcCustomNormalColorPositionKey(), 0);
    }

    public void setDeskLrcCustomNormalColorPosition(int position)
    {
        putInt(getDeskLrcCustomNormalColorPositionKey(), position);
    }

    public boolean isShowDesktopLyrics()
    {
        return getBoolean(getShowDesktopLyricsKey(), false);
    }


    public void setShowDesktopLyrics(boolean isShow)
    {
        putBoolean(getShowDesktopLyricsKey(), isShow);
    }

    public boolean isTrackClickOperation()
    {
        return getBoolean(getTrackClickOperationKey(), false);
    }

    public boolean isClickAddQueue()
    {
        return getBoolean(getClickAddQueueKey(), false);
    }

    public boolean isLrcGide()
    {
        return getBoolean(getLrcGideKey(), true);
    }

    public void setLrcGide(boolean lrcGide)
    {
        putBoolean(getLrcGideKey(), lrcGide);
    }

    public boolean isGide()
    {
        return getBoolean(getGideKey(), true);
    }

    public void setGide(boolean gide)
    {
        putBoolean(getGideKey(), gide);
    }

    public boolean isLrcFull()
    {
        return getBoolean(getLrcFullKey(), true);
    }

    public void setLrcFull(boolean lrcFull)
    {
        putBoolean(getLrcFullKey(), lrcFull);
    }

    public int getLockTimeFormat()
    {
        return getInt(getLockTimeFormatKey(), 2);
    }

    public void setLockTimeFormat(int lockTimeFormat)
    {
        putInt(getLockTimeFormatKey(), lockTimeFormat);
    }

    public int[] getMusicProgress()
    {
        // Progress is kept as one string, "song&seek", so setMusicProgress always writes both
        // halves together.
        String musicProgress = getString(getMusicProgressKey(), null);
        // This result is returned when nothing is stored or the string does not split into exactly
        // two parts: song -1 and seek 0.
        int[] result = new int[]
                {
                        -1, 0
                };
        if (musicProgress != null)
        {
            // For example, "5&12000" gives {5, 12000}, while "5" alone keeps {-1, 0}. A
            // non-numeric part makes Integer.parseInt throw NumberFormatException, which reaches
            // the caller.
            String[] params = musicProgress.split("&");
            if (params.length == 2)
            {
                result[0] = Integer.parseInt(params[0]);
                result[1] = Integer.parseInt(params[1]);
            }
        }
        return result;
    }

    public void setMusicProgress(int song, int seek)
    {
        // The parts are joined with '&' to match the split in getMusicProgress.
        putString(getMusicProgressKey(), song + "&" + seek);
    }

    public long getMaxPlaylistTime()
    {
        return getLong(getMaxPlaylistTimeKey(), 0);
    }

    public void setMaxPlaylistTime(long time)
    {
        putLong(getMaxPlaylistTimeKey(), time);
    }

    public int getLyricColor()
    {
        return getInt(getLyricColorKey(), 0xFFFFDB65);
    }

    public void setLyricColor(int color)
    {
        putInt(getLyricColorKey(), color);
    }

    public int getLyricTextSize()
    {
        return getInt(getLyricTextSizeKey(), 16);
    }

    public void setLyricTextSize(int size)
    {
        putInt(getLyricTextSizeKey(), size);
    }

    public float getShakeLevel()
    {
        return getFloat(getShakeLevelKey(), 0.5f);
    }

    public void setShakeLevel(float shakeLevel)
    {
        putFloat(getShakeLevelKey(), shakeLevel);
    }

    public boolean isShakeChangeMusic()
    {
        return getBoolean(getShakeChangeMusicKey(), false);
    }

    public boolean isVolumeFade()
    {
        return getBoolean(getVolumeFadeKey(), false);
    }

    public boolean isThemeSelectDialogEnable()
    {
        return getBoolean(getThemeSelectDialogEnableKey(), true);
    }

    public void setThemeSelectDialogEnable(boolean themeSelectDialogEnable)
    {
        putBoolean(getThemeSelectDialogEnableKey(), themeSelectDialogEnable);
    }

    public int getPlaylistAddPosition()
    {
        return getInt(getPlaylistAddPositionKey(), 1);
    }

    public void setPlaylistAddPosition(int addPosition)
    {
        putInt(getPlaylistAddPositionKey(), addPosition);
    }

    public String getHeaderSortArray()
    {
        // Returns null when nothing is stored, so callers must handle a missing value.
        return getString(getHeaderSortArrayKey(), null);
    }

    public void setHeaderSortArray(String headerSortArray)
    {
        putString(getHeaderSortArrayKey(), headerSortArray);
    }

    public boolean isShowShuffleButton(int index)
    {
        // Reads only the indexed key. The plain key written by setShowShuffleButton(boolean) is a
        // separate entry.
        return getBoolean(getShowShuffleButtonKey(index), true);
    }

    public boolean isReplaySong()
    {
        // From here on, several keys are inline literals rather than helper methods, so any other
        // reader or writer must use the identical string.
        return getBoolean("preference_replay_song", false);
    }

    public int getQueueForSearching()
    {
        // The default depends on the recorded install version: 1 when it is above 692, otherwise
        // 0. An install whose first run came after an update records 100 and so gets 0.
        return getInt("queue_for_searching", getInstallVersion() > 692 ? 1 : 0);
    }

    public boolean isShortcutPermission()
    {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean shortcutPermission)
    {
        putBoolean("preference_shortcut_permission", shortcutPermission);
    }

    public boolean isLockPermission()
    {
        return getBoolean("preference_lock_permission", true);
    }

    public void setLockPermission(boolean lockPermission)
    {
        putBoolean("preference_lock_permission", lockPermission);
    }

    public boolean isUseEnglish()
    {
        return getBoolean("preference_use_english", false);
    }

    public int getInstallVersion()
    {
        // initDefaults writes this key on the first run where it is missing. The default of 100 is
        // reached only if that write has not happened.
        return getInt("install_version", 100);
    }

    public boolean isShowHome(int index)
    {
        return getBoolean(getShowHomeKey(index), true);
    }

    public void setShowHome(int index, boolean show)
    {
        putBoolean(getShowHomeKey(index), show);
    }

    public void setShowShuffleButton(int index, boolean show)
    {
        putBoolean(getShowShuffleButtonKey(index), show);
    }

    public void setShowShuffleButton(boolean showShuffle)
    {
        putBoolean(getShowShuffleButtonKey(), showShuffle);
    }

    public int getAfterTimerOperation()
    {
        return getInt(getAfterTimerOperationKey(), 1);
    }

    public void setAfterTimerOperation(int afterTimerOperation)
    {
        putInt(getAfterTimerOperationKey(), afterTimerOperation);
    }

    public boolean isTimerAfterPlay()
    {
        return getBoolean(getTimerAfterPlayKey(), false);
    }

    public void setTimerAfterPlay(boolean timerAfterPlay)
    {
        putBoolean(getTimerAfterPlayKey(), timerAfterPlay);
    }

    public boolean isHeadsetControlAllow()
    {
        return getBoolean(getHeadsetControlAllowKey(), true);
    }

    public boolean isSlidingSwitch()
    {
        return getBoolean(getSlidingSwitchKey(), true);
    }

    public void setSlidingSwitch(boolean slidingSwitch)
    {
        putBoolean(getSlidingSwitchKey(), slidingSwitch);
    }

    public boolean isHeadsetOutStop()
    {
        return getBoolean(getHeadsetOutStopKey(), true);
    }

    public boolean isHeadsetInPlay()
    {
        return getBoolean(getHeadsetInPlayKey(), false);
    }

    public boolean isBluetoothAutoStart()
    {
        return getBoolean(getBluetoothAutoStartKey(), false);
    }

    public boolean isBluetoothAutoStop()
    {
        return getBoolean(getBluetoothAutoStopKey(), true);
    }

    /**
     * Layout style of the lock screen page; 0 is the default style.
     */
    public int getLockScreenStyle()
    {
        return getInt("preference_lock_screen_style", 0);
    }

    private void initDefaults()
    {
        // This runs on every singleton construction, before the install-version check. It is what
        // limits the defaultKeys values to one process lifetime.
        remove(defaultKeys);
        // The install version is written once and never updated afterwards, so it reflects the
        // first run that created it.
        if (!contains("install_version"))
        {
            int installVersion = 100;
            try
            {
                Application app = AppHolder.getInstance().getApplication();
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                // Equal install and update times mean the app has not been updated since it was
                // installed, so that version code is recorded. Otherwise 100 is recorded, the same
                // value getInstallVersion returns by default.
                installVersion = packageInfo.firstInstallTime == packageInfo.lastUpdateTime ? packageInfo.versionCode : 100;
            } catch (Exception e)
            {
                // On failure installVersion stays 100 and is still stored, so the lookup is not
                // retried on later starts.
                DebugLog.error(MusicPreference.class.getSimpleName(), e);
            }
            putInt("install_version", installVersion);
        }
    }


}
