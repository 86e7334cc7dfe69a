package com.lanvezo.inside.upgrade.manager;

/**
 * A finished download (DownloadManager.downloadPatch): the file, its start and end (server time,
 * seconds) and its average speed (KB/s).
 */
public class DownloadResult {
    public String descFile;
    public long beginTime;
    public long endTime;
    public int avgSpeed;
}
