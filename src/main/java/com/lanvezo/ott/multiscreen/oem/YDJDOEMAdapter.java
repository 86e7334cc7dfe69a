/*
 * Inherits every behaviour of MultiScreenOEMAdapter and overrides nothing.
 */
package com.lanvezo.ott.multiscreen.oem;

public class YDJDOEMAdapter extends MultiScreenOEMAdapter {
}
