/*
 * Builds the bookmark test screen and checks, by querying the bookmark provider, that a row with
 * ItemCode 2565612 appears.
 */
package com.lanvezo.ott.multiscreen.test;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bookmark test screen adds its sample bookmark to the bookmark provider when it shows. */
@RunWith(RobolectricTestRunner.class)
public class ThirdHisActivityTest {

    @Test
    public void showingTheScreenAddsTheSampleBookmark() throws Exception {
        Robolectric.buildActivity(ThirdHisActivity.class).setup();
        // The bookmark may be saved after setup returns, so the provider is polled through
        // HomeRun.until with a bound of 50.
        assertTrue(HomeRun.until(ThirdHisActivityTest::sampleSaved, 50));
    }

    private static boolean sampleSaved() {
        Uri bookmarks = Uri.parse("content://com.lanvezo.ott.child.gw.provider.bookmark/bookmark");
        // try-with-resources closes the cursor on every return, and a null cursor is skipped
        // without a close.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(bookmarks, null, null, null, null)) {
            // A null cursor from the query leaves the loop at once, so the method answers false.
            while (cursor != null && cursor.moveToNext()) {
                if ("2565612".equals(cursor.getString(cursor.getColumnIndex("ItemCode")))) {
                    return true;
                }
            }
        }
        return false;
    }
}
