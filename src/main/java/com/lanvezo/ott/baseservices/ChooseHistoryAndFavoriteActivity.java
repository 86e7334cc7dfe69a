/*
 * Activity that decides whether history and favorites open in the cloud or the local version, then
 * starts that activity and finishes. It first makes sure the AdapterManager loader has loaded,
 * waiting for onLoaded if it has not. It then asks HisFavSwitchHelper for the cloud switch without
 * blocking. Only when that value is null does it fetch the switch on an AsyncTask, behind a
 * progress dialog. The source intent's action mapping, data and extras are carried over to the
 * target intent.
 */
package com.lanvezo.ott.baseservices;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

/**
 * 判断决策本地缓存还是云端收藏历史界面
 */
public class ChooseHistoryAndFavoriteActivity extends OnlineVideoBaseActivity implements ILoader.ILoaderListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the loader has not finished, the decision waits for onLoaded; onError finishes the
		// activity instead.
		boolean loaded = AdapterManager.getInstance().getLoader().isLoaded();
		if(loaded) {
			chooseWhereToGo(getIntent());
		} else {
			startLoader();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent runs the choice again using that intent, not the one from getIntent.
		chooseWhereToGo(intent);
	}

	private void startLoader() {
		showFullScreenLoading();
		AdapterManager.getInstance().getLoader().startLoader(this);
	}

	private void showProgress() {
		DialogUtils.getInstance().showProgressDlg(this);
	}

	private void dismissProgress() {
		DialogUtils.getInstance().cancelProgressDialog();
	}

	private void chooseWhereToGo(final Intent intent) {
		LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "chooseWhereToGo");
		//no-block
		String isSupportCloudHisFav = HisFavSwitchHelper.getInstance().getCloudHisFavNonBlock();
		LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "[NonBlock]isSupportCloudHisFav=" + isSupportCloudHisFav);
		// A non-null value decides the route at once with no dialog; null means the switch is
		// unknown and falls through to the blocking fetch.
		if(isSupportCloudHisFav != null) {
			boolean isSupport = HisFavSwitchHelper.getInstance().isSupportCloudHisFav(isSupportCloudHisFav);
			switchTo(isSupport, intent);
			return;
		}

		//block
		showProgress();
		// The blocking call runs off the main thread. The result is judged in onPostExecute on the
		// main thread, after the progress dialog is dismissed.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void[] params) {
				LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "[Block] doInBackground");
				return HisFavSwitchHelper.getInstance().getCloudHisFavBlock();
			}

			@Override
			protected void onPostExecute(String isSupportCloudHisFav) {
				LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "chooseWhereToGo onPostExecute");
				dismissProgress();
				boolean isSupport = HisFavSwitchHelper.getInstance().isSupportCloudHisFav(isSupportCloudHisFav);
				switchTo(isSupport, intent);
			}
		}.execute();
	}

	private void switchTo(boolean isSupport, Intent intent) {
		if(isSupport) {
			gotoCloudHistoryAndFavourite(intent);
		} else {
			gotoLocalHistoryAndFavourite(intent);
		}
	}

	private void gotoLocalHistoryAndFavourite(Intent sourceIntent) {
		Intent intent = new Intent("bestv.ott.action.hisfav.local");
		intent.setPackage(this.getPackageName());
		if(sourceIntent != null) {
			// A record action maps to goto=bookmark and a favorite action to goto=favorite; any
			// other action adds no goto extra. putExtras then copies the source extras, which
			// replace the goto just set if the source carries that key.
			if("bestv.ott.action.record".equals(sourceIntent.getAction())) {
				intent.putExtra("goto", "bookmark");
			} else if("bestv.ott.action.favorite".equals(sourceIntent.getAction())) {
				intent.putExtra("goto", "favorite");
			}
			intent.setData(sourceIntent.getData());
			intent.putExtras(sourceIntent);
		}
		startActivity(intent);
		// Finishing right after starting the target keeps this chooser out of the back stack.
		this.finish();
	}

	private void gotoCloudHistoryAndFavourite(Intent sourceIntent) {
		LogUtils.info("ChooseHistoryAndFavoriteActivity", "gotoCloudHistoryAndFavourite");
		Intent intent = new Intent("bestv.ott.action.hisfav.cloud");
		intent.setPackage(this.getPackageName());
		if(sourceIntent != null) {
			if("bestv.ott.action.record".equals(sourceIntent.getAction())) {
				intent.putExtra("goto", "bookmark");
			} else if("bestv.ott.action.favorite".equals(sourceIntent.getAction())) {
				intent.putExtra("goto", "favorite");
			}
			intent.setData(sourceIntent.getData());
			// Same mapping and copying as the local route, so both targets receive the same
			// extras.
			intent.putExtras(sourceIntent);
		}
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onInfo(int type, String str) {

	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		this.finish();
	}

	@Override
	public void onLoaded(Object obj) {
		// Once the loader has finished, the choice runs on the intent that started the activity.
		chooseWhereToGo(getIntent());
	}

	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:ChooseHistoryAndFavoriteActivity", "sendPageVisitedQosLog");
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("ChooseHistoryAndFavoritePage");
		qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
		qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		// The enter and leave times come from fields of OnlineVideoBaseActivity. The page type and
		// content type are fixed to other, and the content code and category are empty.
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);
		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(qosLog);
	}

}
