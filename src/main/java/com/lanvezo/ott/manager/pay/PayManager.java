/*
 * Runs an order. It first signs the user in and checks authorisation, fills in the product list if
 * it is empty, then opens the order activity. It then blocks, polling the shared AsynPsManager
 * until it reports finished, and returns that manager's result. The base class reports the account
 * as never logged in and the login as succeeding, so subclasses supply the real sign-in. Failures
 * are built as a failed result carrying an AuthResult with return code -1.
 */
package com.lanvezo.ott.manager.pay;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authagent.AuthAgentActivity;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.manager.ps.IPsManager;
import com.lanvezo.ott.manager.ps.PsManagerBuilder;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class PayManager implements IPayManager {
	static PayManager mInstance = null;
	private final String TAG = "PayManager";
	protected IPsManager mPsManager = null;

	protected PayManager() {
		this.mPsManager = PsManagerBuilder.INSTANCE.BuildPsManager(null);
	}

	public static PayManager getInstance() {
		if( mInstance==null )
			mInstance = new PayManager();
		return mInstance;
	}

	/**
	 * Always false here, so order always takes the login-and-auth branch unless a subclass
	 * overrides this.
	 */
	protected boolean isAccountLogin() {
		//don't implement any more, should override by inherited class
		return false;
	}
	
	/**
	 * Zero means the sign-in succeeded; any other value makes order return buildOrderFailResult.
	 */
	protected int doAccountLogin() {
		//don't implement any more, should override by inherited class
		return 0;
	}
	
	@Override
	public BesTVResult order(AuthParam inParam, int timeout) {
		LogUtils.showLog(TAG, "order in");
		BesTVResult result = null;
		
		if( !isAccountLogin() ) {
			if( doAccountLogin() != 0 ) {
				result = buildOrderFailResult();
				return result;
			}

			try {
				result = mPsManager.auth(inParam, timeout);
				AuthResult authResult = (AuthResult)result.getResultObj();
				if( authResult == null ) {
					result = buildOrderFailResult();
					return result;
				}

				// A non-zero code returns the auth result at once, without opening the order page;
				// code 1 is rewritten to 2 before returning.
				if( authResult.getReturnCode() != 0 ) {
					if( authResult.getReturnCode() == 1 )
						authResult.setReturnCode(2);
					return result;
				}

			} catch (Throwable e) {
				e.printStackTrace();
				result = buildOrderFailResult();
				return result;
			}
		}

		// An order that names no products (a web page's) offers the programme's, which its play
		// authorisation gives, as the player's order does; an auth run above for the sign-in is reused.
		if (StringUtils.isNull(inParam.getProductListStr())) {
			try {
				// Any failure here is only printed, and the page is then opened with the product
				// list still empty.
				AuthResult authResult = (AuthResult) (result != null ? result : mPsManager.auth(inParam, timeout)).getResultObj();
				if (authResult != null && authResult.getOrderProduct() != null) {
					inParam.setProductListStr(JsonUtils.ObjToJson(authResult.getOrderProduct()));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// Reset before launching, so isAuthFinished refers to this order and not an earlier one.
		AsynPsManager.getInstance().reset();
		showOrderActivity(inParam);

		try {
			// Polls every 500 ms with no timeout; an interrupt ends the loop and whatever result
			// AsynPsManager holds is returned.
			while( !AsynPsManager.getInstance().isAuthFinished() ) {
				Thread.sleep(500);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		result = AsynPsManager.getInstance().getBesTVResult();
		return result;
	}

	protected BesTVResult buildOrderFailResult() {
		LogUtils.showLog(TAG, "buildOrderFailResult in");

		BesTVResult besTVResult = new BesTVResult();
		AuthResult authResult = new AuthResult();
		authResult.setReturnCode(-1);
		besTVResult.setFailedReturn();
		besTVResult.setResultObj(authResult);
		return besTVResult;
	}

	/**
	 * Sends the parameters as JSON in the "AuthParam" extra. NEW_TASK lets the activity start from
	 * a non-activity context, and setPackage keeps the intent inside this app. Launch exceptions
	 * are only printed.
	 */
	protected void showOrderActivity(AuthParam param) {
		try {
			Context context = OttContext.getInstance().getContext();
			Intent intent = new Intent(context, AuthAgentActivity.class);
			intent.putExtra("AuthParam", JsonUtils.ObjToJson(param));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage(context.getPackageName());
			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}



}
