/*
 * Describes one album category with code, parent code, path, name, description, icon, order and
 * mark data. Most text fields default to "", but Sequence and HasChild start null, so toString can
 * print null for them. Only code and name have getters.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class AlbumCategory {
	private String Code = "";
	private String ParentCode = "";
	private String CategoryPath = "";
	private String Name = "";
	private String Desc = "";
	private String Icon1 = "";
	/**
	 * Boxed Integer rather than int, so an unassigned sequence stays null instead of reading 0.
	 */
	private Integer Sequence = null;
	private String MarkImageUrl = "";
	private String MarkPosition = "";
	private String HasChild = null;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}

	@Override
	public String toString() {
		return "AlbumCategory{" +
				"Code='" + Code + '\'' +
				", ParentCode='" + ParentCode + '\'' +
				", CategoryPath='" + CategoryPath + '\'' +
				", Name='" + Name + '\'' +
				", Desc='" + Desc + '\'' +
				", Icon1='" + Icon1 + '\'' +
				", Sequence=" + Sequence +
				", MarkImageUrl='" + MarkImageUrl + '\'' +
				", MarkPosition='" + MarkPosition + '\'' +
				", HasChild='" + HasChild + '\'' +
				'}';
	}
}
