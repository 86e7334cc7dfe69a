/*
 * Checks the cloud history and favourites flow with the cloud configuration switched on. A
 * favourite is added, and the chooser forwards the favourite action to the cloud screen, which
 * must show its title; an episode's history is then added and opened through the record action.
 * Finally the service MD5 parameter is overwritten and a query must raise a dialog with text.
 */
package com.lanvezo.cloud.hisfavorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.cloud.hisfavorder.activity.CloudHistoryAndFavoriteActivity;
import com.lanvezo.ott.baseservices.ChooseHistoryAndFavoriteActivity;
import com.lanvezo.ott.data.HisFavManager;
import com.lanvezo.ott.data.network.HisFavDataParamConstants;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** With the module switch CloudHisFav on, history and favourites live on the server stand-in; an episode's history line names it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CloudHistoryAndFavoriteActivityTest {

    /** The stand-in's terminal configuration switches the cloud history on. */
    @Rule
    public final RuleChain rules = RuleChain.outerRule(new HomeRun.StandInData("services.json", "\"Configurations\": [",
            "\"Configurations\": [{\"ConfigName\": \"TM_CLOUD_HIS_FAV\", \"ConfigValue\": \"1\"}, ")).around(new HomeRun.SignedIn());

    @Test
    @Config(instrumentedPackages = "newprocess.HisFavCloudTest")
    public void favouritesComeFromTheServerAnEpisodesHistoryNamesItAndAWrongTokenIsRefused() throws Exception {
        HisFavManager.initFavoriteAndHistorySrvParams();
        HisFavSwitchHelper.getInstance().onlineAddFavorite("P2001", "TV#DRA#",
                "bestv.ott.action.online.main:|1||P2001|TV#DRA#", 1, "", "River Town", null);
        Intent menu = new Intent("bestv.ott.action.favorite").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity chooser = HomeRun.launch(ChooseHistoryAndFavoriteActivity.class, menu).get();
        // The result is not asserted; if the chooser forwarded nothing, cloud is null and the next
        // line fails.
        HomeRun.until(chooser::isFinishing, 50);
        Intent cloud = Shadows.shadowOf(chooser).getNextStartedActivity();
        // With the cloud switch on, the chooser forwards to the cloud action rather than a local
        // one.
        assertEquals("bestv.ott.action.hisfav.cloud", cloud.getAction());

        CloudHistoryAndFavoriteActivity screen = HomeRun.launch(CloudHistoryAndFavoriteActivity.class, cloud).get();
        // The poster title loads asynchronously, so the test polls for it instead of reading it at
        // once.
        assertTrue(HomeRun.until(() -> "River Town".equals(HomeRun.text(screen, R.id.item_poster_title)), 50));

        // the history of an episode reads the episode and the time watched to
        HisFavSwitchHelper.getInstance().onlineAddHistory("P2001", "TV#DRA#",
                "bestv.ott.action.online.main:|1||P2001|TV#DRA#", "", 3, 600, 1, 2700, "River Town", null);
        // The record action opens the history list instead of the favourites.
        Activity records = HomeRun.launch(ChooseHistoryAndFavoriteActivity.class,
                new Intent("bestv.ott.action.record").setPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
        HomeRun.until(records::isFinishing, 50);
        CloudHistoryAndFavoriteActivity history = HomeRun.launch(CloudHistoryAndFavoriteActivity.class,
                Shadows.shadowOf(records).getNextStartedActivity()).get();
        // Waits for the text to exist before the exact comparison, which would otherwise race the
        // load.
        assertTrue(HomeRun.until(() -> HomeRun.text(history, R.id.item_history_text) != null, 50));
        // Worked case: episode 3 with 600 seconds watched prints as "3 ep." and 00:10:00, which is
        // 10 minutes.
        assertEquals("Watched to 3 ep. 00:10:00", HomeRun.text(history, R.id.item_history_text));

        // The static key now differs from what the service expects, so the next query fails.
        HisFavDataParamConstants.FavoriteAndHistorySrvMd5 = "not-the-key";
        screen.queryHistoryData(false, 1);
        // A refusal counts only when the latest dialog is showing and its window holds at least
        // one TextView.
        assertTrue(HomeRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !HomeRun.findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).isEmpty(), 50));
    }
}
