/*
 * Downloads the address into the file named by setFilename inside the given folder, blocking the
 * caller until the body is read or the attempt fails. setFilename must come first, since new File
 * throws NullPointerException on a null name. The optional Notifier hears onStart once the server
 * answers 200, onProgress after each buffer written, and onEnd whatever the outcome; the returned
 * code tells which.
 */
package com.lanvezo.ott.plugin.install;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one plugin package into a folder, on the calling thread, reporting progress.
 */
public class ArchiveFetch {
    private static final String TAG = ArchiveFetch.class.getSimpleName();
    /**
     * Used for connecting and for each read wait, so a stalled server ends the attempt as
     * RESULT_IO_ERROR after 30 s.
     */
    private static final int TIMEOUT_MS = 30000;

    /** Result: downloaded. */
    private static final int RESULT_OK = 0;
    /** Result: the server did not answer 200. */
    private static final int RESULT_HTTP_ERROR = -2;
    /** Result: connecting, reading or writing failed. */
    private static final int RESULT_IO_ERROR = -3;

    public interface Notifier {
        void onStart();

        void onProgress(long receivedLen, long totalLen);

        void onEnd();
    }

    private final String mUrl;
    private final String mDir;
    private String mFilename;
    private Notifier mNotifier;

    public ArchiveFetch(String url, String dir) {
        mUrl = url;
        mDir = dir;
    }

    public void setFilename(String filename) {
        mFilename = filename;
    }

    public void setProgressNotifier(Notifier notifier) {
        mNotifier = notifier;
    }

    /**
     * @return RESULT_OK, RESULT_HTTP_ERROR or RESULT_IO_ERROR. onEnd is always called once the
     * attempt is over.
     */
    public int startDownload() {
        File target = new File(mDir, mFilename);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.error(TAG, "[startDownload] http " + code + ", url=" + mUrl);
                // The finally block still runs, so onEnd is called here although onStart never
                // was.
                return RESULT_HTTP_ERROR;
            }

            // -1 when the server sends no length, so onProgress may get a total of -1.
            long total = conn.getContentLength();
            if (mNotifier != null) {
                mNotifier.onStart();
            }
            in = conn.getInputStream();
            // false truncates an existing file of that name rather than appending.
            out = new FileOutputStream(target, false);
            byte[] buffer = new byte[8192];
            long received = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Counts bytes written; a 20000-byte body read in full 8192-byte chunks reports
                // 8192, 16384, then 20000, though a read may return fewer.
                received += read;
                if (mNotifier != null) {
                    mNotifier.onProgress(received, total);
                }
            }
            out.flush();
            return RESULT_OK;
        } catch (IOException e) {
            LogUtils.error(TAG, "[startDownload] " + e + ", url=" + mUrl);
            return RESULT_IO_ERROR;
        } finally {
            // close swallows its own failures, so disconnect and onEnd are still reached.
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
            // Called after the streams are closed, so the file is complete on success by the time
            // the listener hears it.
            if (mNotifier != null) {
                mNotifier.onEnd();
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
