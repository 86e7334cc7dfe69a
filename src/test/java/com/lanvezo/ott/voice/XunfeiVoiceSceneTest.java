package com.lanvezo.ott.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.Scene;
import com.lanvezo.online.activity.ActionControlActivity;
import com.lanvezo.online.activity.PostVideoActivity;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.search.SearchActivity;
import com.lanvezo.search.utils.T9KeyBoardUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The voice scene of the screen on top, asked for its commands and told the recognised
 * one as the assistant does: the category wall (Golden Age, 12 films on two pages), then the search
 * screen with its keyboard switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class XunfeiVoiceSceneTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.VoiceSceneWallTest")
    public void nextPageTurnsTheWallAndSayingAButtonsNameClicksIt() throws Exception {
        Intent uri = new Intent("bestv.ott.action.online.main").setPackage(app.getPackageName())
                .putExtra("param", "|4||CLS#OLD#|CLS#OLD#");
        ActivityController<ActionControlActivity> router = HomeRun.launch(ActionControlActivity.class, uri);
        HomeRun.until(router.get()::isFinishing, 50);
        Intent page = shadowOf(router.get()).getNextStartedActivity();
        router.pause().stop().destroy(); // the router is gone, as on the box, and its scene with it
        PostVideoActivity wall = HomeRun.launch(PostVideoActivity.class, page).get();
        assertTrue(HomeRun.until(() -> "1/2".equals(HomeRun.text(wall, com.lanvezo.online.R.id.video_post_index)), 100));

        assertEquals("下一页", say("翻页", "NEXT"));
        assertEquals("2/2", HomeRun.text(wall, com.lanvezo.online.R.id.video_post_index));

        SearchActivity search = HomeRun.launch(SearchActivity.class, new Intent("bestv.ott.action.search")).get();
        String keyboardSwitch = search.getString(com.lanvezo.search.R.string.search_change_keyboard).replace(" ", "");
        assertTrue(commands().has(keyboardSwitch));
        say(keyboardSwitch, null);
        assertNotNull(HomeRun.find(search.findViewById(com.lanvezo.search.R.id.keyboard_holder), T9KeyBoardUnit.class));
    }

    /** The commands the screen on top registers with the assistant, asked as the assistant asks. */
    private JSONObject commands() throws Exception {
        return new JSONObject(query().getStringExtra("_scene")).getJSONObject("_commands");
    }

    private Intent query() {
        app.sendBroadcast(new Intent(Scene.QUERY_ACTION));
        ShadowLooper.idleMainLooper();
        Intent commit;
        while (!Scene.COMMIT_ACTION.equals((commit = shadowOf(app).getNextStartedService()).getAction())) {
        }
        return commit;
    }

    /** Says command (with the assistant's action code) to the screen on top; gives the assistant's feedback text. */
    private String say(String command, String action) {
        Intent commit = query();
        Intent execute = new Intent(Scene.EXECUTE_ACTION)
                .putExtra("_token", String.valueOf(commit.getIntExtra("_token", 0)))
                .putExtra("_scene", XunfeiVoiceScene.class.getName())
                .putExtra("_command", command).putExtra("_action", action);
        app.sendBroadcast(execute);
        ShadowLooper.idleMainLooper();
        Intent feedback;
        while (!Feedback.CALL_ACTION.equals((feedback = shadowOf(app).getNextStartedService()).getAction())) {
        }
        return feedback.getStringExtra("text");
    }
}
