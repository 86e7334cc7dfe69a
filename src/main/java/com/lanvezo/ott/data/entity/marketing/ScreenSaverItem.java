/*
 * Describes one screensaver entry: its id and name, the rotation interval, an animation code from
 * the ANIM_TYPE_ constants, a validity window, the images to show and a nested DirectionKey
 * holding two boolean flags, handle and loop. The window's accessors are named getStartTime and
 * getEndTime, while the fields are timeStart and timeEnd. toString builds a single log line
 * covering every field and each non-null image.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;
import java.util.List;

public class ScreenSaverItem implements Serializable {
    /**
     * 0 is also the int default, so an entry whose animation was never set reads as
     * ANIM_TYPE_NONE.
     */
    public static final int ANIM_TYPE_NONE = 0;
    public static final int ANIM_TYPE_FADEIN_FADEOUT = 1;
    public static final int ANIM_TYPE_LEFTIN_RINGHTOUT = 2;
    public static final int ANIM_TYPE_UPIN_DOWNOUT = 3;
    public static final int ANIM_TYPE_RIGHTIN_LEFTOUT = 4;
    public static final int ANIM_TYPE_DOWNIN_UPOUT = 5;

    private long ssid;
    private String name = "";
    private long interval;//轮播时长
    private int animation;//动画效果，取值见ANIM_TYPE_*
    private long timeStart; //时间有效期
    private long timeEnd;
    /**
     * May be null; toString then prints empty values for handle and loop.
     */
    private DirectionKey directionKey;
    private List<ScreenSaverImage> imgs;

    public long getSsid() {
        return ssid;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 动画效果，取值见ANIM_TYPE_*
     */
    public int getAnimation() {
        return animation;
    }

    /**
     * 动画效果，取值见ANIM_TYPE_*
     */
    public void setAnimation(int animation) {
        this.animation = animation;
    }

    /**
     * Reads the timeStart field; the accessor name differs from the field name.
     */
    public long getStartTime() {
        return timeStart;
    }

    public void setStartTime(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getEndTime() {
        return timeEnd;
    }

    public void setEndTime(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public DirectionKey getDirectionKey() {
        return directionKey;
    }

    public void setDirectionKey(DirectionKey directionKey) {
        this.directionKey = directionKey;
    }

    public List<ScreenSaverImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<ScreenSaverImage> imgs) {
        this.imgs = imgs;
    }

    @Override
    public String toString() {
        //[ScreenSaverAdItem: ssid = xxx, name = xxx, interval = xxx, animation = xxx, ...
        StringBuilder ssAdInfo = new StringBuilder("[ScreenSaverAdItem: + ");
        // Fields are appended in declaration order. DirectionKey's private fields are read
        // directly, which Java allows because it is nested in this class, and empty text is
        // printed when directionKey is null.
        ssAdInfo.append("ssid = ").append(ssid).append(", ")
                .append("name = ").append(name).append(", ")
                .append("interval = ").append(interval).append(", ")
                .append("animation = ").append(animation).append(", ")
                .append("startTime = ").append(timeStart).append(", ")
                .append("endTime = ").append(timeEnd).append(", ")
                .append("handle = ").append(directionKey == null ? "" : directionKey.handle).append(", ")
                .append("loop = ").append(directionKey == null ? "" : directionKey.loop);

        if (null != imgs) {
            // The reported size counts null entries too, while the per-image output below skips
            // them.
            final int ssImgs = imgs.size();
            ssAdInfo.append(", ").append("imgs size: ").append(ssImgs);
            // imgCnt advances only for non-null images, so [a, null, b] prints a size of 3
            // followed by imgs[0] and imgs[1].
            int imgCnt = 0;
            for (ScreenSaverImage img : imgs) {
                if (null != img) {
                    ssAdInfo.append(", ").append("imgs[").append(imgCnt).append("]").
                            append(".url = ").append(img.getUrl()).
                            append(".order = ").append(img.getOrder()).
                            append(".action = ").append(img.getAction()).
                            append(".desc = ").append(img.getDesc());
                    imgCnt++;
                }
            }
        }

        return ssAdInfo.toString();
    }

    /**
     * Static nested holder for the handle and loop flags, both false unless set; it is
     * Serializable like the enclosing item that refers to it.
     */
    public static class DirectionKey implements Serializable {
        private boolean handle;
        private boolean loop;

        public void setHandle(boolean handle) {
            this.handle = handle;
        }

        public boolean isHandle() {
            return handle;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public boolean isLoop() {
            return loop;
        }
    }
}
