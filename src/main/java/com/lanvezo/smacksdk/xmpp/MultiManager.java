/*
 * Client side of the multi-screen feature: it keeps the account credentials and listeners and
 * forwards login, bind, unbind, bind-list, keep-alive and logout requests to a locally bound
 * MultiScreenService. Each request takes an id from a process-wide counter, and its callback is
 * stored under that id, where getCallback can later find it. When the service is not yet bound,
 * login saves its id and force flag so onServiceConnected can replay connect. bind, unbind and
 * getBindList instead queue their arguments and type under the id in opArgs and opTypes. The
 * keep-alive flag is persisted in XmppPreferences, and setKeepAlive copies it into the
 * automatic-reconnection flag.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.log.BesTVLog;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多屏管理
 *
 */
public class MultiManager {

    /**
     * Guards opArgs and opTypes together, so an id is always added to or removed from both arrays
     * at once; being static, it is shared by all instances.
     */
    private static final Object opsLock = new Object();
    private static final Object callbackLock = new Object();
    /**
     * Static and incremented before use, so the first id is 1 and ids stay distinct across all
     * instances in the process.
     */
    private static final AtomicInteger requestIdCounter = new AtomicInteger();
    /**
     * Set while a bind request made for a pending login or operation is outstanding.
     * onServiceConnected reads it to choose the heartbeat mode and whether to replay connect, then
     * resets it to false.
     */
    private boolean bindPending = false;
    /**
     * Loaded from XmppPreferences in the constructor and overwritten by setKeepAlive, which also
     * persists the new value.
     */
    private boolean keepAlive = false;
    private SparseArray<Object> opArgs = new SparseArray<Object>(10);
    private SparseArray<Constants.OP_TYPE> opTypes = new SparseArray<Constants.OP_TYPE>(10);
    /**
     * Null until the first putCallback; the array itself then serves as the lock for every put,
     * remove and get.
     */
    private SparseArray<ActionCallback> actionCallbacks;
    private MultiScreenService multiScreenService;
    /**
     * Together with pendingForceLogin, this holds the arguments of a login made before the service
     * was bound, so onServiceConnected can pass them to connect.
     */
    private int pendingRequestId;
    private boolean pendingForceLogin;

    private ProjectRequestListener projectRequestListener;

    private SearchRequestListener searchRequestListener;

    private AuthorityListener authorityListener;

    private Set<BindStatusChangeListener> bindStatusListeners;

    /**
     * Starts false even when keepAlive is true; only setKeepAlive (through
     * switchAutomaticReconnection) or the enable and disable calls change it.
     */
    private boolean autoReconnect = false;

    /**
     * In-memory credentials; when they are null or empty, the getters fall back to the values
     * stored in XmppPreferences.
     */
    private String accountName = null;

    private String accountPassword = null;


    /**
     * Only keepAlive is restored here; autoReconnect is not synced until setKeepAlive runs.
     */
    public MultiManager(Context context) {
        keepAlive = XmppPreferences.isKeepAlive(context);
        BesTVLog.logMessage("smack-MultiManager", "init multiscreenmanager mkeepalive = " + keepAlive);
    }

    private int nextRequestId() {
        return requestIdCounter.incrementAndGet();
    }

    /**
     * 添加SmackService执行的任务
     * @param reqeustId 请求标识ID
     * @param type      请在{@link Constants.OP_TYPE}找到具体类型
     * @param args      请求的参数
     */
    public void putOperation(int reqeustId, Constants.OP_TYPE type, Object[] args) {
        synchronized (opsLock) {
            opArgs.put(reqeustId, args);
            opTypes.put(reqeustId, type);
        }
    }

    /**
     * 获取当前所有的任务
     * @return         [0]为请求参数，[1]为请求类型
     */
    public SparseArray[] getOperations() {
        // The returned array holds the live SparseArray instances, not copies, with arguments at
        // index 0 and types at index 1, both keyed by request id.
        SparseArray[] result = new SparseArray[2];
        synchronized (opsLock) {
            result[0] = opArgs;
            result[1] = opTypes;
        }
        return result;
    }

