/*
 * Shows one network-state icon chosen from the current connection: ethernet or PPPoE, Wi-Fi at one
 * of five signal levels, or no connectivity. While attached to a window it listens for Wi-Fi,
 * connectivity and configuration broadcasts. Each broadcast updates the cached state fields, and
 * then refreshView maps that state to a drawable. Attaching also reads the display density and the
 * current connectivity, so the icon is right before any broadcast arrives. Bitmap icons are scaled
 * to that density before they are shown.
 */
package com.lanvezo.ott.launcher.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * 网络连接状态显示
 */
public class ConnectivityStateView extends ImageView {
    
    /**
     * Resolved once at class load. It stays -2 when the platform has no TYPE_PPPOE field, a value
     * distinct from the -1 used below for no connection.
     */
    private static final int CONNECTIVITY_TYPE_PPPOE = getPppoeTypeValue();
    
    private static int getPppoeTypeValue() {
        int type = -2;
        
        try {
            // TYPE_PPPOE is not a public constant, so it is read by reflection. getInt(null) works
            // because the field is static, and any failure, such as a missing field, is caught and
            // logged.
            final Field typePpoe = ConnectivityManager.class.getDeclaredField("TYPE_PPPOE");
            if (!typePpoe.isAccessible()) {
                typePpoe.setAccessible(true);
            }
            
            type = typePpoe.getInt(null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return type;
    }
    
	/**
	 * Guards against registering the receiver twice and against unregistering one that was never
	 * registered.
	 */
	private boolean mAttached;
	
	private boolean mConnected;
	private boolean mWifiConnected;
	
	/**
	 * Holds the ConnectivityManager type of the connected network, or -1 when there is none.
	 */
	private int mConnectedNetworkType;
	
	/**
	 * Index into WifiIcons.WIFI_SIGNAL_STRENGTH, from 0 to 4.
	 */
	private int mWifiLevel = 0;
	private WifiManager mWifiManager;
	
    /**
     * Starts at the weakest-signal icon, so Wi-Fi seen before any signal update still has an icon
     * to show.
     */
    private int mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[0];
    
    /**
     * Defaults to 160 dpi until initDensity replaces it with the real display density.
     */
    private int mDensity = DisplayMetrics.DENSITY_DEFAULT;

	
	/**
	 * Only a Context constructor exists, so this view is built in code rather than inflated from
	 * XML.
	 */
	public ConnectivityStateView(Context context) {
		super(context, null);
	}
	
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (!mAttached) {
			mAttached = true;

			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			
			// Registered on the application context and delivered on this view's handler, so
			// onReceive runs on the UI thread and can update the view directly.
			getContext().getApplicationContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
		}
		
		// The density must be read before refreshView, which scales the drawable with it.
		initDensity();
        
		updateConnectivity();
        
        refreshView();
	}
	
	private void initDensity() {
		final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        
        final DisplayMetrics metrics = new DisplayMetrics();
        
        windowManager.getDefaultDisplay().getMetrics(metrics);
        
        mDensity = metrics.densityDpi;
        LogUtils.debug("ConnectivityStateView", " initDensity: " + mDensity);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (mAttached) {
			// Uses the same application context as the registration; unregistering through a
			// different context would throw.
			getContext().getApplicationContext().unregisterReceiver(mIntentReceiver);
			mAttached = false;
		}
	}
	
	
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
	    
		@Override
		public void onReceive(Context context, Intent intent) {
		    final String action = intent.getAction();
            LogUtils.debug("ConnectivityStateView", "onReceive, action: " + action);
		    
            switch (action) {
                // All three Wi-Fi actions share one path. updateWifiState tells them apart, and
                // WIFI_STATE_CHANGED only leads to recomputing the icon.
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                case WifiManager.RSSI_CHANGED_ACTION:
                    
    		        updateWifiState(intent);
    		        refreshView();
    		        
    		        break;
    		        
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    
    	            updateConnectivity();
    	            refreshView();
    	            
    	            break;
    	            
                // Network state is left alone here and only the icon is reloaded from resources;
                // the density read at attach time is reused.
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    
    	            // force a refresh
    	            refreshView();
    	            break;
                    
                default:
                    break;
            }
		}
		
	};
	
