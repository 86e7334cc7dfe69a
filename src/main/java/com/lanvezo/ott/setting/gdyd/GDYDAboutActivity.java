/*
 * Builds a device information screen. initData fills mDataList with name/value rows, and the
 * OemUtils flags decide which rows appear and in what order. initViews then inflates one
 * gdyd_content_item per row into the content layout, in list order. onKeyDown handles three
 * things: the back key, a digit sequence kept in combKeys that opens an internal action, and, when
 * OemUtils.isFjdx(), a center press on the unbind row that starts an unbind activity. The
 * getCustom*Value helpers each pick a per-OEM string resource with a shared default, and the time
 * and date views are stopped in onDestroy.
 */
package com.lanvezo.ott.setting.gdyd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.R;
import com.lanvezo.ott.setting.manager.AccountManager;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDYDAboutActivity extends BesTVBaseActivity {

	private LinearLayout mLinearContent = null;
	private LayoutInflater mLayoutInflater = null;
	private List<HashMap<String, Object>> mDataList = null;
	private DeviceManager mDeviceManager = null;
	private TextView mTxtTitle = null;
	private TextView mTxtTitleSec = null;
	private TimeView mTimeView = null;
	private DateView mDateView = null;
	/**
	 * Digits typed on the remote since the last reset. onKeyDown appends each digit, and a '#' on
	 * pound or delete. It clears the string on a match or on any key it does not handle.
	 */
	private String combKeys = "";
	/**
	 * Row view whose label equals the bmc_account_unbind string. It is set in initViews only when
	 * OemUtils.isFjdx(), and stays null otherwise, which switches off the center-key branch in
	 * onKeyDown.
	 */
	private View BMCunBindView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdyd_about);
		
		// initData must run before initViews, because initViews iterates mDataList; in the other
		// order the loop would meet a null list.
		initData();
		initViews();
	}
	
	private void initData() {
		mDeviceManager = DeviceManager.getInstance();
		// DeviceManager is initialised with the application context before initContentData reads
		// the SN, MAC addresses and versions from it.
		mDeviceManager.init(getApplicationContext());
		mDataList = new ArrayList<HashMap<String,Object>>();
		initContentData();
	}
	
	/**
	 * Each row is a map with "name" and "value" keys, and rows are appended in the order they are
	 * shown. Conditional rows are simply left out, so no row has a fixed position.
	 */
	private void initContentData() {
		if (null != mDeviceManager) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String gdsn = null;
			// Non-Jsdx builds get the SN, the account rows and both MAC addresses. Jsdx builds get
			// only the box account and, when one is configured, the user account.
			if (!OemUtils.isJsdx()) {
				/**
				 * SN
				 */
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.sn));
				map.put("value", StringUtils.safeString(mDeviceManager.getSN()));
				mDataList.add(map);
				/**
				 * 盒子账号
				 */
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.box_account));
				// AccountManager is initialised here before getUserID is read, since this screen
				// does not set it up anywhere else.
				AccountManager.getInstance().init(getApplicationContext());
				map.put("value", StringUtils.safeString(AccountManager.getInstance().getUserID()));
				mDataList.add(map);
				/**
				 * 用户账号
				 */
				String useraccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
				// For these four OEM flags the user account row is always shown, with an
				// empty-safe value. For any other build it appears only when StringUtils.isNotNull
				// accepts the account.
				if (OemUtils.isJsyd() || OemUtils.isGuiZhoudx() || OemUtils.isAhyd() || OemUtils.isGdyd() || StringUtils.isNotNull(useraccount)) {
					map = new HashMap<String, Object>();
					map.put("name", getUserAccountTitle());
					map.put("value", StringUtils.safeString(useraccount));
					mDataList.add(map);
				}
				String userpassword = ConfigProxy.getInstance().getAuthConfig().getUserPwd();
				// The password row is added for Gdyd builds only, labelled by
				// getUserPasswordTitle.
				if (OemUtils.isGdyd()) {
					map = new HashMap<String, Object>();
					map.put("name", getUserPasswordTitle());
					map.put("value", StringUtils.safeString(userpassword));
					mDataList.add(map);
				}
				/**
				 * 有线 MAC
				 */
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.wire_mac));
				map.put("value", StringUtils.safeString(mDeviceManager.getWireMac()));
				mDataList.add(map);
				/**
				 * 无线 MAC
				 */
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.wireless_mac));
				map.put("value", StringUtils.safeString(mDeviceManager.getWirelessMac()));
				mDataList.add(map);
			} else {
				/**
				 * 盒子账号
				 */
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.box_account));
				AccountManager.getInstance().init(getApplicationContext());
				map.put("value", StringUtils.safeString(AccountManager.getInstance().getUserID()));
				mDataList.add(map);
				/**
				 * 用户账号
				 */
				String useraccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
				if (StringUtils.isNotNull(useraccount)) {
					map = new HashMap<String, Object>();
					map.put("name", getUserAccountTitle());
					map.put("value", StringUtils.safeString(useraccount));
					mDataList.add(map);
				}
			}
			/**
			 * 软件版本
			 */
			map = new HashMap<String, Object>();
			map.put("name", getString(R.string.software_version));
			map.put("value", StringUtils.safeString(mDeviceManager.getFirmwareVersion()));
			mDataList.add(map);
			
			if (StringUtils.isNotNull(gdsn)) {
				/**
				 * 广东数字卡号
				 */
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.gd_sn_num));
				map.put("value", StringUtils.safeString(gdsn));
				mDataList.add(map);
			}
			if(OemUtils.isFjdx()){
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.bmc_account_unbind));
				// The unbind row carries an empty value because it acts as an action item:
				// initViews finds it by its label, and onKeyDown opens it on a center press.
				map.put("value", "");
				mDataList.add(map);
			}
			/**
			 * 系统版本
			 */
			map = new HashMap<String, Object>();
			map.put("name", getString(R.string.os_version));
			map.put("value", StringUtils.safeString(mDeviceManager.getOSVersion()));
			mDataList.add(map);
			// The service phone, web and contact rows come from per-OEM resources. Each is added
			// only when StringUtils.isNotNull accepts the resolved string.
			String servicePhone=getCustomServicePhoneValue();
			/**
			 * 客服热线
			 */
			if(StringUtils.isNotNull(servicePhone)){
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.about_service_phone_title));
				map.put("value", StringUtils.safeString(servicePhone));
				mDataList.add(map);
			}
			String customWeb=getCustomWebValue();
			/**
			 * 查询网址
			 */
			if(StringUtils.isNotNull(customWeb)){
				map = new HashMap<String, Object>();
				map.put("name", getString(R.string.about_service_web_title));
				map.put("value", StringUtils.safeString(customWeb));
				mDataList.add(map);
			}
            String customEmail=getCustomEmailValue();
            if(StringUtils.isNotNull(customEmail)){
                map = new HashMap<String, Object>();
                if(StringUtils.safeString(customEmail).indexOf("@")>0){
                    map.put("name", getString(R.string.about_service_email_title));
                }else{
                    map.put("name", getString(R.string.about_service_qq_title));
                }
                map.put("value", StringUtils.safeString(customEmail));
                mDataList.add(map);
            }
		} else{
			LogUtils.error("GDYDAboutActivity", "mDeviceManager is null");
		}
	}
	
	private void initViews() {
		mLayoutInflater = getLayoutInflater();
		mTimeView = (TimeView) findViewById(R.id.gdyd_status_time);
		mDateView = (DateView) findViewById(R.id.gdyd_status_date);
		mTxtTitle = (TextView) findViewById(R.id.gdyd_txt_title);
		mTxtTitle.setText(getString(R.string.gdyd_about_title));
		mTxtTitleSec = (TextView) findViewById(R.id.gdyd_txt_title_second);
		mTxtTitleSec.setText(getString(R.string.gdyd_about_title_second));
		mLinearContent = (LinearLayout) findViewById(R.id.gdyd_about_linear_content);
		
		View view = null;
		TextView txtName = null;
		TextView txtValue = null;
		String txtNameStr = "";
		// One item view is inflated per row in list order, so the screen shows rows in the order
		// initContentData added them.
		for (HashMap<String, Object> map : mDataList) {
			view = mLayoutInflater.inflate(R.layout.gdyd_content_item, null);
			txtName = (TextView) view.findViewById(R.id.gdyd_txt_content_item_name);
			txtValue = (TextView) view.findViewById(R.id.gdyd_txt_content_item_value);
			txtName.setText(map.get("name").toString());
			txtValue.setText(map.get("value").toString());
			// The unbind row is recognised by comparing its label text to the resource string. If
			// several rows shared that label, the last one would be kept.
			if(OemUtils.isFjdx()){
				txtNameStr = txtName.getText().toString();
				if(txtNameStr.equals(getString(R.string.bmc_account_unbind))){
					BMCunBindView = view;
				}
			}
			mLinearContent.addView(view);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mTimeView) {
			mTimeView.stopPreview();
		}
		if (null != mDateView) {
			mDateView.stopPreview();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            // finish() is followed by super.onKeyDown, so the base class still sees the back
	            // key.
	            finish();
	            break;
	        case KeyEvent.KEYCODE_1:
	        case KeyEvent.KEYCODE_2:
	        case KeyEvent.KEYCODE_3:
	        case KeyEvent.KEYCODE_4:
	        case KeyEvent.KEYCODE_5:
	        case KeyEvent.KEYCODE_6:
	        case KeyEvent.KEYCODE_7:
	        case KeyEvent.KEYCODE_8:
	        case KeyEvent.KEYCODE_9:
	        case KeyEvent.KEYCODE_0:
	            // KEYCODE_0 to KEYCODE_9 are consecutive, so this maps each key to its digit:
	            // KEYCODE_1 gives 1, KEYCODE_9 gives 9, and KEYCODE_0, one below KEYCODE_1, gives
	            // 0. The arithmetic runs before the string append.
	            combKeys += keyCode - KeyEvent.KEYCODE_1 + 1;
	            break;
	        case KeyEvent.KEYCODE_POUND:
	        case KeyEvent.KEYCODE_DEL:
	            combKeys += "#";
	            Intent intent = null;
	            String action = null;
	            // Only the tail is compared, so earlier digits do not matter: typing 5, 2, 3, 7, 8
	            // then pound gives "52378#", which matches. A non-match leaves combKeys as it is,
	            // including the '#'.
	            if (combKeys.endsWith("2378#")) {
	                action = "bestv.ott.intent.action.inside.devtool";
	            } 
	            if (null != action) {
	                intent = new Intent(action);
	                // setPackage limits the intent to this app's own package.
	                intent.setPackage(this.getPackageName());
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);
	                combKeys = "";
	            }
	            break;
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        	// Consumes the center key only on Fjdx builds when the unbind row holds focus.
	        	// Otherwise the key falls through to the base class, and combKeys is kept.
	        	if(OemUtils.isFjdx()&&BMCunBindView != null &&BMCunBindView.hasFocus()){
	        		Intent mIntent = new Intent();
	        		mIntent.setPackage(getPackageName());
	        		mIntent.setAction("TVBOX_BMC_UNBIND_ACTIVITY");
	        		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		// A failed start is caught and printed, and the key is still reported as
	        		// handled.
	        		try {
	        			startActivity(mIntent);
	        		} catch (Exception ex) {
	        			ex.printStackTrace();
	        		}
	        		return true;
	        	}
	        	break;
	        default:
	            // Any other key clears the sequence, so the digits must be typed with no other
	            // keys between them. Back and center do not clear it.
	            combKeys = "";
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 客服热线
	 * @return
	 */
	private String getCustomServicePhoneValue(){
		// The first matching OemUtils check picks a per-OEM resource, and builds matching none use
		// setting_service_phone. The web and contact helpers below test the flags in the same
		// order, each with its own resources.
		int StrID = R.string.setting_service_phone;
		  if(OemUtils.isJsyd()){
			  StrID = R.string.jsyd_service_phone;
		  } else if(OemUtils.isGuiZhoudx()){
			  StrID = R.string.gzdx_service_phone;
		  } else if(OemUtils.isAhyd()){
			  StrID = R.string.yd_service_phone;
		  } else if(OemUtils.isCanada()){
			  StrID = R.string.canada_service_phone;
		  } else if(OemUtils.isGuiZhoujd()){
			  StrID = R.string.gzjd_service_phone;
		  } else if(OemUtils.isJllt()){
				StrID = R.string.jllt_service_phone;
		   } else if(OemUtils.isCsgan()){
			   StrID = R.string.csgan_service_phone;
		   } else if(OemUtils.isHeblt()){
			   StrID = R.string.hblt_service_phone;
		   } else if(OemUtils.isZtejc()){
			   StrID = R.string.zxjc_service_phone;
		    }
		  return getString(StrID);
	}
    /**
     * 官网
     * @return
     */
    private String getCustomWebValue(){
    	int StrID = R.string.setting_service_web;
	  if(OemUtils.isJsyd()){
		  StrID = R.string.jsyd_service_web;
	  } else if(OemUtils.isGuiZhoudx()){
		  StrID = R.string.gzdx_service_web;
	  } else if(OemUtils.isAhyd()){
		  StrID = R.string.yd_service_web;
	  } else if(OemUtils.isCanada()){
		  StrID = R.string.canada_service_web;
	  } else if(OemUtils.isGuiZhoujd()){
		  StrID = R.string.gzjd_service_web;
	  } else if(OemUtils.isJllt()){
			StrID = R.string.jllt_service_web;
	   } else if(OemUtils.isCsgan()){
		   StrID = R.string.csgan_service_web;
	   } else if(OemUtils.isHeblt()){
		   StrID = R.string.hblt_service_web;
	   } else if(OemUtils.isZtejc()){
		   StrID = R.string.zxjc_service_web;
	    }
	  return getString(StrID);
    }
    /**
     * 邮箱
     * @return
     */
    private String getCustomEmailValue(){
    	// The returned string is later tested for '@' in initContentData to choose between the
    	// email label and the alternative label.
    	int StrID = R.string.setting_service_email;
	  if(OemUtils.isJsyd()){
		  StrID = R.string.jsyd_service_email;
	  } else if(OemUtils.isGuiZhoudx()){
		  StrID = R.string.gzdx_service_email;
	  } else if(OemUtils.isAhyd()){
		  StrID = R.string.yd_service_email;
	  } else if(OemUtils.isCanada()){
		  StrID = R.string.canada_service_email;
	  } else if(OemUtils.isGuiZhoujd()){
		  StrID = R.string.gzjd_service_email;
	  } else if(OemUtils.isJllt()){
			StrID = R.string.jllt_service_email;
	   } else if(OemUtils.isCsgan()){
		   StrID = R.string.csgan_service_email;
	   } else if(OemUtils.isHeblt()){
		   StrID = R.string.hblt_service_email;
	   } else if(OemUtils.isZtejc()){
		   StrID = R.string.zxjc_service_email;
	    }
	  return getString(StrID);
    }
    /**
     * Gdyd builds use their own label for the user account row; all others use
     * about_info_useraccount. getUserPasswordTitle follows the same rule for the password row.
     */
    private String getUserAccountTitle() {
    	int StrID = R.string.about_info_useraccount;
    	if (OemUtils.isGdyd()) {
    		StrID = R.string.gdyd_about_info_useraccount;
    	}
    	return getString(StrID);
    }
    private String getUserPasswordTitle() {
    	int StrID = R.string.about_info_userpassword;
    	if (OemUtils.isGdyd()) {
    		StrID = R.string.gdyd_about_info_userpassword;
    	}
    	return getString(StrID);
    }
}
