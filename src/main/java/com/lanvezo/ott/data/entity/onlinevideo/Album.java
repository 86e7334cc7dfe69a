/*
 * Describes one album: its own and parent codes, category path, name, poster, background picture
 * and music, description, a template type and a mark position and image. Every String field starts
 * as the empty string, so an unassigned text field reads "" rather than null. Only some fields
 * have getters, while toString prints all of them.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class Album {

	private String Code = "";
	private String ParentCode = "";
	private String CategoryPath = "";
	private String Name = "";
	private String Poster = "";
	private String BgPic = "";
	private String BgMusic = "";
	private String Desc = "";
	/**
	 * Unlike the text fields this int has no explicit default, so it reads 0 until assigned.
	 */
	private int TemplateType;
    private String MarkPosition = "";
    private String MarkImageUrl = "";

	public String getCode() {
		return Code;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public String getName() {
		return Name;
	}

	public String getPoster() {
		return Poster;
	}

	public String getBgPic() {
		return BgPic;
	}

	public int getTemplateType() {
		return TemplateType;
	}

	public String getMarkPosition() {
		return MarkPosition;
	}

	public String getMarkImageUrl() {
		return MarkImageUrl;
	}

	/**
	 * Wraps each text value in single quotes, so an empty value shows as '' and is easy to tell
	 * from a missing label.
	 */
	@Override
	public String toString() {
		return "Album{" +
				"Code='" + Code + '\'' +
				", ParentCode='" + ParentCode + '\'' +
				", CategoryPath='" + CategoryPath + '\'' +
				", Name='" + Name + '\'' +
				", Poster='" + Poster + '\'' +
				", BgPic='" + BgPic + '\'' +
				", BgMusic='" + BgMusic + '\'' +
				", Desc='" + Desc + '\'' +
				", TemplateType=" + TemplateType +
				", MarkPosition='" + MarkPosition + '\'' +
				", MarkImageUrl='" + MarkImageUrl + '\'' +
				'}';
	}
}
