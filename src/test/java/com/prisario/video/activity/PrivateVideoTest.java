/*
 * Robolectric tests of hiding videos into a private list that a number or pattern lock guards.
 * setUp makes two videos, resets the shared lock state and opens the video list. Each test then
 * walks through the verify, setting, question and security screens, which it builds with open.
 * open keeps every controller in screens, so comeBack can replay what a screen goes through when
 * it returns to the front. giveResult carries results back and requires the finished screen to
 * have called finish. Codes go in with type and patterns with stroke; both wait for the shake of
 * the tip view to end.
 */
package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.AppTest;
import com.prisario.music.activity.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lock.LockManager;
import lock.LockSession;
import media.bassbooster.audioplayer.musicplayer.R;
import settings.PlayerSettings;

public class PrivateVideoTest extends AppTest {
    /**
     * A buffer that rowNames clears and fills again, reused across checks.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Maps each screen built by open to its controller. comeBack looks the controller up here, so
     * it works only on screens made through open.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    private File holiday;
    private VideoMainActivity videos;

    @Before
    public void setUp() throws Exception {
        File media = folder.newFolder("Movies");
        holiday = VideoListTest.video(media, "holiday.mp4");
        VideoListTest.video(media, "birthday.mp4");
        ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Nothing unlocked and no wait after wrong codes, as after installing (these objects
        // outlive a test).
        LockSession.getInstance().refresh();
        // lockedUntil is private, so reflection sets it to 0 on the LockManager singleton. Without
        // this, a lock-out from an earlier test, such as the five wrong codes one, would carry
        // over.
        Field wait = LockManager.class.getDeclaredField("lockedUntil");
        wait.setAccessible(true);
        wait.setLong(LockManager.getInstance(), 0);
        videos = VideoListTest.openVideos(media, 2);
        assertTrue(Device.waitFor(() -> VideoListTest.rowNames(videos, names).size() == 2));
    }

    @Test
    public void hidingAVideoSetsUpTheLockAndMovesItToThePrivateList() {
        ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.image_more).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), videos.getString(R.string.video_hide_video)));
        // With no lock set, hiding chains HideVideoActivity, then LockVerifyActivity, then
        // LockSettingActivity. Each screen after the first is started for a result by the one
        // before it.
        HideVideoActivity hide = open(HideVideoActivity.class, shadowOf(videos).getNextStartedActivity());
        LockVerifyActivity verify = open(LockVerifyActivity.class, next(hide));
        LockSettingActivity setting = open(LockSettingActivity.class, next(verify));
        setting.findViewById(R.id.number_lock_style_layout).performClick();
        // A confirmation that does not match, 1259 against 1258, is refused with the not-match
        // tip, and the pair is then typed again.
        type(setting, "1258", "1259");
        assertEquals(setting.getString(R.string.video_password_not_match), tip(setting));
        type(setting, "1258", "1258");
        // Results go back innermost first: setting to verify, question to verify, then verify to
        // hide, which then moves the file.
        giveResult(verify, setting);
        QuestionActivity question = open(QuestionActivity.class, next(verify));
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Rex");
        question.findViewById(R.id.btnOk).performClick();
        giveResult(verify, question);
        giveResult(hide, verify);
        // The original file disappears from its path and the list drops to one row.
        assertTrue(Device.waitFor(() -> !holiday.exists() && VideoListTest.rowNames(videos, names).size() == 1));
        assertEquals("[birthday]", names.toString());

        // The lock locks at once (the default): the unlock let in that screen only, so opening
        // the private list again asks again; a wrong code fails, the right one opens.
        more(videos, R.string.video_private_video);
        HideVideoActivity shown = open(HideVideoActivity.class, shadowOf(videos).getNextStartedActivity());
        verify = open(LockVerifyActivity.class, next(shown));
        type(verify, "1111");
        // One wrong code keeps the screen open and shows the not-match tip, formatted with 4.
        assertEquals(verify.getString(R.string.video_pwd_not_match_02, "4"), tip(verify));
        assertFalse(verify.isFinishing());
        type(verify, "1258");
        giveResult(shown, verify);
        assertTrue(Device.waitFor(() -> VideoListTest.rowNames(shown, names).size() == 1));
        assertEquals("[holiday]", names.toString());
    }

    @Test
    public void unhidingEmptiesThePrivateListAndItsSecuritySettingsCanCloseIt() {
        // The lock is already stored, so hiding asks only for a confirm and opens no setup
        // screens.
        numberLock();
        ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.image_more).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), videos.getString(R.string.video_hide_video)));
        confirm(videos);
        assertTrue(Device.waitFor(() -> !holiday.exists() && VideoListTest.rowNames(videos, names).size() == 1));

        more(videos, R.string.video_private_video);
        HideVideoActivity list = open(HideVideoActivity.class, shadowOf(videos).getNextStartedActivity());
        LockVerifyActivity verify = open(LockVerifyActivity.class, next(list));
        type(verify, "1258");
        giveResult(list, verify);
        assertTrue(Device.waitFor(() -> VideoListTest.rowNames(list, names).size() == 1));
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.image_more).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.video_clean_hide)));
        confirm(list);
        // Unhiding puts the file back at its path and shows the empty view of the private list.
        assertTrue(Device.waitFor(() -> holiday.exists() && list.findViewById(R.id.layout_list_empty).isShown()));

        // The security settings ask for the code, as the list used up the unlock (lock at once);
        // they switch the lock to later, which holds from the next unlock on. Backing out of their
        // check when they come back closes them and the list.
        more(list, R.string.video_security_settings);
        ShadowActivity.IntentForResult security = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(3002, security.requestCode);
        SettingActivity settings = open(SettingActivity.class, security.intent);
        verify = open(LockVerifyActivity.class, next(settings));
        type(verify, "1258");
        giveResult(settings, verify);
        // Choosing lock later stores mode 1 and selects its icon.
        settings.findViewById(R.id.lock_later_layout).performClick();
        assertEquals(1, PlayerSettings.getInstance().getLockMode());
        assertTrue(settings.findViewById(R.id.lock_later_icon).isSelected());
        // Changing only the answer keeps the set question.
        settings.findViewById(R.id.change_security_layout).performClick();
        QuestionActivity question = open(QuestionActivity.class, next(settings));
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Max");
        question.findViewById(R.id.btnOk).performClick();
        // The stored question is still Pet, although only the answer was changed.
        assertEquals("Pet", PlayerSettings.getInstance().getSecrecyQuestion());
        // Coming back makes the settings ask for the code again. Backing out finishes verify
        // without an unlock, that result closes the settings, and the result of the settings
        // closes the list.
        comeBack(settings);
        verify = open(LockVerifyActivity.class, next(settings));
        verify.onBackPressed();
        giveResult(settings, verify);
        giveResult(list, settings);
        assertTrue(list.isFinishing());
    }

    @Test
    public void fiveWrongCodesLockTheEntryForThirtySeconds() {
        numberLock();
        more(videos, R.string.video_private_video);
        HideVideoActivity list = open(HideVideoActivity.class, shadowOf(videos).getNextStartedActivity());
        LockVerifyActivity verify = open(LockVerifyActivity.class, next(list));
        // Five wrong codes start the lock-out, so the sixth code is not taken even though it is
        // correct. The tip shows the wait and the screen stays open.
        type(verify, "1111", "1111", "1111", "1111", "1111", "1258");
        assertEquals("Try again in 30 seconds", tip(verify));
        assertFalse(verify.isFinishing());
        // Advancing the main looper by 30 seconds ends the lock-out, and the tip asks for the code
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(verify.getString(R.string.video_lock_check_password), tip(verify));
        type(verify, "1258");
        assertTrue(verify.isFinishing());
    }

    @Test
    public void aCancelledPatternStrokeIsNotAWrongAttempt() {
        // The pattern 0125 is made of grid points as stroke numbers them: across the top row, then
        // down to the middle right.
        PlayerSettings.getInstance().setPatternPassword("0125");
        PlayerSettings.getInstance().setSecrecyQuestion("Pet");
        PlayerSettings.getInstance().setSecrecyAnswer("Rex");
        more(videos, R.string.video_private_video);
        HideVideoActivity list = open(HideVideoActivity.class, shadowOf(videos).getNextStartedActivity());
        LockVerifyActivity verify = open(LockVerifyActivity.class, next(list));
        // The system takes the touch midway through a wrong pattern: the stroke is dropped.
        stroke(verify, MotionEvent.ACTION_CANCEL, 0, 3, 6, 7);
        // The cancelled stroke leaves the normal prompt, not a wrong-pattern tip, so it did not
        // count as an attempt.
        assertEquals(verify.getString(R.string.video_lock_check_pattern), tip(verify));
        stroke(verify, MotionEvent.ACTION_UP, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
    }

    /** The lock as a user set it up: number code 1258, answer Rex. */
    private static void numberLock() {
        PlayerSettings.getInstance().setPatternLock(false);
        PlayerSettings.getInstance().setNumberPassword("1258");
        PlayerSettings.getInstance().setSecrecyQuestion("Pet");
        PlayerSettings.getInstance().setSecrecyAnswer("Rex");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** What a screen started for a result. */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Hands a finished screen's result to the screen that started it, which comes back to the front. */
    private void giveResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent stands for the request, and its result code and data
        // are delivered to the caller as Android would deliver them.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        comeBack(caller);
    }

