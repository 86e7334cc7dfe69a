/*
 * Carries a projectscreen IQ with the program to play and writes it as XML under the
 * bestv:iq:projectscreen namespace. Setters fill the fields, getIQChildElementBuilder emits them
 * as child elements when Smack serialises the stanza, and getters read them back. playIndex and
 * playStartTime are always written, as 0 when unset, while string fields that are null are left
 * out.
 */
package com.lanvezo.smacksdk.xmpp.IQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * The projectscreen IQ (namespace bestv:iq:projectscreen): a program a phone asks the box to
 * play. Its child elements are the ones ProgramIQProvider reads.
 */
public class ProgramIQ extends IQ {
    public static final String ELEMENT = "projectscreen";
    public static final String NAMESPACE = "bestv:iq:projectscreen";

    private String itemCode;
    private String itemType;
    private int playIndex;
    private long playStartTime;
    private String playTitle;
    /**
     * startTime and endTime are free strings here, passed through unparsed.
     */
    private String startTime;
    private String endTime;
    private String version;

    public ProgramIQ() {
        super(ELEMENT, NAMESPACE);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the opening tag so the child elements go inside it rather than into its
        // attributes.
        xml.rightAngleBracket();
        xml.optElement("itemCode", itemCode);
        xml.optElement("itemType", itemType);
        // Primitive fields have no null, so they are always sent; an unset index goes out as
        // <playIndex>0</playIndex>.
        xml.element("playIndex", String.valueOf(playIndex));
        xml.element("playStartTime", String.valueOf(playStartTime));
        xml.optElement("playTitle", playTitle);
        xml.optElement("startTime", startTime);
        xml.optElement("endTime", endTime);
        xml.optElement("version", version);
        return xml;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    /**
     * The seek time is sent as playStartTime.
     */
    public void setSeekTime(long seekTime) {
        // Shares the field with setPlayStartTime, so whichever is called last wins.
        this.playStartTime = seekTime;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getVersion() {
        return version;
    }

    /** item type */
    public String getItemType() {
        return itemType;
    }

    /** play title */
    public String getPlayTitle() {
        return playTitle;
    }

    /** play index */
    public int getPlayIndex() {
        return playIndex;
    }

    /** play start (seek) time */
    public long getPlayStartTime() {
        return playStartTime;
    }

    /** liveback start time */
    public String getStartTime() {
        return startTime;
    }

    /** liveback end time */
    public String getEndTime() {
        return endTime;
    }
}