    public void removeOperation(int pendingOpId) {
        synchronized (opsLock) {
            opArgs.remove(pendingOpId);
            opTypes.remove(pendingOpId);
        }
    }

    public void clearOperations() {
        synchronized (opsLock) {
            opArgs.clear();
            opTypes.clear();
        }
    }

    /**
     * The same id overwrites any earlier callback; ids from nextRequestId never repeat within the
     * process.
     */
    public void putCallback(int reqeustId, ActionCallback callback) {
        if (actionCallbacks == null) {
            actionCallbacks = new SparseArray<ActionCallback>();
        }
        synchronized (actionCallbacks) {
            actionCallbacks.put(reqeustId, callback);
        }
    }

    public void removeCallback(int reqeustId) {
        if (actionCallbacks != null) {
            synchronized (actionCallbacks) {
                actionCallbacks.remove(reqeustId);
            }
        }
    }

    /**
     * Returns null both for an unknown id and when no callback has ever been registered.
     */
    public ActionCallback getCallback(int reqeustId) {
        if (actionCallbacks != null) {
            synchronized (actionCallbacks) {
                return actionCallbacks.get(reqeustId);
            }
        }
        return null;
    }

    public AuthorityListener getAuthorityListener() {
        return authorityListener;
    }

    /**
     * 调用登陆函数前先判断是否已调用setAccount
     */
    public boolean hasCredentials() {
        // True only when both name and password are non-empty, taking each from memory first and
        // then from XmppPreferences.
        return !TextUtils.isEmpty(getAccountName()) && !TextUtils.isEmpty(getAccountPassword());
    }

    public synchronized void enableAutomaticReconnection() {
        BesTVLog.logMessage("smack-MultiManager", "--enableAutomaticReconnection --");
        if (!autoReconnect) {
            autoReconnect = true;
        }
    }

    /**
     * Makes autoReconnect follow keepAlive: true enables it, false disables it.
     */
    public synchronized void switchAutomaticReconnection() {
        BesTVLog.logMessage("smack-MultiManager", "--switchAutomaticReconnection --");
        if (keepAlive) {
            enableAutomaticReconnection();
        } else {
            disableAutomaticReconnection();
        }
    }

    public synchronized void disableAutomaticReconnection() {
        BesTVLog.logMessage("smack-MultiManager", "--disableAutomaticReconnection --");
        if (autoReconnect) {
            autoReconnect = false;
        }
    }

    public boolean isAutomaticReconnection() {
        return autoReconnect;
    }

    /**
     * 登录到oms，建议首先调用该函数
     * @param userInfo      用户信息
     * @param cb            请求回调
     * @param forceLogin    是否a踢b可以使用该参数
     */
    public void login(UserInfo userInfo, ActionCallback cb , boolean forceLogin){

        // Refuses a different user while connected. For example, with "alice" stored and "bob"
        // logging in, the callback gets code -205 and nothing else changes. Without a bound
        // service this check is skipped.
        if (multiScreenService != null) {
            String lastUsername = XmppPreferences.getUsername(SmackSdk.getInstance()
                                                                  .getAppContext());
            if (multiScreenService.isConnected() && !TextUtils.isEmpty(lastUsername)
                && !lastUsername.equals(userInfo.getUserName())) {
                BesTVLog.logError("smack-MultiManager", "userid not same ,login fail return.");
                cb.sendCallback(new ActionResult(-205,null,null));
                return;
            }
        }

        // Credentials are set before connecting so a bound service receives them through
        // setAccount first.
        setAccount(userInfo.getUserName(), "PASSWORD_PLACEHOLDER");
        // The callback is registered under the new id before the request is sent or deferred, so
        // the response can find it through getCallback.
        int reqeustId = nextRequestId();
        putCallback(reqeustId, cb);

        if (multiScreenService != null) {
            BesTVLog.logError("smack-MultiManager", "service is not null, connect." + forceLogin);
            multiScreenService.connect(reqeustId, forceLogin);
        } else {
            BesTVLog.logError("smack-MultiManager", "service is null, bind.");
            // bindPending is set before bindService so that onServiceConnected replays connect
            // with pendingRequestId and pendingForceLogin.
            bindPending = true;
            bindService();
            pendingRequestId = reqeustId;
            pendingForceLogin = forceLogin;
        }
    }

