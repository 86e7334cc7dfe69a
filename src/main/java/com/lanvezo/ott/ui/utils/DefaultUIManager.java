/*
 * IUIManager that ignores every error code passed to it.
 */
package com.lanvezo.ott.ui.utils;

public class DefaultUIManager implements IUIManager {

	@Override
	public void sendErrorCodeFor3rd(String errCode) {
		// dummy
	}

}
