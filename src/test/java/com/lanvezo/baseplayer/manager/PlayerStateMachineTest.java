/*
 * Drives PlayerStateMachine through a dynamic-proxy IBaseControl that logs every call and through
 * a hand-written player. The tests steer both through plain fields, call the machine's entry
 * points, then check the state class and the logged calls. Because the proxy's setState feeds back
 * into the machine, transitions the machine asks the control for really happen.
 */
package com.lanvezo.baseplayer.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.PreADView;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base player's state machine on a recording control (as BestvBasePlayer, setState switches the
 * machine to the mode's state) and a player whose state, ad flag and position the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateMachineTest {

    /**
     * Each entry is the method name followed by Arrays.toString of its arguments, e.g.
     * "onSeekBy[false]"; calls without arguments are logged by name alone.
     */
    private final List<String> calls = new ArrayList<>();
    private PlayerStateMachine machine;
    private final PreADView preAd = new PreADView(RuntimeEnvironment.getApplication());
    /**
     * Returned from onInitData; the first test sets it false to drive the init step into
     * PlayerError.
     */
    private boolean initData = true;
    private int trySeeTime;
    /**
     * Returned by getPlayState; the pause test changes it from 3 to 4 so that the next pause
     * resumes instead of pausing.
     */
    private int playState = 3;
    private boolean ad;
    private int position;

    private final IOTVMediaPlayer player = new IOTVMediaPlayer() {
        @Override
        public int getPlayState() {
            return playState;
        }

        @Override
        public boolean ifAD() {
            return ad;
        }

        @Override
        public int getCurrentTime() {
            return position;
        }
    };

    @Before
    public void setUp() {
        IBaseControl control = (IBaseControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IBaseControl.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    switch (method.getName()) {
                        case "setState":
                            machine.setState(machine.getStatebyMode((Integer) args[0]));
                            return null;
                        case "onInitData":
                            return initData;
                        case "getMediaPlayer":
                            return player;
                        case "getTrySeeTime":
                            return trySeeTime;
                        case "getRecordTime":
                            return 0;
                        case "getPreAD":
                            return preAd;
                        default:
                            return null;
                    }
                });
        machine = new PlayerStateMachine(control);
    }

    @Test
    public void initFailingItsDataErrsAndAPlayingReportLeavesInitForPlaying() {
        initData = false;
        machine.setState(machine.getStatebyMode(3));
        assertTrue(machine.getState() instanceof PlayerError);

        initData = true;
        machine.setState(machine.getStatebyMode(3));
        assertTrue(machine.getState() instanceof PlayerInit);
        // A playing report moves Init to Playing and makes the machine ask the control to hide
        // loading.
        machine.playing(new BesTVMediaPlayerEvent(), player);
        assertTrue(machine.getState() instanceof PlayerPlaying);
        assertTrue(calls.contains("loadingHide"));
    }

    @Test
    public void pauseIsRefusedDuringAnAdAndOtherwiseTogglesPlayingAndPaused() {
        machine.setState(machine.getStatebyMode(0));
        ad = true;
        // pause returns true when it refuses, here because ifAD reports an ad.
        assertTrue(machine.pause());
        assertTrue(machine.getState() instanceof PlayerPlaying);

        ad = false;
        // Without an ad, pause returns false and the state becomes PlayerPaused.
        assertFalse(machine.pause());
        assertTrue(machine.getState() instanceof PlayerPaused);
        assertTrue(calls.contains("onPlayerPause"));

        playState = 4;
        machine.pause();
        assertTrue(machine.getState() instanceof PlayerPlaying);
        assertTrue(calls.contains("onPlayerUnPause"));
    }

    @Test
    public void seekEndWhilePlayingSeeksAndBuffers() {
        machine.setState(machine.getStatebyMode(0));
        // seek(false) is logged as "onSeekBy[false]"; seekEnd then asks for onSeekEnd and leaves
        // the machine buffering.
        machine.seek(false);
        machine.seekEnd();
        assertTrue(calls.contains("onSeekBy[false]"));
        assertTrue(calls.contains("onSeekEnd"));
        assertTrue(machine.getState() instanceof PlayerBuffering);
    }

    @Test
    public void trySeeEndsTheOrderOnEveryReportFromTheTrySeeTimeOn() {
        // Worked case: at positions 299, 300 and 305 against a limit of 300, only the last two are
        // at or past it, so two order calls are expected.
        trySeeTime = 300;
        machine.setState(machine.getStatebyMode(0));
        for (int seconds : new int[] {299, 300, 305}) {
            position = seconds;
            machine.playing(new BesTVMediaPlayerEvent(), player);
        }
        // Counts exact log entries, so an order call with any other argument is not counted.
        assertEquals(2, calls.stream().filter("onShowOrder[true]"::equals).count());
    }
}
