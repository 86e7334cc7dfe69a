/*
 * Android service that owns an XmppManager and runs all XMPP work on one background HandlerThread,
 * while ServiceHandler instances on the worker and main loopers route incoming messages. The
 * public methods such as connect, bindMachine and getBindInfos only post tasks to the worker
 * handler, so callers return at once. XmppManager is given both handlers, and messages reaching
 * them are dispatched by what: arg1 is the result code, arg2 the request id for MultiManager's
 * callback table, and obj a String, array, list or object array depending on the case. An
 * AlarmManager alarm and handleHeartbeat keep the connection checked while the keep-alive
 * preference is on. Clients reach the instance in-process through LocalBinder.
 */
package com.lanvezo.smacksdk.xmpp;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.log.BesTVLog;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQ;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.BindStatusListener;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.SearchInfo;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import java.util.List;

public class MultiScreenService extends Service {
    private static final String TAG = "smack-MultiService";

    /**
     * Null until initXmppManager runs; every posted task checks it first, so work posted while it
     * is null is skipped.
     */
    private XmppManager xmppManager;

    private IBinder binder = new LocalBinder();
    private AlarmManager alarmManager = null;
    /**
     * Handler on workerThread's looper; all posted XMPP work runs here one task at a time, in
     * posting order.
     */
    private Handler workerHandler;
    /**
     * Handler on the main looper with the same ServiceHandler dispatch; logout uses it to quit the
     * worker looper on API levels below 18.
     */
    private Handler mainHandler;
    private HandlerThread workerThread;
    /**
     * Set through setCallback and read at dispatch time by the listener-driven cases, so events
     * that arrive while it is null are dropped.
     */
    private MultiManager.ListenerHolder callbackHolder;

    /**
     * Copies the ProgramIQ fields into a ProgramInfo, using the play start time as the seek time
     * and msgId as the message id; a null programIQ gives null.
     */
    private ProgramInfo buildProgramInfo(String msgId, ProgramIQ programIQ) {
        ProgramInfo p = null;

        if (programIQ != null) {
            int playIndex = programIQ.getPlayIndex();
            String playTitle = programIQ.getPlayTitle();
            String itemCode = programIQ.getItemCode();
            String itemType = programIQ.getItemType();
            long seekTime = programIQ.getPlayStartTime();
            String startTime = programIQ.getStartTime();
            String endTime = programIQ.getEndTime();

            p = new ProgramInfo(itemCode, itemType, playTitle, seekTime, playIndex, startTime, endTime, msgId);

        }

        return p;
    }

    @Override
    public void onCreate() {

        //保证sdk已经初始化才能与服务器交互
        if (!SmackSdk.getInstance().isInitialized()) {
            // No worker thread, handler or XmppManager is created on this path.
            stopSelf();
        } else {

            workerThread = new HandlerThread("multiscreen");
            workerThread.start();

            // Both handlers must exist before initXmppManager, which passes them to the new
            // XmppManager.
            workerHandler = new ServiceHandler(workerThread.getLooper());
            mainHandler = new ServiceHandler(getMainLooper());

            //如果没有保存过用户名和密码，则不发起XMPP连接
            if (!SmackSdk.getInstance().getXmppClient().hasCredentials()) {
                // The worker thread is already running here but xmppManager stays null, so posted
                // tasks do nothing unless setAccount creates it.
                stopSelf();
                return;
            }

            initXmppManager();

            //检测网络是否可用
            if (isKeepAliveEnabled() && hasSavedCredentials() && NetWorkUtil.isNetWorkEnable(this)) {
                // Connects only when keep-alive is on, credentials are saved in preferences and a
                // network is up; otherwise it waits for connect or onNetworkAvailable.
                autoConnect();
            }
            BesTVLog.logError(TAG, "sdk version=" + Build.VERSION.SDK_INT);
        }
    }

    @Override
    public void onDestroy() {
        // Cancel the alarm set by scheduleHeartbeat so it no longer fires once the service is
        // gone.
        cancelHeartbeat();
        if (workerThread != null) {
            // A logout posted just before the stop still runs, as in logout().
            workerThread.quitSafely();
        }
        super.onDestroy();
    }

