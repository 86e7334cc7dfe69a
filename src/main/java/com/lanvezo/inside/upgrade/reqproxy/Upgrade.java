package com.lanvezo.inside.upgrade.reqproxy;

/**
 * The upgrade server's answer to an upgrade query: the newer version, its description, and its
 * package (address, MD5, size); empty when the box runs the newest.
 */
public class Upgrade {
    private String SoftName;
    private String SoftCode;
    private String LastedVersion;
    private String Desc;
    private String FileURL;
    private String FileHash;
    private int SoftSize;

    public void setSoftName(String softName) {
        SoftName = softName;
    }

    public void setSoftCode(String softCode) {
        SoftCode = softCode;
    }

    public String getLastedVersion() {
        return LastedVersion;
    }

    public void setLastedVersion(String lastedVersion) {
        LastedVersion = lastedVersion;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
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

    public int getSoftSize() {
        return SoftSize;
    }

    public void setSoftSize(int softSize) {
        SoftSize = softSize;
    }
}
