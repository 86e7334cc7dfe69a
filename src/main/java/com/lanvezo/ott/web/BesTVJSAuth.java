/*
 * Bridges a web page to the authentication proxy. The auth, order and unsubscribe methods marked
 * for JavaScript turn their string arguments into an AuthParam. Each then starts a new thread that
 * calls AuthenProxy and reports back through the JsAuthCallback given at construction. That
 * callback always gets a non-null AuthResult plus the raw HTTP response text, which may be null.
 * The config and profile getters catch any failure and return an empty object instead of null.
 */
package com.lanvezo.ott.web;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONObject;

public class BesTVJSAuth {

    private static final String TAG = "BesTVJSAuth";

    /**
     * Keys understood by getExtendInfo, matched ignoring case.
     */
    private static final String EXT_INFO_KEY_AUTH_INFO    = "AuthInfo";
    private static final String EXT_INFO_KEY_USER_ACCOUNT = "UserAccount";

    /**
     * Read from every worker thread; when it is null, each result is computed and then dropped.
     */
    private JsAuthCallback mJsAuthCallback = null;

    /**
     * 构造方法，传入一个回调接口的实现，用于向JS页面发起回调
     */
    public BesTVJSAuth(JsAuthCallback callback){
        mJsAuthCallback = callback;
    }
    
    /**
     * Returns null unless the result object really is an AuthResult, so a null or wrongly typed
     * payload leads the caller to substitute an empty one.
     */
    AuthResult getAuthResult(BesTVResult ret){
    	AuthResult authResult = null;
    	if( ret != null && ret.getResultObj() != null && 
    		ret.getResultObj() instanceof AuthResult)
    		authResult = (AuthResult)ret.getResultObj();
    	return authResult;
    }

    /**
     * Yields null for a null result; the text is logged in full at debug level.
     */
    private String getResData(BesTVResult ret) {
        String httpResponse = null;
        if (ret != null) {
    	    httpResponse = ret.getHttpResponse();
        }
        LogUtils.debug(TAG, "getResData return " + httpResponse);
        return httpResponse;
    }

