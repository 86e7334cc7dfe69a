/*
 * Turns launcher position URIs and configured forward entries into Android activity or service
 * launches. A URI is split at ':' into an action and a parameter part, which is then split on '|';
 * jump() tests the URI prefix to pick a branch: plugin or third-party app launch, app-store or
 * FTP-download handling, the diagnosis UI, a smart-play callback, or a plain implicit intent
 * through gotoClass. App-store and FTP-download positions run in an AsyncTask that checks
 * installed packages, may fetch remote app info through AppStoreTool, and then either launches the
 * app or passes its details to an install service. The isHandleingAppstorePosition flag is set
 * before such a task starts and cleared in onPostExecute, so repeated app-store taps are turned
 * away with a toast. Every startActivity call made here goes through startActivitySafely, and
 * failure toasts are posted through a main-looper Handler so they can be raised from background
 * work.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.kit.R;
import com.lanvezo.ott.kit.appstoreTool.AppInstallInfo;
import com.lanvezo.ott.kit.appstoreTool.AppStoreTool;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * Holds a Context, an optional Callback and one in-flight flag, so one instance should serve one
 * screen. initParams or setContext should run before jumping if the global application context is
 * not the right one to launch from.
 */
public class RecommendViewJumpUtil {
    /**
     * Receives smart-stream positions. jump(RecommendItem) passes an empty program code, while
     * jumpToSmartPlay passes the caller's code.
     */
    public static interface Callback {

        void jumpToSmartPlay(String uri, String programCode);
    }

    private Context mCtx;
    private Callback mCallback;
    /**
     * Bound to the main looper so toasts can be posted from AsyncTask background threads and from
     * any other caller thread.
     */
    private Handler mUiHandle = new Handler(Looper.getMainLooper());

    /**
     * Defaults to the global application context. The callback stays null until initParams, and
     * while it is null, smart-stream positions are silently ignored.
     */
    public RecommendViewJumpUtil(){
        mCtx = GlobalContext.getInstance().getContext();
    }

    /**
     * Replaces the default context, for example with an Activity, and sets the smart-play
     * callback.
     */
    public void initParams(Context ctx, Callback callback){
        this.mCtx = ctx;
        this.mCallback = callback;
    }

    public void setContext(Context ctx){
        this.mCtx = ctx;
    }

    /**
     * A forward entry registered under "AppForwardSetting" takes priority. Without one, the fixed
     * settings action is launched inside this app.
     */
    public void startSettingPage(){
        LogUtils.debug(TAG, ">> @ startSettingPage ");
        AppForwardInfo bestvSetting = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardSetting");
        if (bestvSetting != null) {
            startActivityByForwardInfo(bestvSetting);
        }
        else {
            startSettingByAction();
        }
    }

    /**
     * Same fallback scheme as startSettingPage, keyed by "AppForwardMyApp".
     */
    public void startMyAppPage(){
        AppForwardInfo bestvMyApp = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardMyApp");
        if (bestvMyApp != null) {
            startActivityByForwardInfo(bestvMyApp);
        }
        else {
            startMyAppByAction();
        }
    }

    /**
     * Builds an implicit intent limited to this app's package. startActivitySafely retries without
     * the package restriction if nothing in this app answers, and a toast is shown only when both
     * attempts fail.
     */
    public void startOtherModuleByAction(String action){
        LogUtils.debug(TAG, ">> @ startOtherModuleByAction, action = " + action);

        Intent intent  = new Intent();

        intent.setPackage(mCtx.getPackageName());
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        boolean bStartActivity = startActivitySafely(intent);
        if(!bStartActivity){
            showStartActivityErrorTint();
        }
    }

    private void startSettingByAction(){
        LogUtils.debug(TAG, ">> @ startSettingByAction ");

        startOtherModuleByAction("bestv.ott.action.bestvsetting");
    }

    public void startMyAppByAction(){
        LogUtils.debug(TAG, ">> @ startMyAppByAction");

        startOtherModuleByAction("bestv.ott.action.myapps");
    }

    public void startSearchByAction(){
        startOtherModuleByAction("bestv.ott.action.search");
    }

    public void startMyOrderByAction(){
        startOtherModuleByAction("bestv.ott.action.myorder");
    }

