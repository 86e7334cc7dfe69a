/*
 * Holds one order of the user as a bean filled through its setters; only the product code can be
 * read back through a getter in this class.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.Date;

/**
 * One order of the user, as parsed from the auth service's OrderList by PsConvert.
 */
public class UserOrder {
	private String OrderType;
	private int BizType;
	private String ProductName;
	private String ProductCode;
	private String ContentName;
	private String ContentCode;
	private float Price;
	/**
	 * OrderTime, ValidTime and ExpireTime keep the Date objects given to their setters, not
	 * copies, so later changes to those Dates show here.
	 */
	private Date OrderTime;
	private int OrderExtend;
	private Date ValidTime;
	private Date ExpireTime;
	/**
	 * Only CategoryCode starts as an empty string rather than null, so an order whose category was
	 * never set still holds a non-null value; passing null to its setter makes it null again.
	 */
	private String CategoryCode = "";
	private String ValidTimeDesc;

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public void setBizType(int bizType) {
		BizType = bizType;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductCode() {
		return ProductCode;
	}

	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}

	public void setContentName(String contentName) {
		ContentName = contentName;
	}

	public void setContentCode(String contentCode) {
		ContentCode = contentCode;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public void setOrderTime(Date orderTime) {
		OrderTime = orderTime;
	}

	public void setOrderExtend(int orderExtend) {
		OrderExtend = orderExtend;
	}

	public void setValidTime(Date validTime) {
		ValidTime = validTime;
	}

	public void setExpireTime(Date expireTime) {
		ExpireTime = expireTime;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}

	public void setValidTimeDesc(String validTimeDesc) {
		ValidTimeDesc = validTimeDesc;
	}
}
