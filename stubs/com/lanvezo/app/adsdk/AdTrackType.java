// Stand-in for the mobile ad SDK's tracking events (com.lanvezo.app.adsdk.AdTrackType).
package com.lanvezo.app.adsdk;

public enum AdTrackType {
    Show,
    CloseAuto
}
