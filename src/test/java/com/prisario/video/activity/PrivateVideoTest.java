package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lock.LockSession;
import media.bassbooster.audioplayer.musicplayer.R;
import settings.PlayerSettings;

@RunWith(RobolectricTestRunner.class)
public class PrivateVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> names = new ArrayList<>();
    private File holiday;
    private VideoMainActivity videos;

    @Before
    public void setUp() throws Exception {
        File media = folder.newFolder("Movies");
        holiday = VideoListTest.video(media, "holiday.mp4");
        VideoListTest.video(media, "birthday.mp4");
        Device.useMediaFolder(media);
        ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No lock and nothing unlocked, as after installing (these objects outlive a test).
        PlayerSettings.getInstance().setPassword(null);
        PlayerSettings.getInstance().setQuestion(null);
        LockSession.getInstance().refresh();
        videos = VideoListTest.openVideos(2);
        assertTrue(Device.waitFor(() -> VideoListTest.rowNames(videos, names).size() == 2));
    }

    @Test
    public void hidingAVideoSetsUpTheLockAndMovesItToThePrivateList() {
        ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.image_more).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), videos.getString(R.string.video_hide_video)));
        HideVideoActivity hide = open(HideVideoActivity.class, shadowOf(videos).getNextStartedActivity());
        LockVerifyActivity verify = open(LockVerifyActivity.class, next(hide));
        LockSettingActivity setting = open(LockSettingActivity.class, next(verify));
        setting.findViewById(R.id.number_lock_style_layout).performClick();
        type(setting, "1258", "1259");
        assertEquals(setting.getString(R.string.video_password_not_match), tip(setting));
        type(setting, "1258", "1258");
        giveResult(verify, setting);
        QuestionActivity question = open(QuestionActivity.class, next(verify));
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Rex");
        question.findViewById(R.id.btnOk).performClick();
        giveResult(verify, question);
        giveResult(hide, verify);
        assertTrue(Device.waitFor(() -> !holiday.exists() && VideoListTest.rowNames(videos, names).size() == 1));
        assertEquals("[birthday]", names.toString());

        // Ten minutes on the private list asks again: a wrong code fails, the right one opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        HideVideoActivity.start(videos);
        HideVideoActivity shown = open(HideVideoActivity.class, shadowOf(videos).getNextStartedActivity());
        verify = open(LockVerifyActivity.class, next(shown));
        type(verify, "1111");
        assertEquals(verify.getString(R.string.video_pwd_not_match_02, "4"), tip(verify));
        assertFalse(verify.isFinishing());
        type(verify, "1258");
        giveResult(shown, verify);
        assertTrue(Device.waitFor(() -> VideoListTest.rowNames(shown, names).size() == 1));
        assertEquals("[holiday]", names.toString());
    }

    @Test
    public void fiveWrongCodesLockTheEntryForThirtySeconds() {
        PlayerSettings.getInstance().setPatternLock(false);
        PlayerSettings.getInstance().setNumberPassword("1258");
        PlayerSettings.getInstance().setSecrecyQuestion("Pet");
        PlayerSettings.getInstance().setSecrecyAnswer("Rex");
        LockVerifyActivity verify = open(LockVerifyActivity.class, new Intent());
        type(verify, "1111", "1111", "1111", "1111", "1111", "1258");
        assertEquals(verify.getString(R.string.video_retry_second0, "30"), tip(verify));
        assertFalse(verify.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(verify.getString(R.string.video_lock_check_password), tip(verify));
        type(verify, "1258");
        assertTrue(verify.isFinishing());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** What a screen started for a result. */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void giveResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tip(Activity lock) {
        return ((TextView) lock.findViewById(R.id.password_tip_view)).getText().toString();
    }

    /** Taps codes on a lock screen's number pad, each once the shake of a rejected one is over. */
    private static void type(Activity lock, String... codes) {
        View tip = lock.findViewById(R.id.password_tip_view);
        for (String code : codes) {
            assertTrue(Device.waitFor(() -> Device.drawn(lock) && tip.getAnimation() == null));
            for (char c : code.toCharArray()) {
                assertTrue(click(lock.findViewById(R.id.number_lock_view), String.valueOf(c)));
            }
        }
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            while (!root.isClickable()) {
                root = (View) root.getParent();
            }
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
