/*
 * Builds the settings home screen, where each frame is an entry that opens a settings sub-screen.
 * onCreate runs initData, initViews and initReceiver in that order. Frames that EnvManager does
 * not enable are hidden, and the first enabled frame becomes the initial focus. A connectivity
 * receiver is registered in onStart and unregistered in onStop; it repaints the net frame, the
 * small status icon and the net text. If the net frame holds focus, the receiver also asks
 * FocusAnimation to rebuild its zoomed copy. mImgSafe holds focus until the window gains focus,
 * then focus passes to mFirstFocus.
 */
package com.lanvezo.ott.setting.gdyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.R;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.manager.EnvManager;
import com.lanvezo.ott.setting.view.focus.FocusAnimation;
import com.lanvezo.ott.setting.view.focus.FocusInterface;
import com.lanvezo.ott.setting.view.focus.OnScaleImageChangeListener;
import com.lanvezo.ott.setting.view.reflect.ImageReflect;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

public class GDYDMainActivity extends BesTVBaseActivity implements
		View.OnClickListener, FocusInterface, OnScaleImageChangeListener {

	/**
	 * Root of the inflated layout, kept so it can be passed to FocusAnimation as the ViewGroup
	 * whose children get the focus effect.
	 */
	private View mMainLayer = null;
	private SurfaceView mSurfaceView = null;
	private FocusAnimation mFocusAnim = null;
	private FrameLayout mZoomFrameLayout = null;
	/**
	 * Passed unchanged to FocusAnimation.setOffset in initViews.
	 */
	private int mFocusOffset = 21;
	private FrameLayout mFrameNet = null;
	private FrameLayout mFrameSystem = null;
	private FrameLayout mFramePlayer = null;
	private FrameLayout mFrameAccount = null;
	private FrameLayout mFrameMoile = null;
	private FrameLayout mFrameStorgae = null;
	private FrameLayout mFrameVersion = null;
	private FrameLayout mFrameAbout = null;
	/**
	 * Set by setFramesDisplay to the first enabled frame in its check order; stays null if
	 * EnvManager enables none.
	 */
	private FrameLayout mFirstFocus = null;
	private ImageView mImgMobile = null;
	private ImageView mImgPlayer = null;
	private ImageView mImgStorage = null;
	private ImageView mImgAbout = null;
	private ImageView mImgSafe = null;
	private ImageView mImgNetStatus = null;
	private TextView mTxtNet = null;
	private TextView mTxtVersion = null;
	private TimeView mTimeView = null;
	private DateView mDateView = null;
	private BroadcastReceiver mNetReceiver = null;
	private IntentFilter mNetFilter = null;
	// 4096: 有线, 4097: 无线
	private int mLastConnectType = 4096;
	private ConfigProxy mConfigProxy = null;
	private EnvManager mEnvManager = null;
	/**
	 * Never null after initData, so mTxtVersion.setText always gets a string.
	 */
	private String mVersion = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init data
		initData();
		// init layout
		initViews();
		// Only builds the receiver and filter; nothing is delivered until onStart registers them,
		// by which time all views exist.
		initReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start and paired with the unregister in onStop, so the net frame is
		// updated only while the screen is visible.
		if(null != mNetReceiver && null != mNetFilter){
			registerReceiver(mNetReceiver, mNetFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// mNetReceiver is set in onCreate, so this always undoes the registration made in onStart.
		if(null != mNetReceiver){
			unregisterReceiver(mNetReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the clock views' updates when the screen is destroyed.
		if(null != mTimeView){
			mTimeView.stopPreview();
		}
		if(null != mDateView){
			mDateView.stopPreview();
		}
	}

	private void initData() {
		// ConfigProxy and DeviceManager are initialised with the application context before
		// getOSVersion is read.
		mConfigProxy = ConfigProxy.getInstance();
		mConfigProxy.init(getApplicationContext());
		DeviceManager.getInstance().init(getApplicationContext());
		mVersion = DeviceManager.getInstance().getOSVersion();
		if (null == mVersion) {
			mVersion = "";
		}
		mEnvManager = EnvManager.getInstance();
	}

	private void initViews() {
		// Inflated without a parent so the same root can be both the content view and the
		// FocusAnimation container.
		mMainLayer = getLayoutInflater().inflate(R.layout.activity_gdyd_main,
				null);
		setContentView(mMainLayer);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_focus_view);
		mZoomFrameLayout = (FrameLayout) findViewById(R.id.frame_zoom);
		mFocusAnim = new FocusAnimation(this, mSurfaceView, mZoomFrameLayout);
		mFocusAnim.setOffset(mFocusOffset);
		mFocusAnim.setAllViewChangeFoucs((ViewGroup) mMainLayer);
		mFocusAnim.setScaleImageListener(this);
		// mImgSafe takes focus while the layout is built; onWindowFocusChanged hands it to
		// mFirstFocus and makes mImgSafe unfocusable.
		mImgSafe = (ImageView) findViewById(R.id.img_main_safe);
		mImgSafe.setFocusable(true);
		mImgSafe.setFocusableInTouchMode(true);
		mImgSafe.requestFocus();
		mImgNetStatus = (ImageView) findViewById(R.id.gdyd_img_net_status);
		mImgNetStatus.setVisibility(View.VISIBLE);
		mTimeView = (TimeView) findViewById(R.id.gdyd_status_time);
		mDateView = (DateView) findViewById(R.id.gdyd_status_date);
		mTxtNet = (TextView) findViewById(R.id.gdyd_txt_main_net);
		mTxtVersion = (TextView) findViewById(R.id.gdyd_txt_main_version);
		mTxtVersion.setText(mVersion);
		mFrameNet = (FrameLayout) findViewById(R.id.gdyd_frame_main_net);
		mFrameSystem = (FrameLayout) findViewById(R.id.gdyd_frame_main_system);
		mFramePlayer = (FrameLayout) findViewById(R.id.gdyd_frame_main_player);
		mFrameAccount = (FrameLayout) findViewById(R.id.gdyd_frame_main_account);
		mFrameMoile = (FrameLayout) findViewById(R.id.gdyd_frame_main_mobile);
		mFrameStorgae = (FrameLayout) findViewById(R.id.gdyd_frame_main_storage);
		mFrameVersion = (FrameLayout) findViewById(R.id.gdyd_frame_main_version);
		mFrameAbout = (FrameLayout) findViewById(R.id.gdyd_frame_main_about);
		mImgMobile = (ImageView) findViewById(R.id.gdyd_img_main_mobile);
		mImgPlayer = (ImageView) findViewById(R.id.gdyd_img_main_player);
		mImgStorage = (ImageView) findViewById(R.id.gdyd_img_main_storage);
		mImgAbout = (ImageView) findViewById(R.id.gdyd_img_main_about);
		// Reflections are captured from the frames before setFramesDisplay hides any of them;
		// hidden frames also get their reflection image hidden there.
		mImgMobile.setImageBitmap(ImageReflect.createCutReflectedImage(
				ImageReflect.convertViewToBitmap(mFrameMoile),
				0));
		mImgPlayer.setImageBitmap(ImageReflect.createCutReflectedImage(
				ImageReflect.convertViewToBitmap(mFramePlayer),
				0));
		mImgStorage.setImageBitmap(ImageReflect.createCutReflectedImage(
				ImageReflect.convertViewToBitmap(mFrameStorgae),
				0));
		mImgAbout.setImageBitmap(ImageReflect.createCutReflectedImage(
				ImageReflect.convertViewToBitmap(mFrameAbout),
				0));
		// Visibility and mFirstFocus are decided before listeners and tags are attached; hidden
		// frames still get both.
		setFramesDisplay();
		mFrameNet.setOnClickListener(this);
		mFrameSystem.setOnClickListener(this);
		mFramePlayer.setOnClickListener(this);
		mFrameAccount.setOnClickListener(this);
		mFrameMoile.setOnClickListener(this);
		mFrameStorgae.setOnClickListener(this);
		mFrameVersion.setOnClickListener(this);
		mFrameAbout.setOnClickListener(this);
		// Tags are read in two places: getViewBitmap only builds a bitmap for tagged views, and
		// the receiver refreshes the zoom image only for "NetView".
		mFrameNet.setTag(R.id.gdyd_view_tag, "NetView");
		mFrameSystem.setTag(R.id.gdyd_view_tag, "CommonView");
		mFramePlayer.setTag(R.id.gdyd_view_tag, "CommonView");
		mFrameAccount.setTag(R.id.gdyd_view_tag, "CommonView");
		mFrameMoile.setTag(R.id.gdyd_view_tag, "CommonView");
		mFrameStorgae.setTag(R.id.gdyd_view_tag, "CommonView");
		mFrameVersion.setTag(R.id.gdyd_view_tag, "CommonView");
		mFrameAbout.setTag(R.id.gdyd_view_tag, "CommonView");
	}
	
	/**
	 * Checks run in a fixed order: system, net, account, version, player, storage, mobile, about.
	 * The first enabled frame becomes mFirstFocus. For example, if hasSysSetting is false and
	 * hasNetwork is true, the system frame is hidden and the net frame gets the initial focus. The
	 * last four entries also hide their reflection images.
	 */
	private void setFramesDisplay(){
		if(!mEnvManager.hasSysSetting()){
			mFrameSystem.setVisibility(View.GONE);
		}
		else{
			// 第一个显示的框架作为初始焦点
			if(null == mFirstFocus){
				mFirstFocus = mFrameSystem;
			}
		}
		if(!mEnvManager.hasNetwork()){
			mFrameNet.setVisibility(View.GONE);
		}
		else{
			if(null == mFirstFocus){
				mFirstFocus = mFrameNet;
			}
		}
		if(!mEnvManager.hasAccount()){
			mFrameAccount.setVisibility(View.GONE);
		}
		else{
			if(null == mFirstFocus){
				mFirstFocus = mFrameAccount;
			}
		}
		if(!mEnvManager.hasUpgrade()){
			mFrameVersion.setVisibility(View.GONE);
		}
		else{
			if(null == mFirstFocus){
				mFirstFocus = mFrameVersion;
			}
		}
		if(!mEnvManager.hasPlaySetting()){
			mFramePlayer.setVisibility(View.GONE);
			mImgPlayer.setVisibility(View.GONE);
		}
		else{
			if(null == mFirstFocus){
				mFirstFocus = mFramePlayer;
			}
		}
		if(!mEnvManager.hasStorage()){
			mFrameStorgae.setVisibility(View.GONE);
			mImgStorage.setVisibility(View.GONE);
		}
		else{
			if(null == mFirstFocus){
				mFirstFocus = mFrameStorgae;
			}
		}
		if(!mEnvManager.hasMobile()){
			mFrameMoile.setVisibility(View.GONE);
			mImgMobile.setVisibility(View.GONE);
		}
		else{
			if(null == mFirstFocus){
				mFirstFocus = mFrameMoile;
			}
		}
		if(!mEnvManager.hasAbout()){
			mFrameAbout.setVisibility(View.GONE);
			mImgAbout.setVisibility(View.GONE);
		}
		else{
			if(null == mFirstFocus){
				mFirstFocus = mFrameAbout;
			}
		}
	}
	
	private void initReceiver(){
		mNetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
					// TYPE_WIFI and TYPE_WIMAX show Wi-Fi icons and record 4097. TYPE_ETHERNET and 14
					// show wired icons and record 4096. On 0 the disconnect icon follows mLastConnectType.
					// Any other value keeps the wired-connected defaults and leaves
					// mLastConnectType unchanged.
					int connectType = NetworkUtils.getConnectType(context);
					// These wired-connected defaults are what the default branch leaves in place.
					int iconId = R.drawable.gdyd_net_wire_connect;
					int iconSmallId = R.drawable.gdyd_net_wire_connect_small;
					int txtId = R.string.connected;
					switch (connectType) {
						case 0:{
							// 断开时根据上次的连接方式显示图标
							if(mLastConnectType == 4096){
								iconId = R.drawable.gdyd_net_wire_disconnect;
								iconSmallId = R.drawable.gdyd_net_wire_disconnect_small;
								txtId = R.string.disconnected;
							}
							else{
								iconId = R.drawable.gdyd_net_wifi_disconnect;
								iconSmallId = R.drawable.gdyd_net_wire_disconnect_small;
								txtId = R.string.disconnected;
							}
							break;
						}
						case ConnectivityManager.TYPE_WIFI:
						case ConnectivityManager.TYPE_WIMAX: {
							iconId = R.drawable.gdyd_net_wifi_connect;
							iconSmallId = R.drawable.gdyd_net_wifi_connect_small;
							txtId = R.string.connected;
							mLastConnectType = 4097;
							break;
						}
						case ConnectivityManager.TYPE_ETHERNET:
						case 14: {
							iconId = R.drawable.gdyd_net_wire_connect;
							iconSmallId = R.drawable.gdyd_net_wire_connect_small;
							txtId = R.string.connected;
							mLastConnectType = 4096;
							break;
						}
						default:
							break;
					}
					// Applied after every switch outcome, so each connectivity broadcast repaints
					// the frame, the small icon and the text.
					mFrameNet.setBackgroundResource(iconId);
					mImgNetStatus.setBackgroundResource(iconSmallId);
					mTxtNet.setText(getString(txtId));
					// The zoomed copy is refreshed only when the net frame holds focus, so the
					// enlarged image shows the new background.
					View view = getCurrentFocus();
					LogUtils.debug("GDYDMainActivity", "view : " + view);
					if(null != view && null != view.getTag(R.id.gdyd_view_tag)){
						String tag = view.getTag(R.id.gdyd_view_tag).toString();
						LogUtils.debug("GDYDMainActivity", "tag : " + tag);
						if("NetView".equals(tag)){
							mFocusAnim.refreshScaleImage(view);
						}
					}
				}
			}
		};
		mNetFilter = new IntentFilter();
		mNetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * Returns null for untagged views or when no drawing cache can be built. The cache is copied
	 * with createBitmap before caching is disabled, because disabling the cache discards its
	 * bitmap.
	 */
	@Override
	public Bitmap getViewBitmap(View view) {
		Bitmap bitmap = null;
		if (view.getTag(R.id.gdyd_view_tag) != null) {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			Bitmap viewCache = view.getDrawingCache();
			if (viewCache != null) {
				bitmap = Bitmap.createBitmap(viewCache);
			}
			view.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}

	@Override
	public void FoucsEvent(View v, boolean hasFoucs) {
		LogUtils.debug("TAG", "onFoucsEvent");
	}

	@Override
	public void onClick(View v) {
		// The package restriction also applies to the action-based intents for net and system, so
		// they resolve only inside this app.
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		int id = v.getId();
		if (id == R.id.gdyd_frame_main_account) {
			intent.setClass(this, GDYDAccountActivity.class);
			startActivity(intent);
		} else if (id == R.id.gdyd_frame_main_mobile) {
			intent.setClass(this, GDYDMobileActivity.class);
			startActivity(intent);
		} else if (id == R.id.gdyd_frame_main_version) {
			intent.setClass(this, GDYDVersionActivity.class);
			startActivity(intent);
		} else if (id == R.id.gdyd_frame_main_about) {
			intent.setClass(this, GDYDAboutActivity.class);
			startActivity(intent);
		} else if (id == R.id.gdyd_frame_main_net) {
			intent.setAction("bestv.ott.action.setting.net");
			startActivity(intent);
		} else if (id == R.id.gdyd_frame_main_system) {
			intent.setAction("bestv.ott.action.setting.sys");
			startActivity(intent);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtils.debug("GDYDMainActivity",
				"onWindowFocusChanged hasFocus = " + hasFocus);
		// Runs on every window-focus gain, including a return from a sub-screen, so focus goes
		// back to mFirstFocus each time. mImgSafe is made unfocusable so it cannot take focus
		// again.
		if (hasFocus) {
			mFirstFocus.requestFocus();
			mImgSafe.setFocusable(false);
			mImgSafe.setFocusableInTouchMode(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish and still passes the event to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
