package toast;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

/**
 * A short toast drawn as text in a rounded box, placed as its options say. It may be shown from
 * any thread; the toast itself is always made on the main thread.
 */
public final class CustomToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CustomToast() {
    }

    public static void show(final ToastOptions options) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(options);
        } else {
            MAIN.post(() -> showNow(options));
        }
    }

    private static void showNow(ToastOptions options) {
        ToastBackground background = options.getBackground();
        TextView textView = new TextView(options.getContext());
        textView.setText(options.getText());
        textView.setGravity(Gravity.CENTER);
        // Dark boxes get white text, light boxes black text.
        textView.setTextColor(ColorUtils.calculateLuminance(background.getColor() | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE);
        int padding = background.getPadding();
        // The box is wider than it is high, so the text keeps clear of the rounded ends.
        textView.setPadding(padding * 3, padding, padding * 3, padding);
        textView.setBackground(background.createDrawable());

        Toast toast = new Toast(options.getContext());
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(options.getPosition().getGravity(), 0, options.getPosition().getYOffset());
        toast.show();
    }
}
