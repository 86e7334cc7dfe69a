/*
 * Translates Wi-Fi and Ethernet state broadcasts into the package-scoped action names that
 * MessageReceiver dispatches on. Wi-Fi connected and Ethernet state 1 both send NETWORK_ONLINE.
 * Wi-Fi disconnected sends NETWORK_OFFLINE, while Ethernet loss sends ETH_OFFLINE. Any other state
 * sends nothing.
 */
package com.lanvezo.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.lanvezo.ott.utils.LogUtils;

public class StatusReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.debug("StatusReceiver", "------------------------------------------");
		LogUtils.debug("StatusReceiver", "StatusReceiver onReceive:" + intent.getAction());
		LogUtils.debug("StatusReceiver", "------------------------------------------");
		String action = intent.getAction();
		if (action.equals("android.net.wifi.STATE_CHANGE")) {
			LogUtils.debug("StatusReceiver", "wifi state changed");
			// The networkInfo extra must be present. Intermediate states such as CONNECTING match
			// neither branch and send nothing.
			NetworkInfo info = intent.getParcelableExtra("networkInfo");
			NetworkInfo.State state = info.getState();
			Intent mIntent = new Intent();
			mIntent.setPackage(context.getPackageName());
			if(state == NetworkInfo.State.CONNECTED) {
				mIntent.setAction("NETWORK_ONLINE");
				context.sendBroadcast(mIntent); 
			} else if (state == NetworkInfo.State.DISCONNECTED) {
				mIntent.setAction("NETWORK_OFFLINE");
				context.sendBroadcast(mIntent);
			}
		} else if(action.equals("android.net.ethernet.ETH_STATE_CHANGED")) {
			  // eth_state: 1 = connected, 4 = connectivity lost (default)
			  int event = intent.getIntExtra("eth_state", 4);			 
			  LogUtils.debug("StatusReceiver", "ether state is " + event);						  
			  Intent mIntent = new Intent();
			  mIntent.setPackage(context.getPackageName());
		      // Only states 1 and 4 are forwarded. A broadcast without the extra defaults to 4 and
		      // so reports the Ethernet as offline.
		      if(event == 1) {
		    	  LogUtils.debug("StatusReceiver", "ether net connected");
		    	  mIntent.setAction("NETWORK_ONLINE");
		    	  context.sendBroadcast(mIntent);	
		      } else if(event == 4) {
		    	  LogUtils.debug("StatusReceiver", "ether net disconnected");
		    	  mIntent.setAction("ETH_OFFLINE");
		    	  context.sendBroadcast(mIntent);
		      }
		}
	}
}
