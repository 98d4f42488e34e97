/*
 * Sets a song as the phone's default ringtone, first asking for the write-settings permission
 * where the platform requires it. requestRingtone either proceeds at once or stores the song id in
 * a static field and opens the system settings page. resumeRingtoneRequest then continues only if
 * a request is pending and the permission is now granted. setAsRingtone clears the pending id, and
 * on a pool thread it finds the song's media store row, marks the row as a ringtone, makes it the
 * default and shows a toast with the outcome.
 */
package app.music.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.prisario.music.entity.Music;

import media.bassbooster.audioplayer.musicplayer.R;

import data.MusicManager;
import executor.ThreadPool;
import util.AppHolder;
import util.DebugLog;
import util.DeviceUtil;
import util.ToastUtils;

/**
 * 手机铃声设置工具类
 */
public class RingtoneHelper
{

    /**
     * 0 means no request is pending. Only one song can wait at a time, and a newer request
     * overwrites the older one.
     */
    private static int pendingMusicId = 0;

    /**
     * 设置歌曲为手机铃声
     *
     * @param activity 当前Activity
     * @param music    要设置为铃声的歌曲
     */
    @SuppressLint("NewApi")
    public static void requestRingtone(Activity activity, Music music)
    {
        // Before Android M no runtime grant is needed, so those devices go straight to
        // setAsRingtone.
        if (!DeviceUtil.isAtLeastM() || Settings.System.canWrite(activity))
        {
            // 无需授权或已授权，直接设置铃声
            setAsRingtone(music.getId());
        } else
        {
            // 未授权，请求写设置权限
            try
            {
                // The id is stored before the settings page opens so resumeRingtoneRequest can
                // finish the job. It is reset to 0 if the page cannot be opened.
                pendingMusicId = music.getId();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e)
            {
                if (DebugLog.enabled)
                {
                    e.printStackTrace();
                }
                pendingMusicId = 0;
                ToastUtils.show(activity, R.string.dlg_ringtone_failed);
            }
        }
    }

    /**
     * 处理从权限授权页面返回的铃声设置请求
     */
    @SuppressLint("NewApi")
    public static void resumeRingtoneRequest()
    {
        if (DebugLog.enabled)
        {
            Log.i("RingtoneHelper", "handleRingtoneRequest");
        }

        Application context = AppHolder.getInstance().getApplication();
        // Continues only when an id is pending on Android M or later and the grant is now present.
        // If the user declined, the id stays pending.
        if (pendingMusicId != 0 && DeviceUtil.isAtLeastM() && context != null && Settings.System.canWrite(context))
        {
            setAsRingtone(pendingMusicId);
        }
    }

    /**
     * 实际设置铃声的逻辑
     */
    private static void setAsRingtone(int musicId)
    {
        // The id is cleared first so that a later resume does not set the same ringtone again.
        pendingMusicId = 0;

        Context context = AppHolder.getInstance().getApplication();
        if (context == null)
        {
            return;
        }

        // The library lookup, the media store query and both writes run on a pool thread rather
        // than on the caller's thread.
        ThreadPool.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The library's ids are its own; the media store's row is the one of the song's file.
                    String mediaId = AppStoreUtil.findContentUri(context, MusicManager.getInstance().getMusic(musicId).getPath())
                            .getLastPathSegment();
                    // 标记为铃声
                    ContentValues values = new ContentValues();
                    // The update flags only the row whose _ID equals the media id found above.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    context.getContentResolver().update(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            values,
                            MediaStore.MediaColumns._ID + "=?",
                            new String[]
                                    {
                                            mediaId
                                    }
                    );

                    // 设置为默认铃声
                    Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
                    // Writing the default ringtone relies on the write-settings permission checked
                    // earlier. A failure here, or a song missing from the library or media store,
                    // ends in the failure toast.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

                    ToastUtils.show(context, R.string.dlg_ringtone_success);
                } catch (Exception e)
                {
                    if (DebugLog.enabled)
                    {
                        e.printStackTrace();
                    }
                    ToastUtils.show(context, R.string.dlg_ringtone_failed);
                }
            }
        });
    }
}
