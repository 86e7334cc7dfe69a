/*
 * Sends error reports, upgrade results and logcat-upload requests as broadcasts limited to the
 * sending app's own package. User-experience, click and page-visit logs are handed to helper
 * objects built with the stored context. The singleton is created lazily. init(Context) must run
 * before the overloads without a context, uploadSysLog and the three helper reports, because they
 * use mCT. Broadcast paths catch every Throwable and only print it.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

public class QosProxy implements IQos {

    static QosProxy mInstance = null;
    Context mCT = null;

    private QosProxy() {
    }

    public static QosProxy getInstance() {
        if (mInstance == null) {
            Log.d("QosProxy", "QosProxy Version :1.5");
            mInstance = new QosProxy();
        }
        return mInstance;
    }

    @Override public void init(Context ct) {
        // The application context is kept for every later report.
        mCT = ct.getApplicationContext();
    }

    public void reportErrLog(Context ct, String errorcode, String errordesc,
            String packageName, String version) {
        try {
            if (ct == null) {
                // If both ct and mCT are null, the next dereference throws; the outer catch prints
                // it and nothing is broadcast.
                ct = mCT;
            }

            // A null or whitespace-only package name is replaced with ct's own package.
            if (isNull(packageName)) {
                packageName = ct.getPackageName();
            }

            if (isNull(version)) {
                try {
                    // The version code comes from ct's own package, not from packageName. A failed
                    // lookup leaves version as it was.
                    PackageInfo info = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0);
                    version = info.versionCode + "";
                } catch (Exception e) {
                }
            }

            Intent intent = new Intent("com.lanvezo.msg.errorinfo");
            intent.putExtra("errorCode", safeString(errorcode));
            intent.putExtra("errorMsg", safeString(errordesc));
            intent.putExtra("packageName", packageName);
            intent.putExtra("version", version);
            // setPackage restricts delivery to receivers inside the sending app's package.
            intent.setPackage(ct.getPackageName());
            ct.sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void reportUpgradeLog(Context ct, UpgradeLogParams upgradeLogParam) {
        // A null parameter object sends nothing.
        if (upgradeLogParam != null) {
            try {
                if (ct == null) {
                    ct = mCT;
                }

                String[] params = new String[4];

                params[0] = upgradeLogParam.beginTime + "";
                params[1] = upgradeLogParam.endTime + "";
                params[2] = upgradeLogParam.avgSpeed + "";
                params[3] = upgradeLogParam.result + "";


                // For example, begin 100, end 200, speed 50 and result 0 give "100|200|50|0". The
                // raw array is also sent under "fields".
                String param = toParamString(params);

                Intent intent = new Intent("com.lanvezo.msg.logupload.upgrade");
                intent.putExtra("param", param);
                intent.putExtra("fields", params);
                intent.setPackage(ct.getPackageName());
                ct.sendBroadcast(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins with "|" and turns null entries into empty strings. A null array yields "".
     */
    private String toParamString(String[] params) {
        StringBuffer param = new StringBuffer();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i != 0) {
                    param.append("|");
                }
                param.append(safeString(params[i]));
            }
        }
        return param.toString();
    }

    public void reportErrLog(String errcode, String errordesc) {
        reportErrLog(mCT, errcode, errordesc, null, null);
    }

    public void reportErrLog(String errcode, String errordesc, String packageName,
            String version) {
        reportErrLog(mCT, errcode, errordesc, packageName, version);
    }

    public void uploadSysLog(String errcode, boolean now) {
        try {
            Log.d("QosProxy", "uploadSysLog, errcode = " + errcode + "uploadNow = " + now);
            Intent it = new Intent("bestv.ott.action.uploadlogcat");
            // Unlike reportErrLog, there is no context argument to fall back from, so this depends
            // on init having run.
            it.putExtra("pkgName", mCT.getPackageName());
            it.putExtra("errorCode", errcode);
            it.putExtra("UploadNow", now);
            it.setPackage(mCT.getPackageName());
            mCT.sendBroadcast(it);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reportUserExperienceLog(UserExperienceLog userExperienceLog) {
        // The object is not kept; only its constructor runs, receiving mCT and the log.
        new QosLogUserExperience(mCT, userExperienceLog);

    }

    public void reportPositionClickLog(PositionClickedLog positionClickLog) {
        new QosLogPositionClick(mCT, positionClickLog);

    }

    public void reportPageVisitedLog(PageVisitedLog pageVisitedLog) {
        new QosLogPageVisit(mCT, pageVisitedLog);
    }

    /**
     * Null becomes "", and every other string, including blank ones, is returned unchanged.
     */
    public static String safeString(String str) {
        if (str == null) {
            str = "";
        }

        return str;
    }

    /**
     * True for null, "" and whitespace-only strings such as "  ".
     */
    public static boolean isNull(String str) {
        if (str == null || "".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

}
