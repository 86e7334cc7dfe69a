/*
 * Drives BesTVMediaPlayer against Robolectric's ShadowMediaPlayer. setUp records each shadow
 * player created, gives the ad address a 15 s length and every other address 600 s, and collects
 * the player's events. Each test sets a source: a single address with a bookmark, an M3U list of
 * ad then programme, or a CDN list. It then calls play and waits with until. Assertions compare
 * the newest shadow's state and source with the player's state, times, and its state (type 6) and
 * play-list (type 9) events.
 */
package com.lanvezo.ott.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The player (BesTVMediaPlayerAdapter on MediaPlayerImpl) on Android's MediaPlayer, which
 * Robolectric's shadow stands for: every address opens as a video of its own length.
 */
@RunWith(RobolectricTestRunner.class)
public class BesTVMediaPlayerTest {

    private static final String PROGRAMME = "http://127.0.0.1:8090/clip/P1001_01.m3u8";
    /**
     * setUp matches AD by DataSource to give it 15 s; PROGRAMME and the backup CDN addresses fall
     * to the 600 s default.
     */
    private static final String AD = "http://127.0.0.1:8090/ad/AD1.mp4";

    /**
     * Each new underlying MediaPlayer is appended, so the size counts how many the player has
     * created: a switch to another address or list element shows up as one more entry.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Copy-on-write, so the listener can add on the player's thread while the test thread
     * iterates.
     */
    private final List<BesTVMediaPlayerEvent> events = new CopyOnWriteArrayList<>();
    private BesTVMediaPlayer player;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        // MediaInfo takes the duration and the preparation delay; a delay of 0 lets prepare
        // complete at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(DataSource.toDataSource(AD)) ? 15_000 : 600_000, 0));
        player = new BesTVMediaPlayer();
        player.setContext(RuntimeEnvironment.getApplication());
        player.setEventListener(events::add);
    }

    @Test
    public void programmeResumesFromItsBookmarkAndPauseUnpauseAndStopAreReported() throws Exception {
        player.setPlayUrl(PROGRAMME, false);
        // In milliseconds: playback must resume at or after 120 000 ms, as checked against
        // getCurrentTime below.
        player.setBookMark(120_000);
        player.play();
        until(() -> player.getPlayState() == BesTVMediaPlayer.STATE_PLAYING);
        assertEquals(ShadowMediaPlayer.State.STARTED, last().getState());
        assertTrue(player.getCurrentTime() >= 120_000);
        assertEquals(600_000, player.getTotalTime());
        // while it plays, its time is reported every second
        until(() -> state(3) && lastEvent(3).getParam5() >= 120_000);
        // The test relies on a state event carrying the total time in param4 and the current time
        // in param5.
        assertEquals(600_000, lastEvent(3).getParam4());

        player.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, last().getState());
        // The shadow pauses at once, but the event is posted later, hence the wait.
        until(() -> state(4));
        player.unpause();
        assertEquals(ShadowMediaPlayer.State.STARTED, last().getState());
        assertEquals(BesTVMediaPlayer.STATE_PLAYING, player.getPlayState());
        player.stop();
        // END is the shadow's state after release, so stop also frees the underlying player.
        until(() -> state(5));
        assertEquals(ShadowMediaPlayer.State.END, last().getState());
    }

    @Test
    public void adOfAnM3UListPlaysFirstWithItsTimesThenTheProgramme() throws Exception {
        // Type 0 marks the ad and type 1 the programme; m3uEvent checks these same values in
        // param5.
        M3UElement ad = element(AD, 0, 15_000);
        ad.extCode = "AD1";
        player.setPlayUrl(new ArrayList<>(Arrays.asList(ad, element(PROGRAMME, 1, 600_000))), null);
        player.play();
        until(() -> player.getPlayState() == BesTVMediaPlayer.STATE_PLAYING);
        assertEquals(AD, last().getSourceUri().toString());
        assertTrue(player.ifAD());
        assertEquals(15_000, player.getADTotalTime());
        assertEquals(Arrays.asList("AD1"), player.getAdList());
        // Advances the clock 5 s into the 15 s ad, so 15 000 − 5 000 = 10 000 ms should remain,
        // within 100 ms.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(10_000, player.getADLeftTime(), 100);

        // the ad ends: the programme plays
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // 5 s plus 11 s passes the ad's 15 s end, so a second shadow player is created for the
        // programme.
        until(() -> players.size() == 2 && last().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(PROGRAMME, last().getSourceUri().toString());
        assertFalse(player.ifAD());
        assertEquals(0, player.getADLeftTime());
        // the list told of the ad ending, then of the programme starting
        until(() -> m3uEvent(6, 0) && m3uEvent(1, 1));
    }

    @Test
    public void deadFirstCdnAddressSwitchesToTheNextOne() throws Exception {
        String backup = "http://127.0.0.2:8090/clip/P1001_01.m3u8";
        player.setMultiCDNPlayUrls(new ArrayList<>(Arrays.asList(PROGRAMME, backup)));
        player.play();
        until(() -> players.size() == 1);
        // Simulates an I/O failure on the first address; the player must create a new MediaPlayer
        // on the backup.
        last().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        until(() -> players.size() == 2 && player.getPlayState() == BesTVMediaPlayer.STATE_PLAYING);
        assertEquals(backup, last().getSourceUri().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, last().getState());
        // The switch must not raise a state event with value 9.
        assertFalse(state(9));
    }

    @Test
    public void theCdnListOutlastsASwitchSoASecondDeadAddressSwitchesToTheThird() throws Exception {
        String second = "http://127.0.0.2:8090/clip/P1001_01.m3u8";
        String third = "http://127.0.0.3:8090/clip/P1001_01.m3u8";
        player.setMultiCDNPlayUrls(new ArrayList<>(Arrays.asList(PROGRAMME, second, third)));
        player.play();
        until(() -> players.size() == 1);
        last().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        until(() -> players.size() == 2);
        // The list still holds the remaining address after the first switch, so a second failure
        // moves on to the third instead of stopping.
        last().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        until(() -> players.size() == 3 && player.getPlayState() == BesTVMediaPlayer.STATE_PLAYING);
        assertEquals(third, last().getSourceUri().toString());
    }

    private static M3UElement element(String url, int type, int duration) {
        M3UElement element = new M3UElement();
        element.url = url;
        element.type = type;
        element.duration = duration;
        return element;
    }

    private ShadowMediaPlayer last() {
        return players.get(players.size() - 1);
    }

    /** A state event (type 6) of this state has come. */
    private boolean state(int state) {
        return lastEvent(state) != null;
    }

    /**
     * Scans the whole list and keeps the last match, so callers read the newest event's params;
     * returns null when none matches.
     */
    private BesTVMediaPlayerEvent lastEvent(int state) {
        BesTVMediaPlayerEvent found = null;
        for (BesTVMediaPlayerEvent event : events) {
            if (event.getParam2() == 6 && event.getParam3() == state) {
                found = event;
            }
        }
        return found;
    }

    /** A play list event (type 9) of this status for an element of this type has come. */
    private boolean m3uEvent(int status, int type) {
        for (BesTVMediaPlayerEvent event : events) {
            if (event.getParam2() == 9 && event.getParam3() == status && event.getParam5() == type) {
                return true;
            }
        }
        return false;
    }

    /** Lets the main looper and real time pass (the events come on the player's thread), up to 5 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // 50 rounds of 100 ms of looper time plus 100 ms of real sleep give up to about 5 s; the
        // loop ends as soon as the condition holds.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Asks once more so that a timeout fails with an assertion instead of returning quietly.
        assertTrue(condition.call());
    }
}
