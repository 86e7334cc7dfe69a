package com.lanvezo.inside.upgrade.manager;

import android.content.Context;

import com.lanvezo.ott.plugin.install.ArchiveFetch;
import com.lanvezo.ott.utils.FileUtils;

import java.io.File;

/**
 * Downloads a file into its temp name (FileUtils.getTempName), where DownloadManager checks and
 * renames it; the fetch is ArchiveFetch's, on the calling thread.
 */
public class FileDownload {
    private static FileDownload mInstance = null;

    private FileDownload() {
    }

    public static synchronized FileDownload getInstance() {
        if (mInstance == null) {
            mInstance = new FileDownload();
        }
        return mInstance;
    }

    /**
     * @return 0 downloaded, -2 the server did not answer 200, -3 connecting, reading or writing failed
     */
    public int breakpointDownLoad(Context context, String desc, String src) {
        File temp = new File(FileUtils.getTempName(desc));
        ArchiveFetch fetch = new ArchiveFetch(src, temp.getParent());
        fetch.setFilename(temp.getName());
        return fetch.startDownload();
    }
}
