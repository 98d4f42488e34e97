/*
 * Converts MusicSet objects to and from a small JSON form, builds the fixed sets used by the
 * library, and formats their count labels. The set id selects the kind: -4 artists, -5 albums, -6
 * folders and -8 genres get their own titles and display rules here. The create methods build sets
 * with ids 1, -1, -2, -3, -11, -14 and -16. The count formatters join a number with a plural
 * string from the Application held by AppHolder.
 */
package app.music.helper;

import android.app.Activity;
import android.content.Context;

import com.prisario.music.entity.MusicSet;

import java.io.File;

import media.bassbooster.audioplayer.musicplayer.R;

import org.json.JSONObject;

import model.FolderInfo;
import util.AppHolder;
import util.DebugLog;
import util.MusicUtil;

public class MusicSetUtil
{
    public static MusicSet musicSetFromJson(String musicSetStr)
    {
        try
        {
            // Any failure while parsing or filling the set is logged and returns null instead of
            // throwing.
            JSONObject jsonObject = new JSONObject(musicSetStr);
            // Missing fields take defaults: id 0, an empty name, null des and album_net_path, and
            // counts of 0.
            MusicSet musicSet = new MusicSet(jsonObject.optInt("id"));
            musicSet.setName(jsonObject.optString("name", ""));
            musicSet.setDes(jsonObject.optString("des", null));
            musicSet.setAlbumId(jsonObject.optLong("album_id", 0));
            musicSet.setAlbumNetPath(jsonObject.optString("album_net_path", null));
            musicSet.setMusicCount(jsonObject.optInt("music_count", 0));
            musicSet.setAlbumCount(jsonObject.optInt("album_count", 0));
            return musicSet;
        } catch (Exception e)
        {
            DebugLog.error("MusicSetUtil", e);
        }
        return null;
    }

    public static String musicSetToJson(MusicSet musicSet)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", musicSet.getId());
            jsonObject.put("name", musicSet.getName());
            // org.json removes a key whose value is null. A null des or album_net_path is
            // therefore absent from the output and reads back as null through the optString
            // defaults above.
            jsonObject.put("des", musicSet.getDes());
            jsonObject.put("album_id", musicSet.getAlbumId());
            jsonObject.put("album_net_path", musicSet.getAlbumNetPath());
            jsonObject.put("music_count", musicSet.getMusicCount());
            jsonObject.put("album_count", musicSet.getAlbumCount());
            return jsonObject.toString();
        } catch (Exception e)
        {
            DebugLog.error("MusicSetUtil", e);

        }
        return null;
    }


    public static String getDisplayPath(MusicSet musicSet)
    {
        // Folder sets hold a full path in their name, and only the last segment is shown; for
        // example, "/sdcard/Music/Rock" becomes "Rock".
        if (musicSet.getId() == -6)
        {
            return new File(musicSet.getName()).getName();
        }
        return musicSet.getName();
    }

    public static boolean isGroupedSet(MusicSet musicSet)
    {
        // True only for ids -5, -4 and -8, which getTypeNameResId titles as albums, artists and
        // genres. Folders (-6) are not included.
        return musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8;
    }

    public static int getTypeNameResId(int type)
    {
        if (type == -4) return R.string.artists;
        else if (type == -5) return R.string.albums;
        else if (type == -6) return R.string.folders;
        else if (type == -8) return R.string.genres;
        // Any other id, including the favourite set's id 1, gets the tracks title.
        return R.string.tracks;
    }

    public static boolean isChanged(String orig, String category)
    {
        int origId = MusicUtil.length(orig);
        int categoryId = MusicUtil.length(category);
        // An orig whose MusicUtil.length is 0 counts as empty, so it is changed only if category
        // is non-empty. Otherwise the strings are compared exactly, and a null category then
        // counts as changed.
        if (origId == 0)
        {
            return categoryId != 0;
        } else
        {
            return !orig.equals(category);
        }
    }

    public static String formatSetSummary(MusicSet musicSet)
    {
        String trackCount = formatTrackLabel(musicSet.getMusicCount());
        // 艺术家显示专辑数和曲目数
        if (musicSet.getId() == -4)
        {
            // Artist sets show both counts, for example "3 albums | 20 tracks" if the plural
            // strings read that way.
            return formatAlbumCount(musicSet.getAlbumCount()) + " | " + trackCount;
        }
        return trackCount;
    }

    public static String formatTrackLabel(int count)
    {
        return formatTrackCount(count);
    }

    public static String formatTrackCount(int count)
    {
        Context context = AppHolder.getInstance().getApplication();
        // getQuantityString picks the plural form for count using the current locale's rules.
        return count + " " + context.getResources().getQuantityString(R.plurals.plurals_track, count);
    }

    public static String formatSongCount(int count)
    {
        Context context = AppHolder.getInstance().getApplication();
        return count + " " + context.getResources().getQuantityString(R.plurals.plurals_song, count);
    }

    public static String formatItemCount(FolderInfo folderInfo)
    {
        int songCount = folderInfo.getMusicCount();
        // A folder that contains songs shows its song count. A folder with no songs shows its item
        // count with the folder-item plural instead.
        if (songCount > 0)
        {
            return formatSongCount(songCount);
        }
        Context context = AppHolder.getInstance().getApplication();
        int folderCount = folderInfo.getItemCount();
        return folderCount + " " + context.getResources().getQuantityString(R.plurals.plurals_folder_item, folderCount);
    }

    private static String formatAlbumCount(int count)
    {
        Context context = AppHolder.getInstance().getApplication();
        return count + " " + context.getResources().getQuantityString(R.plurals.plurals_album, count);
    }

    public static MusicSet createMusicDirectorySet(Context context)
    {
        // Each factory returns a new MusicSet with a fixed id, a localised name and 0 as the third
        // argument.
        return new MusicSet(-16, context.getString(R.string.music_directory), 0);
    }

    public static MusicSet createHiddenFoldersSet(Context context)
    {
        return new MusicSet(-14, context.getString(R.string.hidden_folders), 0);
    }

    public static MusicSet createFavoriteSet(Context context)
    {
        return new MusicSet(1, context.getString(R.string.my_favorite), 0);
    }

    public static MusicSet createTracksSet(Context context)
    {
        return new MusicSet(-1, context.getString(R.string.tracks), 0);
    }

    public static MusicSet createMostPlayedSet(Context context)
    {
        return new MusicSet(-11, context.getString(R.string.most_play), 0);
    }

    public static MusicSet createRecentAddSet(Context context)
    {
        return new MusicSet(-3, context.getString(R.string.recent_add), 0);
    }

    public static MusicSet createRecentPlaySet(Context context)
    {
        return new MusicSet(-2, context.getString(R.string.recent_play), 0);
    }

    /**
     * The set a screen was opened for, as its intent carries it under "set", or null when the
     * screen shows no single set.
     */
    public static MusicSet getCurrentSet(Activity activity)
    {
        return activity.getIntent().getParcelableExtra("set");
    }
}
