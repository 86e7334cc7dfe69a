package com.lanvezo.ott.launcher.videostream;

/**
 * A selection in one of the video stream lists: the data index (header spacers and looping
 * removed), the item there (ChannelPackage, Channel or Program), and for a program the code of
 * its channel.
 */
public class RealSelectInfo {
    public int realPos;
    public Object selectItemData;
    public String parentCode;

    @Override
    public String toString() {
        return "RealSelectInfo[ realPos = " + realPos + " selectItemData = " + selectItemData + " parentCode = " + parentCode + " ]";
    }
}