	/**
	 * 判断默认路由是否联通
	 */
	private void updateConnectivity() {
	    final ConnectivityManager connManager = ((ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        
	    // 直接判断ethernet是否连接
        final NetworkInfo netinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // Ethernet is checked first, so when ethernet and another network are both up, ethernet
        // wins even if the other is the active default.
        if (netinfo != null && netinfo.isConnected()) {
            LogUtils.debug("ConnectivityStateView", "the ethernet is connected !");
            
            mConnectedNetworkType = ConnectivityManager.TYPE_ETHERNET;
            mConnected = true;
        } else {
            final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // For example, an active connected Wi-Fi network gives true and TYPE_WIFI, while no
            // active network gives false and -1.
            mConnected = (networkInfo == null || !networkInfo.isConnected()) ? false : true;
            
            if (mConnected) {
                mConnectedNetworkType = networkInfo.getType();
            } else {
                // no connected network
                mConnectedNetworkType = -1;
            }
            
            LogUtils.debug("ConnectivityStateView", "updateConnectivity: networkInfo=" + networkInfo);
        }
    }

	
	private void updateWifiState(Intent intent) {
        final String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Comparing with the previous value limits the signal read to the change from
            // disconnected to connected; later changes come from RSSI_CHANGED.
            final boolean wasConnected = mWifiConnected;
            mWifiConnected = networkInfo != null && networkInfo.isConnected();
            
            // If we just connected, grab the initial signal strength
            if (mWifiConnected && !wasConnected) {
                // try getting it out of the intent first
                WifiInfo info = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (info == null) {
                    if (mWifiManager == null) {
                        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    }
                    
                    // When the broadcast carries no WifiInfo, the code falls back to querying
                    // WifiManager, which is fetched lazily and cached.
                    info = mWifiManager.getConnectionInfo();
                }
                
                final int rssi = info.getRssi();
                mWifiLevel = calcWifiSignalLevel(rssi);
            }
            
        }
        else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // When the extra is missing, -200 is used, which calculateSignalLevel maps to level 0.
            final int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
            mWifiLevel = calcWifiSignalLevel(newRssi);
        }
        
        // This runs for every Wi-Fi action, but the icon only changes while mWifiConnected is
        // true; otherwise the last icon id is kept.
        updateWifiIcons();
    }
	
	private int calcWifiSignalLevel(int rssi) {
        // calculateSignalLevel returns 0 to count-1, so with five icons the level is a valid index
        // into WIFI_SIGNAL_STRENGTH.
        final int wifiLevel = WifiManager.calculateSignalLevel(rssi, WifiIcons.WIFI_LEVEL_COUNT);
        LogUtils.debug("ConnectivityStateView", "calcWifiSignalLevel, rssi: " + rssi + ", wifiLevel: " + wifiLevel);
        
        return wifiLevel;
    }

    private void updateWifiIcons() {
        if (mWifiConnected) {
            mWifiIconId = WifiIcons.WIFI_SIGNAL_STRENGTH[mWifiLevel];
        }
    }
    
    
	void refreshView() {
	    LogUtils.debug("ConnectivityStateView", " refreshView: " + mDensity);
	    
		final int iconId;
		if (mConnected) {
		    // Ethernet or PPPoE shows the ethernet icon, and Wi-Fi shows the cached signal icon.
		    // Any other connected type shows the same no-connectivity icon as being offline.
		    if (mConnectedNetworkType == ConnectivityManager.TYPE_ETHERNET || mConnectedNetworkType == CONNECTIVITY_TYPE_PPPOE) {
                iconId = R.drawable.ic_net_state_ethernet;
            }
		    else if (mConnectedNetworkType == ConnectivityManager.TYPE_WIFI) {
                // This depends on updateWifiState having run; if Wi-Fi became active before any
                // Wi-Fi broadcast, this is still the level-0 icon.
                iconId = mWifiIconId;
            }
            else {
                iconId = R.drawable.ic_net_state_no_connectivity;
            }
		}
		else {
			iconId = R.drawable.ic_net_state_no_connectivity;
		}
		
		setImageWithDensity(iconId);
        
	}
	
	private void setImageWithDensity(final int iconId) {
		final Drawable drawable = getResources().getDrawable(iconId);
		// Only bitmap drawables take a target density; other drawable types are shown at their own
		// density.
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).setTargetDensity(mDensity);
		}
		
		setImageDrawable(drawable);
	}
	
	
	/**
     * Wifi信号强度图标
     */
    private static class WifiIcons {
        
        /**
         * Ordered from weakest to strongest, so the level from calcWifiSignalLevel is used
         * directly as the index.
         */
        static final int[] WIFI_SIGNAL_STRENGTH = { 
        		R.drawable.ic_net_state_wifi_0,
        		R.drawable.ic_net_state_wifi_1,
        		R.drawable.ic_net_state_wifi_2,
        		R.drawable.ic_net_state_wifi_3,
        		R.drawable.ic_net_state_wifi_4
        		};
        
        /**
         * Tied to the array length, so adding an icon also changes the number of levels computed.
         */
        static final int WIFI_LEVEL_COUNT = WIFI_SIGNAL_STRENGTH.length;
        
    }

    
}