    /**
     * 鉴权的异步调用，结果通过回调返回
     */
    private void authAsync(final AuthParam param) {
        // Runs off the calling thread, so the JavaScript call returns at once. Any Throwable from
        // the proxy is swallowed, and the finally block still answers with an empty AuthResult and
        // whatever response text was read. The proxy receives 30 * 1000 as its timeout argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseStr = null;
            	AuthResult authResult = null;
            	try {
            		BesTVResult ret = 
            			AuthenProxy.getInstance().authRe(param, 30 * 1000);
            		authResult = getAuthResult(ret);
            		responseStr = getResData(ret);
            	} catch(Throwable t) {
                } finally {
                	//如果出现异常，则生成一个空的AuthResult对象返回
                	if( authResult == null ) {
                		authResult = new AuthResult();
                	}
                	if (mJsAuthCallback != null) {
                	    // Invoked on this worker thread, not the UI thread, so implementations
                	    // must switch threads before touching views or the WebView.
                	    mJsAuthCallback.onAuthResult(authResult, responseStr);
                	}
                }
            }
        }).start();
    }

    /**
     * Same pattern as authAsync but calls orderRe and reports through onOrderResult.
     */
    private void orderAsync(final AuthParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseStr = null;
            	AuthResult orderResult = null;
            	try {
            		BesTVResult ret = 
            			AuthenProxy.getInstance().orderRe(param, 30 * 1000);
            		orderResult = getAuthResult(ret);
            		responseStr = getResData(ret);
                } catch(Throwable t) {
                } finally {
                	//如果出现异常，则生成一个空的AuthResult对象返回
                	if( orderResult == null ) {
                		orderResult = new AuthResult();
                	}
                	if (mJsAuthCallback != null) {
                	    mJsAuthCallback.onOrderResult(orderResult, responseStr);
                	}
                }
            }
        }).start();
    }

    /**
     * Same pattern as authAsync but calls unsubcribeRe and reports through onUnsubscribeResult.
     */
    private void unsubscribeAsync(final AuthParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseStr = null;
            	AuthResult unsubResult = null;
            	try {
            		BesTVResult ret = 
            			AuthenProxy.getInstance().unsubcribeRe(param, 30 * 1000);
            		// If ret is null, this throws before any result is read, and the finally block
            		// reports an empty AuthResult with a null response.
            		LogUtils.debug(TAG, "unsubscribeAsync ret = " 
            				+ JsonUtils.ObjToJson(ret.getResultObj()));
            		unsubResult = getAuthResult(ret);
            		responseStr = getResData(ret);
                } catch(Throwable t) {
                } finally {
                	//如果出现异常，则生成一个空的AuthResult对象返回
                	if( unsubResult == null ) {
                		unsubResult = new AuthResult();
                	}
                	if (mJsAuthCallback != null) {
                	    mJsAuthCallback.onUnsubscribeResult(unsubResult, responseStr);
                	}
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void auth(String categoryCode, String itemType, String itemCode,
            String clipCode, String serviceCodes, String productCode) {
        // The six-argument variant fills the category, item, clip, service and product fields;
        // itemType arrives as text and is converted to an int.
        LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", "
                + itemCode + ", " + clipCode + ", " + serviceCodes + ", " 
                + productCode + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        
        authAsync(param);
    }

    @JavascriptInterface
    public void auth(String categoryCode, String itemType, String itemCode,
            String clipCode, String serviceCodes, String productCode,
            String extraParam) {
        LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", "
                + itemCode + ", " + clipCode + ", " + serviceCodes + ", " 
                + productCode + ", " + extraParam + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        
        try {
            // AppCode|Channel
            if (StringUtils.isNotNull(extraParam)) {
                // split takes a regex, so the pipe is escaped; "APP1|CH2" becomes
                // {"AppCode":"APP1","Channel":"CH2"}, and "APP1" alone gives only AppCode.
                String[] params = extraParam.split("\\|");
                JSONObject json = new JSONObject();
                json.put("AppCode", params[0]);
                if (params.length > 1) {
                    json.put("Channel", params[1]);
                }
                param.setExtParamStr(json.toString());
            }
        } catch (Exception e) {
            // A JSON failure is only printed; the request still goes out without extension
            // parameters.
            e.printStackTrace();
        }
        
        authAsync(param);
    }

    @JavascriptInterface
    public void auth(String itemCode, String clipCode) {
        LogUtils.debug(TAG, "call auth(" + itemCode + ", " + clipCode + ")");
        // Only item and clip codes are set; every other AuthParam field keeps its default.
        AuthParam param = new AuthParam();
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        authAsync(param);
    }

    @JavascriptInterface
    public void order(String categoryCode, String itemType, String itemCode,
            String clipCode, String serviceCodes, String productCode) {
        LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", "
                + itemCode + ", " + clipCode + ", " + serviceCodes + ", " 
                + productCode + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        
        orderAsync(param);
    }

    @JavascriptInterface
    public void order(String categoryCode, String itemType, String itemCode,
            String clipCode, String serviceCodes, String productCode,
            String itemName, String paramStr, String extParam) {
        // Unlike auth, extParam is passed through as given, not parsed from pipe-separated text,
        // and item name and paramStr are also set.
        LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", "
                + itemCode + ", " + clipCode + ", " + serviceCodes + ", " 
                + productCode + " ," + itemName + ", " + paramStr + ", " + extParam + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setItemName(itemName);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        param.setParamStr(paramStr);
        param.setExtParamStr(extParam);
        
        orderAsync(param);
    }

    @JavascriptInterface
    public void unsubscribe(String paramStr) {
        // The whole request is carried in paramStr; no other field is set.
        LogUtils.debug(TAG, "call unsubscribe(" + paramStr + ")");
        AuthParam param = new AuthParam();
        param.setParamStr(paramStr);
        unsubscribeAsync(param);
    }
   
    public String getExtendInfo(String key) {
    	String ret = "";
    	try {
	    	if(EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(key)) {
	    		ret = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
	    	} else if(EXT_INFO_KEY_USER_ACCOUNT.equalsIgnoreCase(key)) {
                ret = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
            }
	    } catch (Throwable t) {
	    	t.printStackTrace();
        }
	    LogUtils.debug(TAG, "getExtendInfo(" + key + ") return ...");
        return ret;
    }

    /**
     * Never returns null: a failure or null from ConfigProxy yields a new empty SysConfig. The
     * same holds for the AuthConfig, LocalConfig and UserProfile getters below.
     */
    public SysConfig getSysConfig() {
        SysConfig sysConfig = null;
        try {
            sysConfig = ConfigProxy.getInstance().getSysConfig();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (sysConfig == null) {
                sysConfig = new SysConfig();
            }
        }
        LogUtils.debug(TAG, "getSysConfig ...");
        return sysConfig;
    }

    public AuthConfig getAuthConfig() {
        AuthConfig config = null;
        try {
            config = ConfigProxy.getInstance().getAuthConfig();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (config == null) {
                config = new AuthConfig();
            }
        }
        LogUtils.debug(TAG, "getAuthConfig ...");
        return config;
    }

    public LocalConfig getLocalConfig() {
        LocalConfig config = null;
        try {
            config = ConfigProxy.getInstance().getLocalConfig();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (config == null) {
                config = new LocalConfig();
            }
        }
        LogUtils.debug(TAG, "getLocalConfig ...");
        return config;
    }

    /**
     * 返回用户信息对象
     */
    public UserProfile getUserProfile() {
        UserProfile profile = null;
        try {
            profile = AuthenProxy.getInstance().getUserProfile();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (profile == null) {
                profile = new UserProfile();
            }
        }
        // Safe to dereference here because the finally block has already replaced a null profile.
        LogUtils.debug(TAG, "getUserProfile, userID is " + profile.getUserID());
        return profile;
    }

    /**
     * 用于处理回调的接口定义
     */
    public interface JsAuthCallback {

        /**
         * 当调用异步的鉴权接口后，回到提供此方法，返回鉴权结果
         */
        void onAuthResult(final AuthResult authResult, String responseStr);

        /**
         * 当调用异步的订购接口后，回到提供此方法，返回订购结果
         */
        void onOrderResult(final AuthResult orderResult, String responseStr);

        /**
         * 当调用异步的退订接口后，回到提供此方法，返回退订结果
         */
        void onUnsubscribeResult(final AuthResult unsubResult, String responseStr);
    }
}
