package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertNull;

import android.app.Fragment;
import android.content.Intent;

import com.lanvezo.ott.launcher.fragment.LoadingFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import standin.content.ContentServer;
import standin.signin.SignInServer;

/**
 * Test helper: the program's start as its host makes it, against the stand-in servers on 8090 (start them
 * first), up to the home page. The caller stops the servers (SignInServer.stop()).
 */
public final class StandInHome {

    /**
     * For startServers: the stand-in's config names no marketing system (TM_MARKET_SRV, "address#minutes of
     * its rules' refresh"); this gives the stand-in's own address. It comes with the config, after login.
     */
    public static final String[] MARKETING_SYSTEM = {
        "{\"ConfigName\": \"TM_CONFIG_UPDATE_PERIOD\", \"ConfigValue\": \"30\"}",
        "{\"ConfigName\": \"TM_CONFIG_UPDATE_PERIOD\", \"ConfigValue\": \"30\"}, "
                + "{\"ConfigName\": \"TM_MARKET_SRV\", \"ConfigValue\": \"{base}#30\"}"};

    private StandInHome() {
    }

    /**
     * Starts the stand-ins on the data of stubs/standin/content/data, each literal pair (old, new) replaced in
     * the files where it occurs, for what the stand-in's data lacks.
     */
    public static void startServers(File folder, String... replacements) throws Exception {
        File data = new File("stubs/standin/content/data");
        for (String name : data.list()) {
            String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
            for (int i = 0; i < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty(ContentServer.DATA_DIR_PROPERTY, folder.getPath());
        try {
            SignInServer.start(8090);
        } finally {
            System.clearProperty(ContentServer.DATA_DIR_PROPERTY);
        }
    }

    /**
     * Answers a path the stand-in does not serve, on its running server, with reply(request form); the most
     * specific path wins over the stand-in's own.
     */
    public static void serve(String path, Function<String, String> reply) {
        SignInServer.server().createContext(path, exchange -> {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] body = reply.apply(form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The servers' JSON envelope. */
    public static String envelope(int rc, String body) {
        return "{\"Response\":{\"Header\":{\"RC\":" + rc + ",\"RM\":\"\"},\"Body\":" + body + "}}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Launches the HOME activity and lets real time pass until the loading screen has given way to home. */
    public static ChildLauncher launch() throws InterruptedException {
        ChildLauncher launcher = Robolectric.buildActivity(ChildLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        for (int i = 0; i < 200 && fragment(launcher, LoadingFragment.class) != null; i++) {
            pass(100);
        }
        assertNull("the loading screen has given way to home", fragment(launcher, LoadingFragment.class));
        return launcher;
    }

    /** Lets ms of real time pass, for the main looper's clock too, 100 ms at a time. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static Fragment fragment(ChildLauncher launcher, Class<? extends Fragment> type) {
        for (Fragment fragment : launcher.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }
}
