/*
 * A plain holder for authentication results: a user token and ID, user groups, primary and
 * alternate addresses for many services, bind settings, launcher defaults and timing strings.
 * DataCache keeps one instance, writes it to terminal.json through JsonUtils after login, and at
 * startup may swap in an instance parsed from that file. What survives a restart therefore depends
 * on how JsonUtils maps these fields, so renaming or retyping one can stop values saved by an
 * earlier run from loading. Each accessor reads or writes exactly one field with no checks.
 */
package com.lanvezo.ott.authen.cache;

/**
 * Fields without an initializer start null, ForcedUpgrade included since it is an Integer.
 * BindStatus and BindTimeout start at 0 and 30.
 */
public class Terminal {
    private String UserToken;    // 用户Token
    private String ServerAuth;
    private String UserID;    // 用户ID
    private String UserGroup;    // 用户所属大用户组
    private String AAASrvAddress;// 认证服务地址-1
    private String AAASrvAddress2;// 认证服务地址-2
    private String EpgSrvAddress;// EPG服务地址-1
    private String EpgSrvAddress2;// EPG服务地址-2
    private String PlaySrvAddress;// Play服务地址-1
    private String PlaySrvAddress2;// Play服务地址-2
    private String UpgradeSrvAddress;// 升级检测服务地址-1
    private String UpgradeSrvAddress2;// 升级检测服务地址-2
    private String IMGSrvAddress;// 图片获取服务地址-1
    private String ServiceAddress;// 业务服务器地址-1
    private String DRMSrvAddress;// DRM server的地址
    private String DRMSrvAddress2;// DRM server的备用地址
    private String DTAlogAdress;// 上报log的地址
    private String DTAlogAdress2;// 上报log的地址
    /**
     * Boxed, so unlike the int fields it can be null when never set; code that unboxes it must
     * check for null first.
     */
    private Integer ForcedUpgrade;// 是否强制升级


    private String UserGroup2;    // 用户所属大用户组(备用)
    private String LogAddress; // LOG地址
    private String LogAddress2;// LogAddress备用地址;
    private String SmallThirdAddress; // 小三方地址
    private String SmallThirdAddress2;// 小三方地址(备用)
    private String AAASrvAddress3;// 认证服务
    private String IMGSrvAddress2;// 图片服务器备用地址
    private String OperAAASrvAddress;// operator
    private String OperAAASrvAddress2;
    private String OperAAASrvAddress3;
    private String ModuleAddress;
    private String ModuleAddress2;
    private String MsgSrvAddress;
    private String MsgSrvAddress2;
    /**
     * Primitive ints never read as null, so a fresh object reports 0 here and 30 for the timeout
     * until set.
     */
    private int BindStatus = 0; // 是否已绑定
    private int BindTimeout = 30;// 绑定码过期时间
    private String PayAgentAddress;
    private String PayAgentAddress2;
    private String MarketAddress;
    private String MarketAddress2;
    private String DefaultLauncherAction;
    private String DefaultLauncherParam;
    /**
     * Held as strings, so any numeric use of these three values needs parsing by the caller.
     */
    private String CurrentTime = null;
    private String ElapsedTime = null;
    private String ExtendInfo = null;

    /**
     * Empty. DataCache.initCache calls it after any restore, so setup added here would run on a
     * loaded instance as well as a new one.
     */
    public void init() {

    }

    /**
     * Returned as stored; no parsing or validation happens here.
     */
    public String getExtendInfo() {
        return ExtendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        ExtendInfo = extendInfo;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
    }

    public String getElapsedTime() {
        return ElapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        ElapsedTime = elapsedTime;
    }

    /**
     * Token accessors do no validation: null or empty tokens are stored and returned as given.
     */
    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getServerAuth() {
        return ServerAuth;
    }

    public void setServerAuth(String serverAuth) {
        ServerAuth = serverAuth;
    }

    public String getUserID() {
        return UserID;
    }

