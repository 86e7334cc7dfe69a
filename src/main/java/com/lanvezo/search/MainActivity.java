/*
 * Acts as a pass-through launcher. As soon as the activity is created, it fires an intent for the
 * search action, limited to this app's own package, and then closes itself.
 */
package com.lanvezo.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvezo.ott.framework.BesTVBaseActivity;

public class MainActivity extends BesTVBaseActivity{
	private static String TAG = "MainActivity";
	private static String OTT_SEARCH_ACTION = "bestv.ott.action.search";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	startSearchActivity();
    };
    
    private void startSearchActivity() {
    	try {
            Log.d(TAG, "start searchActivity to compatible with 2.6 ");
			Intent searchIntent = new Intent(OTT_SEARCH_ACTION);
			// Because the intent is restricted to this package, only a handler inside this app can
			// receive it.
			searchIntent.setPackage(getPackageName());
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(searchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // This runs in finally, so the activity closes whether the launch succeeded or threw.
            finish();
        }
	}

}
