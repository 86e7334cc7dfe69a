// Stand-in for the mobile ad SDK's ad material (com.lanvezo.app.adsdk.AdMtr): one ad stored on the
// device. The stand-in SDK never hands one out.
package com.lanvezo.app.adsdk;

public class AdMtr {
    private final String id;
    private final String storedPath;
    private final int displaySeconds;

    public AdMtr(String id, String storedPath, int displaySeconds) {
        this.id = id;
        this.storedPath = storedPath;
        this.displaySeconds = displaySeconds;
    }

    public String getId() {
        return id;
    }

    /** Local file of the ad. */
    public String getStoredPath() {
        return storedPath;
    }

    public int getDisplaySeconds() {
        return displaySeconds;
    }
}