    /**
     * Sets only this field. The user ID that DataCache hashes for its key comes from the auth
     * config, not from here.
     */
    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserGroup() {
        return UserGroup;
    }

    public void setUserGroup(String userGroup) {
        UserGroup = userGroup;
    }

    /**
     * Primary address. The getters ending in 2 or 3 return separate alternates that are set on
     * their own, and none of these getters falls back to another when its value is null.
     */
    public String getAAASrvAddress() {
        return AAASrvAddress;
    }

    public void setAAASrvAddress(String aAASrvAddress) {
        AAASrvAddress = aAASrvAddress;
    }

    public String getAAASrvAddress2() {
        return AAASrvAddress2;
    }

    public void setAAASrvAddress2(String aAASrvAddress2) {
        AAASrvAddress2 = aAASrvAddress2;
    }

    public String getEpgSrvAddress() {
        return EpgSrvAddress;
    }

    public void setEpgSrvAddress(String epgSrvAddress) {
        EpgSrvAddress = epgSrvAddress;
    }

    public String getEpgSrvAddress2() {
        return EpgSrvAddress2;
    }

    public void setEpgSrvAddress2(String epgSrvAddress2) {
        EpgSrvAddress2 = epgSrvAddress2;
    }

    public String getPlaySrvAddress() {
        return PlaySrvAddress;
    }

    public void setPlaySrvAddress(String playSrvAddress) {
        PlaySrvAddress = playSrvAddress;
    }

    public String getPlaySrvAddress2() {
        return PlaySrvAddress2;
    }

    public void setPlaySrvAddress2(String playSrvAddress2) {
        PlaySrvAddress2 = playSrvAddress2;
    }

    public String getUpgradeSrvAddress() {
        return UpgradeSrvAddress;
    }

    public void setUpgradeSrvAddress(String upgradeSrvAddress) {
        UpgradeSrvAddress = upgradeSrvAddress;
    }

    public String getUpgradeSrvAddress2() {
        return UpgradeSrvAddress2;
    }

    public void setUpgradeSrvAddress2(String upgradeSrvAddress2) {
        UpgradeSrvAddress2 = upgradeSrvAddress2;
    }

    public String getIMGSrvAddress() {
        return IMGSrvAddress;
    }

    public void setIMGSrvAddress(String iMGSrvAddress) {
        IMGSrvAddress = iMGSrvAddress;
    }

    public String getServiceAddress() {
        return ServiceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        ServiceAddress = serviceAddress;
    }

    public String getDRMSrvAddress() {
        return DRMSrvAddress;
    }

    public void setDRMSrvAddress(String dRMSrvAddress) {
        DRMSrvAddress = dRMSrvAddress;
    }

    public String getDRMSrvAddress2() {
        return DRMSrvAddress2;
    }

    public void setDRMSrvAddress2(String dRMSrvAddress2) {
        DRMSrvAddress2 = dRMSrvAddress2;
    }

    public String getDTAlogAdress() {
        return DTAlogAdress;
    }

    public void setDTAlogAdress(String dTAlogAdress) {
        DTAlogAdress = dTAlogAdress;
    }

    public String getDTAlogAdress2() {
        return DTAlogAdress2;
    }

    public void setDTAlogAdress2(String dTAlogAdress2) {
        DTAlogAdress2 = dTAlogAdress2;
    }

    /**
     * Returns the boxed value directly, which may be null.
     */
    public Integer getForcedUpgrade() {
        return ForcedUpgrade;
    }

    /**
     * Accepts null, which clears the value.
     */
    public void setForcedUpgrade(Integer forcedUpgrade) {
        ForcedUpgrade = forcedUpgrade;
    }

    public String getUserGroup2() {
        return UserGroup2;
    }

    public void setUserGroup2(String userGroup2) {
        UserGroup2 = userGroup2;
    }

    public String getLogAddress() {
        return LogAddress;
    }

    public void setLogAddress(String logAddress) {
        LogAddress = logAddress;
    }

