package com.lanvezo.ott.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The marketing system's enter rule (the stand-in's: no time window, at most once a day, a page that needs no
 * loading) becomes a dialog on home, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.MarketingHandlerTest")
public class MarketingHandlerTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void enterRuleOfTheMarketingSystemShowsItsDialogOnceOnHome() throws Exception {
        // A screen that asks while the rules are on their way hears back too: here it asks from the answer to a
        // first request, which comes before the cache keeps the rules (a first request that finds none retries).
        List<MarketRule> answers = new ArrayList<>();
        boolean[] waiting = {false};
        MarketDataCallback<MarketRule> first = new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule rule) {
                if (rule != null && answers.isEmpty()) {
                    answers.add(rule);
                    MarketDataCache.INSTANCE.getMarketRuleByParams(1, "", "", collecting(answers), null);
                }
                waiting[0] = false;
            }

            @Override
            public void onReceiveMarketDataFail(int errorType) {
                waiting[0] = false;
            }
        };
        assertTrue(HomeRun.until(() -> {
            if (answers.isEmpty() && !waiting[0]) {
                waiting[0] = true;
                MarketDataCache.INSTANCE.getMarketRuleByParams(1, "", "", first, null);
            }
            return answers.size() == 2;
        }, 100));

        // Home asks for the rules 5 s after it has focus, and shows the enter dialog 3 s after they came.
        HomeRun.until(() -> ShadowDialog.getLatestDialog() != null, 150);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BesTVMarketDialog);
        assertTrue(dialog.isShowing());

        // Closed (hidden: its dismiss needs a real Surface), it is not shown again, not even on a time change.
        dialog.hide();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        HomeRun.pass(4000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The rules stay stored: a screen that asks again gets the enter rule without a new answer.
        List<MarketRule> asked = new ArrayList<>();
        MarketDataCache.INSTANCE.getMarketRuleByParams(1, "", "", collecting(asked), null);
        assertTrue(HomeRun.until(() -> !asked.isEmpty(), 50));
        assertNotNull(asked.get(0));

        // A page address with a query keeps it: the time that keeps the page out of a cache is one more parameter.
        MarketRule withQuery = new MarketRule();
        withQuery.setUrl("http://127.0.0.1:8090/img/market_welcome.png?from=home");
        BesTVMarketDialog page = new BesTVMarketDialog(signedIn.home());
        page.setMarketRule(withQuery);
        page.create();
        page.loadUrl();
        String loaded = shadowOf(HomeRun.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(loaded, loaded.matches("http://127\\.0\\.0\\.1:8090/img/market_welcome\\.png\\?from=home&\\d+"));
    }

    /** A callback that keeps each rule answered (null included) and ignores failures. */
    private static MarketDataCallback<MarketRule> collecting(List<MarketRule> into) {
        return new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule rule) {
                into.add(rule);
            }

            @Override
            public void onReceiveMarketDataFail(int errorType) {
            }
        };
    }
}
