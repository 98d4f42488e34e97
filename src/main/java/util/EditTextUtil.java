package util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

/** Input field helpers: reading text, limiting its length, theming the field. */
public final class EditTextUtil {

    private EditTextUtil() {
    }

    /** The field's text, never null; trimmed when asked. */
    public static String getText(EditText editText, boolean trim) {
        Editable editable = editText.getText();
        String text = editable == null ? "" : editable.toString();
        return trim ? text.trim() : text;
    }

    /** Limits the text to the given number of characters, keeping the field's other filters. */
    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        int n = 0;
        for (InputFilter filter : old) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters[n++] = filter;
            }
        }
        filters[n++] = new InputFilter.LengthFilter(maxLength);
        InputFilter[] result = new InputFilter[n];
        System.arraycopy(filters, 0, result, 0, n);
        editText.setFilters(result);
    }

    /**
     * Text in the text colour, the hint at 40% of it, and the underline, cursor and selection
     * handles in the accent colour.
     */
    public static void applyColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor((textColor & 0x00FFFFFF) | 0x66000000);
        editText.setHighlightColor((accentColor & 0x00FFFFFF) | 0x66000000);
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                cursor.mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
