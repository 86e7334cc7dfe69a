package com.lanvezo.ott.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanvezo.ott.launcher.ChildLauncher;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.service.WeatherTriggerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.signin.SignInServer;

/** The weather screen, opened from the function menu, on the weather stand-in's forecasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class BesweatherActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * One process, one sign-in: the screen shows the default city and a hot city added on its strip; then, from a
     * new home page with the first screen closed, the trigger service keeps the default city's forecast for when the
     * server is gone (the server stops last, so the city part runs first).
     */
    @Test
    @Config(instrumentedPackages = "newprocess.BesweatherActivityTest")
    public void showsTheDefaultAndAnAddedHotCityAndTheTriggerServiceKeepsTheForecastForWhenTheServerIsGone()
            throws Exception {
        BesweatherActivity weather = open(signedIn.home());
        assertTrue(HomeRun.until(() -> "Shanghai  Today".equals(HomeRun.text(weather, R.id.city)), 100));
        assertEquals("18-25℃", HomeRun.text(weather, R.id.betdegree));
        assertEquals("Cloudy", HomeRun.text(weather, R.id.toweather));

        // Manage cities, the add slot, the hot city Beijing (below the location and Shanghai).
        for (int key : new int[] {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            HomeRun.press(weather, key);
            HomeRun.pass(600);
        }
        assertEquals("Added", HomeRun.text(weather, R.id.okaddmark));
        HomeRun.pass(1000);
        HomeRun.press(weather, KeyEvent.KEYCODE_BACK);
        assertTrue(HomeRun.until(() -> weather.citys.length == 2 && !weather.isFinishing(), 50));
        HomeRun.pass(2000);
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
            HomeRun.press(weather, key);
            HomeRun.pass(600);
        }
        assertTrue(HomeRun.until(() -> "Beijing  Today".equals(HomeRun.text(weather, R.id.city)), 50));
        assertEquals("9-16℃", HomeRun.text(weather, R.id.betdegree));

        // the trigger service and the forecast it keeps, on a screen opened anew from home
        HomeRun.closeAll();
        ChildLauncher home = HomeRun.home().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(WeatherTriggerService.class).create().startCommand(0, 1);
        assertTrue(HomeRun.until(() -> started(app, "bestv.ott.action.weatherservice"), 100));

        SignInServer.stop();
        // the screens the city part started are not the one the menu starts now
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        BesweatherActivity offline = open(home);
        assertTrue(HomeRun.until(() -> "Shanghai  Today".equals(HomeRun.text(offline, R.id.city)), 100));
        assertEquals("Sunny", HomeRun.text(offline, R.id.weather));
    }

    /** Opens the weather item of the function menu. */
    private static BesweatherActivity open(ChildLauncher home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeRun.funMenu(home).findViewHolderForAdapterPosition(8).itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BesweatherActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        return HomeRun.launch(BesweatherActivity.class, started).get();
    }

    private static boolean started(Application app, String action) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
