/*
 * Holds one system message as a plain bean with a getter and a setter for every value, and no
 * setter checks or converts its input. PublishTime and EndTime stay as the strings given, so any
 * ordering by time depends on how those strings are formatted.
 */
package com.lanvezo.ott.proxy.data;

/**
 * One system message: read from the message server (as part of MessageResult) and stored in the
 * sysMsg table by MessageDao. Each field name matches the column key MessageDao uses. Status 0 is
 * unread and 9 is deleted.
 */
public class Message {
    /**
     * Every int reads as 0 and every String as null until set. Because Status 0 means unread, a
     * message whose status was never set reads as unread.
     */
    private int Id;
    private String Title;
    private int Type;
    private int PopType;
    private int Style;
    private String Icon;
    private String Summary;
    private String PublishTime;
    private int OnClickFlag;
    private String Uri;
    private String EndTime;
    private String TermVersion;
    private int Status;
    private String Code;
    private String Sender;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPopType() {
        return PopType;
    }

    public void setPopType(int popType) {
        PopType = popType;
    }

    public int getStyle() {
        return Style;
    }

    public void setStyle(int style) {
        Style = style;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public int getOnClickFlag() {
        return OnClickFlag;
    }

    public void setOnClickFlag(int onClickFlag) {
        OnClickFlag = onClickFlag;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getTermVersion() {
        return TermVersion;
    }

    public void setTermVersion(String termVersion) {
        TermVersion = termVersion;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * Any int is accepted; marking a message deleted is setStatus(9), which only changes this
     * field and removes nothing from any list or table.
     */
    public void setStatus(int status) {
        Status = status;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }
}
