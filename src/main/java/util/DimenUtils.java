package util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/** Resource lookups by id, plus copying an intent with its extras. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int getDimenPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /** The dimension in pixels, truncated to an int offset. */
    public static int getDimension(Context context, int dimenId) {
        return (int) context.getResources().getDimension(dimenId);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /** A new intent with the same action, data, type, categories, flags and extras. */
    public static Intent copyIntent(Intent intent) {
        return intent == null ? new Intent() : new Intent(intent);
    }
}
