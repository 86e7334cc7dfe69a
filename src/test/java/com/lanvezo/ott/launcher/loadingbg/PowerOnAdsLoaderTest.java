package com.lanvezo.ott.launcher.loadingbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.StandInHome;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import standin.signin.SignInServer;

/**
 * J12: the power-on pictures of the marketing system, saved where the loading screen shows them from. The loader
 * runs at login, before the stand-in's config names the marketing system; here it runs again, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerOnAdsLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(instrumentedPackages = "newprocess.PowerOnAdsLoaderTest")
    public void signedPicturesAreSavedOnceAndPicturesSignedForAnotherUserAreNot() throws Exception {
        StandInHome.startServers(folder.getRoot(), StandInHome.MARKETING_SYSTEM);
        // The stand-in does not serve the marketing system's power-on pictures (/v1): they are given here.
        AtomicReference<String> reply = new AtomicReference<>();
        StandInHome.serve("/v1/MarketService/GetPowerOnAdInfo", form -> reply.get());
        try {
            HomeRun.home().get();
            UserProfile user = AuthenProxy.getInstance().getUserProfile();
            String mine = user.getUserID() + user.getUserGroup();
            File first = new File(PowerOnAdsUtils.FILE_SAVE_PATH, "p1.png");
            File second = new File(PowerOnAdsUtils.FILE_SAVE_PATH, "p2.png");

            reply.set(info("m1", mine, "p1.png"));
            load(first);
            assertTrue(first.isFile());
            SharedPreferences prefs = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE);
            assertEquals(3000, prefs.getLong("interval", 0));

            // The same list (same MD5) is not fetched again.
            assertTrue(first.delete());
            load(first);
            assertFalse(first.exists());

            // A new list signed for another user is refused: nothing of it is saved.
            reply.set(info("m2", "someone else" + user.getUserGroup(), "p2.png"));
            load(second);
            assertFalse(second.exists());
            assertEquals("m1", prefs.getString("md5", ""));
        } finally {
            SignInServer.stop();
        }
    }

    /** Runs the loader and waits (up to 5 s) for the picture. */
    private static void load(File picture) throws Exception {
        PowerOnAdsLoader.getInstance().startLoad();
        for (int i = 0; i < 50 && !picture.isFile(); i++) {
            HomeRun.pass(100);
        }
    }

    /** The marketing system's answer: items as JSON text, signed with MD5(user ID + user group + items). */
    private static String info(String md5, String signedFor, String picture) throws Exception {
        String items = "{\"version\":\"1\",\"interval\":3000,\"images\":[{\"url\":\"http://127.0.0.1:8090/img/"
                + picture + "\"}]}";
        JsonObject body = new JsonObject();
        body.addProperty("MD5", md5);
        body.addProperty("sign", String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest((signedFor + items).getBytes(StandardCharsets.UTF_8)))));
        body.addProperty("items", items);
        return StandInHome.envelope(200, body.toString());
    }
}
