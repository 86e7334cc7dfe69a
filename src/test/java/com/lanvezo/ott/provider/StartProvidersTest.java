/*
 * Queries the config and user-profile providers through the ContentResolver, as the proxies do at
 * start. The config provider's local path returns the bundled defaults as one JSON column, with
 * minute settings stored in milliseconds. The user-profile path reports the login flag from
 * DataCache and gives a null cursor for other paths.
 */
package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The providers that the start queries, as the proxies query them. */
@RunWith(RobolectricTestRunner.class)
public class StartProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void configProviderServesTheBundledDefaultsWithMinutesInMilliseconds() throws Exception {
        // The local path returns one row holding the whole config.
        try (Cursor local = resolver.query(Uri.parse("content://com.lanvezo.ott.child.gw.provider.config/local"),
                null, null, null, null)) {
            assertTrue(local.moveToFirst());
            // The settings are a JSON object held in the CONFIG_CONTENT_LIST column.
            JSONObject config = new JSONObject(local.getString(local.getColumnIndex("CONFIG_CONTENT_LIST")));
            assertEquals("B2C", config.getString("TARGET_OEM"));
            // 30 minutes × 60 × 1000 gives "1800000", stored as a string.
            assertEquals(String.valueOf(30 * 60 * 1000), config.getString("TM_MESSAGE_PERIOD"));
        }
    }

    @Test
    public void userProfileFollowsTheLoginStateAndRefusesOtherPaths() {
        Uri profile = Uri.parse("content://com.lanvezo.ott.child.gw.provider.user/userprofile");
        // Before anything sets the login flag, IsLogined reads "0".
        assertEquals("0", column(profile, "IsLogined"));
        // Setting the DataCache flag is enough; the provider reads it on each query.
        DataCache.getInstance().setLogined(true);
        assertEquals("1", column(profile, "IsLogined"));
        // Paths other than userprofile give a null cursor rather than an empty one.
        assertNull(resolver.query(Uri.parse("content://com.lanvezo.ott.child.gw.provider.user/other"),
                null, null, null, null));
    }

    private String column(Uri uri, String name) {
        // Reads one named column from the first row; the selection argument "1" is passed as the
        // proxies pass it.
        try (Cursor cursor = resolver.query(uri, null, null, new String[] {"1"}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndex(name));
        }
    }
}
