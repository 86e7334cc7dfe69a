/*
 * Gson parses a rule list whose first entry is null, and getMatchedMarketRule is asked, trigger by
 * trigger, which rule fits. The answer is the first rule in list order whose type answers the
 * trigger and whose category and item codes fit, or null when none does.
 */
package com.lanvezo.ott.data.entity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which rule of the marketing system's list a trigger (launcher enter/exit, poster, movie pause...) takes. */
@RunWith(RobolectricTestRunner.class)
public class MarketRuleResultTest {

    @Test
    public void triggerTakesTheFirstRuleOfItsTypeWhoseCodesFit() {
        // The leading null in Rules must be passed over without failing. "pause-P1" sits before
        // "pause-any", so when both fit, list order decides.
        MarketRuleResult rules = new Gson().fromJson("{\"MD5\":\"m\",\"Rules\":[null,"
                + "{\"id\":\"enter\",\"type\":1},"
                + "{\"id\":\"poster\",\"type\":7,\"typeParams\":[{\"categoryCode\":\"MOV#\"}]},"
                + "{\"id\":\"pause-P1\",\"type\":3,\"typeParams\":[{\"categoryCode\":\"MOV#\",\"itemCodes\":[\"P1\"]}]},"
                + "{\"id\":\"pause-any\",\"type\":3,\"typeParams\":[{\"categoryCode\":\"MOV#\",\"itemCodes\":[\"*\"]}]},"
                + "{\"id\":\"click\",\"type\":6}]}", MarketRuleResult.class);

        assertEquals("enter", rules.getMatchedMarketRule(MarketRule.LAUNCHER_ACTIVITY_ENTER, "", "").getId());
        // No rule answers the exit trigger, so the lookup gives null rather than falling back to
        // another type.
        assertNull(rules.getMatchedMarketRule(MarketRule.LAUNCHER_ACTIVITY_EXIT, "", ""));

        // The poster rule names only a category, so any item code, here "x", fits once the
        // category is "MOV#".
        assertEquals("poster", rules.getMatchedMarketRule(MarketRule.POSTER_ACTIVITY_ENTER, "MOV#", "x").getId());
        assertNull(rules.getMatchedMarketRule(MarketRule.POSTER_ACTIVITY_ENTER, "TV#", "x"));
        // An empty category fits no category rule; it is not treated as a wildcard.
        assertNull(rules.getMatchedMarketRule(MarketRule.POSTER_ACTIVITY_ENTER, "", ""));

        assertEquals("pause-P1", rules.getMatchedMarketRule(MarketRule.MOVIE_ACTIVITY_PAUSE, "MOV#", "P1").getId());
        // "P2" is not listed, so matching falls through to the later rule whose item code is "*".
        assertEquals("pause-any", rules.getMatchedMarketRule(MarketRule.MOVIE_ACTIVITY_PAUSE, "MOV#", "P2").getId());
        assertNull(rules.getMatchedMarketRule(MarketRule.MOVIE_ACTIVITY_PAUSE, "TV#", "P1"));

        // The type-6 rule exists, yet this trigger with empty codes gets null.
        assertNull(rules.getMatchedMarketRule(MarketRule.RECOMMEND_CLICK, "", ""));
    }
}
