/*
 * Exposes authorization, playback-URL, time-shift and ordering operations as calls that take and
 * return JSON strings, all through one lazily created instance. Most calls parse the incoming JSON
 * into an AuthParam, pass it with the caller's timeout to the PS manager or the pay manager built
 * once in the constructor, and serialize the returned BesTVResult back to JSON. getProducts and
 * getOrdersOfProducts build a success result locally instead. A prebuilt exception-result JSON
 * string is available through getDefResult.
 */
package com.lanvezo.ott.provider;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.pay.IPayManager;
import com.lanvezo.ott.manager.pay.PayManagerBuilder;
import com.lanvezo.ott.manager.ps.IPsManager;
import com.lanvezo.ott.manager.ps.PsManagerBuilder;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;

public class DoAuth
{
    final String TAG = "DoAuth";
    
    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static DoAuth mInstance = null;
    
    /**
     * Built once in the constructor and shared by every call except order and subscribe, which go
     * to mPayManager.
     */
    IPsManager mPSManager = null;
    /**
     * Used only by order, and so also by subscribe, which delegates to order.
     */
    IPayManager mPayManager = null;
    
    /**
     * Serialized once at construction, so later calls to getDefResult return the same string
     * without building a new BesTVResult.
     */
    String mDefResult = "";
    
    /**
     * Both managers are built with a null argument before the default result is prepared, so they
     * exist before getInstance first returns the instance.
     */
    private DoAuth()
    {
        mPSManager = PsManagerBuilder.INSTANCE.BuildPsManager(null);
        mPayManager = PayManagerBuilder.INSTANCE.BuildPayManager(null);
        
        BesTVResult ret = new BesTVResult();
        ret.setExceptionReturn();
        
        mDefResult = JsonUtils.ObjToJson(ret);
    }

    /**
     * The null check creates the instance on first use; the unsynchronized check-then-assign means
     * the single-instance guarantee rests on callers not racing the first call.
     */
    public static DoAuth getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new DoAuth();
        }
        
        return mInstance;
    }
    
    /**
     * Gives callers direct access to the same PS manager that this class's methods delegate to.
     */
    public IPsManager getPsManager()
    {
        return mPSManager;
    }
    
    public String getDefResult()
    {
        return mDefResult;
    }
    
    /**
     * Each delegating method repeats this shape: parse the request into AuthParam, forward it with
     * the timeout unchanged, and serialize the manager's result.
     */
    public String play(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.play(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList);
    }
    
    public String getPlayList(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.getPlayUrlList(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList);
    }
    
    public String getM3UPlayList(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.getM3UPlayUrlList(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList);
    }
    
    public String localAuth(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.localAuth(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList);        
    }
    
    public String auth(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.auth(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList);         
    }
    
    /**
     * Goes to the pay manager, unlike orderInt, which sends the same AuthParam to the PS manager's
     * order.
     */
    public String order(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPayManager.order(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList);         
    }
    
    /**
     * The json and timeout arguments are not read; the result is always a success wrapping a new,
     * empty AuthResult.
     */
    public String getProducts(String json, int timeout)
    {
        AuthResult itemList = new AuthResult();
        
        BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        ret.setResultObj(itemList);
        
        return JsonUtils.ObjToJson(ret); 
    }
    
    public String getOrderRecord(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.getOrderRecord(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList); 
    }
    
    public String getOrdersOfProducts(String json, int timeout)
    {
        // The parsed parameter is not passed on; as in getProducts, the returned JSON is a success
        // wrapping an empty AuthResult.
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        AuthResult itemList = new AuthResult();
        
        BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        ret.setResultObj(itemList);
        
        return JsonUtils.ObjToJson(ret); 
    }
    
    public String operAuth(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.operAuth(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList); 
    }
    
    public String operBatchAuth(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.operBatchAuth(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList); 
    }
    
    /**
     * Same request shape as order but routed through the PS manager rather than the pay manager.
     */
    public String orderInt(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.order(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList); 
    }
    
    /**
     * Shares order's path exactly, so its result comes from the pay manager.
     */
    public String subscribe(String json, int timeout)
    {
        return order(json, timeout);
    }
    
    /**
     * Maps onto the PS manager's cancelSubscribe, not onto the pay manager used by subscribe.
     */
    public String unsubscribe(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.cancelSubscribe(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList); 
    }
    
    public String getTimeShiftUrl(String json, int timeout)
    {
        AuthParam inParam = JsonUtils.ObjFromJson(json, AuthParam.class);
        
        BesTVResult itemList = mPSManager.getTimeShiftUrl(inParam, timeout);
        
        return JsonUtils.ObjToJson(itemList); 
    }
}
