package com.lanvezo.ott.proxy.upgrade;

/**
 * What UpgradeProxy found of one upgrade: its status (STATUS_NO_UPGRADE, STATUS_DOWNLOADING or
 * STATUS_DOWNLOADED), the newer version with its description and size, and where its package is
 * downloaded to (LocalTempFile while it comes, LocalFile when complete).
 */
public class UpgradeResult {
    private int UpgradeStatus = UpgradeProxy.STATUS_NO_UPGRADE;
    private String InsideLastedVersion;
    private String Desc;
    private int SoftSize;
    private String LocalFile;
    private String LocalTempFile;

    public int getUpgradeStatus() {
        return UpgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        UpgradeStatus = upgradeStatus;
    }

    /** The newest beans version: the one version list of the upgrade server's firmware query. */
    public String getBeansLastedVersion() {
        return InsideLastedVersion;
    }

    public String getInsideLastedVersion() {
        return InsideLastedVersion;
    }

    public void setInsideLastedVersion(String insideLastedVersion) {
        InsideLastedVersion = insideLastedVersion;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getSoftSize() {
        return SoftSize;
    }

    public void setSoftSize(int softSize) {
        SoftSize = softSize;
    }

    public String getLocalFile() {
        return LocalFile;
    }

    public void setLocalFile(String localFile) {
        LocalFile = localFile;
    }

    public String getLocalTempFile() {
        return LocalTempFile;
    }

    public void setLocalTempFile(String localTempFile) {
        LocalTempFile = localTempFile;
    }
}
