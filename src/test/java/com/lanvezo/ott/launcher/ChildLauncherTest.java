package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.lanvezo.ott.launcher.fragment.LoadingFragment;
import com.lanvezo.ott.launcher.fragment.RecommendPoolFragment;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.signin.SignInServer;

/** The HOME activity's first job: sign in through the guide on the loading screen, then home. */
@RunWith(RobolectricTestRunner.class)
public class ChildLauncherTest {

    /**
     * The sign-in state lives in the process's singletons: the test gets a sandbox (class loader)
     * of its own, as the program gets a new process, by an instrumentation setting that is its
     * alone (the named package holds no class).
     */
    @Test
    @Config(instrumentedPackages = "newprocess.ChildLauncherTest.launch")
    public void launchSignsInThroughTheGuideAndEndsOnHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        SignInServer.start(8090);
        ChildLauncher launcher;
        List<String> steps = new ArrayList<>();
        try {
            ActivityController<ChildLauncher> controller = Robolectric.buildActivity(ChildLauncher.class, home).create();
            launcher = controller.get();
            // The loading screen's view exists from create; the guide starts with the screen.
            ((TextView) launcher.findViewById(R.id.tv_loading_info)).addTextChangedListener(recorder(steps));
            controller.start().postCreate(null).resume().visible();
            for (int i = 0; i < 200 && fragment(launcher, LoadingFragment.class) != null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        } finally {
            SignInServer.stop();
        }

        // The OPEN step's text shows only while the open is unanswered when the main thread gets to
        // it; the open itself shows in the user ID that the login used.
        steps.remove(app.getString(R.string.open_step));
        assertEquals(Arrays.asList(app.getString(R.string.init_step), app.getString(R.string.login_step),
                app.getString(R.string.sys_load_step)), steps);
        assertNull(fragment(launcher, LoadingFragment.class));
        assertTrue(fragment(launcher, RecommendPoolFragment.class).isVisible());

        assertTrue(AuthenProxy.getInstance().isOssLogined());
        JSONObject terminal = new JSONObject(FileUtils.readFile(new File(app.getFilesDir(), "terminal.json").getPath()));
        assertEquals("http://127.0.0.1:8090", terminal.getString("EpgSrvAddress"));
        assertTrue(terminal.getString("UserToken").length() > 0);
        String userID = ConfigProxy.getInstance().getAuthConfig().getUserID();
        assertTrue(userID.length() > 0);
        assertEquals(userID, terminal.getString("UserID"));
        List<String> broadcasts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcasts.add(intent.getAction());
        }
        int logined = broadcasts.indexOf("bestv.ott.action.logined");
        assertTrue(broadcasts.toString(), logined >= 0 && broadcasts.indexOf("bestv.ott.action.OTT_STARTED") > logined);
    }

    private static Fragment fragment(ChildLauncher launcher, Class<? extends Fragment> type) {
        for (Fragment fragment : launcher.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** Each step text the loading screen shows, once, in order. */
    private static TextWatcher recorder(final List<String> steps) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(text)) {
                    steps.add(text);
                }
            }
        };
    }
}