    /**
     * Clears the stored credentials, then the in-memory ones. setAccount(null, null) also pushes
     * the nulls to the service when it is bound.
     */
    private void resetAccount(){
        BesTVLog.logError("smack-MultiManager", "resetAccount");
        XmppPreferences.clearCredentials(SmackSdk.getInstance().getAppContext());
        setAccount(null, null);
    }

    /**
     * Unlike logout, this keeps the service bound and the listeners set. With no service, a
     * callback gets code 200 at once.
     */
    public void logoutCurAccount(ActionCallback callback) {
        if (multiScreenService != null){
            BesTVLog.logError("smack-MultiManager", "logoutCurAccount");
            resetAccount();
            setKeepAlive(false,false);
            multiScreenService.logoutKeepLooper(callback);
        }else if (callback != null){
            callback.sendCallback(new ActionResult(200, null, null));
        }
    }

    /**
     * 登出OMS
     * @param callback      请求回调
     */
    public void logout(ActionCallback callback) {
        // Listeners are cleared first, whether or not a service is bound, so no further events
        // reach the caller.
        setAuthorityListener(null);
        setProjectRequestListener(null);
        setSearchRequestListener(null);
        clearBindStatusListeners();

        if (multiScreenService != null) {

            resetAccount();
            // Keep-alive is persisted as false and automatic reconnection is disabled before the
            // service logs out.
            setKeepAlive(false,false);
            multiScreenService.logout(callback);

            // 清理服务
            unbindAndStop();
            // Cleared by hand because an explicit unbindService does not deliver
            // onServiceDisconnected; later requests will bind again.
            multiScreenService = null;

            BesTVLog.logError("smack-MultiManager", "logout");

        }else if (callback != null){
            callback.sendCallback(new ActionResult(200, null, null));
        }

    }

    /**
     *  客户端与指定UserInfo绑定
     * @param userInfo      保存的用户信息
     * @param unbindOthers  是否解除与其他用户的绑定
     * @param callback      请求回调
     *
     * @return  当前请求是否正确
     */
    public boolean bind(UserInfo userInfo, boolean unbindOthers,ActionCallback callback){
        // Without credentials, false is returned before any id is used or callback stored.
        if (!hasCredentials()){
            return false;
        }
        int requestId = nextRequestId();
        putCallback(requestId, callback);
        if (multiScreenService != null) {
            // When the service exists but isXmppReady is false, the method returns false and
            // neither sends nor queues the request.
            if (multiScreenService.isXmppReady()) {
                multiScreenService.bindMachine(requestId, userInfo, unbindOthers);
            } else {
                return false;
            }
        } else {
            // With no service, the request is queued as [userInfo, unbindOthers] under its id and
            // true is returned, though nothing has been sent yet.
            bindService();
            bindPending = true;
            putOperation(requestId, Constants.OP_TYPE.bind, new Object[]{userInfo,unbindOthers});
        }
        return true;
    }

    public boolean unbind(UserInfo userInfo,ActionCallback callback){
        if (!hasCredentials()){
            return false;
        }
        int requestId = nextRequestId();
        putCallback(requestId, callback);
        if (multiScreenService != null) {
            if (multiScreenService.isXmppReady()) {
                multiScreenService.unbindMachine(requestId, userInfo);
            } else {
                return false;
            }
        } else {
            bindService();
            bindPending = true;
            // The queued arguments hold only userInfo, for the unbind type.
            putOperation(requestId, Constants.OP_TYPE.unbind, new Object[]{userInfo});
        }
        return true;
    }

    /**
     * 获取绑定列表
     * @return  当前请求是否正确
     */
    public boolean getBindList(ActionCallback callback){
        if (!hasCredentials()){
            return false;
        }

        int requestId = nextRequestId();
        putCallback(requestId, callback);
        if (multiScreenService != null) {
            if (multiScreenService.isXmppReady()) {
                multiScreenService.getBindInfos(requestId);
            } else {
                return false;
            }
        } else {
            bindService();
            bindPending = true;
            // The bind-list request takes no arguments, so null is queued in opArgs.
            putOperation(requestId, Constants.OP_TYPE.getbindlist, null);
        }
        return true;
    }

