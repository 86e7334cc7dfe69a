/*
 * Loads page 1, size 10, of "MOV#" through OttDataManager so that DataCacheUtils holds it, then
 * calls the shortcut utility's clear method and expects the same cache lookup to return null.
 */
package com.lanvezo.online.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.DataCacheUtils;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.shortcutkey.CommenDealShortcutUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** The clear-cache broadcast (as the shortcut keys send it) empties the cached EPG data. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "newprocess.DataClearBroadcastReceiverTest")
public class DataClearBroadcastReceiverTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void clearCacheBroadcastEmptiesTheCachedProgrammePages() throws Exception {
        AtomicBoolean loaded = new AtomicBoolean();
        // The callback only flags arrival; the result itself is judged through the cache.
        OttDataManager.INSTANCE.queryProgramme("MOV#", 1, 10, result -> loaded.set(true));
        HomeRun.until(loaded::get, 50);
        // The wait's result is unchecked, so a load that never arrived fails here.
        assertNotNull(DataCacheUtils.getInstance().getPageUnitDataFromCache("MOV#", 1, 10));

        CommenDealShortcutUtil.INSTANCE.clearAllOttDataManagerCacheData(RuntimeEnvironment.getApplication());
        // The clear gives no completion signal, so a fixed pause lets it finish before the lookup.
        HomeRun.pass(200);
        assertNull(DataCacheUtils.getInstance().getPageUnitDataFromCache("MOV#", 1, 10));
    }
}
