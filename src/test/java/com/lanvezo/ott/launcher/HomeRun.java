package com.lanvezo.ott.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.launcher.recycleview.TvRecyclerView;
import com.lanvezo.ott.launcher.wrapper.SmartActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import standin.content.ContentServer;
import standin.signin.SignInServer;

/**
 * Runs the launcher's screens for the tests as the box does: an activity that is shown and has the
 * window focus, the main looper's clock moving with real time (the data comes from the stand-in
 * servers on background threads), and remote keys going through the window's input path, so that
 * focus moves as on the box. The sign-in state lives in the process's singletons, so each test
 * class that uses this runs in a process of its own (@Config(instrumentedPackages =
 * "newprocess.ClassName")).
 */
public final class HomeRun {

    private HomeRun() {
    }

    /**
     * Before each test: the stand-ins on 127.0.0.1:8090 are started and the home page is shown after
     * sign-in; after it, the screens close and the stand-ins stop.
     */
    public static final class SignedIn extends ExternalResource {
        private ChildLauncher home;

        @Override
        protected void before() throws Exception {
            SignInServer.start(8090);
            home = HomeRun.home().get();
        }

        @Override
        protected void after() {
            closeAll();
            SignInServer.stop();
        }

        public ChildLauncher home() {
            return home;
        }
    }

    /**
     * Before each test: a copy of the content stand-in's data, with one text in one file replaced,
     * which the stand-ins read instead of the shipped data; after it, the shipped data again. It goes
     * outside SignedIn, so that the sign-in reads the copy.
     */
    public static final class StandInData extends ExternalResource {
        private final TemporaryFolder folder = new TemporaryFolder();
        private final String file;
        private final String target;
        private final String replacement;

        public StandInData(String file, String target, String replacement) {
            this.file = file;
            this.target = target;
            this.replacement = replacement;
        }

