/*
 * Turns each received broadcast into a MsgBean and routes it to a visible reaction. onReceive
 * takes the action as the message id, looks up its predefined resources through getAMsgBean, and
 * hands the bean to disposeAllMessages. Offline and login-failure ids may open ShowActivity and
 * always broadcast a keep-display signal. The online id broadcasts signals that hide that display
 * and finish the prompt activity. Every other id is shown as a toast, a dialog or an app launch,
 * chosen by its message type. The network dialog depends on BSPSystem's mode, an OEM option, the
 * foreground package and a blacklist file that is read again on each check.
 */
package com.lanvezo.message.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.message.activity.ShowActivity;
import com.lanvezo.message.entity.MsgBean;
import com.lanvezo.message.env.OEMOptions;
import com.lanvezo.message.env.SysOptions;
import com.lanvezo.message.util.BaseUtil;
import com.lanvezo.message.util.Data2ViewUtil;
import com.lanvezo.message.util.PreDefinedMsgRes;
import com.lanvezo.message.widget.MsgToast;
import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		LogUtils.showLog("MessageReceiver", "------------------------------------------");
		LogUtils.showLog("MessageReceiver", "MessageReceiver onReceive:" + intent.getAction());
		LogUtils.showLog("MessageReceiver", "------------------------------------------");
		// The action string doubles as the message id used to find the predefined resource entry,
		// so a null action would throw at the equals call below.
		String msgId = intent.getAction();
		String textParam = intent.getStringExtra("textParam");
		String origIntentParam = intent.getStringExtra("param");
        String[] strParams = intent.getStringArrayExtra("strParams");

		// For the publish message the count extra replaces any textParam: with NewMessageCount 3
		// the formatted text receives "3", and a missing extra gives "0".
		if(msgId.equals("com.lanvezo.msg.Publish")){
        	  int newMessageCount = intent.getIntExtra("NewMessageCount",0);
        	  LogUtils.showLog("MessageReceiver", " NewMessageCount="+newMessageCount);
        	  textParam = String.valueOf(newMessageCount);
          }
		MsgBean msgBean = getAMsgBean(context,msgId,textParam,origIntentParam,strParams);
		disposeAllMessages(context, msgBean);
	}
	
	   
    /**
     * Offline and login-failure ids take the network path. The online id only clears the network
     * display. All remaining ids go through the message type switch.
     */
    private void disposeAllMessages(Context context, MsgBean msgBean) {
		String msgId = msgBean.getMsgId();
		if(msgId.equals("ETH_OFFLINE")
				||msgId.equals("NETWORK_OFFLINE")
				|| msgId.equals("AUTH_LOGIN_FAILE")) {
			disposeNetWorkAndEthMessage(context, msgBean);
		} else if(msgId.equals("NETWORK_ONLINE")) {
			closeNetWorkInfo(context);
		} else {
			disposeNormalMesssage(context, msgBean);
		}
	}
    
    /**
     * Message types other than "1", "2" and "3" produce no output at all.
     */
    private void disposeNormalMesssage(Context context, MsgBean msgBean) {
    	String msgType = msgBean.getMsgType();
		if ("1".equals(msgType)) {
			Data2ViewUtil.showToast(context, msgBean);
		} else if ("2".equals(msgType)) {
			Data2ViewUtil.showDialog(context,msgBean);
		} else if ("3".equals(msgType)) {
			PackageManager pm = context.getPackageManager();
			String extend = msgBean.getExtend();
			String uri = msgBean.getUri();
			// For type "3" the extend field holds a package name whose launch intent is requested.
			// When none is found, the URI fallback runs and a toast with the not_app string is
			// shown as well.
			Intent mIntent = pm.getLaunchIntentForPackage(extend);
			if (mIntent != null) {
				mIntent.setPackage(context.getPackageName());
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			} else {
				Data2ViewUtil.forwardByURI(context, uri);
				MsgToast toast = new MsgToast(context);
				View mView = toast.getView();
				TextView tv = (TextView) mView.findViewById(R.id.toast_text);
				tv.setText(R.string.not_app);
				toast.show();
			}
		}
	}
    
    /**
     * Scans BaseUtil.msgResArray linearly and takes the first entry whose msg_id matches. With no
     * match, the freshly constructed PreDefinedMsgRes stays in use, so its default text_id is what
     * gets passed to getString.
     */
    private MsgBean getAMsgBean(Context context,String msgId,String textParam,String origIntentParam,String[] strParams){
    	PreDefinedMsgRes mPreDefinedMsgRes;
  	    int textId;
  	    int arrayLength = BaseUtil.msgResArray.length;
  	    mPreDefinedMsgRes = new PreDefinedMsgRes();//mPreDefinedMsgRes,it means parameters that are needed by creating MsgBean instance.
  	    LogUtils.showLog("MessageReceiver", "getAMsgBean,arrayLength ="+arrayLength);
  	    for(int i = 0;i < arrayLength;++i ){
  	    	if(msgId.equals(BaseUtil.msgResArray[i].msg_id)){
  	    		mPreDefinedMsgRes = BaseUtil.msgResArray[i];
  	    		break;
  	    	}
  	    }
  	    textId = mPreDefinedMsgRes.text_id;
		String textFormat = context.getResources().getString(textId);
		// textParam fills the placeholder in the resource string; the type, icon, uri and extend
		// fields come unchanged from the matched entry.
		String text = String.format(textFormat, textParam);
		return new MsgBean(msgId, mPreDefinedMsgRes.msg_type,mPreDefinedMsgRes.msg_type_param,
				mPreDefinedMsgRes.icon_type, text,mPreDefinedMsgRes.uri,mPreDefinedMsgRes.extend,origIntentParam,strParams);
    }
    
    /**
     * Sends two broadcasts. The first targets this package with param "invisible"; the second is
     * addressed by action alone.
     */
    private void closeNetWorkInfo(Context context){
    	Intent bIntent = new Intent();
    	bIntent.setPackage(context.getPackageName());
    	bIntent.setAction("NETWORK_OFFLINE_KEEP_DISPLAY");
    	bIntent.putExtra("param", "invisible");
    	context.sendBroadcast(bIntent); 
    	Intent cIntent = new Intent("finish_the_prompt_activity");
    	context.sendBroadcast(cIntent);
    }
    
    /**
     * The dialog activity is started only when IsShowNetDlg allows it. The "visible" keep-display
     * broadcast is sent in every case, so the offline indicator appears even when the dialog is
     * suppressed.
     */
    private void disposeNetWorkAndEthMessage(Context context, MsgBean msgBean) {
    	if(IsShowNetDlg(context)) 
    	{
    		Intent mIntent = new Intent();
    		mIntent.setPackage(context.getPackageName());
			mIntent.setClass(context, ShowActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("msgBean", msgBean);
			context.startActivity(mIntent);
		}
		Intent bIntent = new Intent();
		bIntent.setPackage(context.getPackageName());
		bIntent.setAction("NETWORK_OFFLINE_KEEP_DISPLAY");
		bIntent.putExtra("param", "visible");
		context.sendBroadcast(bIntent);
	}
	
    /**
     * Asks for at most one running task and reads its top activity's package. An empty or missing
     * list, or a null entry, yields the empty string, which matches none of the excluded names in
     * IsShowNetDlg.
     */
    private String getTopPackage(Context context) {
		ActivityManager amTop = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String topPackage = "";
		List<ActivityManager.RunningTaskInfo> taskListTop = amTop.getRunningTasks(1);
		if(taskListTop != null && taskListTop.size() > 0) {
			ActivityManager.RunningTaskInfo info = taskListTop.get(taskListTop.size()-1);
			if(info == null) {
				topPackage = "";
			} else {
				topPackage = info.topActivity.getPackageName();
			}
		}
		return topPackage;
    }	
	
	/**
	 * If BSPSystem.getInstance throws, the error is printed and bsp stays null, so the method
	 * returns false and no dialog is shown.
	 */
	private boolean IsShowNetDlg(Context context) {
		boolean flag = false;
		BSPSystem bsp = null;

		try {
			bsp = BSPSystem.getInstance(null,null);	
		} catch (Throwable e) {
			e.printStackTrace();
		}	

		if(bsp != null)	{
			int mode = bsp.getMode();	
			
			String topPackagename = getTopPackage(context);
			LogUtils.showLog("MessageReceiver", "topPackage: " + topPackagename);

			//仅当 mode <= 0 且顶层包不在排除列表和黑名单中时弹出联网对话框
			if(mode <= 0 && OEMOptions.getInstance().isShowNetDlg()
					&& !topPackagename.equals("com.lanvezo.setting.SettingActivity") 
					&& !topPackagename.equals("com.lanvezo.setting.BesTV_sysSettingActivity") 
					&& !topPackagename.equals("com.lanvezo.ott.launcher.ChildLauncher")
					&& !topPackagename.equals("com.lanvezo.ott.launcher")
					&& !topPackagename.equals("com.lanvezo.setting")
					&& !topPackagename.equals("com.amlogic.amvideoplayer")
					&& !topPackagename.equals("com.CTC_ChinaNet.android.tm")
					&& !topPackagename.equals("com.android.smart.terminal.iptv")
					&& !topPackagename.equals("com.lanvezo.guide")
					&& !topPackagename.equals("com.into.stability")
					&& !topInShowNetDlgBlackList(topPackagename)) {
				flag = true;	
			}
		}			
		return flag;
	}	

    /**
     * A null list, as returned when the file is missing, leaves the result false. Any failure
     * while reading or scanning is caught and also leaves it false, so the package counts as not
     * blacklisted.
     */
    private boolean topInShowNetDlgBlackList(String top) {
    	boolean ret = false;
    			    			
    	try {
			ArrayList<String> list = getShowNetDlgBlackList();    	
			if(list != null) {
				for(String pkg : list) {
					if(pkg.equals(top)) {
						ret = true;
						break;
					}
				}	
			}	
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug("MessageReceiver", "topInShowNetDlgBlackList return " + ret);
		return ret;
	}
		
	/**
	 * Reads the file named by SysOptions on every call, one trimmed package name per line. Returns
	 * null when the file is absent. On an IOException it returns null or the partly filled list,
	 * depending on whether reading had begun.
	 */
	private ArrayList<String> getShowNetDlgBlackList() {
		BufferedReader br;
		ArrayList<String> list = null;
		try {
			String filename = SysOptions.getInstance().getShowNetDlgBlackListFile();
			LogUtils.debug("MessageReceiver", "ShowNetDlgBlackListFile is " + filename);
			File f = new File(filename);
			if(!f.exists()) {
				return list;
			}	
			
			br = new BufferedReader(new FileReader(f));
			list = new ArrayList<String>();
			for(String temp; (temp = br.readLine()) != null; ) {
				list.add(temp.trim());
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
