/*
 * Describes one entry of an album: its own and parent codes, title, images, icons, a reference
 * code, URI, people, an item type, a show type, a rating level and start, end and server times
 * held as strings. Most text fields start as "", and the int fields start at 0.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class AlbumItem {

	private String AlbumCode = "";
	private String Title = "";
	private String ParentCode = "";
	private String CategoryPath = "";
	private String BigImage1 = "";
    private String BigImage2 = "";
	private String Icon1 = "";
	private String Icon2 = "";
	private String ReferenceCode = "";
	private String Uri = "";
	private String Actor = "";
	private String Director = "";
	private int ItemType;
	private String StartTime = "";
	private String EndTime = "";
	private String SystemTime = "";
	private String Desc = "";
	/**
	 * Unlike the other text fields this has no default, so getItemCode returns null until it is
	 * assigned.
	 */
	private String ItemCode;
	private int ShowType;

    private String RatingLevel = "";

	public String getRatingLevel() {
        return RatingLevel;
    }

	public String getItemCode() {
		return ItemCode;
	}

	public int getItemType() {
		return ItemType;
	}

	public String getDesc() {
		return Desc;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	/**
	 * The server's time when it answered, "yyyy-MM-dd HH:mm:ss" as the start and end times.
	 */
	public String getSystemTime() {
		return SystemTime;
	}

	public String getAlbumCode() {
		return AlbumCode;
	}

	public String getTitle() {
		return Title;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public int getShowType() {
		return ShowType;
	}

	public String getBigImage1() {
		return BigImage1;
	}

	public String getBigImage2() {
		return BigImage2;
	}
}
