/*
 * Carries the values of one play, auth or order request as a plain bean: callers fill it through
 * the setters, and the receiving side reads it back field by field. No setter checks or converts
 * its input, and nothing ties one field to another, so any mix of values can be set. ParamStr,
 * SupportHLS, ActorName, DirectorName and ProgrammeDesc have a setter but no getter in this class.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.List;

/**
 * Request for the play/auth/order paths of the auth provider. It travels there as JSON and is
 * read back into this class on the provider side.
 */
public class AuthParam {
	/**
	 * Until set, every String and the list read as null and every int reads as 0. An int field
	 * therefore cannot tell an explicit 0 apart from a value that was never set.
	 */
	private String CategoryCode;
	private int ItemType;
	private String ItemCode;
	/**
	 * Held alongside the single ItemCode; nothing here keeps the two in step.
	 */
	private List<String> ItemCodes;
	private String ItemName;
	private String ClipCode;
	private String EpisodeCode;
	private String ServiceCodes;
	private String ProductCode;
	private String ProductListStr;
	private String ParamStr;
	private String ExtParamStr;
	private String AppPlayProfile;
	/**
	 * Flags and type codes are held as plain ints with no range check, so any value a caller
	 * passes is kept as it is.
	 */
	private int SupportHLS;
	private int IncludeExpireOrder;
	private int BizType;
	private int ServiceType;
	private int AuthType;
	private String ActorName;
	private String DirectorName;
	private String ProgrammeDesc;

	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}


	public int getItemType() {
		return ItemType;
	}

	public void setItemType(int itemType) {
		ItemType = itemType;
	}

	public String getItemCode() {
		return ItemCode;
	}

	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}

	public List<String> getItemCodes() {
		return ItemCodes;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list also show
	 * in this request.
	 */
	public void setItemCodes(List<String> itemCodes) {
		ItemCodes = itemCodes;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getClipCode() {
		return ClipCode;
	}

	public void setClipCode(String clipCode) {
		ClipCode = clipCode;
	}

	public String getEpisodeCode() {
		return EpisodeCode;
	}

	public void setEpisodeCode(String episodeCode) {
		EpisodeCode = episodeCode;
	}

	public String getServiceCodes() {
		return ServiceCodes;
	}

	public void setServiceCodes(String serviceCodes) {
		ServiceCodes = serviceCodes;
	}

	public String getProductCode() {
		return ProductCode;
	}

	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}

	public String getProductListStr() {
		return ProductListStr;
	}

	public void setProductListStr(String productListStr) {
		ProductListStr = productListStr;
	}

	public void setParamStr(String paramStr) {
		ParamStr = paramStr;
	}

	public String getExtParamStr() {
		return ExtParamStr;
	}

	public void setExtParamStr(String extParamStr) {
		ExtParamStr = extParamStr;
	}

	public String getAppPlayProfile() {
		return AppPlayProfile;
	}

	public void setAppPlayProfile(String appPlayProfile) {
		AppPlayProfile = appPlayProfile;
	}

	public void setSupportHLS(int supportHLS) {
		SupportHLS = supportHLS;
	}

	public int getIncludeExpireOrder() {
		return IncludeExpireOrder;
	}

	public void setIncludeExpireOrder(int includeExpireOrder) {
		IncludeExpireOrder = includeExpireOrder;
	}

	public int getBizType() {
		return BizType;
	}

	public void setBizType(int bizType) {
		BizType = bizType;
	}

	public int getServiceType() {
		return ServiceType;
	}

	public void setServiceType(int serviceType) {
		ServiceType = serviceType;
	}

	public int getAuthType() {
		return AuthType;
	}

	public void setAuthType(int authType) {
		AuthType = authType;
	}

	public void setActorName(String actorName) {
		ActorName = actorName;
	}

	public void setDirectorName(String directorName) {
		DirectorName = directorName;
	}

	public void setProgrammeDesc(String programmeDesc) {
		ProgrammeDesc = programmeDesc;
	}
}
