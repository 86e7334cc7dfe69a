/*
 * Wraps the shared AuthenManager behind a lazily created single instance so account operations can
 * be driven by JSON strings. Open, operator open and password change parse the incoming JSON into
 * typed parameters first. Device change, bind and unbind hand the raw string straight to the
 * manager, while both login calls ignore it. Every method serializes the manager's BesTVResult
 * back to JSON, and a prebuilt exception-result JSON is exposed through getDefResult.
 */
package com.lanvezo.ott.provider;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

public class DoAuthen
{
    private static DoAuthen mInstance = null;
    
    AuthenManager mAuthenMannager = null;
    
    String mDefResult = "";
    
    /**
     * The manager is obtained through its own getInstance, so this class and any other caller
     * share the same AuthenManager.
     */
    private DoAuthen()
    {
        mAuthenMannager = AuthenManager.getInstance();
        
        BesTVResult ret = new BesTVResult();
        ret.setExceptionReturn();
        
        mDefResult = JsonUtils.ObjToJson(ret);  
    }
    
    /**
     * Creates the instance on the first call only; later calls return the same object.
     */
    public static DoAuthen getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new DoAuthen();
        }
        
        return mInstance;
    }
    
    public String getDefResult()
    {
        return mDefResult;
    }
    
    public String open(String json, int timeout)
    {
        // The raw request and the serialized reply are both logged, so this is the one method that
        // leaves a trace of its input and output.
        LogUtils.debug("enter open(" + json + ", " + timeout);
        OpenParam param = JsonUtils.ObjFromJson(json, OpenParam.class);
        
        BesTVResult ret = mAuthenMannager.open(param, timeout);
        
        json = JsonUtils.ObjToJson(ret);
        LogUtils.debug("leave open, return " + json);
        
        return json;
    }
    
    public String login(String json, int timeout)
    {
        // The json argument is not read; the manager is always called with null here.
        BesTVResult ret = mAuthenMannager.login(null, timeout);
        
        return JsonUtils.ObjToJson(ret);
    }
    
    public String operOpen(String json, int timeout)
    {
        OpenParam param = JsonUtils.ObjFromJson(json, OpenParam.class);
        
        BesTVResult ret = mAuthenMannager.operOpen(param, timeout);
        
        return JsonUtils.ObjToJson(ret);            
    }
    
    public String operLogin(String json, int timeout)
    {
        // As in login, the request JSON is ignored and null is passed on.
        BesTVResult ret = mAuthenMannager.operLogin(null, timeout);
        
        return JsonUtils.ObjToJson(ret);        
    }
    
    public String changeDevice(String json, int timeout)
    {
        // The unparsed JSON string goes straight to the manager, which does any parsing itself.
        BesTVResult ret = mAuthenMannager.changeDevice(json, timeout);
        
        return JsonUtils.ObjToJson(ret);        
    }
    
    public String changeUserPwd(String json, int timeout)
    {
        // Parsed into ChangePwdParam rather than OpenParam, so the request must follow that
        // class's field layout.
        ChangePwdParam param = JsonUtils.ObjFromJson(json, ChangePwdParam.class);
        
        BesTVResult ret = mAuthenMannager.changeUserPwd(param, timeout);
        
        return JsonUtils.ObjToJson(ret);            
    }
    
    public String bindAccount(String json, int timeout)
    {
        // Like changeDevice, hands over the raw JSON without parsing it here.
        BesTVResult ret = mAuthenMannager.bindAccount(json, timeout);
        
        return JsonUtils.ObjToJson(ret);        
    }
    
    public String unBindAccount(String json, int timeout)
    {
        BesTVResult ret = mAuthenMannager.unBindAccount(json, timeout);
        
        return JsonUtils.ObjToJson(ret);     
    }
}
