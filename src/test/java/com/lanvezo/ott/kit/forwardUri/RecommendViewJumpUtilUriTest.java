/*
 * Static checks of RecommendViewJumpUtil's URI helpers, with no activity involved: field
 * splitting, position-kind tests and the five-field smart URI.
 */
package com.lanvezo.ott.kit.forwardUri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The position URI's grammar: "action:p0|p1|..." with ':' in a field written "%3a". */
@RunWith(RobolectricTestRunner.class)
public class RecommendViewJumpUtilUriTest {

    @Test
    public void fieldsSplitOnBarsAndAfterASecondColonNothingIsKept() {
        // The empty middle field is kept, while the trailing empty fields are dropped.
        assertArrayEquals(new String[] {"a", "", "b"}, RecommendViewJumpUtil.getUriParams("act:a||b||"));
        // "b:c" becomes "b", so text from the second colon on is lost.
        assertArrayEquals(new String[] {"a", "b"}, RecommendViewJumpUtil.getUriParams("act:a|b:c"));
        // Without a colon there are no fields, so the result is null.
        assertNull(RecommendViewJumpUtil.getUriParams("act"));
        // The leading space does not stop the plugin check.
        assertTrue(RecommendViewJumpUtil.isPluginPosition(" com.lanvezo.plugin.apk:p"));
        // A longer action that starts with the app-store action still counts.
        assertTrue(RecommendViewJumpUtil.isAppstorePosition("bestv.ott.action.appstore1:a"));
    }

    @Test
    public void aSmartUriNeedsFiveFieldsWithType15AndGivesItsPackageAndChannel() {
        // Five bar-separated fields, the second being 15. getChannelCode gives the fourth and
        // fifth.
        String smart = "bestv.ott.action.online.stream:x|15|y|PKG_TV|CH01";
        assertTrue(RecommendViewJumpUtil.isValidSmartUri(smart));
        assertArrayEquals(new String[] {"PKG_TV", "CH01"}, RecommendViewJumpUtil.getChannelCode(smart));
        // The same URI with 14 in the second field is rejected.
        assertFalse(RecommendViewJumpUtil.isValidSmartUri("bestv.ott.action.online.stream:x|14|y|PKG_TV|CH01"));
        // An empty fifth field gives null rather than a pair with an empty channel.
        assertNull(RecommendViewJumpUtil.getChannelCode("bestv.ott.action.online.stream:x|15|y|PKG_TV|"));
    }
}
