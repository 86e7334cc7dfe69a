/*
 * Declares one callback through which an error code string is handed to the implementer.
 */
package com.lanvezo.ott.ui.utils;

public interface IUIManager {

    void sendErrorCodeFor3rd(String errorCode);
}
