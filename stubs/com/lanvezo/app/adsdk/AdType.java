// Stand-in for the mobile ad SDK's ad slot types (com.lanvezo.app.adsdk.AdType).
package com.lanvezo.app.adsdk;

public enum AdType {
    PreVideo,
    BootPage,
    Pause
}
