package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContextWrapper;

import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.plugins.RxJavaPlugins;

/** The application's start sets the launcher's context up once. */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationInitProxyTest {

    /** A sandbox of its own (the named package holds no class), so the singleton starts with this process. */
    @Test
    @Config(instrumentedPackages = "newprocess.LauncherApplicationInitProxyTest")
    public void applicationStartBindsTheContextOnceAndCatchesStrayRxErrors() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherApplicationInitProxy proxy = LauncherApplicationInitProxy.getInstance();
        assertSame(app, proxy.getContext());
        assertSame(app, GuideApplicationProxy.INSTANCE.getContext());

        proxy.init(new ContextWrapper(app));
        assertSame(app, proxy.getContext());

        // The shared preferences helper works, and an error no subscriber takes goes to the handler, not thrown.
        assertEquals("", SharedPrefsUtil.getStringFromSharePreference("any"));
        assertNotNull(RxJavaPlugins.getErrorHandler());
        RxJavaPlugins.onError(new IllegalStateException("no subscriber"));
    }
}