    public String getLogAddress2() {
        return LogAddress2;
    }

    public void setLogAddress2(String logAddress2) {
        LogAddress2 = logAddress2;
    }

    public String getSmallThirdAddress() {
        return SmallThirdAddress;
    }

    public void setSmallThirdAddress(String smallThirdAddress) {
        SmallThirdAddress = smallThirdAddress;
    }

    public String getSmallThirdAddress2() {
        return SmallThirdAddress2;
    }

    public void setSmallThirdAddress2(String smallThirdAddress2) {
        SmallThirdAddress2 = smallThirdAddress2;
    }

    public String getAAASrvAddress3() {
        return AAASrvAddress3;
    }

    public void setAAASrvAddress3(String aAASrvAddress3) {
        AAASrvAddress3 = aAASrvAddress3;
    }

    public String getIMGSrvAddress2() {
        return IMGSrvAddress2;
    }

    public void setIMGSrvAddress2(String iMGSrvAddress2) {
        IMGSrvAddress2 = iMGSrvAddress2;
    }

    /**
     * Operator addresses are kept here beside the others. DataCache's OperTerminal is a separate
     * object saved to its own file.
     */
    public String getOperAAASrvAddress() {
        return OperAAASrvAddress;
    }

    public void setOperAAASrvAddress(String operAAASrvAddress) {
        OperAAASrvAddress = operAAASrvAddress;
    }

    public String getOperAAASrvAddress2() {
        return OperAAASrvAddress2;
    }

    public void setOperAAASrvAddress2(String operAAASrvAddress2) {
        OperAAASrvAddress2 = operAAASrvAddress2;
    }

    public String getOperAAASrvAddress3() {
        return OperAAASrvAddress3;
    }

    public void setOperAAASrvAddress3(String operAAASrvAddress3) {
        OperAAASrvAddress3 = operAAASrvAddress3;
    }

    public String getModuleAddress() {
        return ModuleAddress;
    }

    public void setModuleAddress(String moduleAddress) {
        ModuleAddress = moduleAddress;
    }

    public String getModuleAddress2() {
        return ModuleAddress2;
    }

    public void setModuleAddress2(String moduleAddress2) {
        ModuleAddress2 = moduleAddress2;
    }

    public String getMsgSrvAddress() {
        return MsgSrvAddress;
    }

    public void setMsgSrvAddress(String msgSrvAddress) {
        MsgSrvAddress = msgSrvAddress;
    }

    public String getMsgSrvAddress2() {
        return MsgSrvAddress2;
    }

    public void setMsgSrvAddress2(String msgSrvAddress2) {
        MsgSrvAddress2 = msgSrvAddress2;
    }

    /**
     * Returns 0 on an object where it was never set.
     */
    public int getBindStatus() {
        return BindStatus;
    }

    public void setBindStatus(int bindStatus) {
        BindStatus = bindStatus;
    }

    public int getBindTimeout() {
        return BindTimeout;
    }

    /**
     * No range check, so zero or negative timeouts are stored as given.
     */
    public void setBindTimeout(int bindTimeout) {
        BindTimeout = bindTimeout;
    }

    public String getPayAgentAddress() {
        return PayAgentAddress;
    }

    public void setPayAgentAddress(String payAgentAddress) {
        PayAgentAddress = payAgentAddress;
    }

    public String getPayAgentAddress2() {
        return PayAgentAddress2;
    }

    public void setPayAgentAddress2(String payAgentAddress2) {
        PayAgentAddress2 = payAgentAddress2;
    }

    public String getMarketAddress() {
        return MarketAddress;
    }

    public void setMarketAddress(String marketAddress) {
        MarketAddress = marketAddress;
    }

    public String getMarketAddress2() {
        return MarketAddress2;
    }

    public void setMarketAddress2(String marketAddress2) {
        MarketAddress2 = marketAddress2;
    }

    /**
     * Action and parameter are separate fields, and nothing ties one to the other.
     */
    public String getDefaultLauncherAction() {
        return DefaultLauncherAction;
    }

