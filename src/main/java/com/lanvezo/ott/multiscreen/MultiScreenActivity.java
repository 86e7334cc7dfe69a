/*
 * Shows a multiscreen pairing screen with two QR codes: one for a phone app download address and
 * one for a bind string. The codes are drawn on a background thread, and the screen also brings up
 * the box service connection. Each resume checks the loader, and then startParseUseId either sends
 * the user to the user center or generates the codes and logs in. startMultiLogin either connects
 * at once or starts the service and polls through WaitServiceInitTask behind a progress dialog.
 * onPause asks for the bind list and turns keep-alive off when the request fails or the list is
 * empty.
 */
package com.lanvezo.ott.multiscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.framework.LoaderBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.multiscreen.connect.MultiScreenConnector;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.ref.WeakReference;
import java.util.List;

public class MultiScreenActivity extends LoaderBaseActivity implements
		View.OnClickListener {

	/**
	 * The single progress dialog. showProgressDlg creates it and resetDialog dismisses it and
	 * drops the reference, so at most one reference is ever held.
	 */
	private Dialog mDialog = null;
	/**
	 * This is a shared wait budget for WaitServiceInitTask. It starts at 1 and the loop runs while it is
	 * at most 20, so there are at most 20 sleeps of 500 ms (about 10 s). It is never reset, so a
	 * later task in the same activity gets whatever is left.
	 */
	private int mWaitCnt = 1;
	/**
	 * The latest QR thread. startGenerateCode interrupts the previous thread and drops it before
	 * starting a new one.
	 */
	private GenerateQRCodeThread mGenerateThread = null;
	/**
	 * Passed to connectToServer by startMultiScreenConnect. On the first successful message it
	 * connects once more with the OEM user ID and no callback, so the result of that second
	 * connect never comes back here.
	 */
	private ActionCallback mLogoutParamCallback = new ActionCallback() {

		@Override
		public void sendCallback(ActionResult result) {
		}
		
		@Override
		public void messageCallback(ActionResult result) {
			// Only a positive resultId counts as success; zero or a negative value is ignored.
			if (result.resultId > 0) {
				LogUtils.showLog("MultiScreenActivity", "loginout success." + mDoLogout);
				
				// The flag is set before the second connect and never cleared, so this reconnect
				// happens at most once per activity instance.
				if (!mDoLogout) {
					mDoLogout = true;
					MultiScreenConnector connector = MultiScreenConnector.instance();
					LogUtils.showLog("MultiScreenActivity", "connectToServer1");
					//均有默认值，不需要intf中的参数
					String userId = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getOEMUserId();
					connector.connectToServer(userId, null, null);
				}
			}
		}
	};
	private boolean mDoLogout = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setupViews, because init creates the OEM adapter that setupViews reads.
		// Calls after the first one do nothing.
		MultiScreenApplication.getInstance().init(getApplicationContext());
		setContentView(R.layout.activity_multi_screen);
		setupViews();
	}


	protected void gotoUserCenter() {
		// The implicit action is limited to this package by setPackage, and the notify extra is
		// always true.
		Intent intent = new Intent("bestv.ott.action.usercenter");
		intent.setPackage(getPackageName());
		intent.putExtra("notify", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so QR generation and the login path repeat each time the activity
		// comes back to the front.
		checkLoaded();
	}

	@Override
	protected void onPause() {
		super.onPause();

		TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
		// When the service is not initialized, no bind list request is made and keep-alive is left
		// as it is.
		if (tdcService.isInited()) {
			requestBindData();
		}
	}

	/**
	 * Asynchronous. A negative resultId on send, or a null or empty list in the reply, turns
	 * keep-alive off. A non-empty list leaves the keep-alive that startMultiLogin turned on.
	 */
	private void requestBindData() {
		LogUtils.showLog("MultiScreenActivity", "onpause requestBindData");

		final TDCBoxInterfaceService tdcService = TDCImpServiceFactory.getInstance().getBoxService();
		BindListParam param = new BindListParam();
		param.callback = new ActionCallback() {

			@Override
			public void sendCallback(ActionResult result) {
				if (result != null) {
					if (result.resultId < 0) {
						tdcService.setKeepAlive(false, false);
					}
				}
				
			}

			@Override
			public void messageCallback(ActionResult result) {
				// Unchecked cast of result.object to a list of UserInfo. A null object is handled
				// like an empty list.
				List<UserInfo> infos = (List<UserInfo>) result.object;
				if (infos != null && infos.size() > 0) {
					LogUtils.showLog("MultiScreenActivity", "获取的绑定列表个数为" + infos.size() + "");
				} else {
					LogUtils.showLog("MultiScreenActivity", "获取的绑定列表个数为空");
					tdcService.setKeepAlive(false, false);
				}
				
			}
		};
		tdcService.getBindList(param);		
	}

	@Override
	protected void onDestroy() {
		// Clears both QR images, and resetDialog dismisses a dialog that is still showing before
		// the activity finishes tearing down.
		ImageView imgQRCode = (ImageView) findViewById(R.id.multiscreen_down_code);
		imgQRCode.setImageDrawable(null);
		ImageView bindView = (ImageView) findViewById(R.id.multiscreen_bind_code);
		bindView.setImageDrawable(null);
		resetDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.multiscreen_view_bind_btn) {
			onViewBindButtonClicked();
		}
	}

	/**
	 * The OEM adapter returns -1 for any value it does not set. customTexts must have at least two
	 * entries, and both must be set before either step text is replaced.
	 */
	private void setupViews() {
		Button viewBindButton = (Button) findViewById(R.id.multiscreen_view_bind_btn);
		viewBindButton.setOnClickListener(this);
		viewBindButton.requestFocus();

		int customLogo;
		int[] customTexts;
		int userTipText;
		customLogo = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getOEMLogo();
		customTexts = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getMultiQRCodeTextIds();
		userTipText = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getUserTip();
		
		
		if (customLogo != -1) {
			ImageView bestvLogo = (ImageView)findViewById(R.id.activity_multiscreen_logo);
			bestvLogo.setImageResource(customLogo);
		}
		if (customTexts != null) {
			int step1 = customTexts[0];
			int step2 = customTexts[1];
			if (step1 != -1 && step2 != -1) {
				((TextView)findViewById(R.id.multiscreen_first_step_text)).setText(getResources().getText(step1));
				((TextView)findViewById(R.id.multiscreen_second_step_text)).setText(getResources().getText(step2));
			}
		}
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.multiscreen_tip);
		if (userTipText != -1) {
			TextView tipText = (TextView)findViewById(R.id.multiscreen_tip_text);
			TextView tipText1 = (TextView)findViewById(R.id.multiscreen_tip_text_1);
			viewGroup.setVisibility(View.VISIBLE);
			// The tip resource is split on newlines. For "A\nB", tipText1 gets "A" and tipText
			// gets "B", and any further lines are dropped. A single-line resource goes whole into
			// tipText, and tipText1 keeps its layout text.
			String[] texts = getText(userTipText).toString().split("\n");
			if (texts != null && texts.length >= 2) {
				tipText1.setText(texts[0]);
				tipText.setText(texts[1]);
			} else {
				tipText.setText(userTipText);
			}
		} else {
			viewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * If the loader is not ready, it is started and onLoaded later continues with startParseUseId.
	 * Otherwise that step runs at once.
	 */
	private void checkLoaded() {
		ILoader loader = AdapterManager.getInstance().getLoader();
		if (!loader.isLoaded()) {
			LogUtils.showLog("MultiScreenActivity", "checkLoaded isloaded is false.");
			startLoader();
		} else {
			startParseUseId();
		}
	}

	@Override
	protected void startLoader() {
		ILoader loader = AdapterManager.getInstance().getLoader();
		loader.startLoader(this);
	}

	private void startParseUseId() {
		boolean platformV2 = ConfigProxy.getInstance().getLocalConfig().isPlatformV2();
		// finish() only schedules closing, so return at once for an empty user ID so the QR
		// codes and login below do not start.
		if (platformV2) {
			String userID = AuthenProxy.getInstance().getUserProfile().getUserID();
			if (TextUtils.isEmpty(userID)) {
				gotoUserCenter();
				finish();
				return;
			}
		}
		// 生成二维码图片
		startGenerateCode();

		// 第一步：初始化XMPP，用于下载好后在盒子上显示二维码列表,采用自动登录
		startMultiLogin();
	}
	
	
	/**
	 * The dialog is not cancellable, so the back key cannot close it. It goes away through
	 * resetDialog in WaitServiceInitTask or in onDestroy.
	 */
	private void showGetBindListProgress() {
		showProgressDlg(false);
	}
	
	private void resetDialog() {
		if (mDialog != null) {
			// dismiss runs only while the dialog is showing, but the reference is always dropped.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
	
	/**
	 * Creates a dialog only when none is showing, so repeated calls never stack dialogs.
	 * isFinishing is checked again just before show. Any exception is swallowed, which leaves the
	 * call with no dialog and no log.
	 */
	private void showProgressDlg(boolean cancellable) {
		try {
			if (this.isFinishing()) {
				LogUtils.error("MultiScreenActivity", "showProgressDlg, context is NUll");
				return;
			}

			// A dialog that exists but is not showing is replaced without a dismiss call.
			if (mDialog == null || !mDialog.isShowing()) {
				mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
				mDialog.setCancelable(cancellable);
				((SweetAlertDialog) mDialog).getProgressHelper().setBarColor(Color.parseColor("#FFFFFF"));
				((SweetAlertDialog) mDialog).setBackGround(R.drawable.dialog_background_transparent);
				((SweetAlertDialog) mDialog).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
					}
				});
				if (!this.isFinishing()) {
					mDialog.show();
				}
			}
		} catch (Exception e) {
		}
	}

	
	private void startMultiLogin() {
		TDCBoxInterfaceService interfaceService = TDCImpServiceFactory.getInstance().getBoxService();
		MultiScreenConnector connector = MultiScreenConnector.instance();
		// Fast path: the service is ready and no boot-time init is running, so connect at once.
		// Otherwise start the service, show the progress dialog, and let WaitServiceInitTask poll until it
		// is ready.
		if (interfaceService.isInited() && !connector.bootIniting) {
			interfaceService.setKeepAlive(true, false);
			startMultiScreenConnect();
			
		} else {
			showGetBindListProgress();
			LogUtils.showLog("MultiScreenActivity", "startMultiService");
			// Passes needLogin as false. The connection is made later by startMultiScreenConnect
			// once the wait task sees the service ready.
			MultiScreenApplication.getInstance().startMultiService(false);
			// An inner, non-static task, so it reads and advances this activity's shared mWaitCnt
			// budget.
			new WaitServiceInitTask().execute();
		}
	}
	
	@Override
	public void onLoaded(Object obj) {
		startParseUseId();
	}

	private void onViewBindButtonClicked() {
		Intent intent = new Intent(this, BindListActivity.class);
		intent.setPackage(this.getPackageName());
		startActivity(intent);
	}

	/**
	 * Each call replaces any running generator, so only the newest thread's reference is kept.
	 */
	private void startGenerateCode() {
		if (mGenerateThread != null) {
			mGenerateThread.interrupt();
			mGenerateThread = null;
		}

		mGenerateThread = new GenerateQRCodeThread(this);
		mGenerateThread.start();
	}
	
	/**
	 * Sets multiStartInit on the shared connector singleton before connecting, and passes
	 * mLogoutParamCallback so a successful reply triggers the single follow-up connect.
	 */
	private void startMultiScreenConnect() {
		MultiScreenConnector connector = MultiScreenConnector.instance();
		connector.multiStartInit = true;
		//均有默认值，不需要intf中的参数
		LogUtils.showLog("MultiScreenActivity", "connectToServer");
		String userId = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getOEMUserId();
		connector.connectToServer(userId, null, mLogoutParamCallback);
	}

	/**
	 * Generate QRCode
	 */
	private static class GenerateQRCodeThread extends Thread {

		/**
		 * A weak reference, so the thread does not keep a destroyed activity alive. Each step
		 * checks get() and stops its own work when the activity is gone.
		 */
		private final WeakReference<MultiScreenActivity> mActivityRef;

		public GenerateQRCodeThread(MultiScreenActivity activity) {
			mActivityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			// A null or empty string gives a null bitmap, and setImageBitmap with null leaves that
			// view blank.
			String urlText = getDownloadUrlText();
			String bindText = getBindText();
			Bitmap downCode = encodeText(urlText);
			Bitmap bindCode = encodeText(bindText);
			setCodeImage(R.id.multiscreen_down_code, downCode);
			setCodeImage(R.id.multiscreen_bind_code, bindCode);
		}

		/**
		 * 
		 * @param viewId
		 *            小屏图标或盒子图标
		 * @param image
		 *            二维码
		 */
		private void setCodeImage(final int viewId, final Bitmap image) {
			// If the activity has already been collected, the image is dropped without any notice.
			final Activity activity = mActivityRef.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ImageView imageView = (ImageView) activity.findViewById(viewId);
						imageView.setImageBitmap(image);
					}
				});
			}
		}

		/**
		 * 获取手机下载二维码链接
		 * 
		 * @return 二维码链接
		 */
		private String getDownloadUrlText() {
			// The download address comes from the module service key. If it is null or empty, no
			// download code is drawn.
			String phoneAppAddr = AuthenProxy.getInstance().getModuleService("BestvPhoneAppAddress");
			LogUtils.showLog("MultiScreenActivity", "[getDownloadUrlText] phoneAppAddr=" + phoneAppAddr);
			return phoneAppAddr;
		}

		/**
		 * 获取手机绑定二维码链接
		 * 
		 * @return 二维码链接
		 */
		private String getBindText() {
			Activity activity = mActivityRef.get();
			if (activity == null) {
				return null;
			}
			
			// 二维码内容格式为bindboxuid=userid，若有OEM参数则追加&参数
			String userId = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getOEMUserId();
			String userParams = MultiScreenApplication.getInstance().getMultiScreenOEMAdapter().getOEMParams();
			String bindText = null;
			// For userId "u1" and params "a=b", the text is "bindboxuid=u1&a=b". With no params it
			// is "bindboxuid=u1". An empty userId gives null, so no bind code is drawn.
			if (TextUtils.isEmpty(userId)) {
				LogUtils.error("MultiScreenActivity", "[getBindText] userId=" + userId);
			} else {
				if (TextUtils.isEmpty(userParams)) {
					bindText = "bindboxuid" + "=" + userId;
				} else {
					bindText = "bindboxuid" + "=" + userId + "&" + userParams;
				}
			}
			
			return bindText;
		}

		/**
		 * 将链接生成二维
		 * 
		 * @param text
		 *            二维码链接
		 * @return 二维码Bitmap
		 */
		private Bitmap encodeText(String text) {
			Activity activity = mActivityRef.get();
			if (activity == null || TextUtils.isEmpty(text)) {
				return null;
			}
			
			// 设置二维码一些参数
			BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
			Bitmap bitmap = null;
			// The writer is asked for a square of this many pixels. ZXing adds a white quiet zone
			// around the code, and tryCutMatrixFrame trims that zone.
			int codeSize = activity.getResources().getDimensionPixelSize(R.dimen.multiscreen_qrcode_size);
			QRCodeWriter writer = new QRCodeWriter();
			
			try {
				BitMatrix bitMatrix = writer.encode(text, barcodeFormat, codeSize, codeSize);
				bitMatrix = tryCutMatrixFrame(bitMatrix);
				bitmap = convertMatrixToBitmap(bitMatrix);
			} catch (WriterException e) {
				LogUtils.error("MultiScreenActivity", "[encodeText] generate QR Code error", e);
			}
			
			return bitmap;
		}

		/**
		 * cut the margin
		 * 
		 * @param bitMatrix
		 *            二维码矩阵编码
		 * @return 去掉边框的矩阵编码
		 */
		private BitMatrix tryCutMatrixFrame(BitMatrix bitMatrix) {
			// getEnclosingRectangle gives the left, top, width and height of the set modules. They
			// are copied into a new matrix with an 8-cell border on every side. For a 400x400
			// matrix with the code at 40,40 and 320 wide, the result is 336x336 with the code at
			// 8,8. Any exception, such as a null rectangle when no bit is set, returns the uncut
			// matrix.
			BitMatrix cutMatrix;
			try {
				 // 边框宽度
                int frameWidth = 8;

				// 获得二维码真实长度
				int[] enclosingRectangle;
				enclosingRectangle = bitMatrix.getEnclosingRectangle();
				int left = enclosingRectangle[0];
				int top = enclosingRectangle[1];
				int rectWidth = enclosingRectangle[2];
				int rectHeight = enclosingRectangle[3];
				int matrixWidth = rectWidth + frameWidth * 2;
				int matrixHeight = rectHeight + frameWidth * 2;

				cutMatrix = new BitMatrix(matrixWidth, matrixHeight);
				cutMatrix.clear();
				for (int x = 0; x < rectWidth; x++) {
					for (int y = 0; y < rectHeight; y++) {
						if (bitMatrix.get(x + left, y + top)) {
							cutMatrix.set(x + frameWidth, y + frameWidth);
						}
					}
				}
			} catch (Exception e) {
				cutMatrix = bitMatrix;
			}
			return cutMatrix;
		}

		/**
		 * 将二维码编码转换成Bitmap形式
		 * 
		 * @param matrix
		 *            二维码编码
		 * @return Bitmap
		 */
		private Bitmap convertMatrixToBitmap(BitMatrix matrix) {
			// Each matrix cell becomes one pixel, black when set and white when not, in RGB_565
			// with no alpha. After cutting, the bitmap is smaller than the requested codeSize.
			int colorDark = Color.BLACK;
			int colorLight = Color.WHITE;
			int height = matrix.getHeight();
			int width = matrix.getWidth();
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					bmp.setPixel(x, y, matrix.get(x, y) ? colorDark : colorLight);
				}
			}
			return bmp;
		}
	}


	private class WaitServiceInitTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			TDCBoxInterfaceService interfaceService = TDCImpServiceFactory.getInstance().getBoxService();
			MultiScreenConnector connector = MultiScreenConnector.instance();
			// Polls until the service is initialized and boot init has ended, or until the budget
			// runs out. The first task makes at most 20 sleeps, which leaves mWaitCnt at 21, so a
			// second task in the same activity skips the loop entirely.
			while ((!interfaceService.isInited() || connector.bootIniting) && mWaitCnt <= 20) {
				mWaitCnt++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LogUtils.error("MultiScreenActivity", "sleep.. " + mWaitCnt + ",connector.bootIniting=" + connector.bootIniting);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			TDCBoxInterfaceService interfaceService = TDCImpServiceFactory.getInstance().getBoxService();
			
			// Only the initialized state is checked here. If time runs out while boot init is
			// still running but the service is ready, it connects anyway. A failure calls finish,
			// and onDestroy then dismisses the dialog.
			if (!interfaceService.isInited()) {
				LogUtils.error("MultiScreenActivity", "onstart multiscreen not init.");
				finish();
			} else {
				resetDialog();
				interfaceService.setKeepAlive(true, false);
				startMultiScreenConnect();
			}
		}

	}

}
