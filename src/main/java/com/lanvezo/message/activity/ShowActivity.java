/*
 * Displays the message passed in the launching intent's msgBean extra through Data2ViewUtil, and
 * finishes at once when there is none. For the ETH_OFFLINE message it also listens for the
 * finish_the_prompt_activity broadcast so that another component can close it, and onDestroy
 * unregisters that receiver.
 */
package com.lanvezo.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanvezo.message.R;
import com.lanvezo.message.entity.MsgBean;
import com.lanvezo.message.util.Data2ViewUtil;
import com.lanvezo.ott.framework.BesTVBaseActivity;

public class ShowActivity extends BesTVBaseActivity {
    
    private String[] strParams; 
    private BroadcastReceiver receiver = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.msgservice_main);
        
        MsgBean msgBean = (MsgBean)getIntent().getSerializableExtra("msgBean");
        if (msgBean != null){
        	strParams = msgBean.getOrigIntentStrParams();
            try{
                // When the second original parameter is "1", the type and text are overridden with
                // R.string.msg1. A null or short parameter array throws here and is ignored, so
                // the message is still shown unchanged.
                if("1".equals(strParams[1])){
                    msgBean.setMsgTypeParam("1");
                    msgBean.setText(this.getString(R.string.msg1));        		
                }
            }catch(Exception e){                	
            }
            Data2ViewUtil.showDialog(this, msgBean);
            if("ETH_OFFLINE".equals(msgBean.getMsgId())){
            	IntentFilter filter = new IntentFilter("finish_the_prompt_activity");
            	receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if("finish_the_prompt_activity".equals(intent.getAction())){
							ShowActivity.this.finish();
						}
					}
				};
				registerReceiver(receiver, filter);
            }
        } else {
        	finish();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is non-null only when it was registered in onCreate, so this check avoids
		// unregistering a receiver that never existed.
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
