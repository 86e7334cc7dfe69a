/*
 * Read-only power-on ad content: a version string, the image list and the rotation interval
 * between images.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.util.List;

public class PowerOnAdItem {
    private String version = "";
    private List<PowerOnImage> images;
    private long interval;//轮播时长

    public long getInterval() {
        return interval;
    }

    public List<PowerOnImage> getImages() {
        return images;
    }
}
