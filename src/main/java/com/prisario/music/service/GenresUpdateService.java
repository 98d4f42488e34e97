/*
 * Looks up real genre names for songs stored in the app database with genre "Unknow" or "Unknown".
 * onHandleIntent runs on the IntentService worker thread: it collects the matching song ids, asks
 * MediaStore for each id's genre, and writes all the names back in one transaction. It then tells
 * PlayerManager the data changed. The SparseArray from queryUnknownGenreIds holds the ids as keys,
 * is filled in place by updateGenreNames, and is then read by saveGenreNames.
 */
package com.prisario.music.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import lib.core.music.data.db.MusicDatabase;

import player.PlayerManager;
import com.lb.library.IOUtil;

public class GenresUpdateService extends IntentService {

	public GenresUpdateService() {
		super("GenresUpdateServiceThread");
	}

	private void updateGenreNames(ContentResolver resolver, SparseArray<String> array) {
		for (int i = 0; i < array.size(); i++) {
			int genreId = array.keyAt(i);
			// setValueAt replaces values without touching keys, so writing while iterating by
			// index does not disturb the loop.
			array.setValueAt(i, queryGenreName(resolver, genreId));
		}
	}

	private static String queryGenreName(ContentResolver resolver, int genreId) {
		Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external", genreId);
		String name = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Audio.GenresColumns.NAME, }, null, null, null);
			if (cursor != null) {
				// When a song belongs to several genres, only the first returned row is used.
				if (cursor.moveToFirst() && cursor.getCount() > 0) {
					name = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(cursor, null);
		}
		// An empty result, a literal "null" string or a failed query all become "unknown", so
		// every id gets a non-null value to bind in the UPDATE.
		return (TextUtils.isEmpty(name) || "null".equals(name)) ? "unknown" : name;
	}

	private SparseArray<String> queryUnknownGenreIds() {
		SparseArray<String> array = new SparseArray<String>();
		Cursor cursor = null;
		try {
			cursor = MusicDatabase.getInstance().openDatabase().rawQuery("SELECT _id FROM musictbl WHERE genres IN (?,?)",
					new String[] { "Unknow", "Unknown", });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Values stay null until updateGenreNames fills them; a repeated id only
					// overwrites the same key.
					array.put(cursor.getInt(0), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(cursor);
			MusicDatabase.getInstance().closeDatabase();
		}
		return array;
	}

	public static void start(Context context) {
		try {
			Intent intent = new Intent(context, GenresUpdateService.class);
			intent.setAction("GenresUpdate");
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveGenreNames(SparseArray<String> array) {
		SQLiteDatabase db = null;
		try {
			db = MusicDatabase.getInstance().openDatabase();
			db.beginTransaction();
			// One argument array serves every row; execSQL binds its current contents on each
			// call.
			String[] args = new String[2];
			for (int i = 0; i < array.size(); i++) {
				args[0] = array.valueAt(i);
				args[1] = String.valueOf(array.keyAt(i));
				db.execSQL("UPDATE musictbl SET genres = ? WHERE _id = ?", args);
			}
			// The transaction is marked successful only after every row is updated; an exception
			// skips this line.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.endTransaction(db);
			MusicDatabase.getInstance().closeDatabase();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("GenresUpdate".equals(action)) {
				SparseArray<String> array = queryUnknownGenreIds();
				// With no matching songs there are no MediaStore queries, no write and no change
				// notification.
				if (array.size() == 0) {
					return;
				}
				ContentResolver resolver = getContentResolver();
				updateGenreNames(resolver, array);
				saveGenreNames(array);
				PlayerManager.getInstance().notifyDataChanged();
			}
		}
	}

}
