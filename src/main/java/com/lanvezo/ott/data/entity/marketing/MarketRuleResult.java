/*
 * Holds the full set of marketing rules together with the MD5 string sent alongside them.
 * getMatchedMarketRule walks the rules in list order and returns the first one whose type equals
 * the requested type and whose parameters fit that type. isSameAs compares two rule sets by their
 * MD5 values alone, so a repeated set can be recognised without comparing rules.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class MarketRuleResult implements Serializable{
    private static final String TAG = "Market";
    private static final String LOG_PREFIX = "Market>>>";

    private String MD5;
    private List<MarketRule> Rules;

    public List<MarketRule> getRules() {
        return Rules;
    }

    public void setRules(List<MarketRule> data) {
        Rules = data;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public String toString() {
        String marketRuleStr = "";
        if (Rules != null) {
            for (MarketRule marketRule : Rules) {
                marketRuleStr += "{" + marketRule + "},";
            }
        }
        marketRuleStr = "MD5:" + MD5 + ",\nRules:[" + marketRuleStr + "]";
        return marketRuleStr;
    }

    /**
     * Launcher enter and exit rules match on type alone, poster and topic rules also need the
     * category code, and movie pause and exit rules need both category and item code. Because &&
     * binds tighter than ||, the last clause groups as (movie type && matchParams). Example: a
     * request for MOVIE_ACTIVITY_PAUSE with category "A" and item "2" skips a type-3 rule whose
     * only entry is category "B" and returns the next type-3 rule that matches. Other types, such
     * as RECOMMEND_CLICK, fit no clause and yield null.
     */
    public MarketRule getMatchedMarketRule(int ruleType, String categoryCode, String itemCode) {
        LogUtils.error(TAG, LOG_PREFIX + " getMatchedMarketRule, type: " + ruleType + ", categoryCode: " + categoryCode);
        List<MarketRule> marketRules = getRules();

        MarketRule tResult = null;
        if (marketRules != null && marketRules.size() != 0) {
            for (MarketRule marketRule : marketRules) {
                // Null rules are skipped rather than ending the search.
                if (marketRule == null) continue;
                if (marketRule.getType() == ruleType) {
                    if ((ruleType == MarketRule.LAUNCHER_ACTIVITY_ENTER || ruleType == MarketRule.LAUNCHER_ACTIVITY_EXIT)
                            || ((ruleType == MarketRule.POSTER_ACTIVITY_EXIT || ruleType == MarketRule.POSTER_ACTIVITY_ENTER ||
                            ruleType == MarketRule.TOPIC_ACTIVITY_ENTER || ruleType == MarketRule.TOPIC_ACTIVITY_EXIT) &&
                            marketRule.matchCategoryCode(categoryCode))
                            || (ruleType == MarketRule.MOVIE_ACTIVITY_PAUSE || ruleType == MarketRule.MOVIE_ACTIVITY_EXIT) &&
                            marketRule.matchParams(categoryCode, itemCode)) {
                        return marketRule;
                    }
                }
            }
        }

        // Reached only when no rule matched, so the value logged and returned is null.
        LogUtils.error(TAG, LOG_PREFIX + " getMatchedMarketRule, tResult = " + tResult);
        return tResult;
    }

    /**
     * 判断MD5是否与传入的运营规则相同
     */
    public boolean isSameAs(MarketRuleResult marketRuleResult) {
        // A null argument counts as a different rule set.
        if (marketRuleResult == null) {
            return false;
        }

        String oldMD5 = getMD5();
        String currMD5 = marketRuleResult.getMD5();
        // Two null MD5 values compare equal here, so two rule sets that both lack an MD5 are
        // reported as the same.
        if (TextUtils.equals(oldMD5, currMD5)) {
            return true;
        } else {
            return false;
        }
    }

}
