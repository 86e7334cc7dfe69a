/*
 * Reads an incoming intent and turns it into a launch of the page it names, finishing itself
 * afterwards. onCreate copies the extras into fields. If the loader has not finished, startLoader
 * runs and onLoaded resumes the flow; otherwise it resumes directly. startParseUri chooses a route
 * by action: topic, rank list, or the online video URI. For a video URI, up to two async lookups
 * fetch the category path and then the category. The category's template code picks the news or
 * movie/episode route. Every successful route ends in startIntent, and every failure ends in
 * showErrorDialog. Both of these stop the delayed progress dialog from appearing.
 */
package com.lanvezo.online.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.online.utils.OnlineVideoUriContent;
import com.lanvezo.online.utils.TopicUriContent;
import com.lanvezo.online.utils.UriParserUtils;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryPath;
import com.lanvezo.ott.framework.LoaderBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.IntentLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PendingIntentLogUtils;
import com.lanvezo.ott.web.env.OttContext;

import java.lang.ref.WeakReference;

/**
 * Action Control Activity.
 * Reads the URI from the "param" extra and forwards to the detail, program list,
 * poster, topic or rank list page that matches it.
 */
public class ActionControlActivity extends LoaderBaseActivity {

	private DialogDelayHandler mDialogDelayHandler;
	/**
	 * Set once a target is launched or an error is shown, so a later onStart does not post the
	 * progress dialog again.
	 */
	private boolean mProgressDialogCancelled = false;

	private String mInputExtraUri;
	private String mInputOperationParam;
	private Intent mInputIntent;

	private String mInputItemTitle = "";
	/**
	 * Stay -1 unless a play/seek operation supplies them.
	 */
	private int mInputPlayControlSeekTime = -1;	// Time point when recovery play, If it required, the value is given to the detail activity
	private int mInputPlayControlEpisodeIndex = -1;	// The episode number which required to play, If it required, the value is given to the detail activity
	private String mInputActionName = "";
	/**
	 * Built by parseOnlineVideoUri. onReceiveCategoryPath fills in its categoryCode, and the later
	 * callbacks read it.
	 */
	private OnlineVideoUriContent inputUri = null;
	/**
	 * Set in onDestroy so the async callbacks ignore results that arrive after the activity is
	 * gone.
	 */
	private boolean activityExited = false;

	private boolean mAutoPlay = false;
	private boolean isFromSearch = false;
	/**
	 * The message code shared by onStart, the cancel calls and DialogDelayHandler.
	 */
	private static int MSG_SHOW_PROGRESS_DIALOG = 9999;

