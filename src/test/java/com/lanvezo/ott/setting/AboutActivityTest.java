/*
 * Opens the about page by its action and reads the system pane's rows into a map keyed by name.
 * The checks compare each row with the device values from Build and NetworkUtils. Five presses on
 * the software-version row start nothing, and the sixth starts the developer tool. Activities
 * started earlier are drained first, so the counting sees only the presses.
 */
package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.utils.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The about page opened from the settings home shows this box's values; six presses on the software version open the developer tool. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AboutActivityTest {

    /**
     * The about page runs in the signed-in home.
     */
    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.AboutActivityTest")
    public void systemPaneShowsThisBoxAndSixPressesOnTheVersionOpenTheDevTool() {
        AboutActivity about = HomeRun.launch(AboutActivity.class, new Intent("bestv.ott.action.bestvsetting.about")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
        // The system pane is the one shown when the page opens.
        assertTrue(about.findViewById(R.id.setting_about_sysinfo_content_layer).isShown());
        // Rows are looked up by their displayed labels, so a renamed label breaks these lookups.
        Map<String, View> rows = rows(about);
        assertEquals(Build.MODEL, value(rows.get("Product model")));
        assertEquals(Build.SERIAL, value(rows.get("Serial number")));
        assertEquals(NetworkUtils.getEthMacAddress(), value(rows.get("Wired MAC")));
        assertEquals(Build.DISPLAY, value(rows.get("Software version")));
        assertEquals(Build.VERSION.RELEASE, value(rows.get("System version")));

        View version = rows.get("Software version");
        // Clears activities started before this point, so the next check sees only what the
        // presses start.
        while (Shadows.shadowOf(about).getNextStartedActivity() != null) {
            // the pages the home started before
        }
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        // After five presses, nothing has been started.
        assertEquals(null, Shadows.shadowOf(about).getNextStartedActivity());
        version.performClick();
        // The sixth press starts the developer tool by its action.
        assertEquals("bestv.ott.intent.action.inside.devtool", Shadows.shadowOf(about).getNextStartedActivity().getAction());
    }

    /** The rows of the system pane by their names. */
    private static Map<String, View> rows(AboutActivity about) {
        Map<String, View> rows = new LinkedHashMap<>();
        ViewGroup content = about.findViewById(R.id.setting_about_sysinfo_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Each child of the pane wraps its row as its first child.
            View row = ((ViewGroup) content.getChildAt(i)).getChildAt(0);
            // The key is the row's name text; rows with the same name overwrite one another in the
            // map.
            rows.put(((TextView) row.findViewById(R.id.gdyd_txt_content_item_name)).getText().toString(), row);
        }
        return rows;
    }

    private static String value(View row) {
        // The row's value text, read from its value view.
        return ((TextView) row.findViewById(R.id.gdyd_txt_content_item_value)).getText().toString();
    }
}
