package com.lanvezo.ott.diagnosistool;

import android.app.Application;
import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

/**
 * The diagnosis tool's shared state: where the recorded logs and their zip are kept. The services
 * call init with the application before using it.
 */
public class DiagnosisApp {

    private static DiagnosisApp mInstance = null;
    private Application mApp = null;

    public static synchronized DiagnosisApp getInstance() {
        if (mInstance == null) {
            mInstance = new DiagnosisApp();
        }
        return mInstance;
    }

    public void init(Application app) {
        LogUtils.debug("DiagnosisApp", "init " + app);
        mApp = app;
    }

    /**
     * The folder the log files are recorded into (files/diagnosis_log); everything in it goes into
     * the zip.
     */
    public String getLogDirPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + File.separator + "diagnosis_log";
    }

    /**
     * The zip of the log folder, beside it, so the folder's own listing never holds it.
     */
    public String getLogZipPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + File.separator + "diagnosis_log.zip";
    }
}
