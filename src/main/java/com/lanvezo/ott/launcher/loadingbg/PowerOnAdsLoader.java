/*
 * Fetches power-on ad info from a marketing service, checks it against a signature, and keeps the
 * result on the device. A call to startQueryLoadingPowerOnAd runs startLoad on an RxJava io
 * thread, and startLoad hands the request to OttDataManager with mEpgDataCallBack. On a successful
 * reply, savePowerOnAdInfoIfNeeded compares the new MD5 with the one in the "power_on_ad_info"
 * preferences. If they differ, it verifies the signature with checkMd5, stores the md5 and
 * interval, and replaces every file in PowerOnAdsUtils.FILE_SAVE_PATH with freshly downloaded
 * images. The single shared instance keeps mLastUpdatedTime, which limits how often queries start.
 */
package com.lanvezo.ott.launcher.loadingbg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.marketing.PowerOnAdInfo;
import com.lanvezo.ott.data.entity.marketing.PowerOnAdItem;
import com.lanvezo.ott.data.entity.marketing.PowerOnImage;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PowerOnAdsLoader {
    private static final String TAG = "PowerOnAdsLoader";
    /**
     * Appended to the user id before hashing in getVerifyCode.
     */
    private static final String VERIFY_KEY = "VERIFY_KEY_PLACEHOLDER";
    /**
     * Path segment added to the service address by getMarketingServiceAddress.
     */
    private static final String VERSION = "v1";
    /**
     * Besides isSuccessed, the reply must carry this exact result code before its object is used.
     */
    private static final int RET_CODE_SUCCESS = 200; //成功返回值
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, compared with SystemClock.elapsedRealtime values.
     */
    public static final long LOAD_IMAGE_INTERVAL = 2 * 60 * 60 * 1000;  // 2小时

    /**
     * Uptime in ms when startLoad last ran; 0 means no load has run in this process. The field is
     * not persisted, and elapsedRealtime restarts at boot.
     */
    private long mLastUpdatedTime;

    /**
     * volatile makes the fully built instance visible to threads that pass the unlocked null
     * check.
     */
    private static volatile PowerOnAdsLoader sInstance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static PowerOnAdsLoader getInstance() {
        if (sInstance == null) {
            synchronized (PowerOnAdsLoader.class) {
                if (sInstance == null) {
                    sInstance = new PowerOnAdsLoader();
                }
            }
        }
        return sInstance;
    }

    private PowerOnAdsLoader() {

    }

    /**
     * A query starts only when no load has run yet, or when the interval has passed. For example,
     * if the last load was at 1,000,000 ms, the next one may start after 8,200,000 ms. The
     * Observable never emits; it only moves startLoad off the caller's thread.
     */
    public void startQueryLoadingPowerOnAd() {
        LogUtils.debug(TAG, "startQueryLoadingBg start ");
        if (SystemClock.elapsedRealtime() > getLastUpdatedTime() + LOAD_IMAGE_INTERVAL || getLastUpdatedTime() == 0) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    startLoad();
                }
            })
            .subscribeOn(Schedulers.io())
            .subscribe();
        }
    }

    private long getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    /**
     * The timestamp is set before any check, so a run that stops early (empty address, failed
     * request, bad signature) still holds back the next timed query for the full interval.
     */
    public void startLoad() {
        LogUtils.debug(TAG, "startLoad");
        //更新上次加载的时间
        mLastUpdatedTime = SystemClock.elapsedRealtime();
        String serviceAddress = getMarketingServiceAddress();
        if (TextUtils.isEmpty(serviceAddress)) {
            LogUtils.error(TAG, "[startLoad], serviceAddress is empty.");
            return;
        }
        String userAccount = getUserAccount();
        String verifyCode = getVerifyCode();
        LogUtils.debug(TAG, ">> startLoad, serviceAddress: " + serviceAddress + ", userAccount: "
                + userAccount + ", verifyCode: " + verifyCode);
        // The reply arrives in mEpgDataCallBack.
        OttDataManager.INSTANCE.getPowerOnAdInfo(serviceAddress, userAccount, verifyCode,
                mEpgDataCallBack);
    }
    /**
     * Only a success with code 200 and a PowerOnAdInfo object goes on to be saved; anything else
     * is logged with its code and message when a result exists.
     */
    private EpgDataCallBack mEpgDataCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (result != null && result.isSuccessed() && result.getResultCode() == RET_CODE_SUCCESS
                    && result.getResultObj() instanceof PowerOnAdInfo) {
                PowerOnAdInfo powerOnAdInfo = (PowerOnAdInfo) result.getResultObj();
                if (powerOnAdInfo != null) {
                    LogUtils.debug(TAG, "[onReceiveEpgData], get mPowerOnAdsInfo successfully");
                    savePowerOnAdInfoIfNeeded(powerOnAdInfo);
                } else {
                    LogUtils.error(TAG, "[onReceiveEpgData], get mPowerOnAdsInfo failed");
                }
            } else {
                String message = "";
                if (result != null) {
                    message = "RC: " + result.getResultCode() + " | RM: " + result.getResultMsg();
                }
                LogUtils.error(TAG, "[onReceiveEpgData] return failure " + message);
            }
        }
    };


    /**
     * Every check comes before the first write: the MD5 must differ from the stored one, sign and
     * items must be non-empty, the signature must match, and the items JSON must parse into at
     * least one image. Any failure returns and leaves the preferences and images as they were.
     */
    private void savePowerOnAdInfoIfNeeded(PowerOnAdInfo powerOnAdInfo) {
        String md5 = powerOnAdInfo.getMD5();
        boolean result = needUpdate(md5);
        if (!result) {
            LogUtils.debug(TAG, "savePowerOnAdInfoIfNeeded, no need to update");
            return;
        }

        String sign = powerOnAdInfo.getSign();
        if (TextUtils.isEmpty(sign)) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, sign is empty");
            return;
        }
        String itemsValue = powerOnAdInfo.getItems();
        if (TextUtils.isEmpty(itemsValue)) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, itemsValue is empty");
            return;
        }
        result = checkMd5(itemsValue, sign);
        if (!result) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, checkMd5 failed.");
            return;
        }
        PowerOnAdItem powerOnAdItem = JsonUtils.ObjFromJson(itemsValue, PowerOnAdItem.class);
        if (powerOnAdItem == null) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, powerOnAdItem is null");
            return;
        }
        List<PowerOnImage> images = powerOnAdItem.getImages();
        if (images == null || images.size() < 1) {
            LogUtils.error(TAG, "savePowerOnAdInfo, images is empty.");
            return;
        }
        long interval = powerOnAdItem.getInterval();
        // 保存开机广告信息到SP中
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("power_on_ad_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("md5", md5);
        editor.putLong("interval", interval);
        editor.apply();
        // 删除旧图片
        deleteOldImages();
        // 保存新的图片
        boolean allSaved = true;
        String url;
        // Entries with an empty URL are skipped and do not count as missing.
        for (PowerOnImage image : images) {
            url = image.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            saveImage(url);
            // saveImage only prints its errors, so success is judged by whether the file now
            // exists at the expected path.
            if (!new File(PowerOnAdsUtils.FILE_SAVE_PATH + getImageNameFromUrl(url)).isFile()) {
                allSaved = false;
            }
        }
        if (!allSaved) {
            // A picture is missing: the MD5 goes, so that the next query downloads the list again.
            sp.edit().remove("md5").apply();
        }
    }

    /**
     * Deletes only the folder's direct entries. A return value of false from delete, as for a
     * non-empty subfolder, is ignored.
     */
    private void deleteOldImages() {
        LogUtils.debug(TAG, "cleanOldImages");
        File imageFolder = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
        if (!imageFolder.isDirectory() || !imageFolder.exists()) {
            return;
        }
        File[] childrenFiles = imageFolder.listFiles();
        if (childrenFiles == null || childrenFiles.length <= 0) {
            return;
        }
        File file;
        for (int i = 0, length = childrenFiles.length; i < length; i++) {
            file = childrenFiles[i];
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * True when no md5 is stored or it differs from the new one; a null md5 compares unequal, so
     * it also counts as an update.
     */
    private boolean needUpdate(String md5) {
        SharedPreferences sp = LauncherApplicationInitProxy.getInstance().getContext().getSharedPreferences(
                "power_on_ad_info",
                Context.MODE_PRIVATE);
        String lastMd5 = sp.getString("md5", "");
        LogUtils.debug(TAG, "[needUpdate], md5: " + md5
                + ", lastMd5: " + lastMd5);
        if (TextUtils.isEmpty(lastMd5) || !TextUtils.equals(lastMd5, md5)) {
            return true;
        }
        return false;
    }

    /**
     * Builds userId + first part of the user group + itemsValue, hashes it with getMD5Str and
     * compares it with the signature. For example, userId "u1", group "g1$x" and items "{...}"
     * give the input "u1g1{...}". A missing user id becomes "", but a missing group fails the
     * check.
     */
    private boolean checkMd5(String itemsValue, String targetMd5) {
        boolean result = false;
        LogUtils.debug(TAG, "checkMd5, taqrgetMd5: " + targetMd5);
        String userId = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if (userId == null) {
            LogUtils.error(TAG, "checkMd5 userId is null");
            userId = "";
        }
        LogUtils.info(TAG, "checkMd5, userId: " + userId);
        String userGroup = EpgDataParamConstants.USER_GROUP;
        if (TextUtils.isEmpty(userGroup)) {
            userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();
        }
        if (TextUtils.isEmpty(userGroup)) {
            LogUtils.error(TAG, "checkValid getUserGroup is null");
            return false;
        }
        String destUserGroup = getUserGroup(userGroup);
        LogUtils.info(TAG, "checkMd5, destUserGroup: " + destUserGroup);

        LogUtils.info(TAG, "checkMd5, itemsValue: " + itemsValue);

        StringBuilder sbFactors = new StringBuilder(userId);
        sbFactors.append(destUserGroup).append(itemsValue);
        String values = sbFactors.toString();
        LogUtils.info(TAG, "checkMd5, values: " + values);

        try {
            String md5 = getMD5Str(values);
            // The comparison is case-sensitive, and getMD5Str yields lowercase hex, so an
            // uppercase signature never matches.
            result = TextUtils.equals(targetMd5, md5);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "checkValid, exception occurs, e: " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Trims the value and keeps only the text before the first '$': " g1$x " becomes "g1$x" and
     * then "g1". A value without '$' comes back trimmed.
     */
    private String getUserGroup(String original) {
        String source = original.trim();
        if (source.contains("$")) {
            source = source.subSequence(0, source.indexOf("$")).toString();
        }
        return source;
    }

    /**
     * The file name is the URL's last path segment. Any existing file with that name is deleted,
     * then Glide downloads the image into its cache and the cached file is copied into the save
     * folder. Errors are only printed, so callers check for the file afterwards.
     */
    private void saveImage(String url) {
        LogUtils.debug(TAG, "[saveImage], url: " + url);
        String imageName = getImageNameFromUrl(url);
        String imageFilePath = PowerOnAdsUtils.FILE_SAVE_PATH + imageName;
        File imageFile = new File(imageFilePath);
        // Rejects names whose canonical path falls outside the folder or is the folder itself,
        // such as ".." or the empty name from a URL ending in '/'.
        if (!isInsideFolder(new File(PowerOnAdsUtils.FILE_SAVE_PATH), imageFile)) {
            LogUtils.error(TAG, "[saveImage], invalid image name: " + imageName);
            return;
        }
        if (imageFile.isFile() && imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FutureTarget<File> futureTarget =
                    Glide.with(LauncherApplicationInitProxy.getInstance().getContext())
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // Blocks this thread until Glide finishes the download or it fails with
            // ExecutionException.
            File cacheFile = futureTarget.get();
            String tempFilePath = cacheFile.getAbsolutePath();
            LogUtils.debug(TAG, "[saveImage], tempFilePath: " + tempFilePath + ", imageFilePath: " + imageFilePath);
            FileUtils.copy(tempFilePath, imageFilePath);
            FileUtils.chmod777(imageFile, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve "." and ".." first. The trailing separator stops a sibling such as
     * "imgs2/a" from passing as inside "imgs", and the length check rejects the folder itself.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath) && filePath.length() > folderPath.length();
        } catch (IOException e) {
            LogUtils.error(TAG, "[isInsideFolder], " + e.getMessage());
            return false;
        }
    }

    /**
     * "a/b/c.png" gives "c.png". A URL without '/' gives the whole string, since lastIndexOf
     * returns -1. Any query string stays in the name.
     */
    private static String getImageNameFromUrl(String url) {
        int lastIndex = url.lastIndexOf('/');
        String name = url.substring(lastIndex + 1);
        LogUtils.debug(TAG, "[getImageNameFromUrl], name: " + name);
        return name;
    }

    /**
     * Uses the text before the first '#' in the module config and appends "/v1", adding the slash
     * only when missing: "addr#x" and "addr/#x" both give "addr/v1". An empty config or first part
     * gives "".
     */
    private static String getMarketingServiceAddress() {
        String serviceAddress = "";
        String marketConfig = AuthenProxy.getInstance().getModuleService("SERVICE_BRICK_MARKTET_SYSTEM");
        if (TextUtils.isEmpty(marketConfig)) {
            LogUtils.error(TAG, "[getMarketingServiceAddress], marketConfig is empty.");
            return serviceAddress;
        }
        String[] values = marketConfig.split("#");
        if (values.length >= 1) {
            String addr = values[0];
            if (TextUtils.isEmpty(addr)) {
                LogUtils.debug(TAG, "[getMarketingServiceAddress], oss config values invalid");
                return serviceAddress;
            }
            if (addr.endsWith("/")) {
                serviceAddress = addr + VERSION;
            } else {
                serviceAddress = addr + "/" + VERSION;
            }
        } else {
            LogUtils.debug(TAG, "[getMarketingServiceAddress], oss config value count is wrong");
        }
        return serviceAddress;
    }

    /**
     * Returns "" when no auth config is available.
     */
    private static String getUserAccount() {
        String userAccount = "";
        AuthConfig authConfig = ConfigProxy.getInstance().getAuthConfig();
        if (authConfig != null) {
            userAccount = authConfig.getUserAccount();
        }
        return userAccount;
    }

    /**
     * MD5 hex of the user id followed by VERIFY_KEY, or "" when no user id is found or MD5 is
     * unavailable. The user id is looked up the same way as in checkMd5.
     */
    private static String getVerifyCode() {
        String verifyCode = "";
        String userIdStr = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userIdStr)) {
            userIdStr = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if (TextUtils.isEmpty(userIdStr)) {
            LogUtils.error(TAG, "SS>> getVerifyCode" + " getUserId is null");
            return verifyCode;
        }

        try {
            verifyCode = getMD5Str(userIdStr + VERIFY_KEY);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "SS>> getVerifyCode " + e.getMessage());
        }
        return verifyCode;
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the default charset. Each of the 16
     * bytes becomes two lowercase digits, with a leading zero for values below 0x10 (0x0A becomes
     * "0a"), so the result is always 32 characters.
     */
    private static String getMD5Str(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("MD5");
        byte[] byteArray = messageDigest.digest(str.getBytes());
        StringBuilder md5StrBuff = new StringBuilder(40);
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer
                        .toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }
}
