package com.lanvezo.ott.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** WA1: the web-app screen loads the portal address its action builds from the profile, and passes keys to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WebActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.WebAppTest")
    public void theKidsActionLoadsTheKidsPortalOfTheUserAndUpReachesThePageAs38() throws Exception {
        Intent intent = new Intent("bestv.ott.action.online.kids")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        WebActivity web = HomeRun.launch(WebActivity.class, intent).get();
        // The box makes the player's surface under the page.
        BesTVSurfaceView surface = web.findViewById(R.id.sv);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        BesTVWebView page = web.findViewById(R.id.wv);
        UserProfile user = AuthenProxy.getInstance().getUserProfile();
        String url = "http://127.0.0.1:8090/?FIRST_OPEN=false&userid=" + user.getUserID() + "&usergroup="
                + user.getUserGroup() + "&token=" + user.getUserToken() + "&AppCode=kids";
        assertTrue(HomeRun.until(() -> url.equals(shadowOf(page).getLastLoadedUrl()), 50));

        // The page holds the focus on the box; Robolectric's WebView cannot take it (its focus goes to
        // a web engine it does not have), so the window's key reaches the page directly.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("e.keyCode=38;"));
    }
}