        @Override
        protected void before() throws Exception {
            folder.create();
            Path from = Paths.get("stubs/standin/content/data");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path each : (Iterable<Path>) files::iterator) {
                    Path to = folder.getRoot().toPath().resolve(from.relativize(each).toString());
                    if (!Files.isDirectory(to)) {
                        Files.copy(each, to);
                    }
                }
            }
            Path edited = folder.getRoot().toPath().resolve(file);
            String text = new String(Files.readAllBytes(edited), StandardCharsets.UTF_8).replace(target, replacement);
            Files.write(edited, text.getBytes(StandardCharsets.UTF_8));
            System.setProperty(ContentServer.DATA_DIR_PROPERTY, folder.getRoot().getPath());
        }

        @Override
        protected void after() {
            System.clearProperty(ContentServer.DATA_DIR_PROPERTY);
            folder.delete();
        }
    }

    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    private static final List<ActivityController<?>> STOPPED = new ArrayList<>();

    /**
     * Starts the activity, shows it and gives its window the focus; the screen it covers is paused
     * and stopped, as on the box. The media players it makes are watched.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        if (!LAUNCHED.isEmpty()) {
            ActivityController<?> covered = LAUNCHED.get(LAUNCHED.size() - 1);
            if (!covered.get().isFinishing() && !STOPPED.contains(covered)) {
                covered.windowFocusChanged(false).pause().stop();
                STOPPED.add(covered);
            }
        }
        watchPlayers();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        LAUNCHED.add(controller);
        return controller;
    }

    /** The screen launched last that is still shown (not finishing), or null. */
    public static Activity shown() {
        for (int i = LAUNCHED.size() - 1; i >= 0; i--) {
            Activity activity = LAUNCHED.get(i).get();
            if (!activity.isFinishing() && !STOPPED.contains(LAUNCHED.get(i))) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Closes the screens a test opened, last first, as leaving the app does, so that what they
     * keep for the process (the play records, the current play item) does not reach the next test.
     */
    public static void closeAll() {
        // A shown marketing dialog is hidden first: its dismiss releases its video Surface, which
        // Robolectric's SurfaceHolder does not have.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.hide();
        }
        List<ActivityController<?>> launched = new ArrayList<>(LAUNCHED);
        LAUNCHED.clear();
        for (int i = launched.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = launched.get(i);
            if (STOPPED.contains(controller)) {
                controller.destroy();
            } else if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        STOPPED.clear();
    }

    /** Launches the HOME activity as StartProgram does and waits until the loading screen has given way to the home page. */
    public static ActivityController<ChildLauncher> home() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<ChildLauncher> controller = launch(ChildLauncher.class, home);
        final ChildLauncher launcher = controller.get();
        // The sign-in gets 30 s of real time; the loading screen's own delays (it shows for 3 s after
        // the sign-in) run on the main looper's clock four times as fast, so as not to hold up each test.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (focus(launcher) == null || fragment(launcher, "LoadingFragment") != null) {
            if (System.nanoTime() > end) {
                throw new AssertionError("the home page did not show");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        return controller;
    }

    /** Presses UP on home until the function menu (UP at the top of home) shows, and gives it. */
    public static TvRecyclerView funMenu(ChildLauncher launcher) throws InterruptedException {
        TvRecyclerView menu = null;
        // Home's floors come a moment after the loading screen; UP is pressed until it reaches their top.
        for (int i = 0; i < 100 && (menu == null || menu.getVisibility() != View.VISIBLE); i++) {
            launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            pass(100);
            menu = find(launcher.getWindow().getDecorView(), TvRecyclerView.class);
        }
        return menu;
    }

    /**
     * Opens the stream screen on a channel of the stand-in's package PKG_TV, as a home cell with a
     * stream address does, and waits until its channel card shows.
     */
    public static SmartActivity stream(String channelCode) throws Exception {
        Intent intent = new Intent("bestv.ott.action.online.stream").putExtra("param", "x|15|y|PKG_TV|" + channelCode);
        final SmartActivity stream = launch(SmartActivity.class, intent).get();
        if (!until(() -> text(stream, com.lanvezo.ott.smart.R.id.tv_channel) != null, 100)) {
            throw new AssertionError("the stream did not show its channels");
        }
        return stream;
    }

    /** Whether the player's current item is on this channel. */
    public static boolean playingChannel(String channelCode) {
        SmartPlayItemBean playing = PlayDataManager.getInstance().getPlayBean();
        return playing != null && channelCode.equals(playing.channelCode);
    }

    /** The text of the shown view with this id, or null. */
    public static String text(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    private static final List<ShadowMediaPlayer> PLAYERS = new ArrayList<>();

    /** From now on every media player made is kept, and any address opens as a 10-minute video. */
    private static void watchPlayers() {
        PLAYERS.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** The media player made last, or null. */
    public static ShadowMediaPlayer lastPlayer() {
        return PLAYERS.isEmpty() ? null : PLAYERS.get(PLAYERS.size() - 1);
    }

    /** Lets time pass: the main looper's clock and real time, in steps of 100 ms. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Lets time pass until the condition holds, at most steps times 100 ms. */
    public static boolean until(Callable<Boolean> condition, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            if (condition.call()) {
                return true;
            }
            pass(100);
        }
        return condition.call();
    }

    /**
     * One press of a remote key, through the window's input path (which moves the focus when no
     * view takes the key). Robolectric's Activity.getCurrentFocus answers what was set on its
     * shadow, so it is set to the window's focus, which the launcher passes to its screens.
     */
    public static void press(Activity activity, int keyCode) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        Shadows.shadowOf(activity).setCurrentFocus(focus(activity));
        long now = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        root.dispatchInputEvent(new KeyEvent(now, now + 100, KeyEvent.ACTION_UP, keyCode, 0));
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(activity).setCurrentFocus(focus(activity));
    }

    public static View focus(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    public static Fragment fragment(Activity activity, String simpleName) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(simpleName)) {
                return fragment;
            }
        }
        return null;
    }

    /** The first view of this type in the tree under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        List<T> found = findAll(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of this type in the tree under view (itself included), in drawing order. */
    public static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
