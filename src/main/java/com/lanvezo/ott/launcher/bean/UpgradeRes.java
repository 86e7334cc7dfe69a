/*
 * Holds an upgrade response as plain fields: a main group with update mode, version, download path
 * and hash, then three parallel groups for a power-on file, a loading video and a loading image,
 * each of which adds a size. Accessors read or write their field directly, with no checks, copying
 * or defaults, so any value never set comes back as null.
 */
package com.lanvezo.ott.launcher.bean;

public class UpgradeRes {

    /**
     * Numeric fields are boxed Integer, so absent values stay null; unboxing one into an int, for
     * example in a switch or comparison, throws NullPointerException.
     */
    private Integer UpdateMode; // 更新模式
    private String LastedVersion; // 需要升级的新版本号
    private String FileURL; // 需要升级的新版本下载路径
    /**
     * Stored exactly as given; nothing in this class checks its format or compares it with
     * downloaded data.
     */
    private String FileHash; // 需要升级的新版本文件哈希
    /**
     * The power-on group mirrors the main group plus a size, but its mode field is PowerUpdateMode
     * while its other fields use the PowerOnFile prefix, so search for both names.
     */
    private Integer PowerUpdateMode;
    private String PowerOnFileVersion;
    private String PowerOnFileHash;
    private String PowerOnFileUrl;
    /**
     * Sizes are Integer, so they top out at 2,147,483,647; no unit is fixed here, and the main
     * group has no size field at all.
     */
    private Integer PowerOnFileSize;
    /**
     * Loading-video group; its size field is LoadingVideoSize, without the File part that its
     * version, hash and URL fields carry.
     */
    private Integer LoadingVideoUpdateMode;
    private String LoadingVideoFileVersion;
    private String LoadingVideoFileHash;
    private String LoadingVideoFileUrl;
    private Integer LoadingVideoSize;
    /**
     * Loading-image group, laid out the same way as the loading-video group.
     */
    private Integer LoadingImgUpdateMode;
    private String LoadingImgFileVersion;
    private String LoadingImgFileHash;
    private String LoadingImgFileUrl;
    private Integer LoadingImgSize;

    public Integer getUpdateMode() {
        return UpdateMode;
    }

    /**
     * Setters overwrite unconditionally, so passing null clears a value; the same holds for every
     * setter below.
     */
    public void setUpdateMode(Integer updateMode) {
        UpdateMode = updateMode;
    }

    public String getLastedVersion() {
        return LastedVersion;
    }

    public void setLastedVersion(String lastedVersion) {
        LastedVersion = lastedVersion;
    }

    public String getFileURL() {
        return FileURL;
    }

    public void setFileURL(String fileURL) {
        FileURL = fileURL;
    }

    public String getFileHash() {
        return FileHash;
    }

    public void setFileHash(String fileHash) {
        FileHash = fileHash;
    }

    public Integer getPowerUpdateMode() {
        return PowerUpdateMode;
    }

    public void setPowerUpdateMode(Integer powerUpdateMode) {
        PowerUpdateMode = powerUpdateMode;
    }

    public String getPowerOnFileVersion() {
        return PowerOnFileVersion;
    }

    public void setPowerOnFileVersion(String powerOnFileVersion) {
        PowerOnFileVersion = powerOnFileVersion;
    }

    public String getPowerOnFileHash() {
        return PowerOnFileHash;
    }

    public void setPowerOnFileHash(String powerOnFileHash) {
        PowerOnFileHash = powerOnFileHash;
    }

    public String getPowerOnFileUrl() {
        return PowerOnFileUrl;
    }

    public void setPowerOnFileUrl(String powerOnFileUrl) {
        PowerOnFileUrl = powerOnFileUrl;
    }

    public Integer getPowerOnFileSize() {
        return PowerOnFileSize;
    }

    public void setPowerOnFileSize(Integer powerOnFileSize) {
        PowerOnFileSize = powerOnFileSize;
    }

    public Integer getLoadingVideoUpdateMode() {
        return LoadingVideoUpdateMode;
    }

    public void setLoadingVideoUpdateMode(Integer loadingVideoUpdateMode) {
        LoadingVideoUpdateMode = loadingVideoUpdateMode;
    }

    public String getLoadingVideoFileVersion() {
        return LoadingVideoFileVersion;
    }

    public void setLoadingVideoFileVersion(String loadingVideoFileVersion) {
        LoadingVideoFileVersion = loadingVideoFileVersion;
    }

    public String getLoadingVideoFileHash() {
        return LoadingVideoFileHash;
    }

    public void setLoadingVideoFileHash(String loadingVideoFileHash) {
        LoadingVideoFileHash = loadingVideoFileHash;
    }

    public String getLoadingVideoFileUrl() {
        return LoadingVideoFileUrl;
    }

    public void setLoadingVideoFileUrl(String loadingVideoFileUrl) {
        LoadingVideoFileUrl = loadingVideoFileUrl;
    }

    public Integer getLoadingVideoSize() {
        return LoadingVideoSize;
    }

    public void setLoadingVideoSize(Integer loadingVideoSize) {
        LoadingVideoSize = loadingVideoSize;
    }

    public Integer getLoadingImgUpdateMode() {
        return LoadingImgUpdateMode;
    }

    public void setLoadingImgUpdateMode(Integer loadingImgUpdateMode) {
        LoadingImgUpdateMode = loadingImgUpdateMode;
    }

    public String getLoadingImgFileVersion() {
        return LoadingImgFileVersion;
    }

    public void setLoadingImgFileVersion(String loadingImgFileVersion) {
        LoadingImgFileVersion = loadingImgFileVersion;
    }

    public String getLoadingImgFileHash() {
        return LoadingImgFileHash;
    }

    public void setLoadingImgFileHash(String loadingImgFileHash) {
        LoadingImgFileHash = loadingImgFileHash;
    }

    public String getLoadingImgFileUrl() {
        return LoadingImgFileUrl;
    }

    public void setLoadingImgFileUrl(String loadingImgFileUrl) {
        LoadingImgFileUrl = loadingImgFileUrl;
    }

    public Integer getLoadingImgSize() {
        return LoadingImgSize;
    }

    public void setLoadingImgSize(Integer loadingImgSize) {
        LoadingImgSize = loadingImgSize;
    }


}