    /**
     * Creates the XmppManager on demand, which relies on onCreate having already built the
     * handlers, then hands it the account.
     */
    public void setAccount(String userName, String password) {
        if (xmppManager == null) {
            BesTVLog.logError(TAG, "init xmppmanager");
            initXmppManager();
        }
        xmppManager.setAccount(userName, password);

    }

    private void initXmppManager() {
        xmppManager = new XmppManager(workerHandler, getApplicationContext());
        xmppManager.setHandler(mainHandler);
    }


    /**
     * True once an XmppManager exists; it says nothing about connection or login state.
     */
    public boolean isXmppReady() {
        return xmppManager != null;
    }

    /**
     * One instance runs on the worker looper and one on the main looper, so a callback or listener
     * fires on whichever thread its message was sent to.
     */
    class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            BesTVLog.logError(TAG, "----handler msg====" + msg.what);
            MultiManager mulMan = SmackSdk.getInstance().getXmppClient();
            // Looked up once for every message; each case that uses it checks it for null before
            // calling.
            ActionCallback callback = mulMan.getCallback(msg.arg2);
            switch (msg.what) {

                case 30:

                    // The callback receives the code but stays registered whatever the code is.
                    BesTVLog.logError(TAG, "service receive msg connect");
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1, (String) msg.obj, null));

                    } else {
                        BesTVLog.logError(TAG, "service receive msg connect connectlistener is null.");
                    }

                    // A positive code starts the alarm cycle without an immediate ping; zero or a
                    // negative code leaves the alarm as it was.
                    if (msg.arg1 > 0) {
                        handleHeartbeat(false);
                    }
                    break;

                // In this and the other sendCallback cases below, except 70, the callback stays
                // registered unless the code is negative, so a later message with the same request
                // id can still reach it.
                case 21:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1, (String) msg.obj, null));

                        if (msg.arg1 < 0) {
                            mulMan.removeCallback(msg.arg2);
                        }
                    }
                    break;

                case 41:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1, (String) msg.obj, null));

                        if (msg.arg1 < 0) {
                            mulMan.removeCallback(msg.arg2);
                        }
                    }
                    break;

                case 51:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1, (String) msg.obj, null));
                        if (msg.arg1 < 0) {
                            mulMan.removeCallback(msg.arg2);
                        }
                    }
                    break;

                case 40: {

                    // obj is a String array whose first element is the message; a null or empty
                    // array gives a null message, and the callback is removed after
                    // messageCallback.
                    String[] loginError = (String[]) msg.obj;
                    String loginErrorStr = null;
                    if (loginError != null && loginError.length >= 1) {
                        loginErrorStr = loginError[0];
                    }

                    if (callback != null) {
                        callback.messageCallback(new ActionResult(msg.arg1, loginErrorStr, null));
                        mulMan.removeCallback(msg.arg2);
                    }
                    break;
                }

                case 50: {

                    String[] resultArray = (String[]) msg.obj;
                    String resultStr = null;
                    if (resultArray != null && resultArray.length >= 1) {
                        resultStr = resultArray[0];
                    }

                    if (callback != null) {
                        callback.messageCallback(new ActionResult(msg.arg1, resultStr, null));
                        mulMan.removeCallback(msg.arg2);
                    }
                    break;
                }

                case 61:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1, (String) msg.obj, null));
                        if (msg.arg1 < 0) {
                            mulMan.removeCallback(msg.arg2);
                        }
                    }
                    break;

                case 81:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1, (String) msg.obj, null));
                        if (msg.arg1 < 0) {
                            mulMan.removeCallback(msg.arg2);
                        }
                    }
                    break;

                case 80:
                    if (callback != null) {

                        // obj is a List of UserInfo here, passed as the result's third argument
                        // with no message string.
                        callback.messageCallback(new ActionResult(msg.arg1, null, (List<UserInfo>) msg.obj));
                        mulMan.removeCallback(msg.arg2);
                    }
                    break;

                // Unlike the other sendCallback cases, the callback is removed whatever the code.
                case 70:

                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1, (String) msg.obj, null));
                        mulMan.removeCallback(msg.arg2);
                    }

                    break;

                // obj is a plain String here, not an array as in cases 40 and 50.
                case 60:

                    if (callback != null) {

                        callback.messageCallback(new ActionResult(msg.arg1, (String) msg.obj, null));
                        mulMan.removeCallback(msg.arg2);
                    }

                    break;

                // obj must be an Object array holding the ProgramIQ, the stanza id, the sender's
                // name and the sender's nickname, in that order. A shorter array throws
                // ArrayIndexOutOfBoundsException.
                case 62:
                    // The array is read only when a project request listener is set, so without
                    // one obj is never inspected.
                    if (callbackHolder != null && callbackHolder.getProjectRequestListener() != null) {

                        Object[] objs = (Object[]) msg.obj;

                        ProgramIQ programIQ = (ProgramIQ) objs[0];
                        String stanzaId = (String) objs[1];
                        String senderName = (String) objs[2];
                        String senderNickName = (String) objs[3];

                        UserInfo sender = new UserInfo(senderName, senderNickName);
                        ProgramInfo programInfo = buildProgramInfo(stanzaId, programIQ);

                        callbackHolder.getProjectRequestListener().onProjectRequestComing(sender, programInfo);
                    }

                    break;

                case 90:
                    // Every bind listener is told of the change, with the UserInfo from obj and
                    // the code from arg1.
                    if (callbackHolder != null && callbackHolder.getBindStatusListeners() != null) {


                        for (BindStatusChangeListener bindListener : callbackHolder.getBindStatusListeners()) {
                            bindListener.onChange((UserInfo) msg.obj, msg.arg1);
                        }
                    } else {
                        BesTVLog.logError(TAG, "bind change no listener");
                    }
                    break;

                case 91:
                    if (callbackHolder != null && callbackHolder.getBindStatusListeners() != null) {


                        // Only listeners that are BindStatusListener instances get the error, with
                        // both arg1 and arg2; plain change listeners are skipped.
                        for (BindStatusChangeListener bindListener : callbackHolder.getBindStatusListeners()) {
                            if (bindListener instanceof BindStatusListener) {
                                ((BindStatusListener) bindListener).onError((UserInfo) msg.obj, msg.arg1, msg.arg2);
                            }
                        }
                    } else {
                        BesTVLog.logError(TAG, "bind error no listener");
                    }
                    break;

                case 72:
                    BesTVLog.logError(TAG, "receive remote cmd = " + (String) msg.obj);
                    if (callbackHolder != null && callbackHolder.getSearchRequestListener() != null) {
                        callbackHolder.getSearchRequestListener().onRemote((String) msg.obj);
                    }
                    break;

                case 73:
                    if (callbackHolder != null && callbackHolder.getSearchRequestListener() != null) {
                        // obj holds the raw text, and SearchInfo.getSearchText produces what
                        // onSearch receives.
                        callbackHolder.getSearchRequestListener().onSearch(SearchInfo.getSearchText((String) msg.obj));
                    }
                    break;

                case 99:
                    // quit, unlike quitSafely, discards worker tasks still queued; logout sends
                    // this message through mainHandler below API 18.
                    workerHandler.getLooper().quit();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Called when the service is started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An intent with extra_alarm true runs a heartbeat with ping, which also schedules the
        // next alarm.
        if (intent != null) {
            if (intent.getBooleanExtra("extra_alarm", false)) {
                BesTVLog.logError(TAG, "onStartCommand alarm startup");
                handleHeartbeat(true);
            }
        } else {
            BesTVLog.logError(TAG, "onStartCommand intent is null");
        }

        // The default start mode is sticky, so the system may restart the service with a null
        // intent, which is only logged above.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Binds to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * True only when a manager exists, its connection is alive and it reports being logged in.
     */
    public boolean isConnected() {
        return xmppManager != null && xmppManager.isConnectionAlive() && xmppManager.isLoggedIn();
    }

    /**
     * 自动连接多屏服务器
     **/
    private void autoConnect() {
        // Uses the forced login path when credentials are saved and quickLogin otherwise, always
        // with request id -1.
        connect(-1, hasSavedCredentials());
    }

    /**
     * force false uses quickLogin; force true runs startLogin, first sending a ping when the
     * connection still looks alive.
     */
    public void connect(final int requestId, final boolean force) {
        BesTVLog.logError(TAG, "connect");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                BesTVLog.logError(TAG, "force doconnect...");
                if (xmppManager != null) {

                    if (!force) {
                        xmppManager.quickLogin(requestId);
                    } else {

                        if (!xmppManager.isConnectionAlive()) {
                            xmppManager.startLogin(requestId);
                        } else {
                            xmppManager.sendPing();
                            xmppManager.startLogin(requestId);
                        }
                    }
                }

            }
        });
    }

    /**
     * Posts the bind to the worker thread; toUser and unbindOthers are passed through unchanged.
     */
    public void bindMachine(final int requestId, final UserInfo toUser, final boolean unbindOthers) {
        BesTVLog.logError(TAG, "bindmachine to " + toUser);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xmppManager != null) {
                    xmppManager.bindMachine(requestId, toUser, unbindOthers);
                }
            }
        });
    }

    public void unbindMachine(final int requestId, final UserInfo toUser) {
        BesTVLog.logError(TAG, "unbindmachine");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xmppManager != null) {
                    xmppManager.unbindMachine(requestId, toUser);
                }
            }
        });
    }

    /**
     * sendCallback(200) fires at once on the calling thread, before the posted teardown runs;
     * messageCallback(200) follows on the worker thread after the connection is stopped and
     * automatic reconnection is off. Once the worker looper has quit, posts to workerHandler are
     * no longer delivered, so connect and the other posting methods do nothing afterwards.
     */
    public void logout(final ActionCallback callback) {

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xmppManager != null) {
                    xmppManager.stopConnection();
                }
                SmackSdk.getInstance().getXmppClient().disableAutomaticReconnection();
                BesTVLog.logError(TAG, "logout...");

                // quitSafely lets messages already due finish, but it needs API 18; older levels
                // quit through case 99 on the main looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    workerHandler.getLooper().quitSafely();//在API18后可以使用
                } else {
                    mainHandler.sendEmptyMessage(99);//而在API18前需要借助于主线程looper
                }

                if (callback != null) {
                    callback.messageCallback(new ActionResult(200, null, null));
                }
            }
        });

        if (callback != null) {
            callback.sendCallback(new ActionResult(200, null, null));
        }
    }

    /**
     * 使用此方法退出后要求手动释放
     */
    public void logoutKeepLooper(final ActionCallback callback) {
        // Same teardown and callback order as logout, but the worker thread keeps running, so
        // later posted work still executes.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xmppManager != null) {
                    xmppManager.stopConnection();
                }
                SmackSdk.getInstance().getXmppClient().disableAutomaticReconnection();

                BesTVLog.logError(TAG, "logout...");
                if (callback != null) {
                    callback.messageCallback(new ActionResult(200, null, null));
                }
            }
        });

        if (callback != null) {
            callback.sendCallback(new ActionResult(200, null, null));
        }

    }

    public void getBindInfos(final int requestId) {
        BesTVLog.logError(TAG, "getBindInfos");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xmppManager != null) {
                    xmppManager.getBindList(requestId);
                }
            }
        });
    }

    /**
     * Establishes an intent for this service.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, MultiScreenService.class);
    }

    /**
     * Unlike onCreate, this connects without checking keep-alive, network or saved credentials;
     * the saved-credential check only picks the login path.
     */
    public void onNetworkAvailable() {
        BesTVLog.logError(TAG, "network avaiable and check connect.");
        autoConnect();
    }

    /**
     * With ping true a liveness check is posted: a connection that looks dead locally starts the
     * reconnect thread, otherwise a ping is sent and the state rechecked. Whatever ping is, the
     * next alarm is scheduled while keep-alive is on and cancelled when it is off, so ping false
     * only reschedules.
     */
    public void handleHeartbeat(final boolean ping) {
        if (isKeepAliveEnabled()) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (xmppManager != null && ping) {
                        if (!xmppManager.isConnectionAlive()) { //从本地判断
                            BesTVLog.logError(TAG, "syncHB ping server fail, start reconnect.");
                            xmppManager.startReconnectThread();
                        } else {
                            // Ping服务器确认连接是否有效
                            xmppManager.sendPing();
                            //如果连接无效，则尝试重连
                            if (!xmppManager.isConnectionAlive()) { //从本地判断
                                xmppManager.startReconnectThread();
                            }
                        }
                    }
                }
            });
            scheduleHeartbeat(); // 调度下一次心跳
        } else {
            cancelHeartbeat();
        }
    }

    /**
     * Posts the project result for toUser to the worker thread, where it is sent only if a manager
     * exists.
     */
    public void sendResultToUser(final UserInfo toUser, final ActionResult result) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (xmppManager != null) {
                    xmppManager.sendProjectResult(toUser, result);
                }
            }
        });

    }

    /**
     * Builds the same PendingIntent each time (request code 0, same target and action), so setting
     * it replaces any alarm still pending and at most one heartbeat is scheduled. An interval of
     * -1, meaning no network, sets nothing; on Wi-Fi the alarm fires 200000 ms from now.
     */
    @SuppressLint("NewApi")
    private void scheduleHeartbeat() {
        BesTVLog.logError(TAG, "syncHeartbeat");
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("bestv.ott.action.alarmreceiver");
        PendingIntent pi = PendingIntent.getBroadcast(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long alarmInterval = getHeartbeatInterval();

        if (alarmInterval >= 0) {
            // From KITKAT, set() may be deferred and batched, so setExact keeps the heartbeat on
            // time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + alarmInterval,
                        pi); // 从当前时间开始，alarmInterval毫秒之后
            } else {
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + alarmInterval,
                        pi); // 从当前时间开始，alarmInterval毫秒之后
            }

        }
    }

    private void cancelHeartbeat() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        Intent intent = new Intent(this, AlarmReceiver.class);
        // 与scheduleHeartbeat中的Intent一致，才能匹配并取消已设置的闹钟
        intent.setAction("bestv.ott.action.alarmreceiver");
        PendingIntent pi = PendingIntent.getBroadcast(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);
    }

    /**
     * -1 without a network; otherwise (4*60+45)*1000 = 285000 ms, cut to (3*60+20)*1000 = 200000
     * ms when Wi-Fi or Ethernet is available.
     */
    private long getHeartbeatInterval() {
        long interval = -1;
        if (NetWorkUtil.isNetWorkEnable(this)) {
            interval = (4 * 60 + 45) * 1000;
            if (NetWorkUtil.isWifiAvailable(this) || NetWorkUtil.isEthernetAvailable(this)) {
                interval = (3 * 60 + 20) * 1000;
            }
        }
        return interval;
    }

    /**
     * Reads the credential keys from preferences through the SDK's app context and gives false
     * when that context is null; this is a different source from the XmppClient check in onCreate.
     */
    private boolean hasSavedCredentials() {
        boolean rst = false;
        Context appContext = SmackSdk.getInstance().getAppContext();
        if (appContext != null) {
            rst = XmppPreferences.hasCredentials(appContext);
        }
        return rst;
    }

    /**
     * 是否保持连接
     *
     * @return
     */
    private static boolean isKeepAliveEnabled() {
        // False when the SDK has no app context, since XmppPreferences.isKeepAlive returns false
        // for null.
        SmackSdk sdk = SmackSdk.getInstance();
        return XmppPreferences.isKeepAlive(sdk.getAppContext());
    }

    /**
     * Hands the bound client this service object directly, so binding works only within the same
     * process.
     */
    class LocalBinder extends Binder {
        public MultiScreenService getService() {
            return MultiScreenService.this;
        }
    }

    /**
     * Replaces any earlier holder; the dispatch reads it per message, so the new holder applies
     * from the next event.
     */
    public void setCallback(MultiManager.ListenerHolder callback) {
        this.callbackHolder = callback;
    }
}
