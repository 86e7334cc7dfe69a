package com.lanvezo.ott.launcher.loadingbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.launcher.ChildLauncher;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.StandInHome;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import standin.signin.SignInServer;

/**
 * The power-on pictures of the marketing system, fetched after login and saved where the next start's loading
 * screen shows them from. A start in the same process finds the sign-in done and leaves its loading screen at
 * once, so the showing start runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerOnAdsLoaderTest {

    private static final File FIRST = new File(PowerOnAdsUtils.FILE_SAVE_PATH, "poweron_1.png");

    @After
    public void stopServers() {
        HomeRun.closeAll();
        SignInServer.stop();
    }

    /**
     * A start finds the pictures that the loader saved at an earlier start (the stand-in's two, and its interval)
     * and turns through them on its loading screen until it has signed in: here the sign-in server is not reached
     * yet (on loopback a sign-in ends before the first turn).
     */
    @Test
    @Config(instrumentedPackages = "newprocess.PowerOnAdsLoaderShowTest")
    public void savedPicturesShowOnTheLoadingScreenWhileTheStartSignsIn() throws Exception {
        SignInServer.start(8090);
        FIRST.getParentFile().mkdirs();
        for (String name : new String[] {"poweron_1.png", "poweron_2.png"}) {
            try (InputStream in = new URL("http://127.0.0.1:8090/img/" + name).openStream()) {
                Files.copy(in, new File(FIRST.getParentFile(), name).toPath());
            }
        }
        SignInServer.stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE)
                .edit().putLong("interval", 100).commit();

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ChildLauncher launcher = HomeRun.launch(ChildLauncher.class, home).get();
        View background = launcher.findViewById(R.id.tv_cms_bg);
        assertTrue(HomeRun.until(() -> background.getBackground() instanceof BitmapDrawable, 50));
        assertTrue(HomeRun.fragment(launcher, "LoadingFragment").isVisible());
    }

    @Test
    @Config(instrumentedPackages = "newprocess.PowerOnAdsLoaderRulesTest")
    public void picturesAreSavedAfterLoginOnceAndNotWhenSignedForAnotherUser() throws Exception {
        // The loader runs at login, before the config that names the marketing system has come (it comes after
        // login and is kept); the next start's login finds it: the loader runs again here as it does then.
        SignInServer.start(8090);
        HomeRun.home();
        load(FIRST);
        assertTrue(FIRST.isFile());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE);
        String md5 = prefs.getString("md5", "");

        // The same list (same MD5) is not fetched again.
        assertTrue(FIRST.delete());
        load(FIRST);
        assertFalse(FIRST.exists());

        // A new list signed for another user is refused: nothing of it is saved.
        UserProfile user = AuthenProxy.getInstance().getUserProfile();
        String reply = info("m2", "someone else" + user.getUserGroup(), "p2.png");
        StandInHome.serve("/v1/MarketService/GetPowerOnAdInfo", form -> reply);
        File second = new File(PowerOnAdsUtils.FILE_SAVE_PATH, "p2.png");
        load(second);
        assertFalse(second.exists());
        assertEquals(md5, prefs.getString("md5", ""));
    }

    /** Runs the loader and waits (up to 5 s) for the picture. */
    private static void load(File picture) throws Exception {
        PowerOnAdsLoader.getInstance().startLoad();
        HomeRun.until(picture::isFile, 50);
    }

    /** A marketing system's answer: items as JSON text, signed with MD5(user ID + user group + items). */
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
