package com.lanvezo.ott.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.provider.DoAuthen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.signin.SignInServer;

/**
 * The EPG data layer as the screens call it: OttDataManager with a callback, against the stand-in.
 * <p>
 * Runs in its own Robolectric sandbox (a package list no other test uses, naming no class): the
 * program keeps its sign-in in process-wide singletons (DataCache, AuthenProxy, EpgClient), which
 * in the shared sandbox carry whatever sign-in an earlier test left; this test needs a real one.
 */
@Config(instrumentedPackages = "sandbox.signedin")
@RunWith(RobolectricTestRunner.class)
public class OttDataManagerTest {

    private static final String PROGRAMME_PATH = "/OttService/QueryProgramme";

    @Before
    public void signIn() throws Exception {
        SignInServer.start(8090);
        DoAuthen.getInstance().open("", 30000);
        DoAuthen.getInstance().login("", 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        SignInServer.stop();
    }

    @Test
    public void categoryPageReachesTheCallerOnTheMainThread() throws Exception {
        // "MOV#" holds its sub-categories' 7 programmes; page 2 of 3 is the 4th to 6th.
        BesTVResult result = queryProgramme("MOV#", 2, 3);
        assertTrue(result.toString(), result.isSuccessed());
        ItemResult page = (ItemResult) result.getResultObj();
        List<String> codes = new ArrayList<String>();
        for (Item item : page.getItems()) {
            codes.add(item.getCode());
        }
        assertEquals(Arrays.asList("P1004", "P1101", "P1102"), codes);
        assertEquals(2, page.getPageIndex());
        assertEquals(7, page.getTotalCount());
    }

    @Test
    public void notFoundAndInvalidJsonGiveTheirCodesToTheCaller() throws Exception {
        SignInServer.server().createContext(PROGRAMME_PATH, answer(404, ""));
        BesTVResult notFound = queryProgramme("GONE#", 1, 10);
        assertFalse(notFound.isSuccessed());
        assertEquals(-92, notFound.getResultCode());

        SignInServer.server().removeContext(PROGRAMME_PATH);
        SignInServer.server().createContext(PROGRAMME_PATH, answer(200, "{\"Response\":{\"Header\":"));
        BesTVResult invalid = queryProgramme("BROKEN#", 1, 10);
        assertFalse(invalid.isSuccessed());
        assertEquals(-96, invalid.getResultCode());
    }

    /** Calls the manager as the screens do and waits for the callback, noting that it ran on the main thread. */
    private static BesTVResult queryProgramme(String category, int pageIndex, int pageSize) throws Exception {
        final BesTVResult[] got = new BesTVResult[1];
        final Thread[] thread = new Thread[1];
        OttDataManager.INSTANCE.queryProgramme(category, pageIndex, pageSize, result -> {
            thread[0] = Thread.currentThread();
            got[0] = result;
        });
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from OttDataManager", got[0]);
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        return got[0];
    }

    private static HttpHandler answer(final int status, final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                if (bytes.length > 0) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                }
                exchange.close();
            }
        };
    }
}
