/*
 * Signs an operator login with AuthenUtils.createOperAuthenticator and posts it to the URL in the
 * parameter, returning the outcome as a BesTVResult. One lazily created instance serves all calls,
 * and the private constructor rules out subclasses.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.IOperAuthen;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OperAuthen implements IOperAuthen
{
  private static OperAuthen mInstance = null;
  
  private OperAuthen() {}
  
  public static OperAuthen getInstance()
  {
    if (mInstance == null) {
      mInstance = new OperAuthen();
    }
    return mInstance;
  }
  
  public BesTVResult login(Object oParam, int nTimeout)
  {
    LogUtils.debug("OperAuthen", "enter operLogin(" + oParam + ", " + nTimeout + ")");
    

    BesTVResult ret = new BesTVResult();
    

    // The cast is outside the try block, so a wrong parameter type throws ClassCastException to
    // the caller.
    OperAuthenLoginParam param = (OperAuthenLoginParam)oParam;
    
    if (param == null)
    {
      ret.setParamErrReturn();
      LogUtils.debug("OperAuthen", "leave operLogin : return " + ret + ", invalid param.");
      return ret;
    }
    

    String userAccount = StringUtils.safeString(param.userAccount);
    String userPassword = StringUtils.safeString(param.userPassword);
    String sn = StringUtils.safeString(param.sn);
    String url = StringUtils.safeString(param.url);
    List<NameValuePair> params = new ArrayList();
    // Preset to a failed result before the request is built, ahead of convert or the exception
    // handler.
    ret.setFailedReturn();
    try
    {
      // The key is SHA-1 of the account, which is posted under UserID; the password and serial
      // number go only into the authenticator.
      String strKey = SecretKeyUtil.SHA1(userAccount);
      String strAuthenticator = AuthenUtils.createOperAuthenticator(strKey, userAccount, userPassword, sn);
      
      params.add(new BasicNameValuePair("UserID", userAccount));
      params.add(new BasicNameValuePair("Authenticator", strAuthenticator));
      

      BesTVHttpResult httpRet = HttpUtils.post(url, params, nTimeout);
      
      ret.convert(httpRet, null);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ret.setExceptionReturn();
    }
    
    LogUtils.debug("OperAuthen", "leave operLogin : return " + ret);
    
    return ret;
  }
}
