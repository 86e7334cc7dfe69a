/*
 * Drives ParentControlManager directly, with the main looper's clock moved forward by pass so that
 * the manager's delayed work runs. Limits come from the parent_control_info preferences or from a
 * selected role in the role provider. Each manager made by manager() reports a finished limit into
 * the shared finished list as "once N" or "everyday N", so the tests read the order and count of
 * finishes from it.
 */
package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The watch-time limiter as the player drives it: start, pause, stop and a new manager on the next play. */
@RunWith(RobolectricTestRunner.class)
public class ParentControlManagerTest {

    /**
     * JUnit makes a new instance for each test, so the list starts empty every time, but within
     * one test it collects the finishes of every manager made by manager().
     */
    private final List<String> finished = new ArrayList<>();

    @Test
    public void theOnceLimitFinishesAfterItsMinutesAndANewPlayStopsAtOnceUntilItIsCleared() {
        // A once limit of 1 minute: the 59 seconds below pass without a finish, and 2 more
        // seconds, 61 in all, cross it.
        prefs().edit().putInt("watch_once_time", 1).apply();
        ParentControlManager manager = manager();
        assertFalse(manager.shouldShowThrottle());
        manager.start();
        pass(59);
        assertTrue(finished.isEmpty());
        pass(2);
        assertEquals("once 1", String.join(",", finished));
        assertTrue(manager.shouldAlertOncePlay());
        manager.stop();

        // the next play starts with the limit already used up
        manager().start();
        // A fresh manager reports the used-up limit on start with no time passed, which adds the
        // second "once 1".
        assertEquals("once 1,once 1", String.join(",", finished));
        // leaving the child's launcher clears it
        ParentControlManager.clearOnceRealWatchedTime();
        // With the watched time cleared, 30 seconds stay under the 1-minute limit, so the count
        // stays at 2.
        manager().start();
        pass(30);
        assertEquals(2, finished.size());
    }

    @Test
    public void theSelectedRoleSetsTheDailyLimitAndAPauseStopsTheCount() {
        // The preference asks for 30 minutes a day, but the selected role below asks for 1; the
        // finish "everyday 1" shows the role's value is the one used.
        prefs().edit().putInt("watch_everyday_time", 30).apply();
        RoleInfo role = RoleInfo.generateEmptyRoleInfo();
        role.setNickName("Ann");
        role.setSelected(1);
        role.setWatchEverydayTime(1);
        role.setLockType(1);
        ContentValues values = role.toContentValues();
        // Inserting the role into the provider is what lets a new manager read it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(RoleInfo.CONTENT_URI, values);

        ParentControlManager manager = manager();
        assertEquals(1, manager.getLockType());
        manager.start();
        pass(30);
        // The 120 paused seconds do not count: 30 before the pause and 31 after make 61 running
        // seconds, just past the 1-minute limit.
        manager.pause();
        pass(120);
        assertTrue(finished.isEmpty());
        manager.resume();
        pass(31);
        assertEquals("everyday 1", String.join(",", finished));
        assertTrue(manager.shouldAlertEverydayPlay());
    }

    @Test
    public void aDayUsedUpYesterdayStartsAgainTodayButNotTheSameDay() {
        // Yesterday's date in the yyyyMMdd form that the test stores as last_watch_date.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86_400_000L));
        // 1800 seconds is the full 30-minute limit, but it was watched on yesterday's date, so
        // today's play starts with nothing used.
        prefs().edit().putInt("watch_everyday_time", 30).putInt("real_everyday_watched_time", 1800)
                .putString("last_watch_date", yesterday).apply();
        ParentControlManager manager = manager();
        assertFalse(manager.shouldAlertEverydayPlay());
        manager.start();
        pass(60);
        assertTrue(finished.isEmpty());
        // stopping stamps today's date with what was watched today
        manager.stop();
        // Stopping replaces yesterday's 1800 with the 60 seconds watched today.
        assertEquals(60, prefs().getInt("real_everyday_watched_time", -1));

        // The date is now today's, so 1800 seconds counts as today's full 30 minutes, and the next
        // start reports it at once.
        prefs().edit().putInt("real_everyday_watched_time", 1800).apply();
        manager().start();
        assertEquals("everyday 30", String.join(",", finished));
    }

    private ParentControlManager manager() {
        ParentControlManager manager = new ParentControlManager();
        manager.setWatchTimeCountDownCallback(new ParentControlManager.WatchTimeCountDownCallback() {
            @Override
            public void onOnceTimeFinish(int time) {
                finished.add("once " + time);
            }

            @Override
            public void onEverydayTimeFinish(int time) {
                finished.add("everyday " + time);
            }
        });
        return manager;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
    }

    /**
     * Advancing the main looper's clock runs every delayed task that falls due within these
     * seconds.
     */
    private static void pass(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
