/*
 * Signs in against a local server on port 8090, then checks UpgradeResTask's loading-image
 * address. It checks that a fresh ChildLauncher start paints that image on tv_cms_bg. It also
 * checks that a query run after the server has stopped leaves the address unchanged. The finally
 * block closes the activities and stops the server whether or not an assertion fails.
 */
package com.lanvezo.ott.launcher.loadingbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lanvezo.ott.launcher.ChildLauncher;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;

import standin.signin.SignInServer;

/** After sign-in the upgrade server's loading image is kept for the next start's loading screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' pixels
public class UpgradeResTaskTest {

    private static final String IMAGE = "http://127.0.0.1:8090/img/loading_bg.png";

    @Test
    @Config(instrumentedPackages = "newprocess.UpgradeResTaskTest")
    public void signInKeepsTheUpgradeServersLoadingImageForTheNextLoadingScreenAndAFailedQueryKeepsIt() throws Exception {
        SignInServer.start(8090);
        try {
            HomeRun.home();
            UpgradeResTask task = UpgradeResTask.getInstance();
            // Sign-in has already run the query, so the task holds the server's image address by
            // now.
            assertEquals(IMAGE, task.getLoadingBgUrl());

            // The next start's loading screen shows the stand-in's picture (its colour tells it from the power-on ones).
            int colour;
            try (InputStream in = new URL(IMAGE).openStream()) {
                // The reference colour is the top-left pixel of the same image; native graphics
                // mode makes decoded pixels real.
                colour = BitmapFactory.decodeStream(in).getPixel(0, 0);
            }
            ChildLauncher next = HomeRun.launch(ChildLauncher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).get();
            View background = next.findViewById(R.id.tv_cms_bg);
            // The new start's background must be a bitmap whose top-left pixel matches, telling
            // this image apart from the power-on pictures.
            assertTrue(HomeRun.until(() -> background.getBackground() instanceof BitmapDrawable
                    && ((BitmapDrawable) background.getBackground()).getBitmap().getPixel(0, 0) == colour, 30));

            // A failed query (the server gone) keeps the picture.
            SignInServer.stop();
            // With the server stopped the query fails; after a second's wait the address must
            // still be the one kept before.
            task.startQueryLoadingBg();
            HomeRun.pass(1000);
            assertEquals(IMAGE, task.getLoadingBgUrl());
        } finally {
            HomeRun.closeAll();
            SignInServer.stop();
        }
    }
}
