/*
 * Sends the CDN token broadcast to this app, then finds the IPTVService start that the receiver
 * requests and runs that service. The test checks that the token is written to CDNToken.txt under
 * the configured cache path. Starting the service by hand is needed because Robolectric only
 * records service starts and does not run them.
 */
package com.lanvezo.ott.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.service.IPTVService;
import com.lanvezo.ott.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A CDN token broadcast ends in the token file that the players hand to the media player. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "newprocess.ShdxCDNTokenReceiverTest")
public class ShdxCDNTokenReceiverTest {

    /**
     * The token path runs in a signed-in home, as on a device.
     */
    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void tokenOfTheBroadcastIsKeptInThePlayersTokenFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("bestv.ott.action.bc.cdntoken").setPackage(app.getPackageName())
                .putExtra("CDNToken", "cdn-token-0042"));
        // Gives the receiver time to handle the broadcast and ask for the service.
        HomeRun.pass(200);
        // Starts recorded earlier are skipped until the IPTVService action is reached.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        while (!"com.lanvezo.ott.service.IPTVService".equals(started.getAction())) {
            started = Shadows.shadowOf(app).getNextStartedService(); // the services the home started before
        }
        // Running the recorded start is what makes the service write the token file.
        Robolectric.buildService(IPTVService.class, started).create().startCommand(0, 1);
        String file = ConfigProxy.getInstance().getSysConfig().getCachePath() + "/CDNToken.txt";
        // The file holds the broadcast's token exactly.
        assertEquals("cdn-token-0042", FileUtils.readFile(file));
    }
}
