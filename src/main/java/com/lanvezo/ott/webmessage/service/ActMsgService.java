/*
 * Handles action messages on the IntentService worker thread. onCreate sets up OttContext, because
 * the fallback path starts activities through its context. Each intent's "param" extra goes to
 * MSManager, with this service as the result callback. When MSManager reports the server message
 * was not handled, defaultHandler parses the pipe-separated param itself and launches an activity.
 */
package com.lanvezo.ott.webmessage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class ActMsgService extends IntentService implements HandleResultCallBack {

	private static final String MSG_TYPE_APPCPYD = "APPCPYD";

	private static final String TAG = "ActMsgService";

	public ActMsgService() {
		super("ActMsgService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		OttContext.getInstance().init(getApplicationContext());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.debug(TAG, "onHandleIntent");

		String inParam = "";

		try {
			// A null intent is still processed, with an empty param.
			if (null != intent) {
				inParam = StringUtils.safeString(intent
						.getStringExtra("param"));
			}

			MSManager.getInstance().getActionMessage(inParam, this);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void defaultHandler(String inParam) {
		LogUtils.debug(TAG, "defaultHandler(" + inParam + ")");

		// split takes a regex, so the pipe is escaped. Trailing empty fields are dropped by
		// String.split, which affects the length checks below.
		String[] params = inParam.split("\\|");
		// Input with fewer than two fields, such as an empty param, starts nothing.
		if (params.length >= 2) {
			String msgType = params[0];
			String categoryCode = params[1];

			String uriAction = "bestv.ott.action.online.main";
			// Example: "X|C7" gives action "bestv.ott.action.online.main" with param
			// "BESTV_POSITION_LAUNCHER_SY_LM|4|||C7".
			String uriParam = "BESTV_POSITION_LAUNCHER_SY_LM|4|||" + categoryCode;
			if (MSG_TYPE_APPCPYD.equalsIgnoreCase(msgType)) {
				uriAction = "";
				uriParam = "";

				// params[4] is the action, the remaining fields are rejoined as its param
				if (params.length >= 5) {
					uriAction = params[4];
					for (int index = 5; params.length > index; index++) {
						if (StringUtils.isNotNull(uriParam)) {
							uriParam += "|";
						}
						uriParam += params[index];
					}
				}
			}
			// An APPCPYD message with fewer than five fields leaves uriAction empty here.
			if (StringUtils.isNotNull(uriAction)) {
				try {
					LogUtils.debug(TAG, "start activity : " + uriAction + ", "
							+ uriParam);
					Intent intent = new Intent();
					intent.setPackage(getPackageName());
					intent.setAction(uriAction);
					intent.putExtra("param", uriParam);
					// NEW_TASK is needed because the activity is started from a non-activity
					// context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					OttContext.getInstance().getContext()
							.startActivity(intent);
				} catch (Throwable e) {
					LogUtils.debug(TAG,
							"Fail to start activity, because of " + e.toString());
				}
			}
		}
	}

	@Override
	public void onHandleMSResult(boolean success, String inParam) {
		if (!success) {
			defaultHandler(inParam);
		}
	}

}
