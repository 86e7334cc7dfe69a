/*
 * Routes QoS log records either straight to their output or into a static queue, depending on a
 * per-type send policy read from a server setting, with the log's own policy used when that lookup
 * yields no policy. Output is either an HTTP upload, with an optional copy to a second address, or
 * a line appended to a text file under a path held in preferences. Queued records are flushed when
 * the queue holds 15 or more, when the screen turns off, and when the screen saver proxy notifies
 * this observer. A failed upload or file write flagged for retry is queued again once, with its
 * flag cleared first. init must run before send so that the context is set and the receiver is
 * registered; uninit unregisters the receiver.
 */
package com.lanvezo.ott.qos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.CommonResponse;
import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.LogOutputDestination;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QosManager implements Observer {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile QosManager sInstance;

    private static final String QOS_LOG_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/logmgr";

    private Context mContext;

    private ScreenOffReceiver mReceiver;

    /**
     * Static guard so that repeated init calls do not register the receiver or the observer twice;
     * only uninit resets it.
     */
    private static boolean mInitialized = false;

    /**
     * Shared by send, the retry paths in the upload callbacks and every flush. As a
     * ConcurrentLinkedQueue, adds and polls from different threads need no outer lock.
     */
    private static ConcurrentLinkedQueue<BaseQosLog> sQosLogQueue =
            new ConcurrentLinkedQueue<BaseQosLog>();

    /**
     * Maps a log type to a raw policy number. A type with no entry reads as 0, the same as a
     * stored 0.
     */
    private static SparseIntArray sQosSendPolicy = new SparseIntArray();

    /**
     * Positional key for the server setting: the i-th '|'-separated field is the policy for
     * QOS_LOG_TYPES[i]. There are 18 entries, so index 7, for example, maps to type 999.
     */
    private static final int[] QOS_LOG_TYPES = {0, 1, 2, 3, 4, 5, 6, 999, 8, 9, 10, 40,
        50, 60, 20, 21, 61, 62};

    private QosManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static QosManager getInstance() {
        if (sInstance == null) {
            synchronized (QosManager.class) {
                if (sInstance == null) {
                    sInstance = new QosManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        if (sInstance == null) {
            sInstance = QosManager.getInstance();
        }

        if(!mInitialized) {
            // The context must be set before registerReceiver, which calls registerReceiver on it.
            // The policy load is asynchronous, so until its callback runs, every type reads policy
            // 0.
            mContext = GlobalContext.getInstance().getContext();
            loadQosSendPolicy();
            ScreenSaverProxy.getInstance().addObserver(this);
            registerReceiver();
            mInitialized = true;
        }
    }

    private void registerReceiver() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenOffReceiver(this);
        // The receiver is kept in a field so that uninit can unregister the same object.
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void loadQosSendPolicy() {
        OttDataManager.INSTANCE.getServerByModule("QOS_LOG_SEND_POLICY",
                new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(final BesTVResult result) {
                if (result != null && result.isSuccessed() && result.getResultObj() instanceof
                        String) {
                    String ossConfig = (String) result.getResultObj();
                    if (!TextUtils.isEmpty(ossConfig)) {
                        // The bar is escaped because split takes a regex. String.split also drops
                        // trailing empty fields, so a setting ending in "||" yields fewer parts
                        // and fails the count check below.
                        String[] policies = ossConfig.split("\\|");
                        int size = policies.length;
                        // A setting with the wrong field count is ignored as a whole, and any
                        // earlier values stay in the map. For example, 17 fields store nothing.
                        if (size > 0 && size == QOS_LOG_TYPES.length) {
                            for (int i = 0; i < size; i++) {
                                String policy = policies[i];
                                // A padded entry is trimmed; a non-numeric one is stored as 0, as a
                                // type that the server gives no policy for.
                                sQosSendPolicy.put(QOS_LOG_TYPES[i], StringUtils.stringToInt(policy));
                            }
                        }
                    }
                } else {
                    // Reached only when the result is null, failed or not a String. An empty
                    // setting or a wrong field count is dropped without a log line.
                    LogUtils.error("Qos:QosManager", "loadQosSendPolicy oss value failed");
                }
            }
        });
    }
    public void send(BaseQosLog qosLog) {
        LogUtils.debug("Qos:QosManager", "send...");

        if (qosLog == null) {
            LogUtils.error("Qos:QosManager", " send, qosLog is null!!!");
        } else {

            int qosLogType = qosLog.getLogType();
            LogUtils.debug("Qos:QosManager", "send, qosLogType: " + qosLogType);
            // A policy from the server setting overrides the log's own. The log's policy is used
            // only when SendPolicy.valueOf returns null for the stored number.
            int policy = sQosSendPolicy.get(qosLogType);
            SendPolicy sendPolicy = SendPolicy.valueOf(policy);
            if (sendPolicy == null) {
                sendPolicy = qosLog.getSendPolicy();
            }

            if (sendPolicy == SendPolicy.POLICY_SEND_NOW) {
                LogUtils.debug("Qos:QosManager", "send now ");
                handleOutput(qosLog);
            } else if (sendPolicy == SendPolicy.POLICY_SEND_ON_IDLE) {
                LogUtils.debug("Qos:QosManager", "send on idle ");
                // Queued records wait until the size check, screen-off or the screen saver
                // triggers a flush.
                sQosLogQueue.add(qosLog);
                checkIfNeedSendNow();
            } else {
                // A record with neither policy is dropped without being queued.
                LogUtils.error("Qos:QosManager", " send, unknown send policy!!!");
            }
        }
    }

    private void handleOutput(BaseQosLog qosLog) {

        LogOutputDestination destination = qosLog.getLogOutputDestination();
        LogUtils.debug("Qos:QosManager", "handleOutput, destination: " + destination.value());

        if (destination == LogOutputDestination.OUTPUT_TO_SERVER) {
            sendQosLog(qosLog);
        } else if (destination == LogOutputDestination.OUTPUT_TO_SDCARD) {
            boolean result = saveQosLogToSdCard(qosLog);
            // Only a failed file write is retried here; upload failures are handled in
            // handleSendResult. The flag is cleared before queuing, so the queued copy is not
            // queued again.
            if (!result && qosLog.isNeedRetryWhenFailed()) {
                qosLog.setNeedRetryWhenFailed(false);
                sQosLogQueue.add(qosLog);
                checkIfNeedSendNow();
            }
        } else {
            LogUtils.error("Qos:QosManager", " handleOutput, unknown output destination !!!");
        }
    }

    /**
     * Only the primary upload feeds handleSendResult and its retry. The second address, if set, is
     * sent and its result only logged.
     */
    private void sendQosLog(final BaseQosLog qosLog) {
        final int type = qosLog.getLogType();
        LogUtils.debug("Qos:QosManager", "sendQosLog, type: " + type + ", address: " + qosLog
                .getApiAddress() + ", content: " + qosLog.toQosLogString());

        sendByPost(type, qosLog);

        String secondApiAddress = qosLog.getSecondApiAddress();

        if (!TextUtils.isEmpty(secondApiAddress)) {

            LogUtils.debug("Qos:QosManager", " send qos log to the second server, address: " +
                    secondApiAddress);

            OttDataManager.INSTANCE.uploadQosLogByPost(secondApiAddress, type, qosLog
                    .toQosLogString(), new EpgDataCallBack() {
                @Override
                public void onReceiveEpgData(BesTVResult result) {
                    // This callback reads result without a null check.
                    if (result.isSuccessed()) {
                        LogUtils.debug("Qos:QosManager", "sendQosLog to second server succeed");
                    } else {
                        LogUtils.error("Qos:QosManager", "sendQosLog to second server failed.");
                    }
                }
            });
        }
    }

    private void sendByPost(int type, final BaseQosLog qosLog) {

        LogUtils.debug("Qos:QosManager", " sendByPost, type: " + type + ", qosLog: " + qosLog
                .toQosLogString());
        // Address and content are read once here and reused in the callback, so the record is not
        // rebuilt after the request starts.
        final String address = qosLog.getApiAddress();
        final String content = qosLog.toQosLogString();

        OttDataManager.INSTANCE.uploadSTBLog(address, type, content, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                handleSendResult(result, qosLog);
            }
        });
    }

    /**
     * On success, a copy is written to the file only while debug logging is on. On failure, the
     * record is queued once if its retry flag is set.
     */
    private void handleSendResult(BesTVResult result, BaseQosLog qosLog) {
        LogUtils.debug("Qos:QosManager", "handleSendResult...");

        if (result.isSuccessed()) {

            Object obj = result.getResultObj();
            if (obj instanceof CommonResponse) {
                CommonResponse commonResponse = (CommonResponse) obj;
                String response = commonResponse.getResponse();
                if (!TextUtils.isEmpty(response)) {
                    LogUtils.debug("Qos:QosManager", "handleSendResult send successfully, response: "
                            + response);
                }
            }

            if (LogUtils.isDebugEnabled()) {
                saveQosLogToSdCard(qosLog);
            }
        } else {
            // A queued record is later resent through sendPendingLogs and sendQosLog and comes
            // back here. Its flag is then false, so a second failure drops it.
            if (qosLog.isNeedRetryWhenFailed()) {
                LogUtils.debug("Qos:QosManager", "handleSendResult send failed, "
                        + "add it to qos queue");
                qosLog.setNeedRetryWhenFailed(false);
                sQosLogQueue.add(qosLog);
                checkIfNeedSendNow();
            }
        }

        // these log types are also reported to the local player service
        int type = qosLog.getLogType();
        // Types 0, 4 and 5 are also posted to the local service, whether or not the upload
        // succeeded.
        if (type == 0 || type == 4 || type == 5) {

            sendQosLogToMp(qosLog.toQosLogString());
        }
    }

    private boolean saveQosLogToSdCard(BaseQosLog qosLog) {

        boolean isWriteSuccessful = false;
        LogUtils.debug("Qos:QosManager", " saveQosLogToSdCard");
        String content = qosLog.toQosLogString();

        // With a save path of "/mnt/sdcard", the target below is "/mnt/sdcard/BesTV/qos/qos.txt".
        // An empty preference returns false without writing.
        String savePath = uiutils.getPreferenceKeyValue(mContext, "log_save_path", "");

        if (TextUtils.isEmpty(savePath)) {
            LogUtils.error("Qos:QosManager", "saveQosLogToSdCard, savePath is empty");
        } else {

            String fileFullPath = savePath + "/" + "BesTV" + "/" + "qos" + "/" + "qos.txt";
            File file = new File(fileFullPath);
            if (!file.exists()) {
                try {
                    FileUtils.createDirIfNotExist(fileFullPath);
                    file.createNewFile();
                } catch (IOException e) {
                    // A failure to create the file is only printed. saveToFile then finds the file
                    // unwritable and returns false.
                    e.printStackTrace();
                }
            }
            isWriteSuccessful = saveToFile(file, content);
        }

        return isWriteSuccessful;
    }

    private boolean saveToFile(File file, String content) {
        boolean isWriteSuccessful = false;
        // Returns false without opening the file when it is null or canWrite is false.
        if (file == null || !file.canWrite()) {
            LogUtils.error("Qos:QosManager", "save to file, file is null or file can't be written !!!");
        } else {
            LogUtils.debug("Qos:QosManager", "saveToFile, file save path: " + file.toString());
            FileWriter fileWriter = null;
            try {
                // Set before the try so that an exception from opening or writing resets it to
                // false. A failure in close, in the finally block, leaves it true.
                isWriteSuccessful = true;
                // Opened in append mode, so each record adds one CRLF-ended line and earlier ones
                // are kept.
                fileWriter = new FileWriter(file, true);
                fileWriter.write(content + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
                isWriteSuccessful = false;
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return isWriteSuccessful;
    }

    private void checkIfNeedSendNow() {

        int size = sQosLogQueue.size();
        LogUtils.debug("Qos:QosManager", "checkIfNeedSendNow, size: " + size);

        // With the threshold at 15, the send that queues the fifteenth record flushes the whole
        // queue on the caller's thread.
        if (size >= 15) {
            sendPendingLogs();
        }

    }

    public void uninit() {
        // Does nothing unless a receiver is registered. Resetting the guard lets a later init
        // register again.
        if(mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
            mInitialized = false;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        LogUtils.debug("Qos:QosManager", " update, sending qos log when screen saver...");
        // Any notification from the observed proxy flushes the queue; observable and data are not
        // read.
        sendPendingLogs();
    }

    /**
     * Static, holding only a WeakReference, so the registered receiver does not keep the manager
     * reachable.
     */
    private static class ScreenOffReceiver extends BroadcastReceiver {

        private WeakReference<QosManager> mQosManagerRef;

        public ScreenOffReceiver(QosManager qosManager) {
            mQosManagerRef = new WeakReference<QosManager>(qosManager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.debug("Qos:QosManager", "ScreenOffReceiver, onReceive");
            if (mQosManagerRef == null) {
                LogUtils.error("Qos:QosManager", " onReceive, mQosManagerRef is null !!!");
            } else {
                QosManager qosManager = mQosManagerRef.get();
                if (qosManager == null) {
                    LogUtils.error("Qos:QosManager", " onReceive, qosManager is null !!!");
                } else {
                    String action = intent.getAction();
                    // TextUtils.equals returns false for a null action instead of throwing.
                    if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, action)) {
                        // 屏幕灭掉
                        LogUtils.debug("Qos:QosManager", "ScreenOffReceiver, sendPendingLogs... ");
                        qosManager.sendPendingLogs();
                    }
                }
            }
        }
    }

    public void sendPendingLogs() {

        // Drains until the queue is empty, including records that other threads add during the
        // loop. A file-bound record goes straight to saveQosLogToSdCard, so a failure here is not
        // queued again.
        while (!sQosLogQueue.isEmpty()) {
            LogUtils.debug("Qos:QosManager", "sendPendingLogs...");
            BaseQosLog qosLog = sQosLogQueue.poll();
            LogOutputDestination destination = qosLog.getLogOutputDestination();
            if (destination == LogOutputDestination.OUTPUT_TO_SERVER) {
                LogUtils.debug("Qos:QosManager", "sendPendingLogs, sendQosLog...");
                sendQosLog(qosLog);
            } else if (destination == LogOutputDestination.OUTPUT_TO_SDCARD) {
                LogUtils.debug("Qos:QosManager", "sendPendingLogs, saveQosLogToSdCard...");
                saveQosLogToSdCard(qosLog);
            } else {
                LogUtils.error("Qos:QosManager", " send, unknown output destination !!!");
            }
        }
    }

    private void sendQosLogToMp(String content) {

        LogUtils.debug("Qos:QosManager", "sendQosLogToMp, content: " + content);
        String param = content;
        if (param == null) {
            param = "";
        }

        String localUrl = "http://127.0.0.1:8808/report?" + param;
        boolean result = doUploadGet(localUrl);
        LogUtils.debug("Qos:QosManager", "sendQosLogToMp, result: " + result);
    }

    private boolean doUploadGet(String url) {

        LogUtils.debug("Qos:QosManager", "doUploadGet()--- get request url: " + url);
        // HttpUtils.get returns the result directly, so the caller's thread waits for it.
        BesTVHttpResult result = HttpUtils.get(url, null, 1000);
        LogUtils.debug("Qos:QosManager", "doUploadGet()--- result.getStatusCode(): "
                + (result != null ? String.valueOf(result.getStatusCode()) : "null"));
        // Only status 200 counts as success; a null result gives false.
        return result != null && result.getStatusCode() == 200;
    }
}
