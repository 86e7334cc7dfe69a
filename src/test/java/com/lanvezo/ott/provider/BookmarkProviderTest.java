/*
 * Checks the bookmark rules through IDataCenter, the path play records take. An insert for an item
 * code that is already stored replaces it only when its create time is newer. Once the store holds
 * the configured maximum, a further insert drops the record with the oldest create time, not the
 * first one stored. Each test starts from an emptied table.
 */
package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IDataCenter;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.Bookmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bookmark provider's rules, through the data center as LocalHisAndFavProxy stores play records. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkProviderTest {

    /**
     * The data center comes from the AdapterManager singleton, so all inserts and queries below
     * share one store.
     */
    private final IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();

    @Before
    public void emptyTable() {
        // Clears records left by the other test, since counts and evictions depend on an empty
        // start.
        dataCenter.clearBookmark();
    }

    @Test
    public void aRecordIsOnlyOverwrittenByANewerCreateTime() {
        dataCenter.insertBookmark(bookmark("P1001", "20240102000000", 600));
        // An older create time for P1001 is ignored, so play time stays 600.
        dataCenter.insertBookmark(bookmark("P1001", "20240101000000", 60));
        assertEquals(600, dataCenter.queryBookmark("P1001", 1).getPlayTime());

        dataCenter.insertBookmark(bookmark("P1001", "20240103000000", 900));
        assertEquals(900, dataCenter.queryBookmark("P1001", 1).getPlayTime());
        // Replacing keeps a single record per item code.
        assertEquals(1, dataCenter.getAllBookmarks().size());
    }

    @Test
    public void beyondTheBookmarkCountTheOldestCreateTimeGoes() {
        int max = ConfigProxy.getInstance().getLocalConfig().getBookmarkMaxCount();
        // With a maximum of 1, B0 and B1 could not both be inserted with one evicted, so the test
        // needs more.
        assertTrue("TM_USER_BOOKMARK_COUNT " + max, max > 1);
        // The second record is the oldest, though not the first stored.
        dataCenter.insertBookmark(bookmark("B0", "20240101000001", 0));
        dataCenter.insertBookmark(bookmark("B1", "20240101000000", 0));
        // B0 through Bmax make max + 1 inserts, so exactly one record must go, and B1 has the
        // smallest create time. For example, with max 3, B0..B3 are four inserts and B1 is
        // dropped.
        for (int i = 2; i <= max; i++) {
            // Create times here are B1's plus i, so each is newer than B1's.
            dataCenter.insertBookmark(bookmark("B" + i, String.valueOf(20240101000000L + i), 0));
        }
        assertEquals(max, dataCenter.getAllBookmarks().size());
        assertNull(dataCenter.queryBookmark("B1", 1));
        assertNotNull(dataCenter.queryBookmark("B0", 1));
        assertNotNull(dataCenter.queryBookmark("B" + max, 1));
    }

    /**
     * Bookmarks are type 1, which is the type queryBookmark asks for; the title simply repeats the
     * item code.
     */
    private static Bookmark bookmark(String itemCode, String createTime, int playTime) {
        Bookmark b = new Bookmark();
        b.setCategoryCode("MOV#ACT#");
        b.setItemCode(itemCode);
        b.setItemTitle(itemCode);
        b.setType(1);
        b.setPlayTime(playTime);
        b.setCreateTime(createTime);
        return b;
    }
}
