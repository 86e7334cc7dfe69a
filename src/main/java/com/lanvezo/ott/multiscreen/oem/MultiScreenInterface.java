/*
 * Contract for supplying the user id and extra request parameters.
 */
package com.lanvezo.ott.multiscreen.oem;

public interface MultiScreenInterface {

    String getOEMUserId();

    String getOEMParams();
}
