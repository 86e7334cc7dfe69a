package com.lanvezo.ott.proxy.authen;

import java.util.Date;
import java.util.List;

/**
 * Result of a play/auth/order request. The capitalised fields are read by Gson from the auth
 * service's reply; the m-prefixed ones are filled by PsConvert from parts of that reply, and are
 * named apart so Gson never tries to read the raw reply arrays and dates into them. The whole
 * object travels as JSON from the auth provider to AuthenProxy.
 */
public class AuthResult {
	/**
	 * 0: not ordered (try-see), 1 and 2: ordered / may play, other values are errors.
	 */
	private int ReturnCode;
	private String PlayURL;
	private List<String> PlayURLs;
	/**
	 * 0: free programme, 1: charged programme.
	 */
	private int ChargeType;
	/**
	 * 1 while a charged programme is offered free for a limited time.
	 */
	private int LimitedFree;
	/**
	 * Seconds that may be watched without an order.
	 */
	private int TrySeeTime;
	private String ValidTimeDesc;

	private List<String> mPlayURLMultyCDN;
	private List<Product> mOrderProduct;
	private List<UserOrder> mOrderList;
	private Date mOrderedValidTime;
	private Date mOrderedExpireTime;

	public int getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(int returnCode) {
		ReturnCode = returnCode;
	}

	public String getPlayURL() {
		return PlayURL;
	}

	public List<String> getPlayURLs() {
		return PlayURLs;
	}

	public int getChargeType() {
		return ChargeType;
	}

	public boolean isLimitedFree() {
		return LimitedFree == 1;
	}

	/**
	 * A charged programme the user has already ordered.
	 */
	public boolean isPaidProgramme() {
		return ChargeType == 1 && (ReturnCode == 1 || ReturnCode == 2);
	}

	public int getTrySeeTime() {
		return TrySeeTime;
	}

	public String getValidTimeDesc() {
		return ValidTimeDesc;
	}

	public List<String> getPlayURLMultyCDN() {
		return mPlayURLMultyCDN;
	}

	public void setPlayURLMultyCDN(List<String> playURLMultyCDN) {
		mPlayURLMultyCDN = playURLMultyCDN;
	}

	public List<Product> getOrderProduct() {
		return mOrderProduct;
	}

	public void setOrderProduct(List<Product> orderProduct) {
		mOrderProduct = orderProduct;
	}

	public List<UserOrder> getOrderList() {
		return mOrderList;
	}

	public void setOrderList(List<UserOrder> orderList) {
		mOrderList = orderList;
	}

	public Date getOrderedValidTime() {
		return mOrderedValidTime;
	}

	public void setOrderedValidTime(Date orderedValidTime) {
		mOrderedValidTime = orderedValidTime;
	}

	public Date getOrderedExpireTime() {
		return mOrderedExpireTime;
	}

	public void setOrderedExpireTime(Date orderedExpireTime) {
		mOrderedExpireTime = orderedExpireTime;
	}
}
