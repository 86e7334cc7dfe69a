/*
 * Drives MarketDataCache.shouldShowMarkRule and notifyShowMarketRule with rules whose windows are
 * in seconds and frequencies in hours. The second test advances Robolectric's system clock so
 * waits are exact: 23 hours keeps the 24-hour rule hidden and one more shows it, while the
 * 720-hour rule stays hidden at 24 hours and shows after 696 more, since 24 + 696 = 720.
 */
package com.lanvezo.ott.data.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.data.entity.marketing.MarketRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The rule that decides whether a marketing dialog may show. Rule ids are unique: the cache is a singleton. */
@RunWith(RobolectricTestRunner.class)
public class MarketDataCacheTest {

    private final MarketDataCache cache = MarketDataCache.INSTANCE;

    @Test
    public void ruleShowsOnlyInItsTimeWindowAndWithAnId() {
        // Seconds, the same unit as the rule's start and end.
        long now = System.currentTimeMillis() / 1000;
        assertFalse(cache.shouldShowMarkRule(null));
        // Start and end both zero mean no window, so the rule may show at any time.
        assertTrue(cache.shouldShowMarkRule(rule("no-window", 0, 0, 1)));
        assertTrue(cache.shouldShowMarkRule(rule("in-window", now - 60, now + 60, 1)));
        assertFalse(cache.shouldShowMarkRule(rule("ended", now - 120, now - 60, 1)));
        assertFalse(cache.shouldShowMarkRule(rule("not-yet", now + 60, now + 120, 1)));
        // An empty id is refused just like a null rule.
        assertFalse(cache.shouldShowMarkRule(rule("", 0, 0, 1)));
    }

    @Test
    public void shownRuleWaitsItsFrequencyInHours() {
        MarketRule daily = rule("daily", 0, 0, 24);
        MarketRule monthly = rule("monthly", 0, 0, 720);
        // Records each rule as shown at the current clock time, from which its frequency counts.
        cache.notifyShowMarketRule(daily);
        cache.notifyShowMarketRule(monthly);
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        assertFalse(cache.shouldShowMarkRule(daily));
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertTrue(cache.shouldShowMarkRule(daily));
        assertFalse(cache.shouldShowMarkRule(monthly));
        ShadowSystemClock.advanceBy(Duration.ofHours(696));
        assertTrue(cache.shouldShowMarkRule(monthly));
    }

    /**
     * Start and end are epoch seconds, frequency is hours between showings.
     */
    private static MarketRule rule(String id, long start, long end, int frequencyHours) {
        MarketRule rule = new MarketRule();
        rule.setId(id);
        rule.setTimeStart(start);
        rule.setTimeEnd(end);
        rule.setFrequency(frequencyHours);
        return rule;
    }
}
