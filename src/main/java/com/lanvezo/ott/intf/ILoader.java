package com.lanvezo.ott.intf;

/**
 * Tells whether the OTT environment is ready (logged in) and calls a listener back once it is.
 */
public interface ILoader extends IBase {

	public boolean isLoaded();

	public void startLoader(ILoaderListener listener);

	/**
	 * Called on the main thread.
	 */
	public static interface ILoaderListener {
		public void onLoaded(Object obj);

		public void onInfo(int type, String info);

		public void onError(int errorCode, String errorMsg);
	}
}
