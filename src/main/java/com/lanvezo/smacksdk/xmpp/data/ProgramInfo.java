package com.lanvezo.smacksdk.xmpp.data;

/**
 * A program a phone asks the box to play (the content of a projectscreen IQ). msgId is the stanza
 * id of the request, used to send the play result back.
 */
public class ProgramInfo {
    public String itemCode;
    public String itemType;
    public String playTitle;
    public long seekTime;
    public int playIndex;
    public String startTime;
    public String endTime;
    public String msgId;

    public ProgramInfo(String itemCode, String itemType, String playTitle, long seekTime, int playIndex,
                       String startTime, String endTime, String msgId) {
        this.itemCode = itemCode;
        this.itemType = itemType;
        this.playTitle = playTitle;
        this.seekTime = seekTime;
        this.playIndex = playIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "ProgramInfo{itemCode=" + itemCode + ", itemType=" + itemType + ", playTitle=" + playTitle
                + ", seekTime=" + seekTime + ", playIndex=" + playIndex + ", startTime=" + startTime
                + ", endTime=" + endTime + ", msgId=" + msgId + "}";
    }
}
