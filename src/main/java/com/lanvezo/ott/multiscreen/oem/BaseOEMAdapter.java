/*
 * Abstract base that joins the user-id and UI-resource contracts together.
 */
package com.lanvezo.ott.multiscreen.oem;

public abstract class BaseOEMAdapter implements MultiScreenInterface,
        UIInterface {
}
