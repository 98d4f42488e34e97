package effectdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.music.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;
import util.AppHolder;

/**
 * The stored equalizer presets: id 1 is the user's "custom" preset, ids 2 to 11 the built-in
 * presets, higher ids the presets the user saved. Names are unique. Levels are in millibels.
 */
public final class EffectRepository {
    /** Highest id of a built-in preset; presets above it were saved by the user. */
    public static final int LAST_BUILT_IN_ID = 11;

    private static final String TABLE = "effect";
    private static final String[] COLUMNS = {"_id", "name", "band1", "band2", "band3", "band4", "band5"};

    private static EffectDbHelper helper;

    private EffectRepository() {
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new EffectDbHelper(AppHolder.getInstance().getApplication());
        }
        return helper.getWritableDatabase();
    }

    /** All presets, custom first, then the built-in ones, then the user's in the order saved. */
    public static List<Effect> getEffects() {
        List<Effect> effects = new ArrayList<>();
        try (Cursor c = db().query(TABLE, COLUMNS, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                effects.add(read(c));
            }
        }
        return effects;
    }

    /** The preset with this id, or null. */
    public static Effect getEffect(int id) {
        try (Cursor c = db().query(TABLE, COLUMNS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    /**
     * Saves {@code effect} as a new preset and gives it its new id. Returns false, saving
     * nothing, when the name is taken.
     */
    public static boolean insertEffect(Effect effect) {
        if (nameTaken(effect.getName(), -1)) {
            return false;
        }
        long id = db().insert(TABLE, null, values(effect));
        if (id < 0) {
            return false;
        }
        effect.setId((int) id);
        return true;
    }

    /** Saves name and levels of a stored preset. Returns false when another preset has the name. */
    public static boolean updateEffect(Effect effect) {
        if (nameTaken(effect.getName(), effect.getId())) {
            return false;
        }
        db().update(TABLE, values(effect), "_id = ?", new String[]{String.valueOf(effect.getId())});
        return true;
    }

    /** Deletes a preset the user saved; built-in presets stay. */
    public static void deleteEffect(Effect effect) {
        if (effect.getId() > LAST_BUILT_IN_ID) {
            db().delete(TABLE, "_id = ?", new String[]{String.valueOf(effect.getId())});
        }
    }

    private static boolean nameTaken(String name, int exceptId) {
        try (Cursor c = db().query(TABLE, new String[]{"_id"}, "name = ? AND _id != ?",
                new String[]{name, String.valueOf(exceptId)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    private static ContentValues values(Effect effect) {
        ContentValues values = new ContentValues();
        values.put("name", effect.getName());
        values.put("band1", effect.band1);
        values.put("band2", effect.band2);
        values.put("band3", effect.band3);
        values.put("band4", effect.band4);
        values.put("band5", effect.band5);
        return values;
    }

    private static Effect read(Cursor c) {
        return new Effect(c.getInt(0), c.getString(1), c.getFloat(2), c.getFloat(3), c.getFloat(4), c.getFloat(5), c.getFloat(6));
    }

    private static class EffectDbHelper extends SQLiteOpenHelper {
        private final Context context;

        EffectDbHelper(Context context) {
            super(context, "effects.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE effect (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE,"
                    + " band1 REAL, band2 REAL, band3 REAL, band4 REAL, band5 REAL)");
            // Bands at 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz.
            insert(db, 1, R.string.video_equize_effect_user_defined, 0, 0, 0, 0, 0);
            insert(db, 2, R.string.equalizer_preset_normal, 300, 0, 0, 0, 300);
            insert(db, 3, R.string.equalizer_preset_classical, 500, 300, -200, 400, 400);
            insert(db, 4, R.string.equalizer_preset_dance, 600, 0, 200, 400, 100);
            insert(db, 5, R.string.equalizer_preset_flat, 0, 0, 0, 0, 0);
            insert(db, 6, R.string.equalizer_preset_folk, 300, 0, 0, 200, -100);
            insert(db, 7, R.string.equalizer_preset_heavy_metal, 400, 100, 900, 300, 0);
            insert(db, 8, R.string.equalizer_preset_hip_hop, 500, 300, 0, 100, 300);
            insert(db, 9, R.string.equalizer_preset_jazz, 400, 200, -200, 200, 500);
            insert(db, 10, R.string.equalizer_preset_pop, -100, 200, 500, 100, -200);
            insert(db, 11, R.string.equalizer_preset_rock, 500, 300, -100, 300, 500);
        }

        private void insert(SQLiteDatabase db, int id, int nameRes, float b1, float b2, float b3, float b4, float b5) {
            Effect effect = new Effect(id, context.getString(nameRes), b1, b2, b3, b4, b5);
            ContentValues values = values(effect);
            values.put("_id", id);
            db.insert(TABLE, null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far; there is nothing to carry over.
        }
    }
}
