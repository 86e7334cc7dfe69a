package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Broadcast-style QoS log: a subclass fills paramArray with its own fields in setParamString; the
 * head fields (log version and type) and the system fields (device and user) are added by the log
 * service that receives the broadcast.
 */
public class BuildLog {

    /**
     * Fields of a full log line that the sender does not fill in.
     */
    protected static final int HEAD_FIELD = 2;
    protected static final int SYSTEM_FIELD = 6;

    protected String[] paramArray = null;

    public BuildLog() {
    }

    /**
     * Fills paramArray. This base log has no fields of its own.
     */
    public void setParamString() {
    }

    /**
     * A time in ms as "yyyyMMddHHmmss".
     */
    protected String timeFormat(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
    }

    /**
     * Sends paramArray, both "|"-joined (extra "param", null fields as empty ones) and as the array
     * (extra "fields"), to the receivers of the given action in the context's package.
     */
    void send(Context ct, String action) {
        try {
            setParamString();
            StringBuilder param = new StringBuilder();
            if (paramArray != null) {
                for (int i = 0; i < paramArray.length; i++) {
                    if (i != 0) {
                        param.append("|");
                    }
                    param.append(paramArray[i] == null ? "" : paramArray[i]);
                }
            }

            Intent intent = new Intent(action);
            intent.putExtra("param", param.toString());
            intent.putExtra("fields", paramArray);
            intent.setPackage(ct.getPackageName());
            ct.sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
