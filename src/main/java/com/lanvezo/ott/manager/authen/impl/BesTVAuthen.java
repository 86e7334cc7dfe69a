/*
 * Builds form-parameter lists for each authentication call, posts them with HttpUtils and folds
 * the HTTP outcome into a BesTVResult. Every public call follows the same path: cast the untyped
 * parameter object, return a parameter-error result on null, copy fields through
 * StringUtils.safeString, and in some calls sign a few of them into an Authenticator value via
 * AuthenUtils. It then posts to the URL carried in the parameter and lets BesTVResult.convert fill
 * the result, in some calls together with a typed return bean. A Throwable raised inside each try
 * block becomes an exception result instead of escaping. The only shared state is the lazily
 * created instance.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.os.SystemClock;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.IBesTVAuthen;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BesTVAuthen implements IBesTVAuthen
{
  private static BesTVAuthen mInstance = null;
  
  /**
   * Protected rather than private, so a subclass can override the append hooks; getInstance itself
   * only ever creates the base class.
   */
  protected BesTVAuthen() {}
  
  /**
   * Created on the first call and returned unchanged on every later call.
   */
  public static BesTVAuthen getInstance()
  {
    if (mInstance == null) {
      mInstance = new BesTVAuthen();
    }
    
    return mInstance;
  }
  
  /**
   * Hook run by open after all standard pairs are added. open ignores the returned list, so an
   * override must add its extra pairs to the list it receives; the base version adds nothing.
   */
  protected List<NameValuePair> appendOpenParam(List<NameValuePair> params)
  {
    return params;
  }
  
  public BesTVResult open(Object oParam, int nTimeout)
  {
    LogUtils.debug("BesTVAuthen", "enter open(" + oParam + ", " + nTimeout + ")");
    

    BesTVResult ret = new BesTVResult();
    

    // The cast sits outside the try block, so a parameter of another type throws
    // ClassCastException to the caller rather than producing an exception result, while null
    // passes the cast and is caught by the check below.
    AuthenOpenParam param = (AuthenOpenParam)oParam;
    

    List<NameValuePair> params = new ArrayList();
    // The mode is fixed at 2, so the OpenParam pair below is always added and carries the TV ID.
    int nOpenMode = 2;
    if (param == null)
    {
      ret.setParamErrReturn();
      LogUtils.debug("BesTVAuthen", "leave open : return " + ret + ", invalid param");
      return ret;
    }
    


    try
    {
      String strIPAddress = StringUtils.safeString(param.ipAddress);
      // A null or empty IP is replaced by NetworkUtils.getIPAddress(null) before it goes into the
      // authenticator.
      if (strIPAddress.length() <= 0) {
        strIPAddress = NetworkUtils.getIPAddress(null);
      }
      
      String strTVID = StringUtils.safeString(param.tvID);
      String strTVProfile = StringUtils.safeString(param.tvProfile);
      String strBizFiled = StringUtils.safeString(param.bizField);
      String strOpenURL = StringUtils.safeString(param.openURL);
      String strMac = StringUtils.safeString(param.mac);
      String strProductModel = StringUtils.safeString(param.productModel);
      // open has no user ID to hash, so the signing key is SHA-1 of a fixed string and
      // createAuthenticator gets null for the user ID; IP, TV ID and business field are signed as
      // in login.
      String strKey = SecretKeyUtil.SHA1("000000");
      
      String strAuthenticator = AuthenUtils.createAuthenticator(strKey, null, strIPAddress, strTVID, strBizFiled);
      
      params.add(new BasicNameValuePair("OpenMode", Integer.valueOf(nOpenMode).toString()));
      
      if (2 == nOpenMode) {
        params.add(new BasicNameValuePair("OpenParam", strTVID));
      }
      params.add(new BasicNameValuePair("TVID", strTVID));
      
      params.add(new BasicNameValuePair("TVProfile", strTVProfile));
      params.add(new BasicNameValuePair("MAC", strMac));
      params.add(new BasicNameValuePair("productModel", strProductModel));
      params.add(new BasicNameValuePair("BCTIVersion", "1201"));
      params.add(new BasicNameValuePair("Reserve", ""));
      
      params.add(new BasicNameValuePair("Authenticator", strAuthenticator));
      
      params.add(new BasicNameValuePair("Name", StringUtils.safeString(param.userName)));
      params.add(new BasicNameValuePair("MobileNumber", StringUtils.safeString(param.userMobileNum)));
      params.add(new BasicNameValuePair("Country", StringUtils.safeString(param.userCountry)));
      params.add(new BasicNameValuePair("Province", StringUtils.safeString(param.userProvince)));
      params.add(new BasicNameValuePair("City", StringUtils.safeString(param.userCity)));
      params.add(new BasicNameValuePair("Address", StringUtils.safeString(param.userAddress)));
      params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(param.userAccount)));
      params.add(new BasicNameValuePair("UserPassword", StringUtils.safeString(param.userPassword)));
      params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(param.bmsUserToken)));
      params.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(param.extendParam)));
      params.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(param.bmsUserGroup)));
      params.add(new BasicNameValuePair("EPGAddress", StringUtils.safeString(param.bmsEpgAddress)));
      params.add(new BasicNameValuePair("CpCode", StringUtils.safeString(param.cpCode)));
      params.add(new BasicNameValuePair("STBID", StringUtils.safeString(param.stbID)));
      
      params.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(param.accountIdentity)));
      

      // Called last, so any pairs a subclass adds follow every standard pair in the posted body.
      appendOpenParam(params);
      


      BesTVHttpResult httpRet = HttpUtils.post(strOpenURL, params, nTimeout);
      
      // The empty AuthenOpenRet bean and the HTTP result are both handed to convert, which sets
      // ret from them.
      AuthenOpenRet openRet = new AuthenOpenRet();
      ret.convert(httpRet, openRet);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ret.setExceptionReturn();
    }
    
    LogUtils.debug("BesTVAuthen", "leave open : return " + ret);
    
    return ret;
  }
  
  /**
   * Same contract as appendOpenParam: login ignores the return value, so an override must change
   * the list it is given.
   */
  protected List<NameValuePair> appendLoginParam(List<NameValuePair> params)
  {
    return params;
  }
  
  public BesTVResult login(Object oParam, int nTimeout)
  {
    BesTVResult ret = new BesTVResult();
    
    LogUtils.debug("BesTVAuthen", "enter login(" + oParam + ", " + nTimeout + ")");
    

    // As in open, the cast is outside the try block; the null test below checks oParam, which is
    // null exactly when param is.
    AuthenLoginParam param = (AuthenLoginParam)oParam;
    

    List<NameValuePair> params = new ArrayList();
    
    if (oParam == null)
    {
      ret.setParamErrReturn();
      LogUtils.debug("BesTVAuthen", "leave login : return " + ret + ", invalid param.");
      return ret;
    }
    

    // Unlike open, login refuses an empty user ID before any network work, since the ID is both
    // posted and used to derive the default key.
    String strUserID = StringUtils.safeString(param.userID);
    if (strUserID.length() <= 0)
    {
      ret.setParamErrReturn();
      LogUtils.debug("BesTVAuthen", "leave login : userID is invalid, return " + ret);
      return ret;
    }
    

    // These reads run before the try block, so an exception from NetworkUtils or safeString
    // reaches the caller instead of becoming an exception result.
    String strIPAddress = StringUtils.safeString(param.ipAddress);
    if (strIPAddress.length() <= 0) {
      strIPAddress = NetworkUtils.getIPAddress(null);
    }
    
    String strTVID = StringUtils.safeString(param.tvID);
    String strTVProfile = StringUtils.safeString(param.tvProfile);
    String strBizFiled = StringUtils.safeString(param.bizField);
    String strLoginURL = StringUtils.safeString(param.loginURL);
    String strMac = StringUtils.safeString(param.mac);
    String strProductModel = StringUtils.safeString(param.productModel);
    
    try
    {
      // A supplied permentKey takes priority; when StringUtils.isNull reports it missing, the key
      // becomes SHA-1 of the user ID, e.g. user ID u1 gives SHA1("u1").
      String strKey = param.permentKey;
      if (StringUtils.isNull(strKey)) {
        strKey = SecretKeyUtil.SHA1(strUserID);
      } 
      String strAuthenticator = AuthenUtils.createAuthenticator(strKey, strUserID, strIPAddress, strTVID, strBizFiled);
      

      params.add(new BasicNameValuePair("UserID", strUserID));
      params.add(new BasicNameValuePair("TVID", strTVID));
      params.add(new BasicNameValuePair("BCTIVersion", "1201"));
      params.add(new BasicNameValuePair("TVProfile", strTVProfile));
      params.add(new BasicNameValuePair("MAC", strMac));
      params.add(new BasicNameValuePair("productModel", strProductModel));
      params.add(new BasicNameValuePair("Authenticator", strAuthenticator));
      
      params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(param.userAccount)));
      params.add(new BasicNameValuePair("UserPassword", StringUtils.safeString(param.userPassword)));
      params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(param.bmsUserToken)));
      params.add(new BasicNameValuePair("OSProfile", StringUtils.safeString(param.osProfile)));
      params.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(param.extendParam)));
      params.add(new BasicNameValuePair("BmsAuthAddress", StringUtils.safeString(param.bmsAuthAddr)));
      params.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(param.bmsUserGroup)));
      params.add(new BasicNameValuePair("EPGAddress", StringUtils.safeString(param.bmsEpgAddress)));
      params.add(new BasicNameValuePair("CpCode", StringUtils.safeString(param.cpCode)));
      
      params.add(new BasicNameValuePair("Province", StringUtils.safeString(param.province)));
      params.add(new BasicNameValuePair("City", StringUtils.safeString(param.city)));
      
      params.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(param.accountIdentity)));
      
      params.add(new BasicNameValuePair("STBID", StringUtils.safeString(param.stbID)));
      

      // Runs after every standard pair, so subclass extras come last in the posted body.
      appendLoginParam(params);
      


      BesTVHttpResult httpRet = HttpUtils.post(strLoginURL, params, nTimeout);
      AuthenLoginRet loginRet = new AuthenLoginRet();
      // Stamped after the post returns, as milliseconds since boot in decimal text, e.g. 123456789
      // becomes "123456789"; it marks when the response arrived, not when the request started.
      loginRet.setElapsedTime(SystemClock.elapsedRealtime() + "");
      ret.convert(httpRet, loginRet);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ret.setExceptionReturn();
    }
    
    LogUtils.debug("BesTVAuthen", "leave login : return " + ret);
    
    return ret;
  }
  
  public BesTVResult changeUserPwd(Object oParam, int nTimeout)
  {
    LogUtils.debug("BesTVAuthen", "enter changeUserPwd(" + oParam + ", " + nTimeout + ")");
    

    BesTVResult ret = new BesTVResult();
    

    AuthenChangePwdParam param = (AuthenChangePwdParam)oParam;
    

    List<NameValuePair> params = new ArrayList();
    
    if (param == null)
    {
      ret.setParamErrReturn();
      LogUtils.debug("BesTVAuthen", "leave changeUserPwd : return " + ret + ", invalid param");
      return ret;
    }
    


    try
    {
      String strUrl = StringUtils.safeString(param.url);
      String strUserID = StringUtils.safeString(param.userID);
      String strTVID = StringUtils.safeString(param.tvID);
      String strTVProfile = StringUtils.safeString(param.tvProfile);
      String strUserAccount = StringUtils.safeString(param.userAccount);
      String strUserPwd = StringUtils.safeString(param.userPassword);
      

      // The new password and account reach the server only inside the authenticator, which is
      // keyed by SHA-1 of the old password; neither is posted as a field of its own.
      String strOldPwd = StringUtils.safeString(param.oldUserPassword);
      String strOldPwdMd5 = SecretKeyUtil.SHA1(strOldPwd);
      
      String strAuthenticator = AuthenUtils.createChangePwdAuthenticator(strOldPwdMd5, strUserID, strTVID, strUserAccount, strUserPwd);
      
      params.add(new BasicNameValuePair("UserID", strUserID));
      params.add(new BasicNameValuePair("TVID", strTVID));
      params.add(new BasicNameValuePair("TVProfile", strTVProfile));
      params.add(new BasicNameValuePair("Authenticator", strAuthenticator));
      
      BesTVHttpResult httpRet = HttpUtils.post(strUrl, params, nTimeout);
      // Unlike open and login, no return bean is passed to convert.
      ret.convert(httpRet, null);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ret.setExceptionReturn();
    }
    
    LogUtils.debug("BesTVAuthen", "leave changeUserPwd : return " + ret);
    
    return ret;
  }
  
  public BesTVResult updateOperToken(Object oParam, int nTimeout)
  {
    LogUtils.debug("BesTVAuthen", "enter updateOperToken(" + oParam + ", " + nTimeout + ")");
    

    BesTVResult ret = new BesTVResult();
    

    AuthenUpdateOperTokenParam param = (AuthenUpdateOperTokenParam)oParam;
    

    List<NameValuePair> params = new ArrayList();
    
    if (param == null)
    {
      ret.setParamErrReturn();
      LogUtils.debug("BesTVAuthen", "leave updateOperToken : return " + ret + ", invalid param");
      return ret;
    }
    


    try
    {
      String strUrl = StringUtils.safeString(param.url);
      

      String strUserID = StringUtils.safeString(param.operUserID);
      // No authenticator is built here: the old token itself is posted, alongside an empty
      // ReturnURL and the fixed action UserTokenExpired.
      String strUserToken = StringUtils.safeString(param.oldOperToken);
      


      params.add(new BasicNameValuePair("UserID", strUserID));
      params.add(new BasicNameValuePair("OldUserToken", strUserToken));
      

      params.add(new BasicNameValuePair("ReturnURL", ""));
      params.add(new BasicNameValuePair("Action", "UserTokenExpired"));
      
      BesTVHttpResult httpRet = HttpUtils.post(strUrl, params, nTimeout);
      
      AuthenUpdateOperTokenRet updateRet = new AuthenUpdateOperTokenRet();
      ret.convert(httpRet, updateRet);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ret.setExceptionReturn();
    }
    
    LogUtils.debug("BesTVAuthen", "leave updateOperToken : return " + ret);
    
    return ret;
  }
  
  public BesTVResult updateErrCodeMapping(Object oParam, int nTimeout)
  {
    LogUtils.debug("BesTVAuthen", "enter updateErrCodeMapping(" + oParam + ", " + nTimeout + ")");
    

    BesTVResult ret = new BesTVResult();
    

    // Only the common identity fields of AuthenBaseParam are read, and they are posted without a
    // signature.
    AuthenBaseParam param = (AuthenBaseParam)oParam;
    

    List<NameValuePair> params = new ArrayList();
    
    if (param == null)
    {
      ret.setParamErrReturn();
      LogUtils.debug("BesTVAuthen", "leave updateErrCodeMapping : return " + ret + ", invalid param");
      return ret;
    }
    


    try
    {
      String strUrl = StringUtils.safeString(param.url);
      params.add(new BasicNameValuePair("UserID", StringUtils.safeString(param.userID)));
      params.add(new BasicNameValuePair("TVID", StringUtils.safeString(param.tvID)));
      params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(param.tvProfile)));
      params.add(new BasicNameValuePair("MAC", StringUtils.safeString(param.mac)));
      params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(param.userAccount)));
      params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(param.bmsUserToken)));
      
      BesTVHttpResult httpRet = HttpUtils.post(strUrl, params, nTimeout);
      ret.convert(httpRet, null);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ret.setExceptionReturn();
    }
    
    LogUtils.debug("BesTVAuthen", "leave updateErrCodeMapping : return " + ret);
    
    return ret;
  }
  
  public BesTVResult bindAccount(Object oParam, int nTimeout)
  {
    LogUtils.showLog("BesTVAuthen", "enter bindAccount(" + oParam + ", " + nTimeout + ")");
    

    BesTVResult ret = new BesTVResult();
    

    AuthenBaseParam param = (AuthenBaseParam)oParam;
    

    List<NameValuePair> params = new ArrayList();
    
    if (param == null)
    {
      ret.setParamErrReturn();
      LogUtils.showLog("BesTVAuthen", "leave bindAccount : return " + ret + ", invalid param");
      return ret;
    }
    


    try
    {
      String strUrl = StringUtils.safeString(param.url);
      
      // Only the serial number and account are posted, with no authenticator attached.
      params.add(new BasicNameValuePair("SN", StringUtils.safeString(param.sn)));
      params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(param.userAccount)));
      
      BesTVHttpResult httpRet = HttpUtils.post(strUrl, params, nTimeout);
      ret.convert(httpRet, null);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ret.setExceptionReturn();
    }
    
    LogUtils.showLog("BesTVAuthen", "leave bindAccount : return " + ret);
    
    return ret;
  }
}
