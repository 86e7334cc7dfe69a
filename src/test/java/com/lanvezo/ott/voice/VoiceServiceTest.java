/*
 * Drives the voice service through the assistant's notify intents. A search command, routed to the
 * service by the manifest, must open the search screen and send spoken feedback. A video command
 * must start a screen whose param is the first word of its text.
 */
package com.lanvezo.ott.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iflytek.xiri.AppService;
import com.iflytek.xiri.Feedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's voice service, started by the assistant with its commands as the manifest lets it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchOpensTheSearchScreenAndAnswersAndAVideoIntentSearchesItsFirstWord() {
        Intent search = new Intent(AppService.NOTIFY_ACTION).setPackage(app.getPackageName())
                .putExtra("_command", "search").putExtra("_action", "EXECUTE");
        // Resolving the package-bound intent checks that the manifest routes the notify action to
        // this service, not only that the service can be built directly.
        assertEquals(VoiceService.class.getName(), app.getPackageManager().resolveService(search, 0).serviceInfo.name);
        Robolectric.buildService(VoiceService.class, search).create().startCommand(0, 1);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.search", opened.getAction());
        assertEquals(app.getPackageName(), opened.getPackage());
        Intent feedback;
        // Skips other started services until the feedback call; when none remain, the null intent
        // throws and fails the test.
        while (!Feedback.CALL_ACTION.equals((feedback = shadowOf(app).getNextStartedService()).getAction())) {
        }
        assertEquals(app.getString(R.string.voice_command_search_feedback), feedback.getStringExtra("text"));

        Intent video = new Intent(AppService.NOTIFY_ACTION).putExtra("_command", "_video")
                .putExtra("_action", "EXECUTE").putExtra("text", " Harbor Lights");
        Robolectric.buildService(VoiceService.class, video).create().startCommand(0, 2);
        // The text " Harbor Lights" yields "Harbor": the leading space is dropped and only the
        // first word is passed on.
        assertEquals("Harbor", shadowOf(app).getNextStartedActivity().getStringExtra("param"));
    }
}
