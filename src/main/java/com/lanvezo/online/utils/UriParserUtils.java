package com.lanvezo.online.utils;

import com.lanvezo.ott.data.OttDataManager;

/**
 * Helpers of the URI router.
 */
public final class UriParserUtils {

    private UriParserUtils() {
    }

    /** The fields of an operation such as "play#3#120" (action, episode, seconds). */
    public static String[] getSplitString(String operation) {
        return operation == null ? null : operation.split("#");
    }

    /** The title of a category, as the EPG cache knows it. */
    public static String getCategoryTitle(String categoryCode) {
        return OttDataManager.INSTANCE.getCategoryTitle(categoryCode);
    }
}
