package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The settings entry and the settings home's tiles, opened by their actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SettingActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * One process, one sign-in: the entry of a plain box opens the diagnosis, and the settings home's tiles open
     * the version, about and diagnosis pages.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.SettingActivityTest")
    public void entryOfAPlainBoxAndTheDiagnosisTileOpenTheDiagnosisAndTheTilesTheVersionAndAboutPages()
            throws Exception {
        MainActivity entry = HomeRun.launch(MainActivity.class, new Intent()).get();
        assertEquals("bestv.ott.action.diagnosis", Shadows.shadowOf(entry).getNextStartedActivity().getAction());

        Application app = RuntimeEnvironment.getApplication();
        SettingActivity setting = HomeRun.launch(SettingActivity.class,
                new Intent("bestv.ott.action.bestvsetting").setPackage(app.getPackageName())).get();
        assertEquals(VersionActivity.class.getName(), opened(setting, 102));
        assertEquals(AboutActivity.class.getName(), opened(setting, 103));
        setting.findViewById(104).performClick();
        assertEquals("bestv.ott.action.diagnosis", Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    /** The activity that the page the tile with this id starts resolves to. */
    private static String opened(SettingActivity setting, int id) {
        setting.findViewById(id).performClick();
        Intent next = Shadows.shadowOf(setting).getNextStartedActivity();
        return setting.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }
}