    /** The screen comes to the front again, as when the one above it closed. */
    private void comeBack(Activity activity) {
        // The screen runs through pause, stop, restart and resume, then the main looper is idled
        // so the work the resume posted is done.
        screens.get(activity).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of a video screen's toolbar more menu. */
    static void more(Activity activity, int item) {
        activity.findViewById(R.id.menu_more).performClick();
        // The more menu is a popup window, so its content comes from the application's latest
        // popup and not from the activity.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(click(menu, activity.getString(item)));
    }

    /** Answers the shown question dialog with OK. */
    private static void confirm(Activity activity) {
        assertTrue(Device.waitFor(() -> click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ok))));
    }

    private static String tip(Activity lock) {
        return ((TextView) lock.findViewById(R.id.password_tip_view)).getText().toString();
    }

    /** Taps codes on a lock screen's number pad, each once the shake of a rejected one is over. */
    private static void type(Activity lock, String... codes) {
        View tip = lock.findViewById(R.id.password_tip_view);
        for (String code : codes) {
            // Each code waits until the screen is drawn and any shake animation on the tip has
            // ended. A key tapped during the shake would be mixed up with the previous attempt.
            assertTrue(Device.waitFor(() -> Device.drawn(lock) && tip.getAnimation() == null));
            for (char c : code.toCharArray()) {
                // The keys are found by their digit labels on the number pad.
                assertTrue(click(lock.findViewById(R.id.number_lock_view), String.valueOf(c)));
            }
        }
    }

    /** Draws through points of a lock screen's pattern grid (0 top left to 8 bottom right), ending the stroke with end. */
    private static void stroke(Activity lock, int end, int... points) {
        View grid = lock.findViewById(R.id.pattern_lock);
        View tip = lock.findViewById(R.id.password_tip_view);
        assertTrue(Device.waitFor(() -> Device.drawn(lock) && tip.getAnimation() == null));
        // Each cell is a third of the grid's width. Point p sits at column p % 3 and row p / 3, at
        // the cell's centre; point 5, for example, is at (2.5, 1.5) cells.
        float cell = grid.getWidth() / 3f;
        long down = SystemClock.uptimeMillis();
        // The loop runs once more than there are points. It sends DOWN on the first point, MOVE on
        // each later point, and then end on the last point again. For 0, 3, 6, 7 with CANCEL this
        // gives DOWN 0, MOVE 3, MOVE 6, MOVE 7, CANCEL 7.
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? end : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    cell * (point % 3 + 0.5f), cell * (point / 3 + 0.5f), 0));
        }
    }
}
