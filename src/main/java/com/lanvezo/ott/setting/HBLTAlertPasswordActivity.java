/*
 * Lets the user change the account password: the confirm button validates the three input fields.
 * A background thread then sends the old and new passwords with the account to AuthenProxy and
 * posts the result code to the main-thread handler. A code of zero or above stores the new
 * password under the "psw" preferences key and shows a dialog, while a negative one shows a toast.
 * old_psw and new_psw are the state shared across these steps: checkInputText writes them, and the
 * worker thread and handler read them. FocusAnimation draws focus on the tagged input layouts
 * through getViewBitmap.
 */
package com.lanvezo.ott.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.gdyd.GDYDDialog;
import com.lanvezo.ott.setting.view.focus.FocusAnimation;
import com.lanvezo.ott.setting.view.focus.FocusInterface;
import com.lanvezo.ott.setting.view.focus.OnScaleImageChangeListener;

public class HBLTAlertPasswordActivity extends SettingBaseActivity implements FocusInterface, OnScaleImageChangeListener{
	private View mMainLayer;
	
	// 焦点动画View
	private SurfaceView mSurfaceView = null;
	// 控制动画
	private FocusAnimation mFocusAnim = null;
	
	
	private FrameLayout mZoomFrameLayout = null;
	
	private TextView mTxtTitle = null;
	private TextView mTxtTitleSec = null;
	private Button mBtnConfirm = null;
	private FrameLayout mOldPswLayout = null;
	private FrameLayout mNewPswLayout = null;
	private FrameLayout mConfirmNewPswLayout = null;
	private EditText mOldPasswordView = null;
	private EditText mNewPasswordView = null;
	private EditText mConfirmNewPasswordView = null;
	private String userAccount;
	private String old_psw, new_psw;
	/**
	 * Builder for the success message, created at field initialisation with this activity as
	 * context; each success sets its title, message and button again before showing.
	 */
	GDYDDialog.Builder build = new GDYDDialog.Builder(this);
	/**
	 * Message code that links the worker thread's post to the matching branch in handleMessage.
	 */
	private static final int CHANGE_PASSWORD = 9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hblt_alertpsw);
		initViews();
		// Sets userAccount, which the confirm button's thread reads, so it runs in onCreate before
		// any request can be made.
		initUserAccount();
	}
	
	/**
	 * Works only after checkInputText has run, because that is where the three EditText fields are
	 * looked up; it is reached only from the success dialog, which follows a passing check.
	 */
	private void resetInputEditText() {
		mOldPasswordView.setText("");
		mNewPasswordView.setText("");
		mConfirmNewPasswordView.setText("");
	}
	
	/**
	 * @Description: 初始化View和参数
	 */
	private void initViews() {
		mMainLayer = (RelativeLayout)findViewById(R.id.activity_hblt_alertpassword);
		mSurfaceView = (SurfaceView)findViewById(R.id.surface_focus_view_hblt);
		mZoomFrameLayout = (FrameLayout)findViewById(R.id.frame_zoom_hblt);
		
		// The focus frame is drawn on the SurfaceView and zoomed views go into mZoomFrameLayout;
		// registering this activity as scale-image listener hooks getViewBitmap into the
		// animation.
		mFocusAnim = new FocusAnimation(this, mSurfaceView, mZoomFrameLayout);
		mFocusAnim.setFoucsImage(R.drawable.bound2);
		mFocusAnim.setAllViewChangeFoucs((ViewGroup)mMainLayer);
		mFocusAnim.setScaleImageListener(this);
		
		mTxtTitle = (TextView)findViewById(R.id.gdyd_txt_title);
		mTxtTitle.setText(getString(R.string.hblt_alert_password));
		mTxtTitleSec = (TextView)findViewById(R.id.gdyd_txt_title_second);
		mTxtTitleSec.setText(getString(R.string.alert_psw_english));
		
		mBtnConfirm = (Button)findViewById(R.id.changepsw_ok);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request starts only when validation passes; checkInputText also fills
				// old_psw and new_psw, which the thread reads.
				if(checkInputText()) {
					new Thread(){
					public void run() {
						Log.d("jordan","changing password");
						ChangePwdParam p = new ChangePwdParam();
						p.setOldUserPassword(old_psw);
						p.setUserAccount(userAccount);
						p.setUserPassword(new_psw);
						// Blocking call with a timeout of 30 * 1000L = 30000 ms, so it runs on
						// this worker thread; the result code goes to handler because views may
						// only be touched on the main thread.
						BesTVResult result = AuthenProxy.getInstance().changeUserPwd(p, 30 * 1000L);
						Message msg = handler.obtainMessage(CHANGE_PASSWORD);
						msg.arg1 = result.getResultCode();
						msg.sendToTarget();
					};
				}.start();
				}
		}});
		
		
		
		// Logs only whether a password is stored under "psw" (true when the stored value is
		// non-empty), not the value itself.
		Log.d("jordan","current password set = "+!"".equals(getPassword()));
		mOldPswLayout = (FrameLayout)findViewById(R.id.f0);
		mNewPswLayout = (FrameLayout)findViewById(R.id.f1);
		mConfirmNewPswLayout = (FrameLayout)findViewById(R.id.f2);
		// The tag marks these three layouts as the views getViewBitmap will snapshot; untagged
		// views get a null bitmap.
		mOldPswLayout.setTag(R.id.gdyd_view_tag, "CommonView");
		mNewPswLayout.setTag(R.id.gdyd_view_tag, "CommonView");
		mConfirmNewPswLayout.setTag(R.id.gdyd_view_tag, "CommonView");
	} // end initViews

	/**
	 * @Description: 检测输入是否合法
	 */
	private boolean checkInputText(){
		mOldPasswordView = (EditText) findViewById(R.id.edit_old_pwd);
		mNewPasswordView = (EditText) findViewById(R.id.edit_new_pwd);
		mConfirmNewPasswordView = (EditText) findViewById(R.id.edit_new_pwd_again);
		// Each value is trimmed, so surrounding spaces are dropped and an all-space field counts
		// as empty.
		String oldPassword = mOldPasswordView.getText().toString().trim();
		String newPassword = mNewPasswordView.getText().toString().trim();
		String confirmPassword = mConfirmNewPasswordView.getText().toString().trim();

		old_psw = oldPassword;
		new_psw = newPassword;
		// The length rule is checked first but only for a non-empty new password: a 3-character
		// new password shows the length toast even if the old field is empty, while an empty one
		// falls through to the empty-field check. Lengths 6 through 20 pass.
		if (!"".equals(newPassword) && (newPassword.length() < 6 || newPassword.length()>20)) {
			showToast(getApplicationContext().getString(R.string.password_length_inlegal));
			return false;
		}else if ("".equals(oldPassword) || "".equals(newPassword)
				|| "".equals(confirmPassword)) {

			showToast(getApplicationContext().getString(R.string.password_cannot_empty));

			return false;
		} else if (!newPassword.equals(confirmPassword)) {
		
			showToast(getApplicationContext().getString(R.string.password_not_same_twice));

			return false;
		} else if(oldPassword.equals(newPassword)){
			
			showToast(getApplicationContext().getString(R.string.password_same_twice));

			return false;
		} else {
			return true;
		}

	
	}

	/**
	 * @Description: Toast提示
	 * @param text
	 */
	private void showToast(String text){
		Toast.makeText(getApplicationContext(),text,Toast.LENGTH_LONG).show();
	}

	/**
	 * @Description: 保存新密码
	 * @param password
	 */
	private void setPassword(String password) {
		// commit saves synchronously on the main thread, where handleMessage calls this;
		// getPassword reads the same file and key.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("psw",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("psw", password).commit();
	}

	
	private String getPassword() {
		final SharedPreferences sp = getApplicationContext().getSharedPreferences("psw",
				Context.MODE_PRIVATE);
		return sp.getString("psw", "");
	}
	
	private void initUserAccount() {
		AuthenProxy.getInstance().init(this);
		userAccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
        TextView tv = (TextView) findViewById(R.id.account_name);
        tv.setText(userAccount);
	} // end initUserAccount

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void FoucsEvent(View v, boolean hasFoucs) {
	}


	@Override
	public Bitmap getViewBitmap(View view) {
		Bitmap bitmap = null;
		
		if(view.getTag(R.id.gdyd_view_tag) != null) {
			// The drawing cache is enabled just to capture the view, and createBitmap copies it so
			// the image outlives the cache being disabled again.
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
		}
		
		return bitmap;
	}
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity,
	 * the main thread, which lets handleMessage update views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_PASSWORD) {
				// new_psw is the value checkInputText stored for the request that produced this
				// result.
				if (msg.arg1 >= 0) {
					setPassword(new_psw);
					Log.d("jordan","password change success");
					// The answer can come after the screen is left, when it has no window for a dialog.
					if (isFinishing() || isDestroyed()) {
						return;
					}
					build.setTitle(getApplicationContext().getString(R.string.hint))
					.setMessage(getApplicationContext().getString(R.string.change_psw_success))
					.setPositiveButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										resetInputEditText();
										showToast(getApplicationContext().getString(R.string.change_psw_success));
									}
					});
							build.createMessage().show();
				} else {
					// Fields keep their text on failure, so the user can retry without retyping.
					showToast(getApplicationContext().getString(R.string.change_psw_failed));
				}

			}
		};
	};

	
}
