/*
 * Maps activity class names to integer page codes for a page path log, and formats page entry
 * times for that log. A static map built once when the class loads backs both key-page lookups:
 * isInKeyPageList reports membership and getPageLogCode returns the code, or -1 when the name is
 * not listed. isHomePage compares against one fixed class name, which is also a key in the map.
 * getFormatEnterTimeSec turns an epoch-millisecond time into a compact digit string and falls back
 * to the current time if formatting fails.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PagePathLogUtils {

    private final static String TAG = PagePathLogUtils.class.getSimpleName();
    public final static int MAX_PAGE_NUM = 1000;

    public final static String TIME_FORMAT = "yyyyMMddHHmmss";
    public final static String SPILT = ";";

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass, so every entry exists
     * before any static method runs. Each class name is a key only once, but codes are not
     * contiguous. The field is a raw HashMap, so get returns Object and callers must cast it to
     * Integer.
     */
    private static HashMap sKeyPageList = new HashMap<String, Integer>(){
        {
            put("com.lanvezo.search.MainActivity",  1);
            put("com.lanvezo.search.SearchActivity",  2);
            put("com.lanvezo.hisfavorder.activity.HistoryAndFavoriteActivity",  5);
            put("com.lanvezo.cloud.hisfavorder.activity.CloudHistoryAndFavoriteActivity",  6);
            put("com.lanvezo.ott.authagent.AuthAgentActivity",  7);
            put("com.lanvezo.guide.BesTV_GuideActivity",  8);
            put("com.lanvezo.guide.noviceguide.WelcomeActivity", 9);
            put("com.lanvezo.guide.BesTVRegAccountActivity",  10);
            put("com.lanvezo.online.activity.MoviePlayerActivity",  12);
            put("com.lanvezo.online.activity.VideoDetailActivity",  13);
            put("com.lanvezo.online.activity.PostVideoActivity",  14);
            put("com.lanvezo.online.activity.EntertainmentFilterActivity",  15);
            put("com.lanvezo.online.activity.NewsActivity",  16);
            put("com.lanvezo.online.activity.TipsFullScreenPlayActivity",  17);
            put("com.lanvezo.online.activity.TopicVideoActivity",  18);
            put("com.lanvezo.online.activity.TopicMainActivity",  19);
            put("com.lanvezo.online.activity.TopicMixedActivity",  20);
            put("com.lanvezo.online.activity.RankListActivity",  21);
            put("com.lanvezo.online.activity.TopicNewsActivity",  22);
            put("com.lanvezo.online.activity.TopicLiveActivity",  23);
            put("com.lanvezo.online.activity.TopicLivePlayerActivity",  24);
            put("com.lanvezo.online.activity.PersonalVideoActivity",  25);
            put("com.lanvezo.ott.launcher.allcategory.AllCategoriesActivity",  26);
            put("com.lanvezo.ott.launcher.GuideVideoPlayerActivity",  27);
            put("com.lanvezo.ott.launcher.ChildLauncher",  28);
            put("com.lanvezo.ott.marketing.ui.BesTVMarketActivity",  29);
            put("com.lanvezo.ott.setting.MainActivity",  30);
            put("com.lanvezo.ott.setting.SettingActivity",  31);
            put("com.lanvezo.ott.setting.AboutActivity",  32);
            put("com.lanvezo.ott.setting.VersionActivity", 33);
            put("com.lanvezo.inside.upgrade.UpgradeActivity", 34);
            put("com.lanvezo.ott.weather.BesweatherActivity", 35);
            put("com.lanvezo.message.activity.MsgCenterActivity", 36);
            put("com.lanvezo.message.activity.ShowActivity", 37);
            put("com.lanvezo.message.activity.NoticeActivity", 38);
            put("com.lanvezo.message.activity.MsgDetailActivity", 39);
            put("com.lanvezo.ott.rn.webapp.WebActivity", 41);
            put("com.lanvezo.ott.webapp.WebActivity", 43);
            put("com.lanvezo.ott.inside.devtool.HomeActivity", 45);
            put("com.lanvezo.ott.inside.devtool.EditFileActivity", 46);
            put("com.lanvezo.ott.inside.devtool.RebootActivity", 47);
            put("com.lanvezo.ott.diagnosistool.ui.MainActivity", 48);
            put("com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity", 49);
            put("com.lanvezo.ott.screensaver.view.ScreenSaverActivity", 54);

            put("com.lanvezo.ott.multiscreen.MultiScreenActivity", 55);
            put("com.lanvezo.ott.multiscreen.BindListActivity", 56);
            put("com.lanvezo.ott.multiscreen.test.ThirdHisActivity", 57);
            put("com.lanvezo.ott.multiscreen.MultiscreenPlayerActivity", 58);
            put("com.lanvezo.ott.multiscreen.MultiscreenLoadingTipActivity", 59);

            put("com.lanvezo.ott.parentcenter.ParentControlActivity", 60);
            put("com.lanvezo.ott.parentcenter.ParentsValidatorActivity", 61);
            put("com.lanvezo.ott.parentcenter.RoleEditActivity", 62);
            put("com.lanvezo.ott.parentcenter.RoleManageActivity", 63);
            put("com.lanvezo.ott.parentcenter.RoleAddGuideActivity", 64);
            put("com.lanvezo.ott.parentcenter.WatchTimeAlertActivity", 65);
        }
    };

    /**
     * This name is also a key in sKeyPageList (code 28), so isHomePage returning true implies
     * isInKeyPageList returns true for the same name.
     */
    private final static String HOME_PAGE = "com.lanvezo.ott.launcher.ChildLauncher";

    public static boolean isInKeyPageList(String className) {
        return sKeyPageList.containsKey(className);
    }

    public static boolean isHomePage(String className) {
        // TextUtils.equals treats two nulls as equal, but HOME_PAGE is non-null, so a null
        // className gives false.
        return TextUtils.equals(className, HOME_PAGE);
    }

    /**
     * Checks containsKey before get, so the Integer cast never sees null. For example,
     * "com.lanvezo.search.SearchActivity" returns 2, while an unlisted or null name returns -1.
     */
    public static int getPageLogCode(String className) {
        if (sKeyPageList.containsKey(className)) {
            return (Integer) sKeyPageList.get(className);
        }
        return -1;
    }

    /**
     * Formats in the device's default time zone as a 4-digit year followed by two digits each for
     * month, day, hour, minute and second. The result is always 14 characters for four-digit
     * years.
     */
    public static String getFormatEnterTimeSec(long timeMsec) {
        String formatDate = "";
        // A new formatter is built on every call, so no formatter state is shared between threads
        // calling this method.
        SimpleDateFormat sdf= new SimpleDateFormat(TIME_FORMAT);
        try {
            formatDate = sdf.format(new Date(timeMsec));
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
            // On any formatting error, the current time is used instead, so callers still get a
            // formatted string rather than an empty one.
            formatDate = sdf.format(new Date(System.currentTimeMillis()));
        }
        return formatDate;
    }

}
