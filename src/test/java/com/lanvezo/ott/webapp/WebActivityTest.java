package com.lanvezo.ott.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvezo.ott.authagent.AuthAgentActivity;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.parentcenter.ParentControlActivityTest;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.reactproxy.upgrade.UpdateContext;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebView;
import com.valvonia.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * WA1: the web-app screen loads the portal address its action builds from the profile, passes keys to the page,
 * plays streams for it and orders from it; it also shows the React Native entry's offline page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WebActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.WebAppTest")
    public void theKidsActionLoadsTheKidsPortalOfTheUserWhichGetsKeysPlaysAndOrders() throws Exception {
        Intent intent = new Intent("bestv.ott.action.online.kids")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        WebActivity web = HomeRun.launch(WebActivity.class, intent).get();
        created(web.findViewById(R.id.sv));

        BesTVWebView page = web.findViewById(R.id.wv);
        UserProfile user = AuthenProxy.getInstance().getUserProfile();
        String url = "http://127.0.0.1:8090/?FIRST_OPEN=false&userid=" + user.getUserID() + "&usergroup="
                + user.getUserGroup() + "&token=" + user.getUserToken() + "&AppCode=kids";
        assertTrue(HomeRun.until(() -> url.equals(shadowOf(page).getLastLoadedUrl()), 50));

        // The page holds the focus on the box; Robolectric's WebView cannot take it (its focus goes to
        // a web engine it does not have), so the window's key reaches the page directly.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("e.keyCode=38;"));

        // The page's player plays a stream on the app's player; the page gets its states (type 2, id 6):
        // playing once prepared, ended, and an error with its what and extra.
        BesTVJSMediaPlayer player = (BesTVJSMediaPlayer) shadowOf(page).getJavascriptInterface("BesTVMediaPlayer");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.play("http://127.0.0.1:8090/clip/P2001_01.m3u8");
        assertTrue(HomeRun.until(() -> event(page).contains("\"type\":2,\"id\":6,\"param1\":3,"), 50));
        assertTrue(HomeRun.until(() -> event(page).contains("\"type\":2,\"id\":6,\"param1\":6,"), 80));
        player.play("http://127.0.0.1:8090/clip/P2001_02.m3u8");
        assertTrue(HomeRun.until(() -> event(page).contains("\"param1\":3,"), 50));
        HomeRun.lastPlayer().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(HomeRun.until(() -> event(page).contains("\"param1\":9,\"param2\":1,\"param3\":-1004"), 50));
        player.stop();

        // An order of a paid programme from the page opens the order page with the programme's product, which
        // the play server refuses; leaving the page gives the page the order's end (type 3, id 11).
        BesTVJSAuth auth = (BesTVJSAuth) shadowOf(page).getJavascriptInterface("BesTVAuth");
        auth.order("MOV#ACT#", "0", "P1002", "", "", "");
        Intent[] orderPage = new Intent[1];
        assertTrue(HomeRun.until(() -> (orderPage[0] = ParentControlActivityTest.startedNow(AuthAgentActivity.class.getName())) != null, 50));
        AuthAgentActivity order = HomeRun.launch(AuthAgentActivity.class, orderPage[0]).get();
        ShadowWebView orderWeb = shadowOf((WebView) ((ViewGroup) order.findViewById(android.R.id.content)).getChildAt(0));
        AuthAgentActivity.OrderPageBridge bridge = (AuthAgentActivity.OrderPageBridge) orderWeb.getJavascriptInterface("AuthAgent");
        assertTrue(bridge.getProdList(), bridge.getProdList().contains("\"Name\":\"Iron Pass (single title)\""));
        Thread ordering = new Thread(() -> bridge.subscribe("PRD_P1002"));
        ordering.start();
        ordering.join();
        assertTrue(HomeRun.until(() -> orderWeb.getLastLoadedUrl().startsWith("javascript:onBesTVEvent('"), 50));
        assertTrue(orderWeb.getLastLoadedUrl().replace("\\", "").contains("\"ReturnCode\":5,"));
        order.onBackPressed();
        assertTrue(HomeRun.until(() -> event(page).contains("\"type\":3,\"id\":11,"), 50));
        HomeRun.closeAll();

        // The React Native entry, with an offline page in place and no React Native here, opens this screen on it.
        File offline = new File(UpdateContext.getPackageDir(RuntimeEnvironment.getApplication()), "index.html");
        offline.getParentFile().mkdirs();
        offline.createNewFile();
        MainActivity react = HomeRun.launch(MainActivity.class, new Intent("bestv.ott.action.react.native.main")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
        Intent[] rnweb = new Intent[1];
        assertTrue(HomeRun.until(() -> (rnweb[0] = ParentControlActivityTest.startedNow("bestv.ott.action.rnweb")) != null, 50));
        assertTrue(react.isFinishing());
        assertEquals(WebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(rnweb[0], 0).activityInfo.name);
        WebActivity offlineWeb = HomeRun.launch(WebActivity.class, rnweb[0]).get();
        created(offlineWeb.findViewById(R.id.sv));
        BesTVWebView offlinePage = offlineWeb.findViewById(R.id.wv);
        assertTrue(HomeRun.until(() -> ("file://" + offline.getAbsolutePath()).equals(shadowOf(offlinePage).getLastLoadedUrl()), 50));
    }

    /** The box makes the player's surface under the page. */
    private static void created(BesTVSurfaceView surface) {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The page's last loaded script, its quotes unescaped. */
    private static String event(BesTVWebView page) {
        return String.valueOf(shadowOf(page).getLastLoadedUrl()).replace("\\u0022", "\"");
    }
}
