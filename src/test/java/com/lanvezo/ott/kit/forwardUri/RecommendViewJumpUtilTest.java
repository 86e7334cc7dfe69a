/*
 * The jump instance comes from RecommendViewJumpBuilder, and after sign-in it is given two
 * position URIs. A screen action opens ActionControlActivity with everything after the first colon
 * as its "param" extra. An app-store URI for a package that is not installed leads to the install
 * service being started with the package name, a version code and a download address served on
 * port 8090.
 */
package com.lanvezo.ott.kit.forwardUri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.online.activity.ActionControlActivity;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * K1, K2: the position-URI router as the launcher gets it, on a screen's URI and on an app-store
 * position of an app that is not on the box (the app-info service is the content stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RecommendViewJumpUtilTest {

    /**
     * Fetched when the test object is built, before the SignedIn rule runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.JumpUtilTest")
    public void aScreensUriOpensItAndAnAppNotInstalledGoesToItsDownload() throws Exception {
        // The instance comes from the builder's INSTANCE, not from a new object.
        RecommendViewJumpUtil jumper = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs();
        jumper.jump("bestv.ott.action.online.main:|1||P2001|TV#DRA#");
        Intent opened = shadowOf(app).getNextStartedActivity();
        // resolveActivity shows which activity the implicit intent would land on.
        assertEquals(ActionControlActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals("|1||P2001|TV#DRA#", opened.getStringExtra("param"));

        jumper.jump("bestv.ott.action.appstore:A1|R1|com.lanvezo.game.chess");
        // A one-element array lets the polling lambda hand back the found intent.
        Intent[] install = new Intent[1];
        // Each round drains every started service and keeps the install one, for up to 5 s.
        assertTrue(HomeRun.until(() -> {
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if ("bestv.ott.action.install.apk.service".equals(service.getAction())) {
                    install[0] = service;
                }
            }
            return install[0] != null;
        }, 50));
        assertEquals("com.lanvezo.game.chess", install[0].getStringExtra("packageName"));
        // The version code travels as the string "12" and also appears in the apk file name of the
        // download address.
        assertEquals("12", install[0].getStringExtra("versionCode"));
        assertEquals("http://127.0.0.1:8090/apk/com.lanvezo.game.chess-12.apk", install[0].getStringExtra("downloadUrl"));
    }
}
