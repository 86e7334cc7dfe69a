/*
 * Checks the role guide that the loading screen opens after the first sign-in under the SignedIn
 * rule. The test finds the guide's start among the app's started activities, launches it and saves
 * its default choice. It then checks that one current role was stored.
 */
package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first-run role guide, which the loading screen opens after the first sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RoleAddGuideActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.RoleAddGuideTest")
    public void theGuideAfterTheFirstSignInSavesTheCurrentRole() throws Exception {
        // startedNow reads the app's started activities and keeps the last one with this class
        // name, so null means the guide was not opened.
        Intent guide = ParentControlActivityTest.startedNow(RoleAddGuideActivity.class.getName());
        assertNotNull(guide);
        RoleAddGuideActivity screen = HomeRun.launch(RoleAddGuideActivity.class, guide).get();
        // Launching the guide sets its shown flag.
        assertTrue(RoleAddGuideActivity.hasShown());
        screen.findViewById(R.id.btn_save).performClick();
        // Saving closes the guide right away.
        assertTrue(screen.isFinishing());
        // a girl (the guide's first choice) named after her gender, the current role
        assertEquals("{" + screen.getString(R.string.gender_female) + "=1/1}", RoleManageActivityTest.roles().toString());
    }
}
