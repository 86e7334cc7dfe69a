/*
 * Holds the values returned by a logon as plain mutable fields: session identity (ServerAuth,
 * UserID, UserToken, UserGroup, UserGroup2), an upgrade flag, a set of address strings, two time
 * strings, extension info and default launcher settings. Each getter and setter reads or writes
 * exactly one field, with no validation or conversion, so any String field can hold null. In the
 * shown flow, AuthenRequest.logon creates an instance, sets only ElapsedTime, and passes it with
 * the HTTP result to BesTVResult.convert. The class is package-private, so only code in this
 * package can create or use it.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenLogonRet {
	
	/**
	 * The "output" markers tag values carried back to the caller. No field is touched by anything
	 * other than its own getter and setter, so the object keeps no rules between fields.
	 */
	private String ServerAuth = null; // output
	private String UserID = null; // output
	private String UserToken = null; // output
	private String UserGroup = null; // output
	/**
	 * A primitive int, so unlike the String fields it is never null and starts at 0; a reader
	 * cannot tell an unset value from an explicit 0.
	 */
	private int ForcedUpgrade = 0;
	
	private String ServiceAddress = null; // output
	
	/**
	 * Numbered fields such as DTAlogAdress and DTAlogAdress2 are separate storage: nothing here
	 * falls back from one to the other or keeps them in step.
	 */
	private String DTAlogAdress = null; // output
	private String DTAlogAdress2 = null; // output
	
	private String DRMSrvAddress = null; // output
	private String DRMSrvAddress2 = null; // output
	
	private String IMGSrvAddress = null; // output
	private String IMGSrvAddress2 = null; // output
	
	private String UpgradeSrvAddress = null; // output
	private String UpgradeSrvAddress2 = null; // output
	
	private String PlaySrvAddress = null; // output
	private String PlaySrvAddress2 = null; // output
	
	private String EpgSrvAddress = null; // output
	private String EpgSrvAddress2 = null; // output
	
	private String AAASrvAddress = null; // output
	private String AAASrvAddress2 = null; // output
	/**
	 * AAASrvAddress and OperatorAddress are the only groups with a third numbered field.
	 */
	private String AAASrvAddress3 = null; // output
	
	/**
	 * UserGroup2 is a separate field from UserGroup; setting one leaves the other unchanged.
	 */
	private String UserGroup2 = null; // output
	
	private String LOGAddress = null; // output
	private String LOGAddress2 = null; // output
	
	private String SmallThirdAddress = null; // output
	private String SmallThirdAddress2 = null; // output
	
	private String OperatorAddress = null; // output
	private String OperatorAddress2 = null; // output
	private String OperatorAddress3 = null; // output
	
	private String ModuleAddress = null; // output
	private String ModuleAddress2 = null; // output

	/**
	 * These six fields have no initializer, but as instance fields they still start as null, the
	 * same as the fields set to null explicitly above.
	 */
	private String MsgSrvAddress; // output
	private String MsgSrvAddress2; // output
	
	private String PayAgentAddress; // output
	private String PayAgentAddress2; // output
	
	private String MarketAddress; // output
	private String MarketAddress2; // output
	
	/**
	 * Nothing in the shown code sets CurrentTime; it holds whatever string its setter is given.
	 */
	private String CurrentTime = null; // output 
	/**
	 * Filled by logon with SystemClock.elapsedRealtime() as a decimal string of milliseconds since
	 * boot, taken just after the POST returns; for example 123456789 becomes "123456789". It is
	 * not wall-clock time, so compare it only with other elapsedRealtime values after parsing it
	 * back to a long.
	 */
	private String ElapsedTime = null; // output 
	
	/**
	 * Unlike most fields above, ExtendInfo and the two launcher fields carry no "output" marker,
	 * but they are stored and returned the same way.
	 */
	private String ExtendInfo = null;
	private String DefaultLauncherAction;
	private String DefaultLauncherParam;
	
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
	public String getServerAuth() {
		return ServerAuth;
	}
	public void setServerAuth(String serverAuth) {
		ServerAuth = serverAuth;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	public String getUserGroup() {
		return UserGroup;
	}
	public void setUserGroup(String userGroup) {
		UserGroup = userGroup;
	}
	public int getForcedUpgrade() {
		return ForcedUpgrade;
	}
	public void setForcedUpgrade(int forcedUpgrade) {
		// No range check: any int, including a negative one, is stored and returned unchanged.
		ForcedUpgrade = forcedUpgrade;
	}
	public String getServiceAddress() {
		return ServiceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		ServiceAddress = serviceAddress;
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
	public String getIMGSrvAddress() {
		return IMGSrvAddress;
	}
	public void setIMGSrvAddress(String iMGSrvAddress) {
		IMGSrvAddress = iMGSrvAddress;
	}
	public String getIMGSrvAddress2() {
		return IMGSrvAddress2;
	}
	public void setIMGSrvAddress2(String iMGSrvAddress2) {
		IMGSrvAddress2 = iMGSrvAddress2;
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
	public String getAAASrvAddress3() {
		return AAASrvAddress3;
	}
	public void setAAASrvAddress3(String aAASrvAddress3) {
		AAASrvAddress3 = aAASrvAddress3;
	}
	public String getUserGroup2() {
		return UserGroup2;
	}
	public void setUserGroup2(String userGroup2) {
		UserGroup2 = userGroup2;
	}
	public String getLOGAddress() {
		return LOGAddress;
	}
	public void setLOGAddress(String lOGAddress) {
		LOGAddress = lOGAddress;
	}
	public String getLOGAddress2() {
		return LOGAddress2;
	}
	public void setLOGAddress2(String lOGAddress2) {
		LOGAddress2 = lOGAddress2;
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
	public String getOperatorAddress() {
		return OperatorAddress;
	}
	public void setOperatorAddress(String operatorAddress) {
		OperatorAddress = operatorAddress;
	}
	public String getOperatorAddress2() {
		return OperatorAddress2;
	}
	public void setOperatorAddress2(String operatorAddress2) {
		OperatorAddress2 = operatorAddress2;
	}
	public String getOperatorAddress3() {
		return OperatorAddress3;
	}
	public void setOperatorAddress3(String operatorAddress3) {
		OperatorAddress3 = operatorAddress3;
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
	/**
	 * @return the msgSrvAddress
	 */
	public String getMsgSrvAddress() {
		return MsgSrvAddress;
	}
	/**
	 * @param msgSrvAddress the msgSrvAddress to set
	 */
	public void setMsgSrvAddress(String msgSrvAddress) {
		MsgSrvAddress = msgSrvAddress;
	}
	/**
	 * @return the msgSrvAddress2
	 */
	public String getMsgSrvAddress2() {
		return MsgSrvAddress2;
	}
	/**
	 * @param msgSrvAddress2 the msgSrvAddress2 to set
	 */
	public void setMsgSrvAddress2(String msgSrvAddress2) {
		MsgSrvAddress2 = msgSrvAddress2;
	}
	/**
	 * @return the payAgentAddress
	 */
	public String getPayAgentAddress() {
		return PayAgentAddress;
	}
	/**
	 * @param payAgentAddress the payAgentAddress to set
	 */
	public void setPayAgentAddress(String payAgentAddress) {
		PayAgentAddress = payAgentAddress;
	}
	/**
	 * @return the payAgentAddress2
	 */
	public String getPayAgentAddress2() {
		return PayAgentAddress2;
	}
	/**
	 * @param payAgentAddress2 the payAgentAddress2 to set
	 */
	public void setPayAgentAddress2(String payAgentAddress2) {
		PayAgentAddress2 = payAgentAddress2;
	}
	/**
	 * @return the marketAddress
	 */
	public String getMarketAddress() {
		return MarketAddress;
	}
	/**
	 * @param marketAddress the marketAddress to set
	 */
	public void setMarketAddress(String marketAddress) {
		MarketAddress = marketAddress;
	}
	/**
	 * @return the marketAddress2
	 */
	public String getMarketAddress2() {
		return MarketAddress2;
	}
	/**
	 * @param marketAddress2 the marketAddress2 to set
	 */
	public void setMarketAddress2(String marketAddress2) {
		MarketAddress2 = marketAddress2;
	}
	/**
	 * DefaultLauncherAction and DefaultLauncherParam are independent; nothing checks that a param
	 * is set only together with an action.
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

}
