/*
 * Contract for the resource ids an adapter hands to the multi-screen screens.
 */
package com.lanvezo.ott.multiscreen.oem;

public interface UIInterface {

    int getOEMLogo();

    int[] getMultiQRCodeTextIds();

    int getUserTip();
}
