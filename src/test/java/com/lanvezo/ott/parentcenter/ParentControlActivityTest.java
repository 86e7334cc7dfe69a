package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.online.activity.MoviePlayerActivityTest;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * The parental screen opened as the detail page opens it, its limits in the player and the watch-time
 * lock screen that the parent gate unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ParentControlActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.ParentControlOnceLockTest")
    public void aOnceLimitSetOnTheParentalScreenLocksThePlayerAndTheGateUnlocksIt() throws Exception {
        Intent open = new Intent("bestv.ott.action.PARENT_CONTROL").addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("source", 2);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(ParentControlActivity.class.getName(), target.activityInfo.name);
        ParentControlActivity screen = HomeRun.launch(ParentControlActivity.class, open).get();
        passGate(screen);
        assertEquals(screen.getString(R.string.watch_time_no_limit), HomeRun.text(screen, R.id.tv_once_time_value));

        // 15 minutes at a time, locking at once
        screen.findViewById(R.id.ll_once_time).performClick();
        pick(KeyEvent.KEYCODE_DPAD_DOWN);
        screen.findViewById(R.id.ll_lock_type).performClick();
        pick(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(screen.getString(R.string.x_minutes, 15), HomeRun.text(screen, R.id.tv_once_time_value));
        assertEquals(screen.getString(R.string.lock_type_direct), HomeRun.text(screen, R.id.tv_lock_type_value));
        SharedPreferences prefs = screen.getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        assertEquals(15, prefs.getInt("watch_once_time", 0));
        assertEquals(1, prefs.getInt("lock_type", 0));

        // ten of the minutes were watched before this play
        prefs.edit().putInt("real_once_watched_time", 600).apply();
        ActivityController<MoviePlayerActivity> playing = HomeRun.launch(MoviePlayerActivity.class,
                MoviePlayerActivityTest.playIntent("MOV#ACT#", "P1001", 0));
        MoviePlayerActivity player = playing.get();
        assertTrue(HomeRun.until(() -> HomeRun.lastPlayer() != null
                && HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.STARTED, 100));
        ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
        assertNull(started(player, WatchTimeAlertActivity.class));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult locked = started(player, WatchTimeAlertActivity.class);
        assertEquals(10, locked.requestCode);
        assertEquals(15, locked.intent.getIntExtra("watched_time", 0));

        ShadowMediaPlayer media = HomeRun.lastPlayer();
        WatchTimeAlertActivity lock = HomeRun.launch(WatchTimeAlertActivity.class, locked.intent).get();
        assertTrue(HomeRun.until(() -> media.getState() == ShadowMediaPlayer.State.PAUSED, 30));
        assertEquals(lock.getString(R.string.alert_once_time, 15), HomeRun.text(lock, R.id.tv_watched_time));
        lock.findViewById(R.id.btn_unlock).performClick();
        passGate(lock);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        // back in the player, which plays on with the count started again
        playing.restart();
        shadowOf(player).receiveResult(locked.intent, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        playing.resume().windowFocusChanged(true);
        assertTrue(HomeRun.until(() -> media.getState() == ShadowMediaPlayer.State.STARTED, 30));
        assertFalse(player.isFinishing());
    }

    /** Answers the gate that the screen asked for, with its own operands, and hands its result back. */
    static void passGate(Activity screen) throws Exception {
        ShadowActivity.IntentForResult asked = started(screen, ParentsValidatorActivity.class);
        assertEquals(10, asked.requestCode);
        ParentsValidatorActivity gate = HomeRun.launch(ParentsValidatorActivity.class, asked.intent).get();
        ParentsValidatorActivityTest.type(gate, String.valueOf(ParentsValidatorActivityTest.product(gate)));
        assertTrue(HomeRun.until(gate::isFinishing, 10));
        shadowOf(screen).receiveResult(asked.intent, shadowOf(gate).getResultCode(), null);
    }

    /** The next start of this screen that the activity asked for, passing over others, or null. */
    static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> screen) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The last start by the app since the last look of an activity of this class name or action, or null. */
    public static Intent startedNow(String classOrAction) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            boolean named = next.getComponent() != null && classOrAction.equals(next.getComponent().getClassName());
            found = named || classOrAction.equals(next.getAction()) ? next : found;
        }
        return found;
    }

    /** One step of the shown picker dialog's list with this key, then OK. */
    static void pick(int keyCode) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the box, not in touch mode, gives a new window without a focus its first focusable view
        if (dialog.getCurrentFocus() == null) {
            dialog.getWindow().getDecorView().restoreDefaultFocus();
        }
        ShadowLooper.idleMainLooper();
        for (int key : new int[] {keyCode, KeyEvent.KEYCODE_DPAD_CENTER}) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        ShadowLooper.idleMainLooper();
    }
}
