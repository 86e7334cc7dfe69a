/*
 * Launches the GDYD settings home, clicks its account and version frames, and launches each page
 * from the intent the home started, so both pages are reached through the home's own navigation.
 * The account page must list the configured account in its content rows and show today's weekday,
 * and the version page must report that no newer version exists.
 */
package com.lanvezo.ott.setting.gdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The GDYD settings home opens its account and version pages; the account page shows the
 * box's account under the clock's date, and the version page finds no newer system on the
 * upgrade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GDYDMainActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.GDYDMainActivityTest")
    public void homeOpensTheAccountWithTheDateAndTheVersionWithNoNewerSystem() throws Exception {
        // Set before any page is built so the account page has tv001 to list.
        ConfigProxy.getInstance().getAuthConfig().setUserAccount("tv001", "123456");
        GDYDMainActivity main = HomeRun.launch(GDYDMainActivity.class, new Intent()).get();

        main.findViewById(R.id.gdyd_frame_main_account).performClick();
        // Robolectric only records the intent a click starts, so the test launches the recorded
        // intent itself.
        GDYDAccountActivity account = HomeRun.launch(GDYDAccountActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).get();
        ViewGroup rows = account.findViewById(R.id.gdyd_account_linear_content);
        // findViewById on the row container returns the first value view found in it, which must
        // be the account row.
        assertEquals("tv001", ((TextView) rows.findViewById(R.id.gdyd_txt_content_item_value)).getText().toString());
        // The English weekday of the device clock, such as Monday; until waits because the page
        // fills its clock view after it is created.
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        assertTrue(HomeRun.until(() -> today.equals(HomeRun.text(account, R.id.date_week)), 30));

        main.findViewById(R.id.gdyd_frame_main_version).performClick();
        GDYDVersionActivity version = HomeRun.launch(GDYDVersionActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).get();
        assertTrue(HomeRun.until(() -> "This is the newest version".equals(HomeRun.text(version, R.id.gdyd_version_txt_complete)), 100));
    }
}
