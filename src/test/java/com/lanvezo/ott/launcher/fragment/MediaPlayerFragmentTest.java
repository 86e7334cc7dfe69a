package com.lanvezo.ott.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvezo.ott.authagent.AuthAgentActivity;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.launcher.wrapper.SmartActivity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.smart.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import java.util.concurrent.TimeUnit;

import standin.playauth.PlayAuthServer;

/**
 * The full-screen player (MediaPlayerFragment, PlayerMediator, PlayerController) plays what the
 * stream picked, with play addresses from the play-authorisation provider for a user who has
 * ordered nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.MediaPlayerFragmentTest")
public class MediaPlayerFragmentTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * One process, one sign-in: a channel's programme plays full screen and channel down plays the next channel;
     * then, on a stream opened anew (the first closed, home shown again), a paid programme stops at its try-see time
     * under the order cover, whose order page is refused. The order page is started from the application context
     * that the program keeps.
     */
    @Test
    public void channelDownPlaysTheNextChannelAndAPaidProgrammeStopsAtItsTrySeeUnderTheRefusedOrderPagesCover()
            throws Exception {
        SmartActivity screen = fullScreen();
        SmartPlayItemBean playing = PlayDataManager.getInstance().getPlayBean();
        assertEquals("CH_MOVIES", playing.channelCode);
        assertPlayingProgramme(playing.program.getCode());

        HomeRun.press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.until(() -> HomeRun.playingChannel("CH_SERIES"), 50);
        playing = PlayDataManager.getInstance().getPlayBean();
        assertEquals("CH_SERIES", playing.channelCode);
        assertPlayingProgramme(playing.program.getCode());

        // the paid programme, on a stream opened anew
        HomeRun.closeAll();
        HomeRun.home();
        SmartActivity paidScreen = HomeRun.stream("CH_MOVIES");
        HomeRun.until(() -> HomeRun.lastPlayer() != null, 100);
        // the Movie Channel's second programme, P1002, is paid on the play stand-in
        HomeRun.press(paidScreen, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeRun.pass(500);
        HomeRun.press(paidScreen, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.pass(500);
        HomeRun.press(paidScreen, KeyEvent.KEYCODE_DPAD_CENTER);
        HomeRun.until(() -> "P1002".equals(PlayDataManager.getInstance().getPlayBean().program.getCode()), 50);
        assertPlaying(trySeeUrl("P1002"));
        assertFalse(paidScreen.findViewById(R.id.videoCoverView).isShown());

        ShadowLooper.idleMainLooper(PlayAuthServer.TRY_SEE_SECONDS + 1, TimeUnit.SECONDS);
        HomeRun.until(() -> paidScreen.findViewById(R.id.videoCoverView).isShown(), 50);
        assertEquals(ShadowMediaPlayer.State.PAUSED, HomeRun.lastPlayer().getState());
        assertTrue(paidScreen.findViewById(R.id.videoCoverView).isShown());

        // The cover's order button opens the order page at the profile's order address.
        HomeRun.press(paidScreen, KeyEvent.KEYCODE_DPAD_CENTER);
        AuthAgentActivity page = HomeRun.launch(AuthAgentActivity.class, started(AuthAgentActivity.class)).get();
        ShadowWebView web = Shadows.shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        String address = AuthenProxy.getInstance().getUserProfile().getPayAgentAddress();
        assertEquals(address, web.getLastLoadedUrl());
        assertEquals(200, ((HttpURLConnection) new URL(address).openConnection()).getResponseCode());

        // The page orders the programme's product through its bridge; the play server refuses, and the page hears so.
        AuthAgentActivity.OrderPageBridge bridge = (AuthAgentActivity.OrderPageBridge) web.getJavascriptInterface("AuthAgent");
        JsonObject product = new JsonParser().parse(bridge.getProdList()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("PRD_P1002", product.get("Code").getAsString());
        Thread bridgeThread = new Thread(() -> bridge.subscribe("PRD_P1002"));
        bridgeThread.start();
        bridgeThread.join();
        HomeRun.until(() -> web.getLastLoadedUrl().startsWith("javascript:onBesTVEvent('"), 50);
        String event = web.getLastLoadedUrl();
        JsonObject param = new JsonParser().parse(event.substring(25, event.length() - 2).replace("\\\\", "\\")).getAsJsonObject();
        assertEquals(11, param.get("id").getAsInt());
        assertEquals(5, new JsonParser().parse(param.get("param4").getAsString()).getAsJsonObject()
                .getAsJsonObject("resultObj").get("ReturnCode").getAsInt());

        // Back leaves the page unordered: the programme plays its try-see again.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertPlaying(trySeeUrl("P1002"));
    }

    /** The activity of this class that the app started, waiting up to 10 s for it. */
    private static Intent started(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        HomeRun.until(() -> {
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 100);
        assertNotNull(type.getName() + " was not started", found[0]);
        return found[0];
    }

    /** The stream opens on the Movie Channel and Back leaves its lists for the full-screen player. */
    private static SmartActivity fullScreen() throws Exception {
        SmartActivity screen = HomeRun.stream("CH_MOVIES");
        HomeRun.until(() -> HomeRun.lastPlayer() != null, 100);
        HomeRun.press(screen, KeyEvent.KEYCODE_BACK);
        HomeRun.pass(1000);
        assertFalse(HomeRun.fragment(screen, "VideoStreamFragment").isVisible());
        assertTrue(HomeRun.fragment(screen, "MediaPlayerFragment").isVisible());
        return screen;
    }

    /** The player plays one of the programme's clips: the whole one if free, its try-see if paid. */
    private static void assertPlayingProgramme(String code) throws Exception {
        assertPlaying("http://127.0.0.1:8090/");
        assertTrue(HomeRun.lastPlayer().getSourceUri().getLastPathSegment().startsWith(code + "_"));
    }

    /** The play stand-in's try-see address of one of a programme's clips. */
    private static String trySeeUrl(String code) {
        return "http://127.0.0.1:8090" + PlayAuthServer.TRY_SEE_PATH + code + "_";
    }

    private static void assertPlaying(String urlPrefix) throws Exception {
        HomeRun.until(() -> HomeRun.lastPlayer() != null && isPlaying(HomeRun.lastPlayer(), urlPrefix), 100);
        ShadowMediaPlayer player = HomeRun.lastPlayer();
        assertTrue(player.getSourceUri() + " is not " + urlPrefix + "*", isPlaying(player, urlPrefix));
    }

    private static boolean isPlaying(ShadowMediaPlayer player, String urlPrefix) {
        return String.valueOf(player.getSourceUri()).startsWith(urlPrefix)
                && player.getState() == ShadowMediaPlayer.State.STARTED;
    }
}