	/**
	 * During the use, retains a URL back to the previous page.
	 *
	 */
	private String mBackKeyUri = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before checkLoaded, because a route chosen synchronously calls
		// removeMessages on it.
		mDialogDelayHandler = new DialogDelayHandler(this);
		extractIntentParam();
		checkLoaded();
	}

	/**
	 * Extract the given Intent parameters
	 */
	private void extractIntentParam() {
		mInputIntent = getIntent();
		IntentLogUtils.dump("ActionControl", getIntent());
		mInputActionName = mInputIntent.getAction();
		mInputExtraUri = mInputIntent.getStringExtra("param");
		mInputOperationParam = mInputIntent.getStringExtra("operation");
		mInputItemTitle = mInputIntent.getStringExtra("item_title");
		isFromSearch = mInputIntent.getBooleanExtra("isFromSearch", false);
		mBackKeyUri = mInputIntent.getStringExtra("next");
		if(TextUtils.isEmpty(mInputOperationParam)){
			// The "activityId" extra stands in for "operation" when "operation" is missing or
			// empty.
			mInputOperationParam = mInputIntent.getStringExtra("activityId");
		}
		LogUtils.showLog("ActionControl", "extractIntentParam(),,mInputExtraUri  =" + mInputExtraUri
				                + ",mInputOperationParam=" + mInputOperationParam + ",mInputItemTitle = " + mInputItemTitle +
				",isFromSearch = " + isFromSearch+",mInputActionName="+mInputActionName);
		if(!TextUtils.isEmpty(mInputOperationParam)){
			initPlayControlParam(mInputOperationParam);
		}
		
		// Passed on as read; the value is null when "lastUrl" is not present.
		OttContext.getInstance().setLastUrl(mInputIntent.getStringExtra("lastUrl"));
	}

	/**
	 * Check data loading
	 */
	private void checkLoaded() {
		ILoader loader = AdapterManager.getInstance().getLoader();
		if(!loader.isLoaded()){
			// The loader reports back through onLoaded, which then starts parsing; the web service
			// is only started on that path.
			startLoader();
		}else{
			startParseUri();
		}
	}

	@Override
	public void onLoaded(Object obj) {
		startParseUri();
		startWebService(getApplicationContext());
	}
	
	/**
	 * Starts the message service after a short delay
	 */
	private void startWebService(final Context context){
		 new Thread(new Runnable(){
			 public void run(){
				try{
					// Waits 3 seconds before asking for the message service. The intent is limited
					// to this app's package. Any failure, including an interrupted sleep, is
					// silently dropped.
					Thread.sleep(3000);
					Intent intent = new Intent();
					intent.setPackage(context.getPackageName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setAction("bestv.ott.action.WebStartMsgService");
					context.startService(intent);
				}
				catch(Exception e){
				}
			 }
				 
		 }).start();
		 
	}

	/**
	 * Parses the input URI, performed at the beginning
	 */
	private void startParseUri() {
		// A missing action and any action other than topic or rank list both go through the
		// generic video URI parse.
		if (TextUtils.isEmpty(mInputActionName)) {
			uriParse(mInputExtraUri);
		} else if (mInputActionName.equals("bestv.ott.action.online.topic")) {
			parseTopicUri(mInputExtraUri);
		} else if (mInputActionName.equals("bestv.ott.action.ranklist")) {
			gotoRankList();
		} else {
			uriParse(mInputExtraUri);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The progress dialog appears only if nothing has launched or failed within 1.5 seconds.
		// startIntent and showErrorDialog remove this pending message.
		if (!mProgressDialogCancelled) {
			mDialogDelayHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 1500L);
		}
	}

	private void initPlayControlParam(String controlParam) {
		if (!TextUtils.isEmpty(controlParam)) {
			try {
				String[] controlParamArray = UriParserUtils
						.getSplitString(controlParam);
				if (controlParamArray != null) {
					// For example, if the split gives ["seek","3","120"], the episode index is 3,
					// the seek time is 120 and autoPlay becomes true. Matching ignores case.
					String controlAction = controlParamArray[0];

					if (controlAction.equalsIgnoreCase("play")
							|| controlAction.equalsIgnoreCase("seek")) {
						// play action, must has item index and timepoint params
						mInputPlayControlEpisodeIndex = Integer.parseInt(controlParamArray[1]);
						// If the index parses but this element is missing or not a number, the
						// index stays set. The exception is caught and mAutoPlay stays false.
						mInputPlayControlSeekTime = Integer.parseInt(controlParamArray[2]);
						mAutoPlay = true;

					} else if (controlAction
							.equalsIgnoreCase("playwithbookmark")) {
						// auto play action, none params to pass
						mAutoPlay = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void gotoRankList() {
		Intent rankListIntent = new Intent("bestv.ott.action.ranklist.main");
		startIntent(rankListIntent);
	}

	/**
	 * Add the last URL to save in the intent.
	 * @param intent
	 */
	private void addBackKeyUri(Intent intent){
		intent.putExtra("next", mBackKeyUri);
	}

	private void startIntent(Intent i) {
		addBackKeyUri(i);
		// The dialogs are reset and the pending progress message is removed before launching, so
		// no dialog is left over this page as it finishes.
		DialogUtils.getInstance().reset();
		mProgressDialogCancelled = true;
		mDialogDelayHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
		try {
			// The intent is limited to this app's package. A failed launch is only logged, and
			// finish() still runs, so this activity closes either way.
			i.setPackage(getPackageName());
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Parses the URI data passed in
	 * @param uriStr
	 */
	private void uriParse(String uriStr) {
		if (null == uriStr) {
			// A null URI is reported as code -1, which means the URI is too short.
			sendUriInvalidMessage(-1);
		} else {
			String s = uriStr.trim();
			LogUtils.showLog("ActionControl", "uriParse(),mInputActionName=" + mInputActionName + ", uriStr =" + s);
			
			parseOnlineVideoUri(s);
		}
	}

	/**
	 * Sends a URI invalid error message
	 */
	private void sendUriInvalidMessage(int errorCode) {
		LogUtils.showLog("ActionControl",
				"sendUriInvalidMessage, errorCode=" + errorCode);
		// Only -1 has its own message. -2 and every other nonzero code show the invalid-URI error.
		if (errorCode == -1) {
			showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_URI_LENGTH_NOT_ENOUGH);
		} else if (errorCode == -2) {
			showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_URI);
		} else {
			showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_URI);
		}
	}

	/**
	 * Get program async
	 * @param UriStr
	 */
	private void parseOnlineVideoUri(String UriStr) {
		LogUtils.showLog("ActionControl", "parseOnlineVideoUri(), UriStr =" + UriStr);
		inputUri = new OnlineVideoUriContent(UriStr);
		LogUtils.debug("ActionControl", "parseOnlineVideoUri(), inputUri.errCode =" + inputUri.errCode);
		if (inputUri.errCode != 0) {
			sendUriInvalidMessage(inputUri.errCode);
		} else if (inputUri.errCode != 0) {
			sendUriInvalidMessage(inputUri.errCode);
		} else {
			LogUtils.showLog("ActionControl", "inputUri.categoryCode=%s,inputUri.itemCode=%s", inputUri.categoryCode, inputUri.itemCode);
			// With no category code in the URI, the category is first looked up from the item
			// code. onReceiveCategoryPath then continues with getCategory, so both branches reach
			// onReceiveCategory.
			if (TextUtils.isEmpty(inputUri.categoryCode)) {
				getCategoryPath(inputUri.itemCode);
			} else {
				getCategory(inputUri.categoryCode);
			}
		}
	}

	private void getCategoryPath(String itemCode) {
		OttDataManager.INSTANCE.getProgramCategory(itemCode, categoryPathCallBack);
	}

	private void getCategory(String categoryCode) {
		OttDataManager.INSTANCE.getCategory(categoryCode, categoryCallBack);
	}

	/**
	 * Both callbacks drop results once onDestroy has run, so a late reply cannot launch a page or
	 * show a dialog.
	 */
	private EpgDataCallBackWithParam categoryPathCallBack = new EpgDataCallBackWithParam() {

		@Override
		public void onReceiveEpgData(BesTVResult result, Object... objects) {
			if (!activityExited)
				onReceiveCategoryPath(result);
		}
	};

	private EpgDataCallBackWithParam categoryCallBack = new EpgDataCallBackWithParam() {

		@Override
		public void onReceiveEpgData(BesTVResult result, Object... objects) {
			if (!activityExited)
			onReceiveCategory(result);
		}
	};

	/**
	 * Topic URL jump
	 * @param paramUri
	 */
	private void parseTopicUri(String paramUri) {
		LogUtils.showLog("ActionControl", "parseTopicUri, paramUri= " + paramUri);
		
		TopicUriContent uriContent = new TopicUriContent(paramUri);
		if (uriContent.errCode != 0) {
			sendUriInvalidMessage(uriContent.errCode);
			return;
		} else {
			// has got valid params
			String actionName = "bestv.ott.action.topicmain";
			// Topic types 1 to 4 map to their own pages; any other type keeps the topicmain
			// action.
			switch (uriContent.topicType) {
			case 1:
				actionName = "bestv.ott.action.topicvideo";
				break;
			case 2:
				actionName = "bestv.ott.action.topicnews";
				break;
			case 3:
				actionName = "bestv.ott.action.topicmix";
				break;
			case 4:
				actionName = "bestv.ott.action.topiclive";
				break;
			}
			Intent topicIntent = new Intent();
			topicIntent.setAction(actionName);
			topicIntent.putExtra("videoClipCode", uriContent.uriTopicItemCode);
			topicIntent.putExtra("AlbumCode", uriContent.uriTopicCode);
			topicIntent.putExtra("AlbumCategoryCode", uriContent.uriTopicCategoryCode);
			startIntent(topicIntent);
		}
	}

	/**
	 * Display dialog according to error type
	 * @param error
	 */
	private void showErrorDialog(ErrorCodeUtils.ErrorType error) {
		// Like startIntent, this stops the delayed progress dialog from being shown over the error
		// dialog.
		mProgressDialogCancelled = true;
		mDialogDelayHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
		DialogUtils.getInstance().showErrorDlg(this, error);
	}

	/**
	 * 根据错误码，显示错误信息提示错误码
	 * @param error
	 * @param hintMessage 错误信息提示错误码
	 */
	private void showErrorDialog(ErrorCodeUtils.ErrorType error, String hintMessage) {
		mProgressDialogCancelled = true;
		mDialogDelayHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
		DialogUtils.getInstance().showErrorDlg(this, error, 0, hintMessage);
	}

	/**
	 * Build the basic intent
	 */
	private Intent buildBasicIntent(String categoryCode, String itemCode, int itemType) {
		Intent intent = new Intent();
		intent.putExtra("CategoryCode", categoryCode);
		intent.putExtra("ItemCode", itemCode);
		intent.putExtra("ItemType", itemType);

		// dump the pending intent
		PendingIntent pi = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntentLogUtils.dump("ActionControl", pi);
		return intent;
	}

	/**
	 * Build the detail intent
	 */
	private Intent buildDetailIntent(String categoryCode, String itemCode, int itemType) {
		Intent intent = buildBasicIntent(categoryCode, itemCode, itemType);
		intent.setAction("com.lanvezo.online.detail");

		// The index and seek time are added only with autoPlay. Otherwise the detail page receives
		// autoPlay=false and no position.
		intent.putExtra("autoPlay", mAutoPlay);
		if (mAutoPlay) {
			intent.putExtra("autoPlayIndex", mInputPlayControlEpisodeIndex);
			intent.putExtra("autoPlaySeekTime", mInputPlayControlSeekTime);
		}
		return intent;
	}

	/**
	 * Parsing news programs
	 */
	private void NewsParse(OnlineVideoUriContent uriContent) {
		Intent intent = new Intent();
		// For example, a category code "ABC#DEF" gives code "ABC", so CategoryCode becomes "ABC#"
		// and CategoryItemCode keeps "ABC#DEF".
		String [] codes = uriContent.categoryCode.split("#");
		final String code = codes[0];
		intent.putExtra("CategoryCode", code + "#");
		intent.putExtra("CategoryItemCode", uriContent.categoryCode);
		intent.putExtra("ItemCode", uriContent.itemCode);
		intent.putExtra("recordTime", mInputPlayControlSeekTime);
		intent.putExtra("ItemIndex", mInputPlayControlEpisodeIndex);
		intent.putExtra("SeekTime", mInputPlayControlSeekTime);

		if (1 == uriContent.itemType) {
			// For item type 1, this replaces the trimmed code put above with the full category
			// code.
			intent.putExtra("CategoryCode", uriContent.categoryCode);
			intent.setAction("com.lanvezo.online.tipsactivity");
			intent.putExtra("SeekTime", mInputPlayControlSeekTime);
			intent.putExtra("DisposePlayRecord", false);
			intent.putExtra("CanSelectItem", false);
			if (isFromSearch)
				intent.putExtra("item_title", mInputItemTitle);
		} else {
			intent.putExtra("TITLE", UriParserUtils.getCategoryTitle(uriContent.categoryCode));
			intent.setAction("com.lanvezo.online.chainbroadcast");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startIntent(intent);
	}

	/**
	 * Parsing movie and episode programs by item type
	 */
	private void MovieParse(int type, String itemCode, String categoryCode) {
		Intent intent = new Intent();
		switch (type) {
		case 1:
			intent = buildDetailIntent(categoryCode, itemCode, type);
			break;

		case 2:
			try {
				// For type 2, the item code is used as a package name and that app's launch intent
				// is sent. If no launch intent is found, the empty intent is passed on.
				Intent launchIntent = getLaunchIntentForPackage(itemCode);
				if (launchIntent != null) {
					intent = launchIntent;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		
		case 4:
			String [] codes = categoryCode.split("#");
			final String code = codes[0];
			intent.putExtra("CategoryCode", code + "#");
			intent.putExtra("CategoryItemCode", categoryCode);
			intent.putExtra("TITLE", UriParserUtils.getCategoryTitle(categoryCode));
			LogUtils.debug("ActionControl", "MovieParse", "MovieParse code=" + code + "categoryCode=" + categoryCode);
			intent.setAction("com.lanvezo.online.onlineposter");
			break;
			
		}
		// Replaces the flags of whichever intent was chosen. A type not handled above leaves an
		// empty intent, and startIntent still finishes this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent(intent);
	}

	/**
	 * Handles the category path received for a program
	 */
	private void onReceiveCategoryPath(BesTVResult result) {
		if (!result.isSuccessed()) {
			showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL, 
					EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
		} else {
			final CategoryPath categoryPath = (CategoryPath) result.getResultObj();
			LogUtils.showLog("ActionControl", "onReceiveCategoryPath,categoryPath=" + categoryPath);
			if (null != categoryPath && !TextUtils.isEmpty(categoryPath.getCategoryCode())) {
				// Stored in inputUri because onReceiveCategory and the parse routes read the
				// category code from there.
				inputUri.categoryCode = categoryPath.getCategoryCode();
				getCategory(inputUri.categoryCode);
			} else {
				showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PROGRAMME_OFFLINE);
			}
		}
	}

	/**
	 * Get a program category
	 */
	private void onReceiveCategory(BesTVResult result) {
		if (!result.isSuccessed()) {
			showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL, 
					EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
		} else {
			Category category = (Category) result.getResultObj();
			if (null != category && !TextUtils.isEmpty(category.getTemplateCode())) {
				String categoryTemplate = category.getTemplateCode();
				// Only "NEWS", "MOVIE" and "EPISODE" lead to a page; any other template shows the
				// template-not-defined error.
				if (categoryTemplate.equals("NEWS")) {
					NewsParse(inputUri);
				} else if (categoryTemplate.equals("MOVIE") || 
						   categoryTemplate.equals("EPISODE")) {
					MovieParse(inputUri.itemType, inputUri.itemCode, inputUri.categoryCode);
				} else {
					// Invalid template
					LogUtils.showLog("ActionControl", "getCategoryTemplate " + ""
							+ " onReceiveResult template is not Define! ");
					showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_TEMPLATE_NOT_DEFINED);
				}
			} else {
				// A null category or an empty template code is reported as the programme being
				// offline.
				showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PROGRAMME_OFFLINE);
			}
		}
	}

	private Intent getLaunchIntentForPackage(String packageName) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		return packageManager.getLaunchIntentForPackage(packageName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Makes the async callbacks ignore replies that come in after this point.
		activityExited  = true;
		mInputExtraUri = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clears any progress or error dialog before the activity leaves the foreground.
		DialogUtils.getInstance().reset();
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Static, and it holds the activity only weakly, so a delayed message does not keep a
	 * destroyed activity in memory. If the activity has been collected, get() returns null and
	 * that null is passed to showProgressDlg.
	 */
	static public class DialogDelayHandler extends Handler {
		WeakReference<Context> mContext;

		DialogDelayHandler(Context context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_PROGRESS_DIALOG) {
				DialogUtils.getInstance().showProgressDlg(mContext.get());
			}
		}
	}
}
