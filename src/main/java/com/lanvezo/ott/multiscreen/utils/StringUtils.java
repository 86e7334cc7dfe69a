/*
 * Helpers for blank-string checks and full poster image URLs.
 */
package com.lanvezo.ott.multiscreen.utils;

import com.lanvezo.ott.data.network.EpgDataParamConstants;

public class StringUtils {

    public static boolean isTrimEmpty(String string) {
        return string==null || string.trim().isEmpty();
    }

    /**
     * Null or blank paths give an empty string; others are appended to IMGSrvAddress unchanged.
     */
    public static String getValidImageUrl(String posterUrl) {
        if(isTrimEmpty(posterUrl)) {
            return "";
        } else {
            return EpgDataParamConstants.IMGSrvAddress + posterUrl;
        }
    }
}
