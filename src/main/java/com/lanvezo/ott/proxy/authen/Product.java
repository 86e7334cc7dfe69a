/*
 * Describes one orderable product as a bean filled through its setters; name, code, price and type
 * can be read back, while the other values have only setters in this class.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.Date;

/**
 * A product that can be ordered, as parsed from the auth service by PsConvert.
 */
public class Product {
	private String Name;
	private String Code;
	/**
	 * Price is a float, so amounts with cents, such as 0.1, are held only approximately; 0 is also
	 * the value when the price was never set.
	 */
	private float Price;
	private String Type;
	private int BizType;
	private String ServiceCodes;
	private String Description;
	private String Url;
	private String Icon;
	/**
	 * StartTime and EndTime keep the Date objects they were given, not copies, so a caller that
	 * changes one of those Dates after the set also changes this product.
	 */
	private Date StartTime;
	private Date EndTime;
	private int OrderType;
	private int OrderCycle;
	private String ImageUrl;
	private String ImageUrl2;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setBizType(int bizType) {
		BizType = bizType;
	}

	public void setServiceCodes(String serviceCodes) {
		ServiceCodes = serviceCodes;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}

	public void setOrderCycle(int orderCycle) {
		OrderCycle = orderCycle;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setImageUrl2(String imageUrl2) {
		ImageUrl2 = imageUrl2;
	}
}
