package app.video;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

import settings.PlayerSettings;

/**
 * Small checks and text helpers of the video part: whether the private-video lock is set up, and
 * search match highlighting.
 */
public final class VideoCapability {

    private VideoCapability() {
    }

    /**
     * text with every occurrence of keyword (ignoring case) in color; text as is without a
     * keyword.
     */
    public static CharSequence highlight(String text, String keyword, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toLowerCase(Locale.ENGLISH);
        String key = keyword.toLowerCase(Locale.ENGLISH);
        int start = lower.indexOf(key);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(key, start + key.length());
        }
        return spannable;
    }

    /**
     * Whether a password exists for the lock style in use (pattern or number).
     */
    public static boolean isPasswordSet() {
        PlayerSettings settings = PlayerSettings.getInstance();
        String password = settings.isPatternLock() ? settings.getPatternPassword() : settings.getNumberPassword();
        return !TextUtils.isEmpty(password);
    }

    /**
     * Whether the secrecy question and its answer are set, so a forgotten password can be reset.
     */
    public static boolean isQuestionSet() {
        PlayerSettings settings = PlayerSettings.getInstance();
        return !TextUtils.isEmpty(settings.getSecrecyQuestion()) && !TextUtils.isEmpty(settings.getSecrecyAnswer());
    }
}
