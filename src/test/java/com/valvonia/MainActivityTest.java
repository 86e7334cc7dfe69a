/*
 * Tests the launcher's React Native screen. A focused react_native option on the WrapLauncher
 * chooser and a click on native_version start MainActivity. With no offline bundle, the screen
 * shows an upgrade prompt whose confirm button finishes it. With an empty bundle file in the
 * package directory, the React instance manager is built on that file with its packages, and key
 * events reach the JavaScript event emitter. The manager's and screen's private fields are read
 * through reflection.
 */
package com.valvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanvezo.ott.launcher.WrapLauncher;
import com.lanvezo.ott.reactproxy.upgrade.UpdateContext;
import com.valvonia.module.imageview.ImageVeiwPackage;
import com.valvonia.module.imageview.ImageViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The launcher's React Native entry; without React Native here it takes the offline package's upgrade path. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Intent reactEntry() {
        WrapLauncher chooser = Robolectric.buildActivity(WrapLauncher.class).setup().get();
        // Which entry the click starts depends on react_native holding focus first.
        chooser.findViewById(com.lanvezo.ott.launcher.R.id.react_native).requestFocus();
        chooser.findViewById(com.lanvezo.ott.launcher.R.id.native_version).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutAnOfflinePackageTheUpgradeFailsAndConfirmCloses() throws Exception {
        Intent entry = reactEntry();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, entry).setup().get();
        // Polls for up to 50 rounds of 20 ms, sleeping the test thread and then idling the main
        // looper, until the confirm button appears.
        for (int i = 0; i < 50 && screen.findViewById(R.id.rn_confirm_button) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("离线包升级提示", ((TextView) screen.findViewById(R.id.launcher_title_text)).getText().toString());
        screen.findViewById(R.id.rn_confirm_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reactNativeScreenBuildsItsPackagesOnTheBundleAndSendsKeysToJs() throws Exception {
        // Overrides persist.sys.rn.support to "0" for the rest of this test.
        ShadowSystemProperties.override("persist.sys.rn.support", "0");
        Application app = RuntimeEnvironment.getApplication();
        File bundle = new File(UpdateContext.getPackageDir(app), "index.android.bundle");
        bundle.getParentFile().mkdirs();
        // An empty bundle file is enough for the screen to build its React instance manager on
        // that file.
        bundle.createNewFile();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, reactEntry()).setup().get();

        ReactInstanceManager manager = (ReactInstanceManager) field(screen, "mReactInstanceManager");
        // The bundle path given to the builder is stored as mJSBundleFile.
        assertEquals(bundle.getAbsolutePath(), field(manager, "mJSBundleFile"));
        List<Object> packages = (List<Object>) field(manager, "mPackages");
        // Twenty-one packages are added, and the image view package is at index 13.
        assertEquals(21, packages.size());
        assertTrue(packages.get(13) instanceof ImageVeiwPackage);
        // View managers are collected package by package in order, so ImageViewManager is the
        // first one any package returned.
        assertTrue(((List<Object>) field(manager, "mViewManagers")).get(0) instanceof ImageViewManager);

        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        screen.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        Object emitter = manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        List<Object[]> sent = (List<Object[]>) field(emitter, "mEmitted");
        // A MENU key down is emitted as "keyEvent" with its key code in the map.
        assertEquals("keyEvent", sent.get(0)[0]);
        assertEquals(KeyEvent.KEYCODE_MENU, (int) ((ReadableMap) sent.get(0)[1]).getDouble("keyCode"));
        // A DPAD_LEFT key up is emitted second, as "keyUpEvent".
        assertEquals("keyUpEvent", sent.get(1)[0]);
        assertNotNull(sent.get(1)[1]);

        // The yellow programme key on key up finishes the screen.
        screen.onKeyUp(KeyEvent.KEYCODE_PROG_YELLOW, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_YELLOW));
        assertTrue(screen.isFinishing());

        // started again with other extras, React starts again on them
        boolean launcher = (Boolean) field(screen, "mIsLauncher");
        // The intent is copied with launcherMode flipped from the current mIsLauncher, so the
        // assertion proves the field was updated.
        screen.onNewIntent(new Intent(screen.getIntent()).putExtra("launcherMode", !launcher));
        assertEquals(!launcher, field(screen, "mIsLauncher"));
    }
}
