/*
 * Forwards QoS requests to content providers found by fixed authorities. init and send go through
 * ContentResolver.call on the qos provider, and the log is passed as a serializable bundle extra
 * under "qos". Page-path updates go through update() on the pagepathstr provider. The singleton is
 * built eagerly and takes its context from GlobalContext, which must already be available when
 * this class first loads.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

public class QosManagerProxy implements IQosManagerProxy {

    /**
     * Eager creation means the constructor runs when the class is first loaded.
     */
    private static QosManagerProxy sInstance = new QosManagerProxy();

    private Context mContext;
    private Uri mQosProxyUri;

    private QosManagerProxy() {
        mContext = GlobalContext.getInstance().getContext();
        mQosProxyUri = Uri.parse("content://com.lanvezo.ott.child.gw.provider.qos");
    }

    public static QosManagerProxy getInstance() {
        return sInstance;
    }

    @Override
    public void init() {
        call("init", null, null);
    }

    @Override
    public void send(BaseQosLog qosLog) {
        LogUtils.debug("Qos:QosManagerProxy", "send, qos log type: " + qosLog.getLogType());
        Bundle bundle = new Bundle();
        bundle.putSerializable("qos", qosLog);
        call("send", null, bundle);
    }

    @Override
    public void sendPageVisitedPathStr(String pEnterTimeStampSec, String pPageClassStr) {
        // These keys and string values match what PagePathStrProvider.update reads, where both are
        // cast to String.
        ContentValues values = new ContentValues();
        values.put("KEY_PAGE_CLASS_STR", pPageClassStr);
        values.put("KEY_PAGE_ENTER_TIME_STR", pEnterTimeStampSec);
        Uri pagePathStrUri = Uri.parse("content://com.lanvezo.ott.child.gw.provider.pagepathstr");
        mContext.getContentResolver().update(pagePathStrUri, values, null, null);
    }

    private void call(String method, String arg, Bundle extra) {
        ContentResolver resolver = mContext.getContentResolver();
        // A null resolver or uri is only logged. The try block below catches whatever the call
        // throws, so failures never reach the caller.
        if (resolver == null) {
            LogUtils.error("Qos:QosManagerProxy", " call method, resolver is null");
        }

        if (mQosProxyUri == null) {
            LogUtils.error("Qos:QosManagerProxy", "call method, mQosProxyUri is null");
        } else {
            LogUtils.debug("Qos:QosManagerProxy", "mQosProxyUri: " + mQosProxyUri.toString());
        }

        try {
            resolver.call(mQosProxyUri, method, arg, extra);
        } catch (Exception e) {
            LogUtils.warn("Qos:QosManagerProxy", " call method=" + method + ", arg=" + arg, new Object[]{e.toString()});
            e.printStackTrace();
        }
    }
}
