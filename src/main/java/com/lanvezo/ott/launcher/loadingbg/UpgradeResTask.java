/*
 * Runs the query on an RxJava io thread, posting a form built from the login profile and the TV
 * config to the upgrade server. The response is converted into an UpgradeRes through the result
 * object, and the URL in private shared preferences is written only when that conversion succeeds.
 * A failed or skipped query leaves the URL of the last successful one in place for
 * getLoadingBgUrl.
 */
package com.lanvezo.ott.launcher.loadingbg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.launcher.bean.UpgradeRes;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the upgrade server, after login, for the resources of the loading screen (UpgradeRes) and
 * keeps the loading image URL, which the loading screen shows as its background at the next start.
 */
public class UpgradeResTask {
    private static final String TAG = "UpgradeResTask";
    private static final int HTTP_TIMEOUT = 10000;
    private static final String PREFS_NAME = "loading_bg_info";
    private static final String KEY_LOADING_IMG_URL = "loadingImgUrl";

    /**
     * volatile, so that with the double check in getInstance no thread sees a partly built
     * instance.
     */
    private static volatile UpgradeResTask sInstance;

    public static UpgradeResTask getInstance() {
        if (sInstance == null) {
            synchronized (UpgradeResTask.class) {
                if (sInstance == null) {
                    sInstance = new UpgradeResTask();
                }
            }
        }
        return sInstance;
    }

    private UpgradeResTask() {
    }

    /**
     * Queries on an io thread and returns at once.
     */
    public void startQueryLoadingBg() {
        LogUtils.debug(TAG, "startQueryLoadingBg");
        // The source emits nothing and the subscription has no observer; it only moves
        // queryUpgradeRes onto Schedulers.io().
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                queryUpgradeRes();
            }
        })
        .subscribeOn(Schedulers.io())
        .subscribe();
    }

    /**
     * The loading image URL of the last successful query, or "" when there is none.
     */
    public String getLoadingBgUrl() {
        // Reads the stored value, so a call made while a query runs still gets the previous URL.
        return getPrefs().getString(KEY_LOADING_IMG_URL, "");
    }

    private void queryUpgradeRes() {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        String srvAddress = profile.getUpgradeSrvAddress();
        // Without an upgrade server address from login there is nothing to query and the stored
        // URL is kept.
        if (TextUtils.isEmpty(srvAddress)) {
            LogUtils.error(TAG, "queryUpgradeRes, UpgradeSrvAddress is empty.");
            return;
        }
        String url = srvAddress + "/OttService/UpgradeRes";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserID", StringUtils.safeString(profile.getUserID())));
        params.add(new BasicNameValuePair("TVID", StringUtils.safeString(ConfigProxy.getInstance().getTVID())));
        params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())));
        params.add(new BasicNameValuePair("UserToken", StringUtils.safeString(profile.getUserToken())));
        params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(profile.getOperToken())));

        BesTVResult result = new BesTVResult();
        try {
            BesTVHttpResult httpResult = HttpUtils.post(url, params, HTTP_TIMEOUT);
            result.convert(httpResult, new UpgradeRes());
        } catch (Throwable e) {
            e.printStackTrace();
            // Marks the result as failed, so the check below returns before anything is stored.
            result.setExceptionReturn();
        }
        if (!result.isSuccessed() || !(result.getResultObj() instanceof UpgradeRes)) {
            LogUtils.error(TAG, "queryUpgradeRes failed: " + result);
            return;
        }
        UpgradeRes upgradeRes = (UpgradeRes) result.getResultObj();
        String loadingImgUrl = StringUtils.safeString(upgradeRes.getLoadingImgFileUrl());
        LogUtils.debug(TAG, "queryUpgradeRes, loadingImgUrl: " + loadingImgUrl);
        // Replaced on each successful query by whatever URL the response carries; apply writes it
        // in the background.
        getPrefs().edit().putString(KEY_LOADING_IMG_URL, loadingImgUrl).apply();
    }

    private SharedPreferences getPrefs() {
        return GlobalContext.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
