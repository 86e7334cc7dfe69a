/*
 * Tells ILoader callers when the OTT login is done, asking AuthenProxy for the state and, while it
 * is not done, queuing listeners behind one receiver for the login broadcast. startLoader queues
 * under the mListeners lock, registers the receiver at most once, then checks again. The receiver
 * drains the queue, unregisters and calls each listener with the profile. init must run before any
 * listener is queued, since registration uses mCT.
 */
package com.lanvezo.ott.proxy.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "Loaded" means the OTT login is done. startLoader answers at once when it is, otherwise the
 * listener waits for the bestv.ott.action.logined broadcast; listeners get the user profile.
 */
public class LoaderProxy implements ILoader {

	private static final String TAG = "LoaderProxy";
	private static LoaderProxy mInstance = null;
	Context mCT = null;
	/**
	 * Listeners still waiting for the login; its lock also guards mRegistered.
	 */
	final List<ILoaderListener> mListeners = new ArrayList<ILoaderListener>();
	boolean mRegistered = false;

	private LoaderProxy() {
	}

	public static LoaderProxy getInstance() {
		if (mInstance == null) {
			mInstance = new LoaderProxy();
		}
		return mInstance;
	}

	@Override
	public void init(Context ct) {
		// The application context keeps the receiver registration from being tied to the caller's
		// activity.
		mCT = ct.getApplicationContext();
	}

	@Override
	public boolean isLoaded() {
		return AuthenProxy.getInstance().isOssLogined();
	}

	@Override
	public void startLoader(ILoaderListener listener) {
		if (listener == null) {
			return;
		}
		if (isLoaded()) {
			listener.onLoaded(AuthenProxy.getInstance().getUserProfile());
			return;
		}
		synchronized (mListeners) {
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
			if (!mRegistered) {
				mCT.registerReceiver(mReceiver, new IntentFilter("bestv.ott.action.logined"));
				mRegistered = true;
			}
		}
		// This second check covers a login that finished after the first check but before the
		// receiver was registered, whose broadcast would be missed; remove returns false if the
		// receiver already took the listener, so it is never called twice.
		if (isLoaded()) {
			boolean pending;
			synchronized (mListeners) {
				pending = mListeners.remove(listener);
			}
			if (pending) {
				listener.onLoaded(AuthenProxy.getInstance().getUserProfile());
			}
		}
	}

	public void removeILoaderListener(ILoaderListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug(TAG, "onReceive " + intent.getAction());
			// A broadcast that arrives before the login is done leaves the listeners queued and
			// the receiver registered.
			if (!isLoaded()) {
				return;
			}
			List<ILoaderListener> listeners;
			synchronized (mListeners) {
				// Listeners are copied and called outside the lock, so one that calls startLoader
				// or removeILoaderListener does not change the list being walked.
				listeners = new ArrayList<ILoaderListener>(mListeners);
				mListeners.clear();
				mCT.unregisterReceiver(this);
				mRegistered = false;
			}
			for (ILoaderListener listener : listeners) {
				listener.onLoaded(AuthenProxy.getInstance().getUserProfile());
			}
		}
	};
}
