/*
 * Polls for new messages and announces the result with broadcasts limited to this app's package.
 * doRun broadcasts a start-update intent, loads the last publish time from preferences while it is
 * still unset, and requests messages from that time on. On a successful callback, onReceiveMessage
 * inserts each message and counts those stored. It then always sends an update broadcast, and
 * sends a publish broadcast with the new and unread counts only when the count is positive.
 */
package com.lanvezo.ott.service;

import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.datacenter.env.OttContext;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.proxy.data.MessageResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.utils.utils;

class DataTask extends DaemonTask {
    private static DataTask mInstance = null;

    private String mLastPublishTime = null;

    private DataTask() {
        mFirstInterval = 0;
        // The repeat interval comes from the local config's message period, while the first
        // interval is fixed at 0.
        mTaskInterval = ConfigProxy.getInstance().getLocalConfig().getMessagePeriod();
        LogUtils.debug("DataTask", "first-interval : " + mFirstInterval + ", task-interval : " + mTaskInterval);
    }

    public static DataTask getInstance() {
        if (mInstance == null)
            mInstance = new DataTask();

        return mInstance;
    }

    private void onReceiveMessage(final BesTVResult result) {
        MessageResult messageResult = (MessageResult) result.getResultObj();

        // 保存新消息并统计新增数量
        int msgUpdatedCount = 0;
        for (Message msg : messageResult.getMessages()) {
            // Only a non-null insert result counts as newly stored; for example, five messages
            // where two inserts return null give a count of 3.
            if (MessageDao.getInstance().insert(msg) != null) {
                msgUpdatedCount++;
            }
        }

        boolean updated = msgUpdatedCount > 0;
        if (updated) {
            // Writes the preference that doRun reads as the last publish time; mLastPublishTime is
            // not reassigned here, so the running instance keeps the value it loaded first.
            uiutils.setPreferenceKeyValue(mContext, "MSG_LAST_UPDATE_TIME", utils.yearEndSecond());
        }

        // 通知消息布局消息已更新
        try {
            // Sent after every successful fetch, including when the count is 0, unlike the publish
            // broadcast below.
            Intent it = new Intent("bestv.ott.action.data.updated");
            it.setPackage(OttContext.getInstance().getContext().getPackageName());
            it.putExtra("MsgUpdatedCount", msgUpdatedCount);
            OttContext.getInstance().getContext().sendBroadcast(it);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 广播新消息数和未读消息数
        if (updated) {
            try {
                Intent it = new Intent("com.lanvezo.msg.Publish");
                it.setPackage(OttContext.getInstance().getContext().getPackageName());
                it.putExtra("NewMessageCount", msgUpdatedCount);
                // The unread count is queried after the inserts above have run.
                it.putExtra("UnReadMessageCount", MessageDao.getInstance().queryUnreadCount());
                OttContext.getInstance().getContext().sendBroadcast(it);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doRun() {
        // begin-update
        try {
            // Sent before the request, so listeners receive it even when the fetch later fails and
            // no data.updated broadcast follows.
            Intent it = new Intent("bestv.ott.action.data.start.update");
            it.setPackage(OttContext.getInstance().getContext().getPackageName());
            OttContext.getInstance().getContext().sendBroadcast(it);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 首次运行时从偏好设置中加载上次更新时间
        if (StringUtils.isNull(mLastPublishTime)) {
            // Falls back to the fixed start value when nothing has been stored under
            // MSG_LAST_UPDATE_TIME yet.
            mLastPublishTime = uiutils.getPreferenceKeyValue(mContext,
                    "MSG_LAST_UPDATE_TIME", "19700101000000");
        }

        // 请求EPG接口获取最新消息
        OttDataManager.INSTANCE.getMessages(mLastPublishTime, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                // A null or unsuccessful result only logs, so no update broadcast is sent for this
                // run.
                if (result == null || !result.isSuccessed()) {
                    LogUtils.showLog("DataTask update message fail!");
                    return;
                }
                onReceiveMessage(result);
            }
        });
    }

}