    /**
     * 根据情况判断是否需要重连，无需登录参数,该函数只用于网络环境恢复时使用
     */
    public void reconnectIfKeepAlive(){
        // Uses only persisted state: it returns early with no context, with no stored credentials,
        // or when keepAlive is false.
        Context ctx = SmackSdk.getInstance().getAppContext();
        if (ctx == null){
            return;
        }

        if (!XmppPreferences.hasCredentials(ctx)) {
            BesTVLog.logError("smack-MultiManager", "has no account.");
            return ;
        }

        if (!keepAlive){
            return ;
        }


        if (multiScreenService != null) {
            multiScreenService.onNetworkAvailable();
        } else {
            // Since bindPending stays false on this path, onServiceConnected calls
            // handleHeartbeat(true) and no connect.
            bindService();
        }
    }

    /**
     * 判断多屏业务是否保活
     */
    public boolean isKeepAlive(){
        return keepAlive;
    }

    /**
     * 设置多屏业务是否保活，如果immediately参数强制再次发送心跳请求
     */
    public void setKeepAlive(boolean keepAlive, boolean immediately){
        BesTVLog.logError("smack-MultiManager", "setKeepAlive " + keepAlive + ",immediately=" + immediately);

        // The new value is persisted before the in-memory field changes, so it survives a restart
        // even when no service is bound.
        XmppPreferences.setKeepAlive(SmackSdk.getInstance().getAppContext(), keepAlive);

        if (multiScreenService != null) {
            // The heartbeat runs only on a false-to-true change while connected. For example,
            // going from false to true while connected calls handleHeartbeat(immediately), while
            // going from true to true does nothing.
            if (keepAlive && !this.keepAlive) {
                if (multiScreenService.isConnected()) {
                    multiScreenService.handleHeartbeat(immediately);
                }
            }
        }

        // The field is updated only after the comparison above, which needs the old value, and
        // then autoReconnect is made to match.
        this.keepAlive = keepAlive;
        switchAutomaticReconnection();
    }

    private void setAccount(String userName, String password) {
        // Throws an Error, not an exception, when the SDK context is missing.
        if (SmackSdk.getInstance().getAppContext() == null) {
            throw new Error("please init multiscreenApp context!"); //断言，应该不会发生的
        }

        accountName = userName;
        accountPassword = password;

        // Pushed to the service only when bound; otherwise only the fields change.
        if (multiScreenService != null) {
            BesTVLog.logError("smack-MultiManager", "setAccout xmppmanager");
            multiScreenService.setAccount(accountName, accountPassword);
        }
    }

    public String getAccountName() {
        if (!TextUtils.isEmpty(accountName)) {
            return accountName;
        }

        return XmppPreferences.getUsername(SmackSdk.getInstance().getAppContext());
    }

    public String getAccountPassword() {
        if (!TextUtils.isEmpty(accountPassword)) {
            return accountPassword;
        }

        return XmppPreferences.getPassword(SmackSdk.getInstance().getAppContext());
    }

    /**
     * 解除绑定服务并停止服务
     */
    public void unbindAndStop() {
        Context app = SmackSdk.getInstance().getAppContext();
        if (app == null) {
            throw new Error("please init multiscreenApp context!"); //断言，应该不会发生的
        }

        // Does nothing without a service reference and does not clear that reference; logout nulls
        // it afterwards.
        if (multiScreenService != null) {
            app.unbindService(serviceConnection);
            multiScreenService.stopSelf();
        }
    }

    /**
     * 上传用户选择处理结果，供机顶盒弹出框使用,该消息通过消息推送的方式推送
     * @param userInfo      用户信息
     * @param result        用户选择结果，{@link com.lanvezo.smacksdk.xmpp.data.ActionResult}
     */
    public void sendActionResult(UserInfo userInfo, ActionResult result){
        // Dropped without notice when no service is bound.
        if (multiScreenService != null){
            multiScreenService.sendResultToUser(userInfo, result);
        }
    }

