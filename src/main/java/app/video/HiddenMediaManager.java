/*
 * Hides, unhides, deletes and renames media items and lyric files, and keeps the hidden items as a
 * JSON array in a per-type file under hideFileDir. Several public methods turn items into
 * RenameItem or FileItem tasks, wrap them in a MediaActionTask with per-item and completion
 * callbacks, and hand the task to TaskManager. The per-item callbacks then update
 * MediaFileManager, the hidden list, PlayerManager and MediaEventBus for each item that succeeded.
 * loadHiddenItems and saveHiddenItems must agree on the JSON keys. Media type 0 selects the music
 * file and any other value selects the video file.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import callback.TaskCallback;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoLyricFile;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.lb.library.AESUtil;

import video.dialog.ConfirmMessage;
import video.dialog.MediaEvents;

import bus.AppEventBus;

import executor.ThreadPool;

import item.ItemProvider;
import item.LyricFileItem;
import task.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import lyric.LyricFileOps;

import manager.MediaEventBus;
import manager.TaskManager;

import media.bassbooster.audioplayer.musicplayer.R;

import mediastore.MediaFileManager;

import model.MediaItemData;

import org.json.JSONArray;
import org.json.JSONObject;

import path.TitleIndexer;

import player.MediaSetHelper;
import player.PlayerManager;
import player.PlaylistCallbacks;

import rename.NameReplacer;

import settings.PlayerSettings;

import sort.ListSorter;

import task.RenameItem;
import task.FileItem;
import task.RenameItem;
import task.MediaActionTask;
import task.RenameItem;
import task.TaskItem;

import util.DebugLog;
import util.FileUtils;
import util.IoUtils;
import util.ListUtil;
import util.MainThreadHandler;
import util.MusicUtil;
import util.ToastUtils;

public class HiddenMediaManager {
    /**
     * Built once from the external storage root when the class loads. Both ".hide_music" and
     * ".hide_video" are resolved inside it.
     */
    public static final String hideFileDir = Environment.getExternalStorageDirectory() + "/VideoPlayer/Hide_File/";

    /** The media item of a finished task item. */
    private static final ListUtil.Mapper<TaskItem<? extends ResultItem>, MediaItem> TASK_MEDIA_ITEM =
            new ListUtil.Mapper<TaskItem<? extends ResultItem>, MediaItem>() {
                @Override
                public MediaItem map(TaskItem<? extends ResultItem> t) {
                    // Used only for lists whose task items carry MediaItemData; any other data
                    // type would throw ClassCastException at this cast.
                    MediaItemData data = (MediaItemData) t.getData();
                    return data.getMediaItem();
                }
            };

    /**
     * Shows the success toast when any item finished, then clears the records of the finished
     * items on a pool thread.
     */
    static class DeleteCallback extends MediaActionTask.TaskCompleteListener {
        final Context context;
        /**
         * These are the items later handed to DeleteRunnable. For the callback built in
         * onFinished, they are only the finished items.
         */
        final List mediaItems;

        DeleteCallback(Context ctx, List items) {
            this.context = ctx;
            this.mediaItems = items;
        }

        @Override
        public void onFinished(List<TaskItem<? extends ResultItem>> list, int n) {
            // A null list or a count of zero or less counts as failure. On success, the finished
            // items, not the constructor's list, are wrapped in a fresh DeleteCallback, so only
            // records of items that were actually processed get cleared.
            if (list == null || n <= 0) {
                ToastUtils.show(this.context, R.string.video_delete_error);
            } else {
                ToastUtils.show(this.context, R.string.video_delete_succeed);
                List done = ListUtil.transform(list, TASK_MEDIA_ITEM);
                ThreadPool.getExecutor().execute(new DeleteRunnable(new DeleteCallback(this.context, done)));
            }
            // The playing activity is closed after either outcome.
            if (this.context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) this.context).finish();
            }
        }

        /**
         * Calls deleteMediaFiles off the main thread; the DeleteCallback only carries the context
         * and the item list.
         */
        static class DeleteRunnable implements Runnable {
            final DeleteCallback callback;

            DeleteRunnable(DeleteCallback cb) {
                this.callback = cb;
            }

            @Override
            public void run() {
                deleteMediaFiles(this.callback.context, this.callback.mediaItems);
            }
        }
    }

    /**
     * Per-item callback used by renameLyric; onStart does nothing, and onComplete acts only on
     * success.
     */
    static class LyricRenameCallback implements TaskCallback {
        final VideoLyricFile lyricFile;
        final String newName;

        LyricRenameCallback(VideoLyricFile lfile, String nName) {
            this.lyricFile = lfile;
            this.newName = nName;
        }

        @Override
        public void onStart(Context ctx, TaskItem<? extends ResultItem> item) {
        }

        @Override
        public void onComplete(Context ctx, TaskItem<? extends ResultItem> item, boolean success) {
            if (success) {
                // rename_success is shown at once. LyricRenameRunnable, handed to
                // LyricFileOps.renameOrDelete, shows its own toast and updates the file object
                // when it runs.
                LyricFileOps.renameOrDelete(this.lyricFile.getPath(), this.newName, new LyricRenameRunnable(this, ctx));
                ToastUtils.show(ctx, R.string.rename_success);
            }
        }

        static class LyricRenameRunnable implements Runnable {
            final LyricRenameCallback callback;
            final Context context;

            LyricRenameRunnable(LyricRenameCallback cb, Context ctx) {
                this.callback = cb;
                this.context = ctx;
            }

            @Override
            public void run() {
                // The old path is read before setPath so the LyricChangedEvent carries both the
                // old and the new path; read afterwards, it would send the new path twice.
                String oldName = this.callback.lyricFile.getPath();
                ToastUtils.show(this.context, R.string.video_equize_edit_rename_success);
                // The new name is used as the full path, and the title becomes its file-name part.
                this.callback.lyricFile.setTitle(FileUtils.getFileName(this.callback.newName));
                this.callback.lyricFile.setPath(this.callback.newName);
                AppEventBus.getInstance().post(new MediaEvents.LyricChangedEvent(oldName, this.callback.lyricFile.getPath()));
            }
        }
    }

    /**
     * After a confirmation dialog, renames each item to the path TitleIndexer.getUnhiddenPath
     * gives for it. On each success, the item moves from the hidden list back into
     * MediaFileManager. The hidden list is loaded once here and shared by all item callbacks, so
     * each save writes the removals of every item finished so far.
     */
    public static void unhideMedia(Context ctx, List<MediaItem> items, int mediaType) {
        List hidden = (mediaType == 0) ? loadHiddenMusic() : loadHiddenVideos();
        MediaActionTask hide = new MediaActionTask(ctx, ListUtil.transform(items,
                new ListUtil.Mapper<MediaItem, TaskItem<? extends ResultItem>>() {
                    @Override
                    public TaskItem<? extends ResultItem> map(MediaItem item) {
                        String name = TitleIndexer.getUnhiddenPath(item.getPath());
                        return new RenameItem(new MediaItemData(item, name));
                    }
                })).setConfirmDialog(
                new ConfirmMessage(ctx.getString(R.string.video_unhide_message)));
        List finalHidden = hidden;
        hide.setItemCallback(new TaskCallback() {
                    @Override
                    public void onStart(Context context, TaskItem<? extends ResultItem> item) {
                    }

                    @Override
                    public void onComplete(Context context, TaskItem<? extends ResultItem> item, boolean result) {
                        if (result) {
                            MediaItemData data = (MediaItemData) item.getData();
                            MediaItem mitem = data.getMediaItem();
                            List repr = finalHidden;
                            // The loaded list holds objects rebuilt from JSON, not the caller's
                            // items, so this removal depends on MediaItem equality.
                            repr.remove(mitem);
                            HiddenMediaManager.saveHiddenItems(repr, mediaType);
                            // The path is changed after the hidden list is saved and before
                            // insertItems, so the store receives the unhidden path.
                            mitem.setPath(data.getNewPath());
                            List recs = MediaSetHelper.toList(mitem);
                            MediaFileManager.insertItems(recs);
                            // When the player returns null or reports the removal as unhandled, a
                            // data-change notification is sent instead; the other callbacks repeat
                            // this pattern.
                            PlaylistCallbacks.ExecuteResult res = PlayerManager.getInstance().removeItems(recs);
                            if (res == null || !res.isHandled()) {
                                PlayerManager.getInstance().notifyDataChanged();
                            }
                        }
                    }
                }).setCompleteListener(
                new MediaActionTask.TaskCompleteListener() {
                    @Override
                    public void onFinished(List<TaskItem<? extends ResultItem>> list, int n) {
                        int stringId;
                        if (list == null || n <= 0) {
                            stringId = R.string.video_cancel_hide_error;
                        } else {
                            stringId = R.string.video_cancel_hide;
                        }
                        ToastUtils.show(ctx, stringId);
                        // The player is notified after every run, successful or not, on top of any
                        // per-item notifications.
                        PlayerManager.getInstance().notifyDataChanged();
                    }
                });
        TaskManager.getInstance().execute(hide);
    }

    /**
     * With deleteFiles set, each item becomes a FileItem task. Its per-item callback drops the
     * item from the hidden list (when fromHidden) or from MediaFileManager, then from the player.
     * Without deleteFiles, no task or confirmation runs, and deleteMediaFiles clears the records
     * on a pool thread.
     */
    public static void deleteMedia(Context ctx, List<MediaItem> items, int mediaType, boolean fromHidden, boolean deleteFiles) {
        if (deleteFiles) {
            List tasks = ListUtil.transform(items,
                    new ListUtil.Mapper<MediaItem, TaskItem<? extends ResultItem>>() {
                        @Override
                        public TaskItem<? extends ResultItem> map(MediaItem obj) {
                            return new FileItem(new MediaItemData(obj));
                        }
                    });
            MediaActionTask delMedia = new MediaActionTask(ctx, tasks);
            // The caller's list is stored in the DeleteCallback, but its onFinished passes on the
            // finished items rather than this list.
            List cont = items;

            delMedia.setItemCallback(new TaskCallback() {
                        @Override
                        public void onStart(Context context, TaskItem<? extends ResultItem> item) {
                        }

                        @Override
                        public void onComplete(Context context, TaskItem<? extends ResultItem> item, boolean success) {
                            if (success) {
                                MediaItemData data = (MediaItemData) item.getData();
                                MediaItem mitem = data.getMediaItem();
                                // recs is built before the null check, but only a non-null item
                                // reaches the hidden list, the store and the player.
                                List recs = MediaSetHelper.toList(mitem);
                                if (mitem != null) {
                                    if (fromHidden) {
                                        // Unlike unhideMedia, the hidden list is reloaded from
                                        // disk for every finished item, so each save starts from
                                        // the file as just read.
                                        List hidden = (mediaType == 0) ? HiddenMediaManager.loadHiddenMusic() : HiddenMediaManager.loadHiddenVideos();
                                        hidden.remove(mitem);
                                        HiddenMediaManager.saveHiddenItems(hidden, mediaType);
                                    } else {
                                        // Items not from the hidden list are removed with true as
                                        // the second argument, while deleteMediaFiles passes
                                        // false.
                                        MediaFileManager.deleteItems(recs, true);
                                    }
                                    PlaylistCallbacks.ExecuteResult res = PlayerManager.getInstance().removeItems(recs);
                                    if (res == null || !res.isHandled()) {
                                        PlayerManager.getInstance().notifyDataChanged();
                                    }
                                }
                            }
                        }
                    }).setCompleteListener(new DeleteCallback(ctx, cont));
            TaskManager.getInstance().execute(delMedia);
        } else {
            // Clears the records on a pool thread, posts the activity finish to the main thread,
            // and shows the toast from the pool thread.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HiddenMediaManager.deleteMediaFiles(ctx, items);
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ctx instanceof VideoPlayActivity) {
                                ((VideoPlayActivity) ctx).finish();
                            }
                        }
                    });
                    ToastUtils.show(ctx, R.string.video_delete_succeed);
                }
            });
        }
    }

    /**
     * Removes the items from MediaFileManager and from the player, then always notifies. Unlike
     * the task callbacks, it doesn't check whether the removal was handled. It runs on the calling
     * thread, which is a pool thread for both callers here.
     */
    public static void deleteMediaFiles(Context ctx, List<MediaItem> items) {
        MediaFileManager.deleteItems(items, false);
        PlayerManager.getInstance().removeItems(items);
        PlayerManager.getInstance().notifyDataChanged();
    }

    /**
     * Deletes a lyric file after an ItemProvider confirmation, through a FileItem task whose
     * ResultItem gives only the lyric's path and no Uri.
     */
    public static void deleteLyric(Context ctx, VideoLyricFile lyricFile) {
        List items = new ArrayList();
        items.add(new FileItem(new ResultItem() {
            @Override
            public String getPath() {
                return lyricFile.getPath();
            }

            @Override
            public Uri getUri(int i) {
                return null;
            }
        }));
        MediaActionTask delLyric = new MediaActionTask(ctx, items).setConfirmDialog(
                new ItemProvider());
        delLyric.setItemCallback(new TaskCallback() {
                    @Override
                    public void onStart(Context context, TaskItem<? extends ResultItem> item) {
                    }

                    @Override
                    public void onComplete(Context context, TaskItem<? extends ResultItem> item, boolean success) {
                        if (success) {
                            LyricFileOps.renameOrDelete(lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(context, R.string.video_equize_edit_delete_success);
                                    // Both paths are null here, unlike the event
                                    // LyricRenameRunnable sends.
                                    AppEventBus.getInstance().post(new MediaEvents.LyricChangedEvent(null, null));
                                }
                            });
                        } else {
                            ToastUtils.show(context, R.string.video_delete_error);
                        }
                    }
                });
        TaskManager.getInstance().execute(delLyric);
    }

    /**
     * Reads the hidden-item JSON array for the media type and rebuilds each MediaItem, using a
     * fallback for any missing key. Unreadable or malformed content is logged and returns the
     * items parsed before the error, or an empty list. The LinkedHashSet drops any item equal to
     * one already read and keeps file order.
     */
    private static ArrayList<MediaItem> loadHiddenItems(int mediaType) {
        LinkedHashSet<MediaItem> prevId = new LinkedHashSet<>();
        String filename = (mediaType == 0) ? ".hide_music" : ".hide_video";
        String content = IoUtils.readString(new File(hideFileDir, filename));
        try {
            JSONArray jarr = new JSONArray(content);
            for (int index = 0; index < jarr.length(); index++) {
                JSONObject obj = jarr.getJSONObject(index);
                MediaItem mitem = new MediaItem();
                mitem.setId(obj.optInt("_id", 0));
                if (mitem.getId() == 0) {
                    mitem.setId(mitem.createId());
                }
                mitem.setTitle(obj.optString("title", "unknown"));
                mitem.setArtist(obj.optString("artist", "unknown"));
                mitem.setPath(obj.optString("path", "unknown"));
                mitem.setSize(obj.optLong("size", 0));
                mitem.setDuration(obj.optInt("duration", 0));
                mitem.setAlbum(obj.optString("album", "unknown"));
                mitem.setAlbumId(obj.optLong("albumId", 0L));
                mitem.setGenres(obj.optString("genres", "unknown"));
                mitem.setYear(obj.optInt("year", 0));
                mitem.setAlbumNetPath(obj.optString("albumNetPath"));
                mitem.setLrcPath(obj.optString("lrcPath"));
                mitem.setTrack(obj.optInt("track"));
                mitem.setDateTaken(obj.optLong("dateTaken", 0));
                mitem.setWidth(obj.optInt("width", 0));
                mitem.setHeight(obj.optInt("height", 0));
                mitem.setRecentPlayTime(obj.optLong("recentPlayTime", 0L));
                mitem.setLastPlayPosition(obj.optInt("rememberTime", 0));
                // saveHiddenItems stores neither the hidden flag nor the media type, so both are
                // set here on every load.
                mitem.setHidden(true);
                mitem.setMediaType(mediaType);
                // The requested type is then overridden. An item that isVideo reports with
                // positive width and height becomes 1; one that isAudio reports with non-empty
                // album and artist becomes 0. Any other item keeps the requested type.
                if (mitem.isVideo() && mitem.getWidth() > 0 && mitem.getHeight() > 0) {
                    mitem.setMediaType(1);
                } else if (mitem.isAudio() && !MusicUtil.isEmpty(mitem.getAlbum()) && !MusicUtil.isEmpty(mitem.getArtist())) {
                    mitem.setMediaType(0);
                }
                // Entries whose file no longer exists are left out of the result. They disappear
                // from the stored file when a caller next saves the loaded list.
                if (FileUtils.exists(mitem.getPath())) {
                    // With a real path but no stored title, the title comes from AESUtil.decrypt
                    // of the file name and the date from the file's modification time.
                    if (!mitem.getPath().equals("unknown") && mitem.getTitle().equals("unknown")) {
                        File f = new File(mitem.getPath());
                        mitem.setTitle(AESUtil.decrypt(f.getName()));
                        mitem.setDateTaken(f.lastModified());
                    }
                    prevId.add(mitem);
                }
            }
        } catch (Exception e) {
            DebugLog.error("MediaSafe", e);
        }
        return new ArrayList<>(prevId);
    }

    public static ArrayList<MediaItem> loadHiddenMusic() {
        return loadHiddenItems(0);
    }

    /**
     * Videos are sorted with a ListSorter before they are returned; loadHiddenMusic keeps file
     * order.
     */
    public static ArrayList<MediaItem> loadHiddenVideos() {
        ListSorter sorter = ListSorter.create(1, -14);
        ArrayList<MediaItem> items = loadHiddenItems(1);
        sorter.sort(items);
        return items;
    }

    /**
     * If the password or the security question is not set, both settings are cleared and
     * HideVideoActivity starts with the items, so items must be an ArrayList or the cast throws.
     * Otherwise, after a confirmation dialog, each item is renamed to its
     * TitleIndexer.getHiddenPath target.
     */
    public static void hideMedia(Activity activity, List<MediaItem> items, int mediaType, boolean flag) {
        if (!VideoCapability.isPasswordSet() || !VideoCapability.isQuestionSet()) {
            PlayerSettings.getInstance().setPassword("");
            PlayerSettings.getInstance().setQuestion("");
            HideVideoActivity.startWithItems(activity, (ArrayList) items);
        } else {
            List hiddenItems = (mediaType == 0) ? loadHiddenMusic() : loadHiddenVideos();
            MediaActionTask hideTask = new MediaActionTask(activity,
                    ListUtil.transform(items,
                            new ListUtil.Mapper<MediaItem, TaskItem<? extends ResultItem>>() {
                                @Override
                                public TaskItem<? extends ResultItem> map(MediaItem item) {
                                    String idx = TitleIndexer.getHiddenPath(item.getPath());
                                    return new RenameItem(new MediaItemData(item, idx));
                                }
                            })).setConfirmDialog(new ConfirmMessage(activity.getString(R.string.video_hide_message)));
            List finalHidden = hiddenItems;
            hideTask.setItemCallback(new TaskCallback() {
                        @Override
                        public void onStart(Context ctx, TaskItem<? extends ResultItem> item) {
                        }

                        @Override
                        public void onComplete(Context ctx, TaskItem<? extends ResultItem> item, boolean success) {
                            if (success) {
                                MediaItemData data = (MediaItemData) item.getData();
                                MediaItem mitem = data.getMediaItem();
                                // A copy carrying the new path is added and saved, which leaves
                                // the original item unchanged for the store and player removals
                                // that follow.
                                MediaItem safeItem = new MediaItem(mitem);
                                safeItem.setPath(data.getNewPath());
                                finalHidden.add(safeItem);
                                // The list loaded before the task is shared by every item's
                                // callback. Each save therefore holds the earlier hidden items
                                // plus all items hidden so far in this run.
                                HiddenMediaManager.saveHiddenItems(finalHidden, mediaType);
                                List recs = MediaSetHelper.toList(mitem);
                                MediaFileManager.deleteItems(recs, true);
                                PlaylistCallbacks.ExecuteResult res = PlayerManager.getInstance().removeItems(recs);
                                if (res == null || !res.isHandled()) {
                                    PlayerManager.getInstance().notifyDataChanged();
                                }
                                // Listeners receive a removal for the old path and an addition for
                                // the hidden path, not a rename.
                                MediaEventBus.getInstance().notifyRemoved(data.getPath());
                                MediaEventBus.getInstance().notifyAdded(data.getNewPath());
                            }
                        }
                    }).setCompleteListener(
                    new MediaActionTask.TaskCompleteListener() {
                        @Override
                        public void onFinished(List<TaskItem<? extends ResultItem>> list, int n) {
                            int stringId = (list == null || n <= 0)
                                    ? R.string.video_hide_error : R.string.video_hide_success;
                            ToastUtils.show(activity, stringId);
                        }
                    });
            TaskManager.getInstance().execute(hideTask);
        }
    }

    /**
     * A single RenameItem carries the new name as its target path.
     */
    public static void renameMedia(Context ctx, MediaItem item, String newName) {
        List tasks = new ArrayList();
        tasks.add(new RenameItem(new MediaItemData(item, newName)));
        MediaActionTask rename = new MediaActionTask(ctx, tasks).setConfirmDialog(new ItemProvider());
        rename.setItemCallback(new TaskCallback() {
                    @Override
                    public void onStart(Context ctx2, TaskItem<? extends ResultItem> ti) {
                    }

                    @Override
                    public void onComplete(Context ctx2, TaskItem<? extends ResultItem> ti, boolean success) {
                        int stringId;
                        if (success) {
                            MediaItemData data = (MediaItemData) ti.getData();
                            // The copy takes the new path and a title from its file name. It
                            // updates the store first and is then copied into the player's
                            // matching entry.
                            MediaItem renamed = new MediaItem(item);
                            renamed.setPath(data.getNewPath());
                            renamed.setTitle(FileUtils.getFileName(data.getNewPath()));
                            MediaFileManager.updateItems(MediaSetHelper.toList(renamed));
                            MediaEventBus.getInstance().notifyRenamed(data.getPath(), data.getNewPath());
                            PlayerManager.getInstance().updateItem(item,
                                            new PlaylistCallbacks.ItemUpdater<MediaItem>() {
                                                @Override
                                                public void update(MediaItem dest,
                                                        MediaItem newItem) {
                                                    // The updater ignores its second argument and copies
                                                    // from the renamed copy.
                                                    dest.copyFrom(renamed);
                                                }
                                            });
                            PlayerManager.getInstance().notifyDataChanged();
                            stringId = R.string.rename_success;
                        } else {
                            stringId = R.string.video_rename_error;
                        }
                        ToastUtils.show(ctx2, stringId);
                    }
                });
        TaskManager.getInstance().execute(rename);
    }

    /**
     * Renames every item MediaFileManager returns for the old folder name, computing each target
     * with NameReplacer.replace on the item's path. Unlike renameMedia and renameLyric, it shows
     * no confirmation dialog.
     */
    public static void renameFolder(Context ctx, String oldName, String newName) {
        List items = ListUtil.transform(
                MediaFileManager.queryByFolder(1, oldName),
                new ListUtil.Mapper<MediaItem, TaskItem<? extends ResultItem>>() {
                    @Override
                    public TaskItem<? extends ResultItem> map(MediaItem obj) {
                        String newPath = NameReplacer.replace(obj.getPath(), oldName, newName);
                        return new RenameItem(new MediaItemData(obj, newPath));
                    }
                });
        MediaActionTask rename = new MediaActionTask(ctx, items);
        rename.setItemCallback(new TaskCallback() {
                    @Override
                    public void onStart(Context ctx2, TaskItem<? extends ResultItem> ti) {
                    }

                    @Override
                    public void onComplete(Context ctx2, TaskItem<? extends ResultItem> ti, boolean success) {
                        if (success) {
                            MediaItemData data = (MediaItemData) ti.getData();
                            MediaItem mitem = data.getMediaItem();
                            String path = data.getNewPath();
                            // setNewPath must run here: the completion listener's updater reads
                            // getNewPath from these same objects to move the player's entries.
                            mitem.setNewPath(path);
                            MediaEventBus.getInstance().notifyRenamed(data.getPath(), path);
                            MediaFileManager.updatePath(mitem, path);
                        }
                    }
                }).setCompleteListener(
                new MediaActionTask.TaskCompleteListener() {
                    @Override
                    public void onFinished(List<TaskItem<? extends ResultItem>> list, int n) {
                        // Any finished count above zero gives the success toast, even when some
                        // items failed.
                        if (list == null || n <= 0) {
                            ToastUtils.show(ctx, R.string.video_rename_error);
                        } else {
                            ToastUtils.show(ctx, R.string.rename_success);
                            List items = ListUtil.transform(list, TASK_MEDIA_ITEM);
                            PlayerManager.getInstance().updateItems(items,
                                    new PlaylistCallbacks.ItemUpdater<MediaItem>() {
                                        @Override
                                        public void update(MediaItem dest, MediaItem source) {
                                            dest.setPath(source.getNewPath());
                                        }
                                    });
                            PlayerManager.getInstance().notifyDataChanged();
                        }
                    }
                });
        TaskManager.getInstance().execute(rename);
    }

    /**
     * Renames a lyric file after an ItemProvider confirmation, through a single RenameItem whose
     * LyricFileItem reports the lyric's current path and newName as its target.
     * LyricRenameCallback then finishes the update.
     */
    public static void renameLyric(Context ctx, VideoLyricFile vlf, String newName) {
        List items = new ArrayList();
        items.add(new RenameItem(new LyricFileItem() {
            @Override
            public Uri getUri(int i) {
                return null;
            }

            @Override
            public String getNewPath() {
                return newName;
            }

            @Override
            public String getPath() {
                return vlf.getPath();
            }
        }));
        MediaActionTask rename = new MediaActionTask(ctx, items).setConfirmDialog(new ItemProvider());
        rename.setItemCallback(new LyricRenameCallback(vlf, newName));
        TaskManager.getInstance().execute(rename);
    }

    /**
     * Serializes all items into one JSON array and writes it to the type's file under hideFileDir.
     * The keys match those loadHiddenItems reads, with the last play position under rememberTime.
     * Any failure is only logged, so callers can't tell whether the list was written.
     */
    public static void saveHiddenItems(List<MediaItem> items, int mediaType) {
        try {
            JSONArray jarr = new JSONArray();
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                MediaItem item = (MediaItem) iter.next();
                JSONObject obj = new JSONObject();
                obj.put("_id", item.getId());
                obj.put("title", item.getTitle());
                obj.put("artist", item.getArtist());
                obj.put("path", item.getPath());
                obj.put("size", item.getSize());
                obj.put("duration", item.getDuration());
                obj.put("album", item.getAlbum());
                obj.put("albumId", item.getAlbumId());
                obj.put("genres", item.getGenres());
                obj.put("year", item.getYear());
                obj.put("albumNetPath", item.getAlbumNetPath());
                obj.put("lrcPath", item.getLrcPath());
                obj.put("track", item.getTrack());
                obj.put("recentPlayTime", item.getRecentPlayTime());
                obj.put("rememberTime", item.getLastPlayPosition());
                obj.put("dateTaken", item.getDateTaken());
                obj.put("width", item.getWidth());
                obj.put("height", item.getHeight());
                jarr.put(obj);
            }
            String filename = (mediaType == 0) ? ".hide_music" : ".hide_video";
            File f = new File(hideFileDir, filename);
            FileUtils.createFile(f.getAbsolutePath(), false);
            IoUtils.writeString(jarr.toString(), f, false);
        } catch (Exception e) {
            DebugLog.error("MediaSafe", e);
        }
    }
}
