/*
 * Keeps one shared connection to the box service and logs a user in by id, checking that id
 * against the user name saved in private preferences. If the saved name is empty or matches, it
 * logs the new id in at once. If the saved name differs, it logs in as the old user first. On
 * success it fetches that user's bind list, unbinds every entry, and logs out through the caller's
 * logoutCallback. A separate entry point reads the bind list to turn keep-alive on or off.
 */
package com.lanvezo.ott.multiscreen.connect;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.multiscreen.MultiScreenApplication;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.BindParam;
import com.lanvezo.smacksdk.xmpp.data.LoginParam;
import com.lanvezo.smacksdk.xmpp.data.LogoutParam;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

import java.util.List;

public class MultiScreenConnector {

    /**
     * Created eagerly when the class loads, so the box service is fetched once in the constructor
     * and reused by login, logout and connectToServer.
     */
    private static MultiScreenConnector gConnector = new MultiScreenConnector();

    private TDCBoxInterfaceService mTdcBoxInterfaceService = null;
    public boolean bootIniting = false;
    public boolean multiStartInit = false;

    private MultiScreenConnector (){
        mTdcBoxInterfaceService = TDCImpServiceFactory.getInstance().getBoxService();
    }

    public static MultiScreenConnector instance(){
        return gConnector;
    }

    /**
     * Returns "" when nothing is stored, and connectToServer treats that as having no previous
     * user.
     */
    private static String getSavedUser(Context context){
        return context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE).getString
                ("xmpp_username", "");
    }

    public void connectToServer(final String userId, final ActionCallback loginNormalCallback, final ActionCallback logoutCallback) {
        // An empty or null id only logs and returns, so neither callback is ever invoked.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.showLog("MultiScreenConnector", "[doInBackground] userId=" + userId);
            return;
        }

        final String oldUid = getSavedUser(MultiScreenApplication.getInstance().getAppContext());
        // A change needs a non-empty saved id that differs: saved "" with userId "b" gives false
        // and a plain login; saved "a" with userId "b" gives true.
        boolean uidChange = !(userId.equals(oldUid)) && !TextUtils.isEmpty(oldUid);

        LogUtils.showLog("MultiScreenConnector", "userId = " + userId + ", oldUid=" +oldUid);

        if (!uidChange) {
            // Login.
            login(userId, loginNormalCallback);
        } else {
            // If uid changed, clear bind data at first.
            LoginParam oldLoginParam = new LoginParam();
            oldLoginParam.userInfo = new UserInfo(oldUid);
            oldLoginParam.logCallback = new ActionCallback() {
                @Override
                public void sendCallback(ActionResult result) {
                    LogUtils.showLog("MultiScreenConnector", "login inconsistent.");
                    // Only a positive resultId continues the chain; otherwise nothing is unbound
                    // and logoutCallback is never called.
                    if (result.resultId > 0) {
                        getMultiBindListAndCheckLogout(logoutCallback);
                    }
                }

                @Override
                public void messageCallback(ActionResult result) {

                }
            };
            oldLoginParam.forceLogin = true;
            mTdcBoxInterfaceService.login(oldLoginParam);
        }
    }

    /**
     * The list arrives through messageCallback, not sendCallback, and result.object is cast to a
     * list of UserInfo without a check.
     */
    private void getMultiBindListAndCheckLogout(final ActionCallback logoutCallback) {
        final TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        BindListParam bindListParam = new BindListParam();
        bindListParam.callback = new ActionCallback(){
            @Override
            public void sendCallback(ActionResult result) {

            }

            @Override
            public void messageCallback(ActionResult result) {
                if (result != null) {
                    List<UserInfo> infos = (List<UserInfo>) result.object;
                    LogUtils.error("MultiScreenConnector", "uidchange---clearBindAndLogout");
                    clearBindAndLogout(infos, logoutCallback);
                }
            }
        };
        multiService.getBindList(bindListParam);
    }

    /**
     * Counts unbind replies for the current clearBindAndLogout call and is reset to zero at the
     * start of each one.
     */
    int dealedSize = 0;
    private void clearBindAndLogout(final List<UserInfo> infos, final ActionCallback logoutCallback){
        final TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        // With nothing to unbind, it logs out straight away so the caller's logoutCallback still
        // fires.
        if (infos == null || infos.isEmpty()) {
            LogUtils.error("MultiScreenConnector", "infos is empty.");
            logout(logoutCallback);
            return;
        }
        BindParam params = new BindParam();
        dealedSize = 0;
        // Each entry reuses the same BindParam, swapping in its user and a fresh callback before
        // unbind is called.
        for (UserInfo info : infos) {
            params.userInfo = info;
            params.bindCallback = new ActionCallback() {
                @Override
                public void sendCallback(ActionResult actionResult) {

                }

                @Override
                public void messageCallback(ActionResult actionResult) {
                    LogUtils.error("MultiScreenConnector", "unbind." + dealedSize);
                    dealedSize++;
                    // Logout waits until replies equal the list size. For three entries it runs on
                    // the third messageCallback.
                    if (dealedSize >= infos.size()) {
                        LogUtils.error("MultiScreenConnector", "unbind all.logout now.");
                        logout(logoutCallback);
                    }
                }
            };
            multiService.unbind(params);
        }
    }

    private void login(String userId, ActionCallback callback){
        LoginParam loginParam = new LoginParam();
        loginParam.userInfo = new UserInfo(userId);
        loginParam.logCallback = callback;
        // Forced login is requested both here and for the old user in connectToServer.
        loginParam.forceLogin = true;
        mTdcBoxInterfaceService.login(loginParam);
    }

    private void logout(final ActionCallback logoutCallback){
        LogoutParam logoutParam = new LogoutParam();
        logoutParam.logCallback = logoutCallback;
        mTdcBoxInterfaceService.logout(logoutParam);
    }

    /**
     *  获取绑定信息来设置保活
     */
    public void getMultiBindListCheckKeepAlive(){
        final TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        BindListParam bindListParam = new BindListParam();
        bindListParam.callback = new ActionCallback(){
            @Override
            public void sendCallback(ActionResult result) {

            }

            @Override
            public void messageCallback(ActionResult result) {
                // A null result changes nothing. A non-empty list turns both keep-alive flags on,
                // and a null or empty list turns both off.
                if (result != null) {
                    List<UserInfo> infos = (List<UserInfo>) result.object;
                    if(infos != null && infos.size() > 0){
                        LogUtils.showLog("MultiScreenConnector" , "获取的绑定列表个数为"+infos.size());
                        multiService.setKeepAlive(true,true);
                    } else {
                        LogUtils.showLog("MultiScreenConnector" , "获取的绑定列表为空");
                        multiService.setKeepAlive(false,false);
                    }
                }
            }
        };
        multiService.getBindList(bindListParam);
    }
}
