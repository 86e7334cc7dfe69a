/*
 * Replaces the parent's empty UI hooks with its own logo, two QR-code step texts and a user tip,
 * and keeps the parent's user id unchanged.
 */
package com.lanvezo.ott.multiscreen.oem;

import com.lanvezo.ott.multiscreen.R;

public class SDYDOEMAdapter extends MultiScreenOEMAdapter {

    @Override
    public int getOEMLogo() {
        return R.drawable.sdyd_logo;
    }

    @Override
    public int[] getMultiQRCodeTextIds() {
        return new int[]{
                R.string.sdyd_multiscreen_first_step,
                R.string.sdyd_multiscreen_second_step,
        };
    }

    @Override
    public String getOEMUserId() {
        return super.getOEMUserId();
    }

    @Override
    public int getUserTip() {
        return R.string.sdyd_multiscreen_user_tip;
    }
}
