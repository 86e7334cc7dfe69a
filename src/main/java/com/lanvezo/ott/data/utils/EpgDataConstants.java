package com.lanvezo.ott.data.utils;

import com.lanvezo.ott.utils.StorageUtils;

/**
 * Local file paths, built once when the class loads, from the package directory on external
 * storage at that moment.
 */
public class EpgDataConstants {
    public static final String STREAM_LOCAL_FILE_PATH = StorageUtils.getPackageDirOnSdcard() + "/bestv/stream/";
    public static final String SMART_FLOOR_LOCAL_FILE_PATH = STREAM_LOCAL_FILE_PATH + "smartFloor.json";
    public static final String NORMAL_FLOOR_LOCAL_FILE_PATH = STREAM_LOCAL_FILE_PATH + "normalFloors.json";
}
