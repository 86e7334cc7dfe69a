/*
 * Order manager whose account counts as logged in when the auth config holds a non-empty user ID.
 * When there is none, doAccountLogin registers a receiver, opens the user-center page and blocks
 * until that page's close broadcast sets mSignFinished. It then unregisters the receiver and
 * checks the user ID again.
 */
package com.lanvezo.ott.manager.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.manager.ps.IPsManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UserSignPayManager extends PayManager {

	/**
	 * Separate from PayManager's instance, so UserSignPayManager.getInstance returns this
	 * subclass.
	 */
	static UserSignPayManager mInstance = null;
	private final String TAG = "UserSignPayManager";
	protected IPsManager mPsManager = null;

	/**
	 * Only the close action, matched without regard to case, sets the flag; other actions are
	 * ignored.
	 */
	class SignStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("bestv.ott.action.bc.usercenter.close".equalsIgnoreCase(action)) {
				LogUtils.debug(TAG,
						"receive User Center HTML Close");
				mSignFinished = true;
			}
		}
	}

	protected SignStatusReceiver mReceiver = null;
	protected boolean mSignFinished = false;

	protected UserSignPayManager() {
		super();
		this.mReceiver = null;
		this.mSignFinished = false;
	}

	public static UserSignPayManager getInstance() {
		if( mInstance==null )
			mInstance = new UserSignPayManager();
		return mInstance;
	}

	@Override
	protected boolean isAccountLogin() {
		return StringUtils.isNotNull(ConfigProxy.getInstance().getAuthConfig().getUserID());
	}
	
	@Override
	protected int doAccountLogin() {
		int nResult = -1;
		// Reset so that an earlier close broadcast cannot end this wait.
		mSignFinished = false;
		
		try {
			if( !isAccountLogin() ) {
				// Registered before the page is launched, so a close sent right away is not
				// missed.
				registerBroadcast();
				gotoUserCenter();

				// Poll until the user center page reports that it was closed
				while( !mSignFinished ) {
					// Nothing in this class calls notify, so wait(2000) acts as a 2-second pause
					// between checks of mSignFinished.
					synchronized (this) {
						try {
							this.wait(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				unregisterBroadcast();
			}
			
			// Closing the page without signing in leaves the user ID empty and yields -1.
			if( isAccountLogin() )
				nResult = 0;
			else
				nResult = -1;
			
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return nResult;
	}
	
	protected void gotoUserCenter() {

        Context context = OttContext.getInstance().getContext();
        Intent intent = new Intent("bestv.ott.action.usercenter");
        intent.setPackage(context.getPackageName());
        intent.putExtra("notify", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	/**
	 * Creates one receiver lazily and reuses it for later registrations.
	 */
	protected SignStatusReceiver getReceiver() {
		if( mReceiver == null ) {
			mReceiver = new SignStatusReceiver();
		}
		return mReceiver;
	}
	
	protected void registerBroadcast() {

		Context context = OttContext.getInstance().getContext();
		IntentFilter filter = new IntentFilter("bestv.ott.action.bc.usercenter.close");
		context.registerReceiver(getReceiver(), filter);
	}

	/**
	 * Skips unregistering when no receiver was ever created.
	 */
	protected void unregisterBroadcast() {
		if( mReceiver != null ) {
			Context context = OttContext.getInstance().getContext();
			context.unregisterReceiver(mReceiver);
			
		}
	}
}
