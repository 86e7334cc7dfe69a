/*
 * Starts activities and broadcasts from compact URIs or JSON intent descriptions. uriForward
 * splits an "action:param:activityId" string and starts that action inside this app.
 * startThirdpartyByUri parses JSON into IntentData and checks with isApkInstall that the target
 * package is installed. If it is, it starts it by action and/or by launcher component through the
 * two "Safely" helpers. If it is not, it broadcasts an install request through
 * startThirdAppByAppstore. The boolean helpers return true on failure, and callers chain fallbacks
 * on that value.
 */
package com.lanvezo.search.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.search.bean.IntentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UriForward {

	/**
	 * Returns 0 once startActivity returns and -1 otherwise. For "SEARCH:tv:42" the action is
	 * "SEARCH", the "param" extra is "tv" and the "activityId" extra is "42". Parts after the
	 * third are ignored. A passed-in intent is reused: its action and package are overwritten,
	 * while its other extras stay.
	 */
	public static int uriForward(Context context, String uri, Intent intent)
	{
		LogUtils.debug("uriForward :"+uri);
		
		int code = -1;
		String actionName = null,param = null,activityId = null;
		if(StringUtils.isNotNull(uri)&&(context!=null)){
			// uri format: actionName:param:activityId
			String uriParts[] = uri.split(":");
			if(uriParts!=null&&uriParts.length>0){
				// Fields are filled only when the split yields that many parts, so a bare "SEARCH"
				// leaves param and activityId null, and the null extras are still put.
				if(uriParts.length>2)
					activityId = uriParts[2];
						
				if(uriParts.length>1)
					param = uriParts[1];
				
				if(uriParts.length>0)
					actionName = uriParts[0];
			}else{
				LogUtils.debug("the uri is null or empty");
			}					
			if(StringUtils.isNotNull(actionName))
			{
				try {
					LogUtils.debug("the uri detail is: actionName="+actionName+",param="+param+",activityId="+activityId);
					if(intent==null)
						intent = new Intent();
					intent.setAction(actionName);	
					// Restricting the package to the caller's own package means only activities of
					// this app can answer the action.
					intent.setPackage(context.getPackageName());
					intent.putExtra("param", param);
					intent.putExtra("activityId", activityId);
					// NEW_TASK is needed because the context may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// Reached only when startActivity did not throw; any failure, including no
					// matching activity, falls into the catch and leaves -1.
					code = 0;
				} catch (Exception e) {
					LogUtils.debug("start activity fail , actionName is ="+actionName);
					e.printStackTrace();
				}
			}else{
				LogUtils.debug("the uri actionName is null or empty");
			}
		}else{
			LogUtils.debug("the uri is null or empty");
		}
		return code;
	}

	/**
	 * Returns true when the start failed.
	 */
	public static boolean startThirdpartyByUri(Context context,String uriJsonString)
    {
        LogUtils.debug("startThirdpartyByUri :"+uriJsonString);
	    
        if(TextUtils.isEmpty(uriJsonString)){
            return true;
        }
        IntentData intentData = JsonUtils.ObjFromJson(uriJsonString, IntentData.class);
        if(null == intentData){
            LogUtils.debug("startThirdpartyByUri json error uri :"+uriJsonString);
            return true;
        }
        String pkg =intentData.getpackagename();
        String cls = "";
	    // A component in the JSON overrides the top-level package name and also supplies the exact
	    // class to launch.
	    if (intentData.getcomponent() != null) {
	        pkg = intentData.getcomponent().getpkg();
	        cls = intentData.getcomponent().getcls();
	    }
        boolean isInstall = isApkInstall(context,pkg);
        boolean result = true;
        if(isInstall){
            LogUtils.debug("startThirdpartyByUri json getextras :"+intentData.getextras());
            Map<String, Object> extraMap = null;
            // If the extras cannot be turned into a JSONObject, the exception is caught and
            // extraMap stays null, so the start proceeds with no extras.
            try {
				JSONObject jsonObject = new JSONObject(intentData.getextras().toString());
				extraMap = convertExtraMap(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
            // With no action, the package's component is launched directly. With an action, the
            // package is tried first, and the component launch runs only when that action start
            // reported failure.
            if(TextUtils.isEmpty(intentData.getaction())){
                result = startActivityByPackageNameWithExtraSafely(context,pkg,cls,extraMap);
            }else{
                result = startActivityByAcitonWithExtraSafely(context,intentData.getaction(),pkg,extraMap);
                if(result){
                    result = startActivityByPackageNameWithExtraSafely(context,pkg,cls,extraMap);
                }
            }
        }else{
            String downurl = "";
            LogUtils.debug("startThirdpartyByUri json downloadurl :"+downurl);
            startThirdAppByAppstore(context,pkg,downurl);

        }
        
        return result;
    }
	
    /**
     * Copies every top-level key with its raw opt() value, so nested objects, arrays, booleans and
     * JSONObject.NULL are kept as objects. The start helpers later keep only String and Integer
     * values. From {"id":5,"name":"x","hd":true}, "id" becomes an int extra, "name" a string
     * extra, and "hd" is dropped.
     */
    public static Map<String, Object> convertExtraMap(JSONObject itemObj) {
	 		Map<String, Object> extraMap = new HashMap<String, Object>();
	 		Iterator iter = itemObj.keys();
	 		while (iter.hasNext()) {
	 			String key = (String) iter.next();
	 			Object val = itemObj.opt(key);

				extraMap.put(key, val);
				Log.i("UriForward", "key:" + key);
				Log.i("UriForward", "val:" + val);
	 		}
	 		return extraMap;
 		}

    /**
     * Sends a broadcast, not an activity start, naming the wanted package and this app's own
     * package as the sender. It is limited to receivers inside this app.
     */
    public static void startThirdAppByAppstore(Context context,String appPackId,String appDownLoadUrl)   {

        Intent intent = null;
        intent = new Intent("com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL");
        intent.setPackage(context.getPackageName());
        intent.putExtra("packageName", appPackId);	//apk包名
        if(!TextUtils.isEmpty(appDownLoadUrl)){
        }
        intent.putExtra("senderPackageName", context.getPackageName());		//发送广播调用者包名
        context.sendBroadcast(intent); 
    }

     /**
      * GET_DISABLED_COMPONENTS lets a disabled app still count as installed. An empty package
      * name, or one the package manager cannot find, gives false.
      */
     public static boolean isApkInstall(Context context,String packageName){
        boolean isInstall = false;
        if(! TextUtils.isEmpty(packageName)){
            try{
                ApplicationInfo applicationinfo = context
                        .getPackageManager()
                        .getApplicationInfo(packageName,
                                PackageManager.GET_DISABLED_COMPONENTS);
                if (applicationinfo != null) {
                    isInstall = true;
                }
            }catch(PackageManager.NameNotFoundException e){
                Log.d("UriForward", "not found package="+packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInstall;
    }

    /**
     * Passing a null package makes the private overload fall back to this app's own package.
     */
    public static boolean startActivityByAcitonWithExtraSafely(Context ctx, String action, Map<String,Object> paramsMap){
        return startActivityByAcitonWithExtraSafely(ctx, action, null, paramsMap);
    }

    private static boolean startActivityByAcitonWithExtraSafely(Context ctx, String action, String pkg, Map<String,Object> paramsMap){
        boolean err = true;
        if(TextUtils.isEmpty(action)){
            return err;
        }
        LogUtils.debug("startActivityByAcitonWithExtraSafely :"+action);
        try{
            Intent intent = new Intent();
            // A null package targets the calling app; otherwise the action is resolved only inside
            // the given package.
            intent.setPackage(pkg != null ? pkg : ctx.getPackageName());
            intent.setAction(action);
            // setFlags replaces any earlier flags. RESET_TASK_IF_NEEDED brings an existing task of
            // the target to its root state.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if(paramsMap!=null){
                Iterator<Map.Entry<String,Object>> it = paramsMap.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String,Object> entry =  it.next();
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    // Only String and Integer values become extras; every other type in the map is
                    // skipped without notice.
                    if(val instanceof String){
                        intent.putExtra(key, (String)val);
                    }else if(val instanceof Integer){
                        intent.putExtra(key, ((Integer) val).intValue());
                    }
                }

            }
            ctx.startActivity(intent);
            // Only a start that did not throw clears the error flag.
            err = false;
        }catch(Exception e){
        	e.printStackTrace();
        }
        return err;
    }

    /**
     * Like the action variant, this returns true on failure. An empty package returns at once.
     */
    public static boolean startActivityByPackageNameWithExtraSafely(
            Context ctx, String packageName, String className, Map<String,Object> paramsMap){
    	
    	String output = "startActivityByPackageNameWithExtraSafely";
		Log.i("UriForward", output + "packageName");
        boolean err = true;
        if(TextUtils.isEmpty(packageName)){
            return err;
        }
        // When no class is given, the first launcher activity of the package is used. If none is
        // found, className is null and creating the ComponentName throws inside the try, which
        // reports failure.
        if (TextUtils.isEmpty(className)) {
        	className = getClassNameByPackage(ctx, packageName);
        }
        try{
			LogUtils.debug("UriForward", output + "packageName is:" + packageName
					+ ",className is:" + className);
            Intent intent = getIntent(packageName, className);
            if(paramsMap!=null){
                Iterator<Map.Entry<String,Object>> it = paramsMap.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String,Object> entry = it.next();
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if(val instanceof String){
                        intent.putExtra(key, (String)val);
                    }else if(val instanceof Integer){
                        intent.putExtra(key, ((Integer) val).intValue());
                    }
					Log.i("UriForward", "key:" + key + ",val:" + val);
                }
            }
            ctx.startActivity(intent);
            err = false;
        }catch(Exception e){
        	e.printStackTrace();
        }
       
        return err;
    }
    
    /**
     * Builds an explicit launcher-style intent: the component pins the exact activity, and the
     * MAIN/LAUNCHER action and category mirror a home-screen launch.
     */
    public static Intent getIntent(String pkg, String className) {
    	Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(pkg);
    	ComponentName componentName = new ComponentName(pkg, className);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setComponent(componentName);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        return intent;
    }

    @Nullable
    public static String getClassNameByPackage(Context context, String packageName) {
    	String output = "getClassNameByPackage";
    	if (null == context || null == packageName) {
    		LogUtils.debug("UriForward", output + ", context or packageName is null!!!");
    		return null;
    	}
    	
    	List<ResolveInfo> infos = findActivitiesForPackage(context, packageName);
    	int count = infos != null ? infos.size() : 0;
    	LogUtils.debug("UriForward", output + ", packageName: " + packageName);
    	for (int i = 0; i < count; i++) {
    		ResolveInfo info = infos.get(i);
    		// Null entries or null activityInfo are skipped through the null-safe chain, because a
    		// null packName never equals packageName.
    		ActivityInfo ainfo = info != null ? info.activityInfo : null;
    		String packName = ainfo != null ? ainfo.packageName : null;
			LogUtils.debug("UriForward", output + ", packName: " + packName);
    		if (packageName.equals(packName)) {
    			return ainfo.name;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Queries MAIN/LAUNCHER activities limited to the package, including disabled ones, and never
     * returns null, so callers only need a size check.
     */
    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
    	final PackageManager packageManager = context.getPackageManager();

    	final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    	mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	mainIntent.setPackage(packageName);
    	
    	final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent,
    			PackageManager.GET_DISABLED_COMPONENTS);
    	return apps != null ? apps : new ArrayList<ResolveInfo>();
    }
}
