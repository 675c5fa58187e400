/*
 * Robolectric tests that drive the launcher activity through clicks, list and button dialogs and
 * back-key presses, then check image resource ids, the shadow media player's state, the timer text
 * and the music volume. Each test gets a fresh activity from Launcher.launch in launch, and
 * stopTicker interrupts the ticker thread afterwards. Countdown tests go through within, which
 * sleeps in real time and idles the main looper so that work posted by the ticker thread takes
 * effect.
 */
package apps.infinite.parrotlaughsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reset before every test by launch, so no test sees the activity or views of another.
     */
    private ActivityController<?> controller;
    private MainActivity activity;
    private TextView timertext;

    @Before
    public void launch() throws Exception {
        controller = Launcher.launch();
        // The cast holds only while the manifest's launcher activity is MainActivity; otherwise
        // every test fails here with a ClassCastException.
        activity = (MainActivity) controller.get();
        timertext = activity.findViewById(R.id.timertext);
    }

    /** Stops the ticker of an activity that the test left running, so that it posts into no later test. */
    @After
    public void stopTicker() {
        // Guarded because the ticker field may be null.
        if (activity.ticker != null) {
            activity.ticker.interrupt();
        }
    }

    private int image(int id) {
        // Yields the resource id the drawable was created from, so tests compare against
        // R.drawable ids instead of pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private ShadowMediaPlayer player() {
        // The shadow exposes the player's state, such as PAUSED or END, which the MediaPlayer API
        // cannot report directly.
        return shadowOf(MainActivity.mp);
    }

    private void idle() {
        // Runs the tasks due on the main looper; posted UI work shows no effect until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the ticker thread run, idling the main looper, until the condition holds or seconds pass. */
    private boolean within(double seconds, BooleanSupplier condition) throws InterruptedException {
        // Real time is used because the ticker runs on its own thread; within(3, ...) polls about
        // 60 times at 50 ms, and it checks the condition only after the first sleep. It returns
        // false once the deadline passes.
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) {
            Thread.sleep(50);
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the timer button and picks the item of "Select Timer Duration". */
    private void pickTimer(int item) {
        activity.findViewById(R.id.timer).performClick();
        // As these tests use them, item 0 cancels the timer, item 1 opens the hours-and-minutes
        // dialog, item 2 starts a one-minute countdown and item 3 is "5 Minutes".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private void click(AlertDialog dialog, int button) {
        // Idling afterwards lets the dialog's dismiss and cancel listeners run before the test
        // checks.
        dialog.getButton(button).performClick();
        idle();
    }

    private void pressBack() {
        // Sends a full press, down then up, since the activity's back handling may act on either
        // event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void startShowsPlayTimerAndVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volbar = activity.findViewById(R.id.volbar);

        assertEquals(R.drawable.play, image(R.id.play));
        assertEquals(R.drawable.timer1, image(R.id.timer));
        assertEquals(View.INVISIBLE, timertext.getVisibility());
        // The volume bar mirrors the music stream: its range is the stream's maximum and its
        // progress is the current level.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volbar.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), volbar.getProgress());
    }

    @Test
    public void playThenPause() {
        View play = activity.findViewById(R.id.play);

        play.performClick();
        assertTrue(MainActivity.mp.isPlaying());
        assertTrue(MainActivity.mp.isLooping());
        assertEquals(0, MainActivity.mp.getCurrentPosition());
        assertEquals(R.drawable.pause, image(R.id.play));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertFalse(MainActivity.mp.isLooping());
        assertEquals(R.drawable.play, image(R.id.play));

        // Playing again after a pause must restart from position 0, not resume where it paused.
        play.performClick();
        idle();
        assertEquals(0, MainActivity.mp.getCurrentPosition());
    }

    @Test
    public void presetTimerPlaysAndCountsDown() throws Exception {
        activity.findViewById(R.id.timer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Timer Duration", shadowOf(dialog).getTitle());
        assertEquals(10, dialog.getListView().getCount());
        assertEquals("5 Minutes", dialog.getListView().getItemAtPosition(3));

        shadowOf(dialog).clickOnItem(3);
        assertTrue(MainActivity.mp.isPlaying());
        assertTrue(MainActivity.mp.isLooping());
        assertEquals(R.drawable.pause, image(R.id.play));
        assertEquals(R.drawable.timer2, image(R.id.timer));
        assertEquals(View.VISIBLE, timertext.getVisibility());
        assertEquals("00:05:00", timertext.getText().toString());
        assertEquals("Timer is set", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // 300 seconds minus at most a few real seconds must read 00:04:5x.
        assertTrue(within(3, () -> timertext.getText().toString().startsWith("00:04:5")));
    }

    @Test
    public void customDurationSetsHoursAndMinutes() {
        pickTimer(1);
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Hours and Minutes", shadowOf(custom).getTitle());
        assertEquals(0, activity.hours.getMinValue());
        assertEquals(23, activity.hours.getMaxValue());
        assertEquals(0, activity.minutes.getMinValue());
        assertEquals(59, activity.minutes.getMaxValue());

        activity.hours.setValue(1);
        activity.minutes.setValue(30);
        click(custom, DialogInterface.BUTTON_POSITIVE);

        // Hours 1 and minutes 30 are formatted as 01:30:00.
        assertEquals("01:30:00", timertext.getText().toString());
        assertEquals(View.VISIBLE, timertext.getVisibility());
        assertTrue(MainActivity.mp.isPlaying());
        assertNull(activity.TL.getParent());
    }

    @Test
    public void cancelTimerHidesTheCountdownForGood() throws Exception {
        pickTimer(2);
        pickTimer(0);

        assertEquals(View.INVISIBLE, timertext.getVisibility());
        assertEquals(R.drawable.timer1, image(R.id.timer));
        // Waits two seconds to confirm the ticker does not show the cancelled countdown again.
        assertFalse(within(2, () -> timertext.getVisibility() == View.VISIBLE));
    }

    @Test
    public void countdownEndPausesTheSound() throws Exception {
        pickTimer(2);
        activity.endAt = 2000;

        assertTrue(within(5, () -> image(R.id.play) == R.drawable.play));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertFalse(MainActivity.mp.isLooping());
        assertEquals(R.drawable.timer1, image(R.id.timer));
        assertEquals(View.INVISIBLE, timertext.getVisibility());

        activity.findViewById(R.id.play).performClick();
        assertTrue(MainActivity.mp.isPlaying());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volbar = activity.findViewById(R.id.volbar);
        // For a maximum of 15, the target is 8.
        int target = volbar.getMax() / 2 + 1;

        volbar.setProgress(target);
        assertEquals(target, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backAsksAndYesFinishes() {
        pressBack();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Confirmation", shadowOf(exit).getTitle());
        // The exit dialog must host the same ad view that the activity holds.
        assertSame(activity.adView, exit.findViewById(R.id.nativeadView));

        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyReleasesThePlayerAndStopsTheTicker() throws Exception {
        ShadowMediaPlayer player = player();
        // Both are captured before destroy so that the same player and thread are checked
        // afterwards.
        Thread ticker = activity.ticker;

        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        // The join is bounded so that a ticker that never stops fails the test instead of hanging
        // it.
        ticker.join(2000);
        assertFalse(ticker.isAlive());
    }

    @Test
    public void customDurationCancelAndBackKeepTheTimerAndFreeThePickers() throws Exception {
        pickTimer(1);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(activity.TL.getParent());

        pickTimer(1);
        // Back cancels the dialog, which must detach the pickers just as the negative button does,
        // and must neither start the sound nor show the timer.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        assertNull(activity.TL.getParent());
        assertEquals(View.INVISIBLE, timertext.getVisibility());
        assertFalse(MainActivity.mp.isPlaying());

        pickTimer(2);
        assertTrue(within(3, () -> activity.endAt < 60000));
        pickTimer(1);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the custom dialog while a one-minute countdown runs must leave it running,
        // with time left and the text still at 00:00:5x.
        assertTrue(activity.endAt > 0);
        assertTrue(timertext.getText().toString().startsWith("00:00:5"));

        pickTimer(1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void exitNoAndBackKeepTheActivityAndFreeTheAdView() {
        pressBack();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(activity.view.getParent());

        pressBack();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        assertNull(activity.view.getParent());
        assertFalse(activity.isFinishing());

        pressBack();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
