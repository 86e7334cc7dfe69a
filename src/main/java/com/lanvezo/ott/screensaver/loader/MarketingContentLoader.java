/*
 * Fetches the marketing server's screen saver synchronously. It starts an asynchronous request
 * through OttDataManager and waits on a latch for the callback. It then checks, in order, the
 * result code, the signature over the raw items JSON, the parsed item's images and its validity
 * window, and returns null at the first failure. The request's verify code and the signature both
 * use the user ID, taken from EpgDataParamConstants first and from the auth profile otherwise.
 */
package com.lanvezo.ott.screensaver.loader;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverAdInfo;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.screensaver.Config;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads the screen saver configured on the marketing server (address from
 * Config.getMarketingServiceAddress). The answer is a ScreenSaverAdInfo whose "items" JSON is one
 * ScreenSaverItem, signed like the power-on ads: sign = MD5(userId + userGroup before '$' + items).
 */
public class MarketingContentLoader {
    private static final String TAG = MarketingContentLoader.class.getSimpleName();
    private static final int RET_CODE_SUCCESS = 200;
    private static final long LOAD_TIMEOUT_SEC = 10;

    /**
     * Blocks the calling thread, which must not be the main thread (the answer is delivered there),
     * for at most LOAD_TIMEOUT_SEC seconds.
     *
     * @return the server's screen saver, or null when there is none, it is invalid, unsigned,
     * outside its validity window or has no image.
     */
    public ScreenSaverItem loadMarketingData() {
        String address = Config.getMarketingServiceAddress();
        if (TextUtils.isEmpty(address)) {
            LogUtils.debug(TAG, "[loadMarketingData] no marketing address");
            return null;
        }

        // The one-element array lets the anonymous callback hand its result back to this method.
        // The latch's countDown/await pair makes that write visible to the waiting thread.
        final CountDownLatch done = new CountDownLatch(1);
        final BesTVResult[] answer = new BesTVResult[1];
        OttDataManager.INSTANCE.getScreenSaverInfo(address, getUserAccount(), getVerifyCode(), new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                answer[0] = result;
                done.countDown();
            }
        });
        try {
            // The boolean result is ignored. On a timeout answer[0] is still null, so the next
            // check turns it into a null return, and a late callback only writes into an array
            // nobody reads.
            done.await(LOAD_TIMEOUT_SEC, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see it, then goes on with
            // whatever answer has arrived, if any.
            Thread.currentThread().interrupt();
        }

        BesTVResult result = answer[0];
        // Any one of these fails the whole load: no answer, a failed call, a code other than 200,
        // or a result object that is not a ScreenSaverAdInfo.
        if (result == null || !result.isSuccessed() || result.getResultCode() != RET_CODE_SUCCESS
                || !(result.getResultObj() instanceof ScreenSaverAdInfo)) {
            LogUtils.warn(TAG, "[loadMarketingData] failed, result=" + result);
            return null;
        }

        ScreenSaverAdInfo info = (ScreenSaverAdInfo) result.getResultObj();
        String items = info.getItems();
        // The sign covers the raw items string, so it is checked before parsing. An empty items
        // string is rejected without hashing.
        if (TextUtils.isEmpty(items) || !checkSign(items, info.getSign())) {
            LogUtils.warn(TAG, "[loadMarketingData] items empty or sign mismatch");
            return null;
        }

        ScreenSaverItem item = JsonUtils.ObjFromJson(items, ScreenSaverItem.class);
        if (item == null || item.getImgs() == null || item.getImgs().isEmpty() || !inValidTime(item)) {
            LogUtils.debug(TAG, "[loadMarketingData] no usable item: " + item);
            return null;
        }
        return item;
    }

    /**
     * Times are in seconds, as for market rules; a start or end of 0 or less means no limit.
     */
    private static boolean inValidTime(ScreenSaverItem item) {
        // Both bounds are inclusive. Example: with start 1000 and end 2000, nowSec 1500 passes,
        // 999 fails the start check and 2001 fails the end check.
        long nowSec = System.currentTimeMillis() / 1000;
        if (item.getStartTime() > 0 && nowSec < item.getStartTime()) {
            return false;
        }
        return item.getEndTime() <= 0 || nowSec <= item.getEndTime();
    }

    /**
     * Each part falls back to the auth profile on its own. Without a user group the method returns
     * false, while a missing user ID just counts as an empty string.
     */
    private static boolean checkSign(String items, String sign) {
        String userId = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        String userGroup = EpgDataParamConstants.USER_GROUP;
        if (TextUtils.isEmpty(userGroup)) {
            userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();
        }
        if (TextUtils.isEmpty(userGroup)) {
            return false;
        }
        userGroup = userGroup.trim();
        // Example: the group "g1$x" is hashed as "g1". A group without '$' is used whole after
        // trimming.
        if (userGroup.contains("$")) {
            userGroup = userGroup.substring(0, userGroup.indexOf('$'));
        }
        // TextUtils.equals accepts null, so a missing sign simply fails to match.
        return TextUtils.equals(sign, md5Hex((userId == null ? "" : userId) + userGroup + items));
    }

    private static String getUserAccount() {
        AuthConfig authConfig = ConfigProxy.getInstance().getAuthConfig();
        // A missing auth config sends an empty account instead of null.
        return authConfig == null ? "" : authConfig.getUserAccount();
    }

    private static String getVerifyCode() {
        String userId = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        // With no user ID from either source the request goes out with an empty verify code.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return md5Hex(userId + MarketDataCache.VERIFY_KEY);
    }

    private static String md5Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes());
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The b & 0xFF mask stops negative bytes from sign-extending, so each byte gives
                // exactly two lowercase hex digits and the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
