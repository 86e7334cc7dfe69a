/*
 * Drives the loading screen of ChildLauncher against a local HTTP server whose open call succeeds
 * and whose login is refused. The test checks that a SweetAlertDialog shows the error, that login
 * stays off and that LoadingFragment stays visible. It then points the config at the sign-in
 * server on 8090 and presses the dialog's retry button. Home should then replace the loading
 * screen and login should succeed. Real time has to pass, because the HTTP calls run off the main
 * looper, so waitUntil both advances the looper and sleeps between checks.
 */
package com.lanvezo.ott.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.launcher.ChildLauncher;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.signin.SignInServer;

/** The loading screen when the sign-in server refuses: the retry dialog, and its retry. */
@RunWith(RobolectricTestRunner.class)
public class LoadingFragmentTest {

    /**
     * A sign-in server that opens the account and refuses its login, as a server does for a
     * suspended user. The sandbox (class loader) of its own is a new process of the program: see
     * ChildLauncherTest.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.LoadingFragmentTest.refused")
    public void refusedLoginShowsTheRetryDialogAndItsRetryLogsInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free loopback port, which is read back when the URL is
        // written.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The caller gives only the Header object, a comma and the Body, and answer wraps that in
        // the Response envelope.
        refusing.createContext("/OttService/Open", answer("{\"RC\":0,\"RM\":\"success\"},\"Body\":{\"UserID\":\"U1001\"}"));
        refusing.createContext("/OttService/Login", answer("{\"RC\":10021,\"RM\":\"user suspended\"},\"Body\":{}"));
        refusing.start();
        final ChildLauncher launcher;
        try {
            // The config file has to name this server before the activity is built, because
            // building it starts the sign-in.
            setOpenUrl("http://127.0.0.1:" + refusing.getAddress().getPort());
            launcher = Robolectric.buildActivity(ChildLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
        } finally {
            // The refusing server is stopped once the dialog shows, so the retry cannot reach it
            // again.
            refusing.stop(0);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertEquals(app.getString(R.string.login_error), texts.get(0));
        // For RC 10021 the expected text is the err_msg_content string, then 010021, a newline,
        // and the RM with the code in parentheses.
        assertEquals(app.getString(R.string.err_msg_content) + "010021\nuser suspended(10021)", texts.get(1));
        assertFalse(AuthenProxy.getInstance().isOssLogined());
        assertTrue(fragment(launcher, LoadingFragment.class).isVisible());

        // The server takes the login now: the retry runs the failed step again, and home comes.
        setOpenUrl("http://127.0.0.1:8090");
        // This server is started on the same port the config now names, and it is started before
        // the click so the retried step finds it.
        SignInServer.start(8090);
        try {
            // The button is looked up by its text, so a missing button ends here with a
            // NullPointerException.
            button(dialog.getWindow().getDecorView(), app.getString(R.string.dialog_return_try)).performClick();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The wait ends once no LoadingFragment is left in the fragment manager.
                    return fragment(launcher, LoadingFragment.class) == null;
                }
            });
        } finally {
            SignInServer.stop();
        }
        assertFalse(dialog.isShowing());
        assertTrue(AuthenProxy.getInstance().isOssLogined());
        assertTrue(fragment(launcher, RecommendPoolFragment.class).isVisible());
    }

    /** open_url of bestvauth.properties in the config folder, as the dev tool sets it. */
    private static void setOpenUrl(String url) throws IOException {
        try (OutputStream out = new FileOutputStream(
                ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/bestvauth.properties")) {
            // The whole file is rewritten with this one line, so any earlier open_url is replaced.
            out.write(("open_url=" + url + "\n").getBytes("UTF-8"));
        }
    }

    private static HttpHandler answer(String headerAndBody) {
        // getBytes() uses the platform charset, which is enough here because every reply is ASCII.
        final byte[] reply = ("{\"Response\":{\"Header\":" + headerAndBody + "}}").getBytes();
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request body is closed before the headers go out, and the known length lets
                // the reply be sent with a fixed Content-Length.
                exchange.getRequestBody().close();
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        };
    }

    /** Gives the main looper the time that really passes, up to 20 s, until done. */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // The loop runs at most 200 rounds of 100 ms and returns without error on timeout, so a
        // timeout shows up as a failing assertion afterwards.
        for (int i = 0; i < 200 && !done.call(); i++) {
            // The looper's clock is advanced by 100 ms and the thread then really sleeps 100 ms,
            // so background threads can deliver their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static Fragment fragment(ChildLauncher launcher, Class<? extends Fragment> type) {
        // Returns the first fragment of the type, or null if there is none, which is how the
        // fragment's removal is detected.
        for (Fragment fragment : launcher.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** The texts the dialog shows (not its buttons), top to bottom. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons and views that are not VISIBLE are skipped. Children are read in child order, so
        // the title comes before the message.
        if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Button button(View view, String text) {
        // Searches depth-first and returns the first button whose text matches exactly, or null.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = button(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
