// Stand-in for the Pinyou ad SDK's creative (com.ipinyou.ad.sdk.open.CreativeInfo): one ad creative
// stored on the device. The stand-in SDK never hands one out.
package com.ipinyou.ad.sdk.open;

public class CreativeInfo {
    private final String creativeId;
    private final String path;
    private final double duration;

    public CreativeInfo(String creativeId, String path, double duration) {
        this.creativeId = creativeId;
        this.path = path;
        this.duration = duration;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Local file of the creative. */
    public String getPath() {
        return path;
    }

    /** Display time in seconds. */
    public double getDuration() {
        return duration;
    }
}
