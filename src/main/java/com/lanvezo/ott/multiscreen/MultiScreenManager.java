/*
 * Connects the app to a multiscreen messaging service and turns that service's events into local
 * actions. startMultiServiceIfNeed runs MultiServerAddrTask, which reads the server address, name
 * and settings from the authentication module. It then initialises the box service, registers the
 * authority, bind, search and projection listeners, and optionally logs in. Bind-status changes
 * are queued in a static, lock-guarded list and uploaded one at a time through HisFavManager; the
 * main-looper handler removes the head on success or final failure and then starts the next
 * upload. Search, remote-key and projection requests become activity launches, volume changes or
 * injected key events, all of which need mAppContext to have been set first.
 */
package com.lanvezo.ott.multiscreen;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.lanvezo.ott.data.HisFavManager;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.multiscreen.connect.MultiScreenConnector;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.qos.logs.MultiScreenBindQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.BindStatusListener;
import com.lanvezo.smacksdk.xmpp.data.BoxServerConfig;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.ServerDetailConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class MultiScreenManager {

    private static final String TAG = "MultiScrMng_Smack";

    /**
     * Assigned only in startMultiServiceIfNeed and null until then; onRemote, startPlay and
     * MultiServerAddrTask all dereference it.
     */
    private Context mAppContext;
    /**
     * Created on the first non-empty remote command and reused for every later one.
     */
    private Instrumentation mInstrumentation = null;
    /**
     * Static, so one lock guards the single queue shared by every instance, the handler and the
     * bind listener.
     */
    private static Object mBoundLock = new Object();
    /**
     * FIFO of pending bind uploads; the head is the command being sent, and the list is created on
     * the first cacheBoundCmd call.
     */
    private static LinkedList<CacheObject> mCacheBoundCmds = null; // cache bound status cmd

    /**
     * Passed to HisFavManager as the target for upload results, so they all arrive in
     * LauncherHandler.handleMessage.
     */
    private Handler mHandler = new LauncherHandler();

    /**
     * One queued bind-status upload. retryCnt is left out of equals, so a head that has been
     * resent still matches the number and status carried back in the result message.
     */
    static class CacheObject {
        public String number = null;
        public int status;
        public int retryCnt = 0;

        public CacheObject(String number, int status) {
            this.number = number;
            this.status = status;
        }

        @Override
        public boolean equals(Object o) {
            // An empty number on the other object always gives false, so two commands without a
            // number never compare equal; removeCache handles that case separately.
            CacheObject other = (CacheObject) o;
            if (other == null) {
                return false;
            }
            if (TextUtils.isEmpty(other.number)) {
                return false;
            }
            if (other.number.equals(this.number) && this.status == other.status)
                return true;
            else
                return false;
        }

        @Override
        public String toString() {
            // Log form, e.g. number "abc" with status 1 and no retries prints "abc,1,retrycnt=0".
            return (this.number == null ? "" : this.number) + ',' + this.status + ",retrycnt=" + this.retryCnt;
        }
    }

    /**
     * Static, so it keeps no reference to a manager and acts only through the static queue
     * methods.
     */
    private static class LauncherHandler extends Handler {
        public LauncherHandler() {
            // Bound to the main looper, so results are handled on the UI thread whatever thread
            // posts them.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            String methodName = "handleMessage()";
            LogUtils.showLog(TAG, "Launcher  " + methodName + ". msg=" + msg.what);

            switch (msg.what) {
            // Upload succeeded: drop the cached command and process the next one
            case 11201: {
                LogUtils.showLog(TAG, "UPLOAD_BOUND_STATUS_SUCCESS");
                // For this code obj is [number, status]; a missing or non-Integer status becomes
                // 0, and a missing number becomes "".
                Object[] objs = (Object[]) msg.obj;
                if (objs != null && objs.length >= 2) {
                    String number = objs[0] == null ? "" : (String) objs[0];
                    int status = (objs[1] == null || (!(objs[1] instanceof Integer))) ? 0 : (Integer) objs[1];
                    // removeCache drops the head only if it matches, so a result for another
                    // command leaves the queue unchanged before the next upload starts.
                    MultiScreenManager.removeCache(new CacheObject(number, status));
                    readCacheDeal(this);
                }
                break;
            }
            case 10000:
            case 11203: {
                // For these codes obj is [Throwable, number, status]; only objects[0] of type
                // Throwable supplies a message.
                Object[] objects = (Object[]) msg.obj;
                if (objects != null && objects.length >= 3) {
                    String errorMsg = "";
                    if (objects[0] != null && objects[0] instanceof Throwable) {
                        errorMsg = ((Throwable) objects[0]).getMessage();
                    }
                    String number = objects[1] == null ? "" : (String) objects[1];
                    int status = (objects[2] == null || (!(objects[2] instanceof Integer))) ? 0 : (Integer) objects[2];
                    // Code 10000 is final: the command is dropped and the queue advances. Code
                    // 11203 keeps the head and posts nothing, so it is resent only on the next
                    // readCacheDeal call, such as one made by a new bind change.
                    if (10000 == msg.what) {
                        LogUtils.showLog(TAG, "UPLOAD_BOUND_ADDRESS_INIT_FAIL " + errorMsg
                                + ",number=" + number + "," + status);
                        MultiScreenManager.removeCache(new CacheObject(number, status));
                        readCacheDeal(this);
                    } else {
                        // internet failures leave the command in the cache
                        LogUtils.showLog(TAG, "UPLOAD_BOUND_STATUS_INTERNET_FAIL " + errorMsg
                                + ",number=" + number + "," + status);
                    }
                }
                break;
            }
            case 11202: {
                // Here objects[0] is cast to String, not Throwable, so the error text must arrive
                // as a string.
                Object[] objects = (Object[]) msg.obj;
                if (objects != null && objects.length >= 3) {
                    String errorMsg = "";
                    if (objects[0] != null) {
                        errorMsg = (String) objects[0];
                    }
                    String number = objects[1] == null ? "" : (String) objects[1];
                    int status = (objects[2] == null || (!(objects[2] instanceof Integer))) ? 0 : (Integer) objects[2];

                    LogUtils.showLog(TAG, "UPLOAD_BOUND_STATUS_SERVER_FAIL " + errorMsg
                            + ",number=" + number + "," + status);

                    // A server failure removes the command just like a success, so it is not
                    // retried.
                    MultiScreenManager.removeCache(new CacheObject(number, status));
                    readCacheDeal(this);
                }
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Must run before any listener fires, because they use mAppContext. When the loader is not
     * loaded, only the context is stored and no service is started.
     */
    public void startMultiServiceIfNeed(Context context, boolean needLogin) {
        mAppContext = context;
        boolean isLoaded = AdapterManager.getInstance().getLoader().isLoaded();
        LogUtils.showLog(TAG, "ott started receive.isLoaded=" + isLoaded);
        if (isLoaded) {
            MultiScreenApplication.getInstance().registNetworkReceiver();
            startMultiAddrTask(needLogin);
        }
    }

    /**
     * Parallel to remote_events: the text at index i maps to the key code at index i, so both
     * arrays must keep the same order and length. onRemote also reads indexes 0, 1 and 5 directly.
     */
    String[] remote_ids = { "switch", "voice_cancel", "voice_up", "voice_down", "back", "home", "menu",
            "left", "right", "up", "down", "ok" };
    int[] remote_events = { KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_VOLUME_MUTE, KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER };

    /**
     * Stored as a field and registered by addListeners; setBindStatusChangeLisener overwrites the
     * field with whatever listener it is given.
     */
    private BindStatusChangeListener mBindStatusChangeListener = new BindStatusListener() {

        @Override
        public void onChange(UserInfo item, int bindStatus) {
            LogUtils.error(TAG, "bind change item =" + (item == null ? null : item.getUserName()) + ",bind="
                    + bindStatus);

            // Events without a user name are ignored entirely: nothing is queued and nothing is
            // reported.
            if (item != null && !TextUtils.isEmpty(item.getUserName())) {
                if (bindStatus == 1) {
                    startKeepAlive(true);
                }
                // readCacheDeal always works on the head, so if an earlier command is still queued
                // it is resent and its retryCnt rises; the new command waits behind it.
                boolean addSuccess = MultiScreenManager.cacheBoundCmd(new CacheObject(item.getUserName(), bindStatus));
                MultiScreenManager.readCacheDeal(mHandler);

                // QoS is reported only when the command was actually queued, so an immediate
                // repeat of the last queued status is not reported twice. Other statuses, such as
                // 2, are queued but never reported.
                if (addSuccess) {
                    if (bindStatus == 1) {
                        reportBindSuccess(1, String.valueOf(item.getBindTime()), item.getNickName(), item.getUserName());
                    } else if (bindStatus == 0) {
                        reportBindSuccess(0, String.valueOf(item.getBindTime()), item.getNickName(), item.getUserName());
                    }
                }
            }
        }

        @Override
        public void onError(UserInfo item, int type, int errorCode) {
            // Only types 0 and 1 produce a failure report; other types and empty user names are
            // dropped.
            if (item != null && !TextUtils.isEmpty(item.getUserName())) {
                if (type == 1) {
                    reportBindFail(1, String.valueOf(item.getBindTime()), item.getNickName(), item.getUserName(),
                            errorCode);
                } else if (type == 0) {
                    reportBindFail(0, String.valueOf(item.getBindTime()), item.getNickName(), item.getUserName(),
                            errorCode);
                }
            }
        }

    };

    private AuthorityListener mAuthorityListener = new AuthorityListener() {

        // Every bind request is accepted; the only side effect is a log line.
        @Override
        public boolean allowBind(UserInfo info) {
            LogUtils.error(TAG, "check allow bind ");
            return true;
        }

    };

    private SearchRequestListener mSearchRequestLisener = new SearchRequestListener() {

        @Override
        public void onSearch(String text) {
            LogUtils.error(TAG, "search=" + text);

            // Sends the query to this package's search screen in the "param" extra;
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity
            // context.
            Intent intent = new Intent("bestv.ott.action.search");
            intent.putExtra("param", text);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses MultiScreenApplication's context rather than mAppContext.
            Context context = MultiScreenApplication.getInstance().getAppContext();
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }

        @Override
        public void onRemote(String text) {
            if (!TextUtils.isEmpty(text)) {
                if (mInstrumentation == null) {
                    mInstrumentation = new Instrumentation();
                }

                // Unknown text leaves keycode at 0, so no key is sent. For example, "left" matches
                // index 7 and gives KEYCODE_DPAD_LEFT.
                int keycode = 0;
                for (int i = 0; i < remote_ids.length; i++) {
                    if (text.equals(remote_ids[i])) {
                        keycode = remote_events[i];
                        break;
                    }
                }

                LogUtils.error(TAG, "keycode=" + keycode);
                try {
                    ApplicationInfo ai = mAppContext.getApplicationInfo();
                    // A set FLAG_SYSTEM bit skips the direct handling below. In both cases a
                    // mapped key event is still injected afterwards.
                    if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        LogUtils.error(TAG, "bestv is not system app");
                        if (text.equals(remote_ids[0])) {
                            // switch: only the key event below is sent
                        } else if (text.equals(remote_ids[1])) { // voice cancel
                            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
                            // Mute toggle: at volume 0 the volume is restored to half the maximum
                            // (a maximum of 15 gives 7 through integer division); any other level
                            // is set to 0.
                            int curv = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (curv <= 0) {
                                int half = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, half, 0);
                            } else {
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            }

                        } else if (text.equals(remote_ids[5])) {
                            // A home intent limited to this package, so the app's own home screen
                            // opens.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setPackage(mAppContext.getPackageName());
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mAppContext.startActivity(intent);
                        }
                    } else {
                        LogUtils.error(TAG, "bestv is system app.");
                    }

                    if (keycode != 0) {
                        mInstrumentation.sendKeyDownUpSync(keycode);
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, "onRemote exception.");
                    e.printStackTrace();
                }
            }
        }
    };

    private ProjectRequestListener mProjectRequestListener = new ProjectRequestListener() {

        @Override
        public void onProjectRequestComing(UserInfo user, ProgramInfo info) {
            if (info != null) {
                LogUtils.error(TAG, "[dealReceiveMsg] ProgramInfo=" + info.toString());
            }

            // Called even when info is null; startPlay then does nothing.
            startPlay(user, info);
        }
    };

    /**
     * This first thread is never started; loginMultiScreenService replaces it with a new one only
     * when the current one is not alive.
     */
    private Thread mThread = new DelayThread();

    private ActionCallback mLoginNormalCallback = new ActionCallback() {

        @Override
        public void sendCallback(ActionResult actionResult) {

            // A positive resultId counts as a successful login and triggers a bind-list request on
            // the connector.
            if (actionResult.resultId > 0) {
                MultiScreenConnector connector = MultiScreenConnector.instance();
                connector.getMultiBindListCheckKeepAlive();
            }
        }

        @Override
        public void messageCallback(ActionResult actionResult) {

        }
    };

    /**
     * Success entries always carry status code 1 and error code 200; only the bind type and user
     * fields vary.
     */
    private void reportBindSuccess(int bindType, String bindTime, String nickName, String phoneNumber) {
        LogUtils.debug("Qos:MultiScreenManager", "reportBindSuccess");
        MultiScreenBindQosLog bindQosLog = new MultiScreenBindQosLog();
        // An empty or "0" bind time is replaced by the current time; any other value is read as
        // epoch milliseconds.
        if (TextUtils.isEmpty(bindTime) || "0".equals(bindTime)) {
            bindQosLog.setBindTime(formatTime(System.currentTimeMillis()));
        } else {
            bindQosLog.setBindTime(formatTime(bindTime));
        }
        bindQosLog.setNickName(nickName == null ? "" : nickName);
        bindQosLog.setUserPhoneNumber(phoneNumber == null ? "" : phoneNumber);
        bindQosLog.setBindType(bindType);
        bindQosLog.setBindStatusCode(1);
        bindQosLog.setErrorCode(200);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(bindQosLog);
    }

    /**
     * Same record as reportBindSuccess, but with status code 0 and the caller's error code.
     */
    private void reportBindFail(int bindType, String bindTime, String nickName, String phoneNumber, int errorCode) {
        LogUtils.debug("Qos:MultiScreenManager", "reportBindFail");
        MultiScreenBindQosLog bindQosLog = new MultiScreenBindQosLog();
        if (TextUtils.isEmpty(bindTime) || "0".equals(bindTime)) {
            bindQosLog.setBindTime(formatTime(System.currentTimeMillis()));
        } else {
            bindQosLog.setBindTime(formatTime(bindTime));
        }
        bindQosLog.setNickName(nickName == null ? "" : nickName);
        bindQosLog.setUserPhoneNumber(phoneNumber == null ? "" : phoneNumber);
        bindQosLog.setBindType(bindType);
        bindQosLog.setBindStatusCode(0);
        bindQosLog.setErrorCode(errorCode);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(bindQosLog);
    }

    /**
     * Formats the time as yyyyMMddHHmmss.
     */
    private static String formatTime(long time) {
        Date date = new Date(time);
        // Uses the device's default time zone and locale. For example, 0 ms in UTC gives
        // "19700101000000".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }

    private static String formatTime(String time) {
        String ret = null;
        try {
            // A non-numeric string, e.g. "abc", fails here and the current time is used instead.
            long convertime = Long.parseLong(time);
            ret = formatTime(convertime);
        } catch (Exception e) {
            ret = formatTime(System.currentTimeMillis());
        }
        return ret;
    }

    /**
     * Returns true only when the command is appended. Only a repeat of the last element is
     * dropped: with [A1] a new A1 is refused, but with [A1, A0] it is accepted.
     */
    private static boolean cacheBoundCmd(CacheObject o) {
        boolean ret = false;
        synchronized (mBoundLock) {
            if (mCacheBoundCmds == null) {
                mCacheBoundCmds = new LinkedList<CacheObject>();
            }
            if (o != null) {
                LogUtils.showLog(TAG, "cacheBoundCmd=" + o.toString());
                if (mCacheBoundCmds.isEmpty() || (!o.equals(mCacheBoundCmds.getLast()))) { // omit same element
                    ret = true;
                    mCacheBoundCmds.addLast(o);
                }
            }
            return ret;
        }
    }

    /**
     * Each call counts one more send of the head. The third call (retryCnt 3) drops it and
     * recurses to the next, so every command is sent at most twice. The recursion re-enters the
     * same reentrant lock.
     */
    private static void readCacheDeal(Handler handler) {
        LogUtils.showLog(TAG, "readCacheDeal");
        synchronized (mBoundLock) {
            if (mCacheBoundCmds != null && mCacheBoundCmds.size() > 0) {
                CacheObject o = mCacheBoundCmds.getFirst();
                if (o != null) {
                    LogUtils.showLog(TAG, "readCacheDeal--read =" + o.toString());
                    o.retryCnt++;
                    if (o.retryCnt > 2) {
                        LogUtils.showLog(TAG, "readCacheDeal--read =return");
                        removeCache(o);
                        readCacheDeal(handler);
                    } else if (o.status == 2) {
                        HisFavManager.getInstance().resetBoundPhone(o.number, o.status, handler);
                    } else {
                        HisFavManager.getInstance().boundPhone(o.number, o.status, handler);
                    }
                }
            }
        }
    }

    /**
     * Removes only the head, and only when o is null, equals it, or has no number but the same
     * status. Any other object leaves the queue untouched.
     */
    private static void removeCache(CacheObject o) {
        LogUtils.showLog(TAG, "removeCache");
        synchronized (mBoundLock) {
            if (o != null) {
                LogUtils.showLog(TAG, "-removeCache = " + o.toString());
            }
            // A refused reset names no phone (HisFavManager.resetBoundPhone), so its status matches.
            if (mCacheBoundCmds != null && mCacheBoundCmds.size() > 0
                    && (o == null || o.equals(mCacheBoundCmds.getFirst()) || (TextUtils.isEmpty(o.number)
                    && mCacheBoundCmds.getFirst() != null && mCacheBoundCmds.getFirst().status == o.status))) {
                CacheObject first = mCacheBoundCmds.getFirst();
                if (first != null) {
                    LogUtils.showLog(TAG, "removeCache = " + first.toString());
                }
                mCacheBoundCmds.removeFirst();
            }
        }
    }

    public void startPlay(UserInfo user, ProgramInfo info) {
        // Both values are required; a null user or program ends the call without starting
        // anything.
        if (info != null && user != null) {
            Intent intent = new Intent("bestv.ott.action.multiscreen.loading");
            intent.setPackage(mAppContext.getPackageName());
            intent.putExtra("ItemCode", info.itemCode);
            // The user id and title pass through dealTitle, which strips "#" and "|".
            intent.putExtra("multiscreenUserId", dealTitle(user.getUserName()));
            intent.putExtra("multiscreenNick", user.getNickName());
            intent.putExtra("multiscreenContentName", dealTitle(info.playTitle));
            intent.putExtra("multiscreenPlayType", Integer.valueOf(info.itemType));
            intent.putExtra("multiscreenStartFrom", "fromPhone");
            intent.putExtra("autoPlayIndex", info.playIndex);
            // seekTime is narrowed to int here.
            intent.putExtra("autoPlaySeekTime", (int) info.seekTime);
            intent.putExtra("multiscreenLivebackStart", info.startTime);
            intent.putExtra("multiscreenLivebackEnd", info.endTime);
            intent.putExtra("multiscreenMsgId", info.msgId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppContext.startActivity(intent);
        }
    }

    private String dealTitle(String playTitle) {
        if (TextUtils.isEmpty(playTitle)) {
            return "";
        }

        // replaceAll takes regular expressions, so the pipe must be escaped; for example "a#b|c"
        // becomes "abc".
        return playTitle.replaceAll("#", "").replaceAll("\\|", "");
    }

    private void startMultiAddrTask(boolean needLogin) {
        LogUtils.showLog(TAG, "startMultiAddrTask");
        // A new task each call; doInBackground runs off the main thread and onPostExecute runs on
        // it.
        new MultiServerAddrTask(needLogin).execute();
    }

    private class MultiServerAddrTask extends AsyncTask<Void, Void, String[]> {

        private boolean needLogin;

        public MultiServerAddrTask(boolean needLogin) {
            this.needLogin = needLogin;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Favourite and history parameters are initialised before the address lookup, in the
            // same background step.
            HisFavManager.initFavoriteAndHistorySrvParams();
            return getMultiServerAddrs();
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Stops when the feature is off (null) or the parameter is empty (three nulls), so
            // only "1" with a usable host goes further.
            if (result == null || result.length < 3 || TextUtils.isEmpty(result[0])) {
                return;
            }

            initMultiScreenService(mAppContext.getApplicationContext(), result[0], result[1], result[2], "");
            // Listeners are attached only after init, on the service returned by the same factory.
            addListeners();
            if (needLogin) {
                loginMultiScreenService();
            }
        }
    }

    private String[] getMultiServerAddrs() {
        // "1" yields address, name and extra config; an empty value yields an array of three
        // nulls; any other value yields null.
        String param = AuthenProxy.getInstance().getModuleService("SupportMultiScreen");
        LogUtils.showLog(TAG, "support_multiscreen=" + param);
        if ("1".equals(param)) {
            return new String[] { getMultiServerAddr(), getMultiServerName(), getMultiServerOtherConfig() };
        } else if (TextUtils.isEmpty(param)) {
            return new String[3];
        } else {
            return null;
        }
    }

    private String getMultiServerAddr() {
        String addr = AuthenProxy.getInstance().getModuleService("XMPPSrvAddress");
        LogUtils.showLog(TAG, "getMultiServerAddr addr =" + addr);
        String realAddr = null;
        if (!TextUtils.isEmpty(addr)) {
            URI uri = URI.create(addr);
            realAddr = uri.getHost();
        }
        return realAddr;
    }

    private String getMultiServerName() {
        String name = AuthenProxy.getInstance().getModuleService("XMPPSrvName");
        LogUtils.showLog(TAG, "getMultiServerName name =" + name);
        return TextUtils.isEmpty(name) ? null : (name);
    }

    private String getMultiServerOtherConfig() {
        String config = AuthenProxy.getInstance().getModuleService("XMPPConfig");
        Log.e(TAG, "getMultiServerConfig =" + config);
        return TextUtils.isEmpty(config) ? null : (config);
    }

    private void initMultiScreenService(Context context, String addr, String name, String otherConfig,
            String mulBindServer) {
        LogUtils.error(TAG, "initMultiScreenService " + addr);
        TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        ServerDetailConfig config = formatDetailConfig(otherConfig);
        BoxServerConfig boxConfig = new BoxServerConfig(name, addr, config, false, false, mulBindServer);
        multiService.init(context, boxConfig);
    }

    private ServerDetailConfig formatDetailConfig(String otherConfig) {
        LogUtils.showLog(TAG, "oss string=" + otherConfig);
        ServerDetailConfig config = null;
        int len;
        if (!TextUtils.isEmpty(otherConfig)) {
            String serverConfig = otherConfig.trim();
            if (!TextUtils.isEmpty(serverConfig)) {
                // A single value "30" becomes "30#", and split drops the trailing empty piece,
                // giving one element. "30#60" gives two, and any further fields are ignored.
                if (!serverConfig.endsWith("#")) {
                    serverConfig = serverConfig + "#";
                }
                LogUtils.showLog(TAG, "oss serverConfig=" + serverConfig);
                try {
                    String[] setting = serverConfig.split("#");
                    len = setting.length;
                    LogUtils.showLog(TAG, "oss serverConfig len=" + len);
                    if (len > 1) {
                        LogUtils.showLog(TAG, "oss serverConfig len=" + setting[0] + ","
                                + setting[1]);
                        // A non-numeric piece makes Integer.valueOf throw; the catch leaves config
                        // null.
                        config = new ServerDetailConfig(Integer.valueOf(setting[0]), Integer.valueOf(setting[1]));
                    } else if (len > 0) {
                        LogUtils.showLog(TAG, "oss serverConfig len=" + setting[0]);
                        config = new ServerDetailConfig(Integer.valueOf(setting[0]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    private void setSearchRequestLisener(SearchRequestListener lis) {
        TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        multiService.setSearchRequestListener(lis);
    }

    private void setProjectRequestListener(ProjectRequestListener lis) {
        TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        multiService.setProjectRequestListener(lis);
    }

    private void startKeepAlive(boolean keepAlive) {
        // The second argument is always false here.
        TDCImpServiceFactory.getInstance().getBoxService().setKeepAlive(keepAlive, false);
    }

    private boolean isKeepAlive() {
        TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        return multiService.isKeepAlive();
    }

    private void loginMultiScreenService() {
        // Login is attempted only when keep-alive is already on, which the bind listener sets
        // after a status-1 change.
        boolean keepAlive = isKeepAlive();
        LogUtils.error(TAG, "startMultiScreenService force=,keepalive=" + keepAlive);
        if (keepAlive) {
            MultiScreenConnector connector = MultiScreenConnector.instance();
            // If another start has already begun initialisation, this call does nothing.
            if (connector.multiStartInit) {
                LogUtils.error(TAG, "multiStartInit is true, return.");
                return;
            }

            // bootIniting stays true until DelayThread clears it about 10 seconds after
            // connectToServer is called.
            connector.bootIniting = true;
            LogUtils.showLog(TAG, "connectToServer1");
            String oemUserId = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getOEMUserId();
            connector.connectToServer(oemUserId, mLoginNormalCallback, null);
            // A new timer starts only if the previous one has finished; a running one is not
            // restarted.
            if (mThread != null && !mThread.isAlive()) {
                mThread = new DelayThread();
                mThread.start();
            }
        }
    }

    static final class DelayThread extends Thread {

        @Override
        public void run() {
            try {
                // Interruption only logs; bootIniting is still cleared.
                sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MultiScreenConnector.instance().bootIniting = false;
        }

    }

    private void addListeners() {
        // All four listeners go to the box service from TDCImpServiceFactory, so init must have
        // run first, as onPostExecute ensures.
        setAuthorityListener(mAuthorityListener);
        setBindStatusChangeLisener(mBindStatusChangeListener);
        setSearchRequestLisener(mSearchRequestLisener);
        setProjectRequestListener(mProjectRequestListener);
    }

    private void setBindStatusChangeLisener(BindStatusChangeListener lis) {
        TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        // Added rather than set, and then stored in the field.
        multiService.addBindStatusChangeListener(lis);
        this.mBindStatusChangeListener = lis;
    }

    private void setAuthorityListener(AuthorityListener lis) {
        TDCBoxInterfaceService multiService = TDCImpServiceFactory.getInstance().getBoxService();
        multiService.setAuthorityListener(lis);
    }

}