    public void setDefaultLauncherAction(String defaultLauncherAction) {
        DefaultLauncherAction = defaultLauncherAction;
    }

    public String getDefaultLauncherParam() {
        return DefaultLauncherParam;
    }

    public void setDefaultLauncherParam(String defaultLauncherParam) {
        DefaultLauncherParam = defaultLauncherParam;
    }

    /**
     * Prints every field, token and ServerAuth included, in declaration order. Strings are quoted,
     * so a null string shows as 'null', the same as the literal text "null". Numeric fields and
     * ForcedUpgrade are unquoted, and a null ForcedUpgrade prints as null.
     */
    @Override
    public String toString() {
        return "Terminal{" +
                "UserToken='" + UserToken + '\'' +
                ", ServerAuth='" + ServerAuth + '\'' +
                ", UserID='" + UserID + '\'' +
                ", UserGroup='" + UserGroup + '\'' +
                ", AAASrvAddress='" + AAASrvAddress + '\'' +
                ", AAASrvAddress2='" + AAASrvAddress2 + '\'' +
                ", EpgSrvAddress='" + EpgSrvAddress + '\'' +
                ", EpgSrvAddress2='" + EpgSrvAddress2 + '\'' +
                ", PlaySrvAddress='" + PlaySrvAddress + '\'' +
                ", PlaySrvAddress2='" + PlaySrvAddress2 + '\'' +
                ", UpgradeSrvAddress='" + UpgradeSrvAddress + '\'' +
                ", UpgradeSrvAddress2='" + UpgradeSrvAddress2 + '\'' +
                ", IMGSrvAddress='" + IMGSrvAddress + '\'' +
                ", ServiceAddress='" + ServiceAddress + '\'' +
                ", DRMSrvAddress='" + DRMSrvAddress + '\'' +
                ", DRMSrvAddress2='" + DRMSrvAddress2 + '\'' +
                ", DTAlogAdress='" + DTAlogAdress + '\'' +
                ", DTAlogAdress2='" + DTAlogAdress2 + '\'' +
                ", ForcedUpgrade=" + ForcedUpgrade +
                ", UserGroup2='" + UserGroup2 + '\'' +
                ", LogAddress='" + LogAddress + '\'' +
                ", LogAddress2='" + LogAddress2 + '\'' +
                ", SmallThirdAddress='" + SmallThirdAddress + '\'' +
                ", SmallThirdAddress2='" + SmallThirdAddress2 + '\'' +
                ", AAASrvAddress3='" + AAASrvAddress3 + '\'' +
                ", IMGSrvAddress2='" + IMGSrvAddress2 + '\'' +
                ", OperAAASrvAddress='" + OperAAASrvAddress + '\'' +
                ", OperAAASrvAddress2='" + OperAAASrvAddress2 + '\'' +
                ", OperAAASrvAddress3='" + OperAAASrvAddress3 + '\'' +
                ", ModuleAddress='" + ModuleAddress + '\'' +
                ", ModuleAddress2='" + ModuleAddress2 + '\'' +
                ", MsgSrvAddress='" + MsgSrvAddress + '\'' +
                ", MsgSrvAddress2='" + MsgSrvAddress2 + '\'' +
                ", BindStatus=" + BindStatus +
                ", BindTimeout=" + BindTimeout +
                ", PayAgentAddress='" + PayAgentAddress + '\'' +
                ", PayAgentAddress2='" + PayAgentAddress2 + '\'' +
                ", MarketAddress='" + MarketAddress + '\'' +
                ", MarketAddress2='" + MarketAddress2 + '\'' +
                ", DefaultLauncherAction='" + DefaultLauncherAction + '\'' +
                ", DefaultLauncherParam='" + DefaultLauncherParam + '\'' +
                ", CurrentTime='" + CurrentTime + '\'' +
                ", ElapsedTime='" + ElapsedTime + '\'' +
                '}';
    }
}
