/*
 * Decides per device whether TextView marquee scrolling is allowed, and switches a TextView
 * between endless marquee and end-ellipsis. The blocklist string is read once from the
 * authentication module when the enum instance is created, and marquee checks it on every call.
 */
package com.lanvezo.ott.ui.utils;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

public enum MarqueeSwitcher {
    INSTANCE;

    String noMarqueeDevicesStr = AuthenProxy.getInstance().getModuleService("NoMarqueeDevices");

    public boolean isDeviceSupportMarquee() {
        boolean isDeviceSupportMarquee = true;
        if (TerminalUtils.isBesTVM3Box()) {
            isDeviceSupportMarquee = false;
        } else if (TextUtils.isEmpty(noMarqueeDevicesStr)) {
            isDeviceSupportMarquee = true;
        } else {
            String device = Build.DEVICE;
            // This is a plain substring test: with a list of "p200,q300", a device named "p20"
            // also counts as listed and loses marquee.
            if (!noMarqueeDevicesStr.contains(device)) {
                isDeviceSupportMarquee = true;
            } else {
                isDeviceSupportMarquee = false;
            }
        }

        return isDeviceSupportMarquee;
    }

    public void marquee(TextView targetView, boolean open) {
        // On unsupported devices nothing is touched, so a view already in marquee mode stays that
        // way.
        if (isDeviceSupportMarquee()) {
            if (targetView == null) {
                //do nothing
            } else if (open) {
                targetView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                targetView.setMarqueeRepeatLimit(-1);
                targetView.setSelected(true);
            } else {
                targetView.setEllipsize(TextUtils.TruncateAt.END);
                targetView.setMarqueeRepeatLimit(0);
                targetView.setSelected(false);
            }
        }
    }
}
