package com.lanvezo.ott.kit.utils;

import com.lanvezo.ott.utils.StorageUtils;

/**
 * Where the power-on ad images live: PowerOnAdsLoader saves them there after login and the loading
 * screen shows them in a loop at the next start.
 */
public class PowerOnAdsUtils {

    /**
     * Ends with a separator, because callers append the image file name to it. Needs GlobalContext
     * to be initialised before this class is first used.
     */
    public static final String FILE_SAVE_PATH = StorageUtils.getPackageDirOnSdcard() + "/bestv/poweron/";
}
