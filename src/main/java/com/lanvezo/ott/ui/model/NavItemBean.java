/*
 * Plain data holder for a navigation item: a display name, a code string and an arbitrary tag
 * object, all set in the constructor and changed through setters.
 */
package com.lanvezo.ott.ui.model;

public class NavItemBean {

	private String Name;

	/**
	 * 内容
	 */
	private String Code;

	/**
	 * 对象
	 */
	private Object Tag;

	public NavItemBean(String titleName, String code, Object tag) {
		this.Name = titleName;
		this.Code = code;
		this.Tag = tag;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Despite its name, this setter writes Name, the field that getName returns.
	 */
	public void setTitleName(String titleName) {
		Name = titleName;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public Object getTag() {
		return Tag;
	}

	public void setTag(Object tag) {
		Tag = tag;
	}
}
