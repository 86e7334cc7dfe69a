/*
 * Follows the sign-up flow across two screens: the prompt's confirm button starts an intent that
 * must resolve to SignWebActivity, which is then launched with the notify extra set. The test
 * fires surfaceCreated on the page's video surface, then checks that the web view loaded the user
 * centre URL. It sends the sign-up broadcast and checks the user ID and account in both the auth
 * config and the DataCache terminal, and destroying the page must broadcast the user centre close
 * action.
 */
package com.lanvezo.ott.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.config.ConfigProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/**
 * The sign-up prompt opens the user centre's page on the sign-in server; the account that the
 * sign-up broadcast hands in is stored as the box's user, and closing the page tells the waiting
 * order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UserSignActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.UserSignActivityTest")
    public void promptOpensTheUserCentreAndTheSignUpBroadcastIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSignActivity prompt = HomeRun.launch(UserSignActivity.class, new Intent()).get();
        prompt.findViewById(R.id.user_sign_confirm_button).performClick();
        Intent userCentre = Shadows.shadowOf(prompt).getNextStartedActivity();
        assertEquals(SignWebActivity.class.getName(), app.getPackageManager().resolveActivity(userCentre, 0).activityInfo.name);

        // notify is set to true; the close broadcast checked at the end is expected from a page
        // started this way.
        ActivityController<SignWebActivity> page = HomeRun.launch(SignWebActivity.class, userCentre.putExtra("notify", true));
        SurfaceView video = page.get().findViewById(com.lanvezo.ott.webapp.R.id.sv);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(video)).getFakeSurfaceHolder();
        // A copy of the callbacks is iterated, so a callback that adds or removes callbacks during
        // surfaceCreated cannot break the loop with a ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder); // the system makes the page's video surface
        }
        ShadowWebView web = Shadows.shadowOf((WebView) page.get().findViewById(com.lanvezo.ott.webapp.R.id.wv));
        // Polled rather than read once, because the load may follow the surface callback later on
        // the looper.
        assertTrue(HomeRun.until(() -> "http://127.0.0.1:8090/UserCenter/".equals(web.getLastLoadedUrl()), 50));

        // setPackage makes the broadcast explicit to this app, so its own receiver gets it.
        app.sendBroadcast(new Intent("bestv.ott.action.bc.usersign.authen").setPackage(app.getPackageName())
                .putExtra("userId", "U2024SIGNUP").putExtra("userAccount", "tv001"));
        // Lets the receiver run and store the account before the stores are read.
        HomeRun.pass(200);
        assertEquals("U2024SIGNUP", ConfigProxy.getInstance().getAuthConfig().getUserID());
        assertEquals("tv001", ConfigProxy.getInstance().getAuthConfig().getUserAccount());
        // The ID must also reach the DataCache terminal, not only the auth config.
        assertEquals("U2024SIGNUP", DataCache.getInstance().getTerminal().getUserID());

        // Takes the page through its teardown; other broadcasts are recorded too, so the close one
        // is searched for by action.
        page.pause().stop().destroy();
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(it -> "bestv.ott.action.bc.usercenter.close".equals(it.getAction())));
    }
}
