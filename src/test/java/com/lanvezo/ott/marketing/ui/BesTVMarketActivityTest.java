package com.lanvezo.ott.marketing.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.marketing.BesTVJSMarketing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** K1: the full-screen marketing page opens on the address the marketing system recommends for its key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class BesTVMarketActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.MarketPageTest")
    public void theSpringKeyOpensTheSpringPage() throws Exception {
        // a dialog's rule shown today, which waits a day before it shows again
        MarketRule shown = new MarketRule();
        shown.setId("shown-today");
        shown.setFrequency(24);
        MarketDataCache.INSTANCE.notifyShowMarketRule(shown);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BesTVMarketActivity.class).putExtra("param", "spring");
        BesTVMarketActivity market = HomeRun.launch(BesTVMarketActivity.class, intent).get();
        assertTrue(HomeRun.until(() -> {
            WebView page = HomeRun.find(market.getWindow().getDecorView(), WebView.class);
            return page != null && "http://127.0.0.1:8090/?AppCode=spring".equals(shadowOf(page).getLastLoadedUrl());
        }, 100));
        // asking the marketing system's address again for the page keeps the show times
        assertFalse(MarketDataCache.INSTANCE.shouldShowMarkRule(shown));

        // the page asks through its bridge for a programme that the play server does not hold: the
        // server refuses, and the page hears its message as a string
        ShadowWebView web = shadowOf(HomeRun.find(market.getWindow().getDecorView(), WebView.class));
        ((BesTVJSMarketing) web.getJavascriptInterface("BesTvMarket")).auth("P9999", "");
        assertTrue(HomeRun.until(() -> web.getLastLoadedUrl().startsWith("javascript:onAuthFailed("), 100));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:onAuthFailed\\(-?\\d+,\"[^\"]*\"\\)"));
        // a free programme may play (code 1): the page hears a success
        ((BesTVJSMarketing) web.getJavascriptInterface("BesTvMarket")).auth("P1001", "");
        assertTrue(HomeRun.until(() -> web.getLastLoadedUrl().startsWith("javascript:onAuthSucceeded("), 100));
    }
}