    public void setProjectRequestListener(ProjectRequestListener projectRequestListener) {
        this.projectRequestListener = projectRequestListener;
    }

    public void setSearchRequestListener(SearchRequestListener searchRequestListener) {
        this.searchRequestListener = searchRequestListener;
    }

    /**
     * 用户登录监控，注意在调用MultiScreenManager的logout前先清空或暂停AuthorityListener
     * @param listener
     */
    public void setAuthorityListener(AuthorityListener listener) {
        this.authorityListener = listener;
    }

    /**
     * The set is emptied and then nulled; addBindStatusListener creates a new one on demand.
     */
    private void clearBindStatusListeners() {
        if (bindStatusListeners != null) {
            bindStatusListeners.clear();
            bindStatusListeners = null;
        }
    }

    public void addBindStatusListener(BindStatusChangeListener listener) {
        if (listener != null) {
            if (bindStatusListeners == null) {
                // CopyOnWriteArraySet ignores duplicates and lets the set be iterated while
                // listeners are added or removed.
                bindStatusListeners = new CopyOnWriteArraySet<BindStatusChangeListener>();
            }
            bindStatusListeners.add(listener);
        }
    }

    public void removeBindStatusListener(BindStatusChangeListener listener) {
        if (listener != null && bindStatusListeners != null) {
            bindStatusListeners.remove(listener);
        }
    }

    public interface ListenerHolder {


        ProjectRequestListener getProjectRequestListener();

        Set<BindStatusChangeListener> getBindStatusListeners();

        SearchRequestListener getSearchRequestListener();
    }

    /**
     * Reads the fields on every call, so listener changes reach the service without calling
     * setCallback again; the bind-status getter returns null after clearBindStatusListeners.
     */
    private ListenerHolder listenerProvider = new ListenerHolder() {

        public ProjectRequestListener getProjectRequestListener() {
            return MultiManager.this.projectRequestListener;
        }

        public Set<BindStatusChangeListener> getBindStatusListeners() {
            return MultiManager.this.bindStatusListeners;
        }

        public SearchRequestListener getSearchRequestListener() {
            return MultiManager.this.searchRequestListener;
        }
    };



    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BesTVLog.logError("smack-MultiManager", "onServiceConnected");
            // Only an in-process LocalBinder is accepted; otherwise multiScreenService stays null
            // and every request keeps taking the bind path.
            if (!(service instanceof MultiScreenService.LocalBinder)) {
                BesTVLog.logError("smack-MultiManager", "onServiceConnected multi-process client not support.");
                return;
            }

            MultiScreenService.LocalBinder binder = (MultiScreenService.LocalBinder) service;
            multiScreenService = binder.getService();
            multiScreenService.setCallback(listenerProvider);
            BesTVLog.logError("smack-MultiManager",
                              "old application="
                                  + SmackSdk.getInstance().getAppContext()
                                  + ",service applicaton="
                                  + multiScreenService.getApplication());
            // 保活
            multiScreenService.handleHeartbeat(!bindPending);

            if (bindPending) {
                BesTVLog.logError("smack-MultiManager", "onServiceConnected forcelogin=" + pendingForceLogin);
                multiScreenService.connect(pendingRequestId, pendingForceLogin);
                // Reset so a later connection for some other reason does not replay the same
                // login.
                bindPending = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BesTVLog.logError("smack-MultiManager", "onServiceDisconnected");
            // Detaches the listener provider before dropping the reference; the next request will
            // bind again.
            multiScreenService.setCallback(null);
            multiScreenService = null;
        }
    };

    private void bindService() {
        Context app = SmackSdk.getInstance().getAppContext();
        if (app == null) {
            throw new Error("please init multiscreenApp context!"); //断言，应该不会发生的
        }

        Intent intent = MultiScreenService.getStartIntent(app);
        // Limits the intent to this app's package, and BIND_AUTO_CREATE creates the service if it
        // is not running.
        intent.setPackage(app.getPackageName());
        app.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