    /**
     * Branches are tested in order, and the first matching prefix wins. Unlike jump(String), this
     * overload has a smart-stream branch but no third-party app-store or FTP-download branch, so
     * those URIs fall through to gotoClass here.
     */
    public void jump(RecommendItem recommendItem){
        if (recommendItem != null){
            String positionUri = recommendItem.getUri();
            if (isPluginPosition(positionUri)) {
                startApp("com.lanvezo.plugin.apk", getUriParams(recommendItem.getUri()));
            } else if (isAppstorePosition(positionUri)) {
                // A second tap while an app-store task is still running only shows a "loading"
                // toast, because the flag is cleared in onPostExecute.
                if(!isHandleingAppstorePosition){
                    handleAppstorePosition(positionUri);
                }
                else {
                    if (mCtx != null) {
                        String strMsg = mCtx.getResources().getString(R.string.launcher_appstore_postion_loading);
                        Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if(isDiagnosisPosition(positionUri)) {
                DiagnosisLogUtils.startDiagnosisToolUI(mCtx);
            }else if (isSmartPosition(positionUri)){
                if (mCallback != null){
                    // The parsed codes are used only as a validity check; the callback receives
                    // the whole URI, not the codes.
                    String[] smartUri = getChannelCode(positionUri);
                    if (smartUri != null){
                        mCallback.jumpToSmartPlay(positionUri, "");
                    } else {
                        String strMsg = mCtx.getResources().getString(R.string.launcher_postion_config_error);
                        Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                recommendItem.getItemCode();
                gotoClass(recommendItem.getUri());
            }
        }
    }

    /**
     * Acts only on smart-stream URIs and forwards the caller's program code. Any other URI, a null
     * item or a missing callback does nothing.
     */
    public void jumpToSmartPlay(RecommendItem recommendItem, String programCode){
        if (recommendItem != null){
            String positionUri = recommendItem.getUri();
            if (isSmartPosition(positionUri)){
                if (mCallback != null){
                    String[] smartUri = getChannelCode(positionUri);
                    if (smartUri != null){
                        mCallback.jumpToSmartPlay(positionUri, programCode);
                    } else {
                        String strMsg = mCtx.getResources().getString(R.string.launcher_postion_config_error);
                        Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Returns the fourth and fifth '|' fields, or null when isValidSmartUri rejects the URI. For
     * example, "act:a|15|b|c1|c2" (with an action that has the stream prefix) gives {"c1","c2"}.
     */
    public static String[] getChannelCode(String uri){
        String channelCodeUri[] = RecommendViewJumpUtil.getUriParams(uri);
        return isValidSmartUri(uri) ? new String[]{channelCodeUri[3], channelCodeUri[4]} : null;
    }

    public static boolean isValidSmartUri(String uri){
        boolean bRet = false;
        if (isSmartPosition(uri)){
            String params[] = RecommendViewJumpUtil.getUriParams(uri);
            // Requires exactly five fields. String.split drops trailing empty strings, so
            // "act:a|15|b|c1|" yields only four fields and fails the length test rather than the
            // emptiness test.
            if (params != null && params.length == 5 && params[1].equals("15") && !params[3].isEmpty() && !params[4].isEmpty()){
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Delegates to jump(String) with the item's URI. A null item does nothing.
     */
    public void jump(ItemBean itemBean){
        LogUtils.debug(TAG, ">> @ jump, itemBean = " + itemBean);

        if (itemBean != null){
            String positionUri = itemBean.getUri();
            this.jump(positionUri);
        }
    }

    /**
     * Branches are checked in order, and the first prefix match wins. Any URI without a known
     * prefix, including a null or empty one, reaches gotoClass, which shows the start-error toast
     * when nothing can be launched.
     */
    public void jump(String uri){
        LogUtils.debug(TAG, ">> @ jump, uri = " + uri);

        if (isPluginPosition(uri)) {
            startApp("com.lanvezo.plugin.apk", getUriParams(uri));
        } else if (isAppstorePosition(uri)) {
            if(!isHandleingAppstorePosition){
                handleAppstorePosition(uri);
            }
            else {
                if (mCtx != null) {
                    String strMsg = mCtx.getResources().getString(R.string.launcher_appstore_postion_loading);
                    Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (isThirdAppStorePosition(uri)) {
            startThirdpartyByUri(mCtx, "com.lanvezo.ott.thirdappstore", uri);
        } else if (isFtpAppDownloadPosition(uri)) {
            handleFtpDownloadAppPosition("com.lanvezo.ott.ftp.appdownload", uri);
        } else if(isDiagnosisPosition(uri)) {
            DiagnosisLogUtils.startDiagnosisToolUI(mCtx);
        } else {
            gotoClass(uri);
        }
    }

    /**
     * Shared by both AsyncTask handlers. It is set on the calling thread before execute and
     * cleared in onPostExecute on the main thread.
     */
    private boolean isHandleingAppstorePosition = false;
    /**
     * The result string returned by doInBackground is an error message to toast, or null on
     * success. The third '|' field is the package the position wants installed.
     */
    private void handleAppstorePosition(String uri){
        LogUtils.debug(TAG, ">> @ handleAppstorePosition, uri = " + uri);

        isHandleingAppstorePosition = true;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String strMsg = null;
                if (TextUtils.isEmpty(uri)) {
                    strMsg = mCtx.getResources().getString(R.string.launcher_postion_config_error);
                }
                else {
                    String hopeInstallAppPackageName = null;
                    String[] param = getUriParams(uri);
                    if (param != null && param.length > 2 && !TextUtils.isEmpty(param[2])) {
                        hopeInstallAppPackageName = param[2].trim();
                    }

                    // When an activity answers the app-store action, an installed target is
                    // launched directly. Otherwise the user is sent into that store with the first
                    // two fields as activity and resource ids.
                    if (isAppStoreModuleExist()) {
                        if (isAlreadyInstallApk(hopeInstallAppPackageName)) {
                            startApp("bestv.ott.action.appstore", param);
                        } else {
                            enterAppstoreHandle(param);
                        }
                    }
                    else {
                        // With no store module, remote info decides. With no info, an installed
                        // app is still launched, and otherwise an error is toasted. With info, a
                        // missing app or an installed app whose remote versionCode is newer is
                        // downloaded; an installed app that is not older is launched.
                        AppInstallInfo info = getPlatFormAppInfo(hopeInstallAppPackageName);
                        if (info == null) {
                            if (isAlreadyInstallApk(hopeInstallAppPackageName)) {
                                startApp("bestv.ott.action.appstore", param);
                            }
                            else {
                                strMsg = mCtx.getResources().getString(R.string.launcher_appstore_postion_config_error);
                                return strMsg;
                            }
                        }
                        else {
                            if (isAlreadyInstallApk(hopeInstallAppPackageName)) {
                                if (newerThanLocal(info, hopeInstallAppPackageName)) {
                                    downloadAndInstall(info);
                                } else {
                                    startApp("bestv.ott.action.appstore", param);
                                }
                            } else {
                                downloadAndInstall(info);
                            }
                        }
                    }
                }
                return strMsg;
            }

            @Override
            protected void onPostExecute(String strMsg) {
                // Cleared before the toast, so a new tap is accepted as soon as the task finishes,
                // whether or not it failed.
                isHandleingAppstorePosition = false;
                if (!TextUtils.isEmpty(strMsg)) {
                    Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    /**
     * Returns null without any lookup for an empty package name. The service address comes from
     * the module-service entry "SERVICE_APP_INFO" and falls back to a built-in address when that
     * entry is null.
     */
    private AppInstallInfo getPlatFormAppInfo(String hopeInstallAppPackageName) {
        LogUtils.debug(TAG, ">> @ getPlatFormAppInfo,  hopeInstallAppPackageName = "
                + hopeInstallAppPackageName);

        AppInstallInfo info = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {
            String SrvAddress = AuthenProxy.getInstance().getModuleService("SERVICE_APP_INFO");
            if (SrvAddress == null) {
                SrvAddress = "http://appmarket.example/pomme-service/store/appinfo/v1";
            }
            LogUtils.debug(TAG, "get appInfo form appstore platform SrvAddress is: " + SrvAddress);
            info = AppStoreTool.getAppInfo(SrvAddress, hopeInstallAppPackageName);
        }
        return info;
    }

    /**
     * Field 0 of the URI is a module-service key and field 1 an optional path. With field 0 "SVC"
     * resolving to "S" and field 1 "list.json", the request goes to "S/list.json". Null is
     * returned when field 0 is missing, empty or unresolved.
     */
    private AppInstallInfo getFtpDownloadAppInfo(String positionUri, String hopeInstallAppPackageName) {
        LogUtils.debug(TAG, ">> @ getFtpDownloadAppInfo,  hopeInstallAppPackageName = "
                + hopeInstallAppPackageName);

        AppInstallInfo info = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {

            String url = "";
            String path = "";
            String serviceAddress = "";
            String[] param = getUriParams(positionUri);
            if (param != null && param.length > 0) {
                serviceAddress = param[0].trim();
            }else{
                return info;
            }

            if (!TextUtils.isEmpty(serviceAddress)) {
                serviceAddress = AuthenProxy.getInstance().getModuleService(serviceAddress);
                if (TextUtils.isEmpty(serviceAddress)) {
                    return info;
                }
            }else{
                return info;
            }
            if (param != null && param.length > 1) {
                path = param[1].trim();
            }
            if (!TextUtils.isEmpty(path)){
                url = serviceAddress + "/" + path;
            }else{
                url = serviceAddress;
            }
            LogUtils.debug(TAG, "getFtpDownloadAppInfo SrvAddress is: " + url);
            info = AppStoreTool.getFtpDownloadAppInfo(url);
        }
        return info;
    }

    /**
     * Each AppInstallInfo field is copied as a string extra into a service intent limited to this
     * app's package; the download and install work itself is left to that service. A null info
     * does nothing.
     */
    private void downloadAndInstall(AppInstallInfo info) {
        if (info != null) {
            LogUtils.debug(TAG, ">> @ downloadAndInstall, info = " + info.toString());

            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.install.apk.service");
            intent.setPackage(mCtx.getPackageName());

            Bundle bundle = new Bundle();
            bundle.putString("appName", info.appName);
            bundle.putString("packageName", info.packageName);
            bundle.putString("versionName", info.versionName);
            bundle.putString("versionCode", info.versionCode);
            bundle.putString("downloadUrl", info.downloadUrl);
            bundle.putString("downloadMD5", info.downloadMD5);
            bundle.putString("downloadSize", info.downloadSize);
            bundle.putString("versionDesc", info.versionDesc);
            intent.putExtras(bundle);

            mCtx.startService(intent);
        }
    }

    /**
     * True only when the package is installed and the remote versionCode, parsed as an int, is
     * larger. For example, remote "12" against local 10 gives true. An uninstalled package or a
     * non-numeric code logs and gives false.
     */
    private boolean newerThanLocal(AppInstallInfo info, String packageName) {
        boolean isnew = false;
        if (info != null && !TextUtils.isEmpty(packageName)) {
            LogUtils.debug(TAG, ">> @ newerThanLocal, info = " + info.toString()
                    + ", packageName = " + packageName);

            if (mCtx != null) {
                try {
                    PackageInfo pkg = mCtx.getPackageManager().getPackageInfo(packageName, 0);
                    if (Integer.parseInt(info.versionCode) > pkg.versionCode) {
                        isnew = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error(TAG, "package not found at your deivce!");
                } catch (NumberFormatException e) {
                    LogUtils.error(TAG, "when package versionCode compared, found versionCode is not a valid number!");
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        return isnew;
    }

    /**
     * Each is*Position test trims the URI and checks a fixed prefix, and null or empty input gives
     * false. Because these are prefix tests, the order of checks in jump matters if one prefix
     * ever extends another.
     */
    public static boolean isSmartPosition(String positionUri) {
        LogUtils.debug(TAG, ">> @ isSmartPosition, uri = " + positionUri);

        boolean androidPosition = false;
        if (!TextUtils.isEmpty(positionUri)) {
            androidPosition = positionUri.trim().startsWith("bestv.ott.action.online.stream");
        }
        return androidPosition;
    }

    public static boolean isDiagnosisPosition(String positionUri) {
        LogUtils.debug(TAG, ">> @ isDiagnosisPosition, uri = " + positionUri);
        boolean bRetVal = false;

        if (!TextUtils.isEmpty(positionUri)) {
            bRetVal = positionUri.trim().startsWith("bestv.ott.action.diagnosis");
        }

        return bRetVal;
    }

    public static boolean isAppstorePosition(String positionUri) {
        LogUtils.debug(TAG, ">> @ isAppstorePosition, uri = " + positionUri);

        boolean appstorePosition = false;
        if (!TextUtils.isEmpty(positionUri)) {
            appstorePosition = positionUri.trim().startsWith("bestv.ott.action.appstore");
        }
        return appstorePosition;
    }

    private boolean isThirdAppStorePosition(String positionUri) {
        LogUtils.debug(TAG, ">> @ isThirdAppStorePosition, uri = " + positionUri);

        boolean isPosition = false;
        if (!TextUtils.isEmpty(positionUri)) {
            isPosition = positionUri.trim().startsWith("com.lanvezo.ott.thirdappstore");
        }

        return isPosition;
    }

    private boolean isFtpAppDownloadPosition(String positionUri) {
        LogUtils.debug(TAG, ">> @ isFtpAppDownloadPosition, uri = " + positionUri);

        boolean isPosition = false;
        if (!TextUtils.isEmpty(positionUri)) {
            isPosition = positionUri.trim().startsWith("com.lanvezo.ott.ftp.appdownload");
        }

        return isPosition;
    }

    public static boolean isPluginPosition(String positionUri) {
        LogUtils.debug(TAG, ">> @ isPluginPosition, uri = " + positionUri);

        boolean pluginPosition = false;
        if (!TextUtils.isEmpty(positionUri)) {
            pluginPosition = positionUri.trim().startsWith("com.lanvezo.plugin.apk");
        }
        return pluginPosition;
    }

    /**
     * Builds "<app-store action>:<activityId>|<resourceId>" from the first two fields, trimmed.
     * For example, {"A","R"} gives the action followed by ":A|R". Empty fields are left out, but
     * the ':' always stays.
     */
    private void enterAppstoreHandle(String params[]) {

        String activityId = null;
        String resourceId = null;
        if (params != null && params.length > 0){
            activityId = params[0];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, activityId = " + activityId);
        }

        if (params != null && params.length > 1) {
            resourceId = params[1];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, resourceId = " + resourceId);
        }

        String gotoUri = "bestv.ott.action.appstore" + ":";
        if (!TextUtils.isEmpty(activityId)) {
            gotoUri += activityId.trim();
        }

        // Only when there is no resource id and the installed store is old is the action swapped
        // for the alternate app-store action string.
        if (!TextUtils.isEmpty(resourceId)){
            gotoUri += "|" + resourceId.trim();
        }else if (isOldAppStoreVersion()){
            gotoUri = gotoUri.replace("bestv.ott.action.appstore", "bestv.ott.action.appstore1");
        }

        LogUtils.debug(TAG, ">> @ enterAppstoreHandle, gotoUri = " + gotoUri);

        startActivitySafelyByUri(gotoUri, true);
    }

    /**
     * Old means an installed store versionCode from 1 to 39 inclusive. An uninstalled store
     * returns -1 from getInstallApkVersion, so it is not treated as old.
     */
    private boolean isOldAppStoreVersion() {
        int version = getInstallApkVersion("com.lanvezo.ott.appstore");
        if (version > 0){
            if(version <= 39)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Copies up to four trimmed fields into slots for package, class, action and extra parameter.
     * Empty source fields leave their slot null. Returns null only for null input.
     */
    protected String[] parseJumpInfo(String schema, String[] uriParam, boolean startAppstore){
        if(uriParam == null){
            return null;
        }

        LogUtils.debug(TAG, ">> @ parseJumpInfo, schema = " + schema);

        int i = 0;
        int j = 0;
        String[] jumpInfo = new String[4];
        // Plugin URIs, and third-party URIs opened through the store, map their first four fields
        // directly.
        if("com.lanvezo.plugin.apk".equals(schema) || ("com.lanvezo.ott.thirdappstore".equals(schema) && startAppstore)){
            for (i = 0, j = 0; i < uriParam.length && j < jumpInfo.length; i++, j++) {
                if (!TextUtils.isEmpty(uriParam[i])) {
                    jumpInfo[j] = uriParam[i].trim();
                }
            }
        }else if("com.lanvezo.ott.thirdappstore".equals(schema)){
            // Third-party URIs launched directly skip four leading fields, so field 4 becomes the
            // package. This matches the package index read in startThirdpartyByUri.
            for (i = 4, j = 0; i < uriParam.length && j < jumpInfo.length; i++, j++) {
                if (!TextUtils.isEmpty(uriParam[i])) {
                    jumpInfo[j] = uriParam[i].trim();
                }
            }
        }else{
            // Any other schema starts at field 2, so {"a","b","pkg","cls"} gives
            // {"pkg","cls",null,null}. This keeps slot 0 aligned with the package name read from
            // field 2 by the app-store handlers.
            for(i = 2, j = 0; i < uriParam.length && j < jumpInfo.length; i++, j++){
                if(!TextUtils.isEmpty(uriParam[i])){
                    jumpInfo[j] = uriParam[i].trim();
                }
            }
        }
        LogUtils.debug(TAG, ">> @ parseJumpInfo, jumpInfo = " + jumpInfo);
        return jumpInfo;
    }

    /**
     * A package in slot 0 is required. Without one, a configuration-error toast is posted through
     * the main handler, because the app-store task calls this on a background thread.
     */
    public void startApp(String schema, String[] param) {
        LogUtils.debug(TAG, ">> @ startApp, schema = " + schema);

        String[] jumpInfo = parseJumpInfo(schema, param, false);
        if (jumpInfo != null) {
            String packageName = jumpInfo[0];
            if (!TextUtils.isEmpty(packageName)) {
                startAppWithInfo(schema, jumpInfo);
            } else {
                mUiHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCtx, R.string.launcher_postion_config_error,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Intent precedence: the package's launch intent, then its MAIN/LAUNCHER activity resolved
     * even if disabled. An explicit class replaces either of these, and an action replaces
     * everything, dropping any component.
     */
    protected void startAppWithInfo(String schema, String[] jumpInfo){
        Intent intent = null;
        String packageName = jumpInfo[0];

        PackageManager pm = mCtx.getPackageManager();

        if (!TextUtils.isEmpty(packageName)) {
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setAction(Intent.ACTION_MAIN);

            // This own-package default is overwritten whenever a package name is present, which
            // callers in this file always require.
            mainIntent.setPackage(mCtx.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                mainIntent.setPackage(packageName);
                ResolveInfo resolveInfo = pm.resolveActivity(mainIntent,
                        PackageManager.GET_DISABLED_COMPONENTS);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name));
                }

            }
        }

        String className = jumpInfo[1];
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
        }
        String actionName = jumpInfo[2];
        if (!TextUtils.isEmpty(actionName)) {
            intent = new Intent(actionName);
        }
        String jsonParam = jumpInfo[3];
        // Plugin and app-store schemas pass slot 3 whole as the "param" extra. Other schemas split
        // it into '#'-separated key/value extras.
        if (isPluginPosition(schema) || isAppstorePosition(schema)) {
            if (!TextUtils.isEmpty(jsonParam) && intent != null) {
                intent.putExtra("param", jsonParam);
            }
        } else {
            if (!TextUtils.isEmpty(jsonParam) && intent != null) {
                convertExtraMapToIntent(intent, jsonParam);
            }
        }

        startActivitySafelyByIntent(intent, true, false);
    }

    /**
     * True when at least one activity answers the app-store action with the default category.
     */
    private boolean isAppStoreModuleExist() {
        boolean bRetVal = false;
        if (mCtx != null) {
            PackageManager pm = mCtx.getPackageManager();
            Intent intent = new Intent("bestv.ott.action.appstore");
            List<ResolveInfo> result  = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(result != null && !result.isEmpty()){
                bRetVal = true;
            }
        }
        return bRetVal;
    }

    /**
     * True only when the package manager returns info for the package. A null or empty name, or a
     * null context, gives false.
     */
    protected boolean isAlreadyInstallApk(String packageName) {
        boolean bRetVal = false;

        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            if (mCtx != null) {
                try {
                    packageInfo = mCtx.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
            if (packageInfo != null) {
                bRetVal = true;
            }
        }
        return bRetVal;
    }

    /**
     * Returns -1 for an empty name, a missing context or an uninstalled package.
     */
    private int getInstallApkVersion(String packageName){
        int versionCode = -1;
        if(!TextUtils.isEmpty(packageName)){
            PackageInfo packageInfo = null;
            if(mCtx != null){
                try {
                    packageInfo = mCtx.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return versionCode;
                }

                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    /**
     * The URI launch runs without its own toast, so this method shows exactly one toast on
     * failure. Failure includes a target whose application is disabled.
     */
    public boolean gotoClass(String uri) {
        boolean isSucess = startActivitySafelyByUri(uri, false);
        if(!isSucess){
            showStartActivityErrorTint();
        }
        return isSucess;
    }

    /**
     * A null intent or a disabled target fails before any start attempt, and a toast appears only
     * when alertDialog is true.
     */
    public boolean startActivitySafelyByIntent(Intent intent, boolean alertDialog, boolean inSelfAPP) {
        if (intent == null) {
            if (alertDialog == true) {
                showStartActivityErrorTint();
            }
            return false;
        } else {
            boolean startSuccess = false;
            boolean isActivityEnable = checkActivityEnable(intent);
            if (isActivityEnable == false) {
                startSuccess = false;
                if (alertDialog == true) {
                    showStartActivityErrorTint();
                }
            } else {
                // setFlags replaces any flags already on the intent, including those set on a
                // launch intent from the package manager.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                startSuccess = startActivitySafely(intent, inSelfAPP);
                if (startSuccess == false) {
                    if (alertDialog == true) {
                        showStartActivityErrorTint();
                    }
                }
            }
            return startSuccess;
        }
    }

    /**
     * The action comes from the text before the first ':' and the "param" extra from the text
     * after it; a null or empty URI gives no action and counts as failure. For example, "x.y:abc"
     * starts action "x.y" with param "abc".
     */
    public boolean startActivitySafelyByUri(String uri, boolean alertDialog) {
        boolean startResultSuccess = false;
        boolean isActivityEnable = true;
        Intent intent = new Intent();
        SparseArray<String> parseItem = parseUri(uri);

        if (parseItem != null && parseItem.size() > 0) {
            String actionName = parseItem.get(0);
            if (actionName != null) {
                String param = parseItem.get(2);
                intent.setAction(actionName);
                intent.setPackage(mCtx.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                if(param != null){
                    // parseUri cuts at every ':', so parameters carry colons encoded as lowercase
                    // "%3a" and are decoded here.
                    if (param.contains("%3a")){
                        param = param.replace("%3a",":");
                    }
                    intent.putExtra("param", param);
                }

                setRecordTimeToIntent(intent,uri);
                // The enabled check does not stop the start attempt; it only changes the return
                // value when alertDialog is false.
                isActivityEnable = checkActivityEnable(intent);
                startResultSuccess = startActivitySafely(intent);
            }
        }

        if (startResultSuccess == false){
            if (alertDialog == true) {
                showStartActivityErrorTint();
            }
        }

        // without a toast, a disabled target counts as a failure
        if (alertDialog == false && isActivityEnable == false){
            return false;
        }
        return startResultSuccess;
    }

    /**
     * Adds the stored play record for this URI as the "operation" extra. clearPlayRecord is called
     * on every launch, whether or not a record was found.
     */
    private void setRecordTimeToIntent(Intent intent, String uri) {
        String playTime = GuideVideoPlayRecordSource.INSTANCE.getPlayRecord(uri);
        if (intent != null && !TextUtils.isEmpty(playTime)) {
            intent.putExtra("operation", playTime);
        }
        GuideVideoPlayRecordSource.INSTANCE.clearPlayRecord();
    }

    /**
     * Returns false only when the resolved activity's application is found and marked disabled. A
     * null intent, an intent that does not resolve, or a missing ApplicationInfo all give true.
     */
    public boolean checkActivityEnable(Intent intent){
        String func = "checkActivityEnable";
        boolean ret = true;
        ResolveInfo resolveInfo = null;
        String packageName = null;

        LogUtils.debug(TAG, func + ", intent= " + intent);
        if(intent != null){
            resolveInfo = getResolveInfoByIntent(intent);
        }else{
            LogUtils.debug(TAG, func + ", intent is null!");
        }
        LogUtils.debug(TAG, func + ", info= " + resolveInfo);

        if(resolveInfo != null){
            packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        }else{
            LogUtils.debug(TAG, func + ", resolveInfo is null, intent=" + intent);
        }
        LogUtils.debug(TAG, func + ", packageName= " + packageName);

        ApplicationInfo applicationInfo = null;
        if(packageName != null){
            applicationInfo = getApplicationInfoByPackage(packageName);
        }else{
            LogUtils.debug(TAG, func + ", packageName is null, intent=" + intent);
        }

        if(applicationInfo != null){
            if(applicationInfo.enabled == false){
                LogUtils.debug(TAG, func + ", packageName= " + packageName + " is disable!");
            }
            ret = applicationInfo.enabled;
        }else{
            LogUtils.debug(TAG, func + ", applicationInfo is null, intent=" + intent);
        }

        return ret;
    }

    /**
     * Posting through the main-looper handler lets background callers raise the toast.
     */
    public void showStartActivityErrorTint(){
        if(mUiHandle != null) {
            mUiHandle.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mCtx, R.string.err_start_app, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Exceptions are logged and turned into null, which checkActivityEnable treats as enabled.
     */
    public ResolveInfo getResolveInfoByIntent(Intent intent){
        ResolveInfo resolveInfo = null;

        try {
            resolveInfo = mCtx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveInfo;
    }

    /**
     * Exceptions, including a missing package, yield null.
     */
    public ApplicationInfo getApplicationInfoByPackage(String packageName){
        ApplicationInfo info = null;
        try {
            info = mCtx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * When inSelfAPP is true, the first attempt is restricted to this app.
     */
    public boolean startActivitySafely(Intent intent, boolean inSelfAPP) {
        boolean isOK = false;
        try {
            if(inSelfAPP){
                intent.setPackage(mCtx.getPackageName());
            }
            mCtx.startActivity(intent);
            isOK = true;
        } catch (ActivityNotFoundException e) {
            // On ActivityNotFoundException the package restriction is cleared and the start is
            // retried, so another app handling the action can still open. Any other exception
            // fails at once.
            try {
                intent.setPackage(null);
                mCtx.startActivity(intent);
                isOK = true;
            } catch (Exception ex) {
                e.printStackTrace();
                isOK = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOK = false;
        }
        return isOK;
    }

    /**
     * Default form: own package first, then any package.
     */
    public boolean startActivitySafely(Intent intent) {
        return startActivitySafely(intent, true);
    }

    /**
     * The intent targets this app's package, with the entry's action, explicit class when both
     * names are present, and each non-null ParamList entry as a string extra.
     */
    protected void startActivityByForwardInfo(AppForwardInfo info) {

        Intent forwardIntent = new Intent();
        forwardIntent.setPackage(mCtx.getPackageName());
        if (!TextUtils.isEmpty(info.ActionName)) {
            forwardIntent.setAction(info.ActionName);
        }
        if (!TextUtils.isEmpty(info.PackageName) && !TextUtils.isEmpty(info.ClassName))
            forwardIntent.setClassName(info.PackageName, info.ClassName);
        for (AppForwardParam param : info.ParamList) {
            if (param != null) {
                LogUtils.debug(TAG, "startActivityByForwardInfo param.key= " + param.key + ",param.value=" + param.value);
                forwardIntent.putExtra(param.key, param.value);
            }
        }
        forwardIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        forwardIntent.addCategory(Intent.CATEGORY_DEFAULT);

        boolean bStartActivity = startActivitySafely(forwardIntent);

        if (bStartActivity == false) {
            showStartActivityErrorTint();
        }
    }

    // key 0 holds the action, key 2 the parameter part after the first ':'
    static protected SparseArray<String> parseUri(String uri) {
        // Returns null for a null or empty URI.
        SparseArray<String> map = new SparseArray<>();
        if (TextUtils.isEmpty(uri)) {
            LogUtils.debug(TAG, "RecommendViewJumpUtil.position uri is null");
            map = null;
        } else {
            // Only the first two pieces are kept, so text after a second ':' is dropped. For
            // example, "act:a|b:c" gives action "act" and parameter "a|b".
            String[] s = uri.split(":");
            for (int i = 0; i < s.length; i++) {
                String temp = s[i];
                if (i == 0) {
                    map.put(0, temp);
                } else if (i == 1) {
                    map.put(2, temp);
                }
            }
        }
        return map;
    }

    /**
     * Splits the parameter part on '|'. It returns null when the URI is empty or has no parameter
     * part, so callers check for null before indexing.
     */
    static public String[] getUriParams(String uri) {
        SparseArray<String> map = parseUri(uri);
        if(map != null){
            String params = map.get(2);
            if (!TextUtils.isEmpty(params)) {
                return params.split("\\|");
            }
        }

        return null;
    }

    static final private String TAG = "RecommendViewJumpUtil";

    /**
     * Field 4 is the package to open. With no package, a configuration-error toast is shown. An
     * installed package is launched directly; otherwise a non-empty field 8 selects the download
     * dialog, and if field 8 is empty the app-store jump fields are used.
     */
    protected void startThirdpartyByUri(Context context, String schema, String uri) {
        LogUtils.debug(TAG, ">> @ startThirdpartyByUri, uri = " + uri);

        String params[] = getUriParams(uri);
        String packageName = null;

        if (params != null && params.length > 4) {
            packageName = params[4].trim();
        }

        if (TextUtils.isEmpty(packageName)) {
            String strMsg = context.getResources().getString(R.string.launcher_postion_config_error);
            Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
        } else {
            String downloadInfo = "";
            if(params != null && params.length > 8){
                downloadInfo = params[8].trim();
            }

            if (isAlreadyInstallApk(packageName)) {
                startApp(schema, params);
            }else{
                if(!TextUtils.isEmpty(downloadInfo)){
                    startThirdAppByDownloadInfo(params, downloadInfo);
                }
                else {
                    startThirdAppByAppstore(schema, params);
                }
            }

        }


    }


    /**
     * Hands the whole field array and the download field to the shared download-dialog instance.
     */
    protected void startThirdAppByDownloadInfo(String params[], String downloadInfo){
        DownloadJumpAppUtilBuilder.INSTANCE.getDownloadJumpAppUtilInstancs()
                .showDownloadProgressDialog(mCtx, params, downloadInfo);
    }

    /**
     * Reads jump fields from index 0. At least a package or an action must be present, or a
     * configuration-error toast is posted instead.
     */
    protected void startThirdAppByAppstore(String schema, String params[]){
        String[] jumpInfo = parseJumpInfo(schema, params, true);
        if(jumpInfo != null){
            String packageName = jumpInfo[0];
            String actionName = jumpInfo[2];
            if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(actionName)) {
                mUiHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCtx, R.string.launcher_postion_config_error,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                startAppWithInfo(schema, jumpInfo);
            }
        }
    }

    /**
     * Runs the same busy flag as app-store positions, although jump(String) does not check it
     * before calling here. The third field is the package: an installed one is launched, and
     * otherwise remote info is fetched and, if found, handed to the install service.
     */
    protected void handleFtpDownloadAppPosition(final String schema, final String uri) {
        LogUtils.debug(TAG, ">> @ handleFtpDownloadAppPosition, packageName = "
                + uri);

        isHandleingAppstorePosition = true;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String strMsg = null;
                if (TextUtils.isEmpty(uri)) {
                    strMsg = mCtx.getResources().getString(
                            R.string.launcher_postion_config_error);
                } else {
                    String hopeInstallAppPackageName = null;
                    String[] param = getUriParams(uri);
                    if (param != null && param.length > 2 && !TextUtils.isEmpty(param[2])) {
                        hopeInstallAppPackageName = param[2].trim();
                    }
                    if (isAlreadyInstallApk(hopeInstallAppPackageName)) {
                        startApp(schema, param);
                    } else {
                        AppInstallInfo info = getFtpDownloadAppInfo(uri, hopeInstallAppPackageName);
                        if (info == null) {
                            strMsg = mCtx.getResources().getString(R.string.launcher_appstore_postion_config_error);
                            return strMsg;
                        } else {
                            downloadAndInstall(info);
                        }
                    }
                }
                return strMsg;
            }

            @Override
            protected void onPostExecute(String strMsg) {
                isHandleingAppstorePosition = false;
                if (!TextUtils.isEmpty(strMsg)) {
                    Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    /**
     * A single '#' field becomes the "param" extra. Otherwise fields pair up as key, value. For
     * example, "k1#v1#k2#v2" gives k1=v1 and k2=v2.
     */
    private void convertExtraMapToIntent(Intent intent, String params) {
        String[] paramArray = getParamsByRegex(params, "\\#");

        if (paramArray != null) {
            if (paramArray.length == 1) {
                intent.putExtra("param", paramArray[0]);
            }else{
                String key = "";
                String value = "";
                // The loop steps by two, one from i++ inside the body and one from the header. A
                // pair with an empty member is skipped, and an odd trailing field is ignored.
                for (int i = 0; i < paramArray.length; i++) {
                    if (i+1 < paramArray.length && !TextUtils.isEmpty(paramArray[i])
                            && !TextUtils.isEmpty(paramArray[i + 1])) {
                        key = paramArray[i];
                        value = paramArray[i + 1];
                        key = convertKeyValueStr(key);
                        value = convertKeyValueStr(value);
                        intent.putExtra(key, value);
                        LogUtils.debug(TAG, "convertExtraMapToIntent key:" + key + ",value:" + value);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Decoding happens after splitting, so encoded '|', ':' and '#' survive the earlier splits.
     * Only lowercase escapes are matched.
     */
    public String convertKeyValueStr(String sourceStr){
        if(!TextUtils.isEmpty(sourceStr)){
            if(sourceStr.contains("%7c")){
                sourceStr= sourceStr.replace("%7c","|");
            }
            if(sourceStr.contains("%3a")){
                sourceStr= sourceStr.replace("%3a",":");
            }
            if(sourceStr.contains("%23")){
                sourceStr= sourceStr.replace("%23","#");
            }
        }
        return sourceStr;
    }

    /**
     * Returns null instead of splitting a null or empty string.
     */
    protected String[] getParamsByRegex(String uri, String regex) {
        return !TextUtils.isEmpty(uri) ? uri.split(regex) : null;
    }

}
