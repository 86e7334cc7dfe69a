/*
 * Plain data holder for a navigation function entry: a numeric id, a display name and an icon
 * drawable for the left side, all set in the constructor and replaceable through setters.
 */
package com.lanvezo.ott.ui.model;

import android.graphics.drawable.Drawable;

public class NavFunBean {

	private int Id;

	private String FunName;

	
	/**
	 * Unlike the other fields, this one has package access, so classes in the same package can
	 * read it directly.
	 */
	Drawable LeftIcon;

	public NavFunBean(int id, String funName, Drawable leftIcon) {
		this.Id=id;
		this.FunName = funName;
		this.LeftIcon = leftIcon;
	}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getFunName() {
		return FunName;
	}

	public void setFunName(String funName) {
		FunName = funName;
	}

	public Drawable getLeftIcon() {
		return LeftIcon;
	}

	public void setLeftIcon(Drawable leftIcon) {
		LeftIcon = leftIcon;
	}

}
