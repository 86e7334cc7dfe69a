/*
 * Coordinates ordering and authentication through one shared manager. initProductParam stores the
 * caller's JSON auth request and derives the product list from it. Order callbacks then either
 * record a failure code or re-run authentication with that same stored input. The outcome is kept
 * in mBesTVResult, and mAuthFinished is set to true so a poller can read it through isAuthFinished
 * and getBesTVResult; reset clears the flag before a new round. doAuth, sendSms and subscribe are
 * separate paths that hand their results to BesTVJSCallBack events instead of storing them.
 */
package com.lanvezo.ott.manager.ps;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authagent.jsinterface.BesTVJSCallBack;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.epay.pay.BestvWalletPay;
import com.lanvezo.ott.provider.DoAuth;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

public class AsynPsManager {
    /**
     * Created lazily by getInstance; the constructor is public, so other instances can exist
     * alongside this one.
     */
    private static AsynPsManager mInstance = null;
    private String TAG = "AsynPsManager";
    private Context mContext = null;
    /**
     * Only sendResultToClient sets this to true, through setAuthFinished; reset sets it back to
     * false.
     */
    private boolean mAuthFinished = false;
    private String mJsResponseJson = "";
    private BestvWalletPay bestvWalletPay;
    /**
     * Copied from the parsed AuthParam in initProductParam and stays null until that runs.
     */
    private String productListStr = null;

    private AuthResult mAuthResult = null;
    private BesTVResult mBesTVResult = null;
    private AuthParam mAuthParam = null;
    /**
     * The raw JSON is kept so that doAuthAfterOrder can resend exactly the same request after an
     * order.
     */
    private String mInputParam = null;
    private int displayProduct = 0;


    public AsynPsManager() {
        // The context is read once here, so OttContext must already hold one when getInstance
        // first creates the manager.
        mContext = OttContext.getInstance().getContext();
    }

    public static AsynPsManager getInstance() {
        if (mInstance == null) {
            mInstance = new AsynPsManager();
        }
        return mInstance;
    }

    /**
     * Only the finished flag is cleared; the last result and the stored parameters stay in place.
     */
    public void reset() {
        this.mAuthFinished = false;
    }


    public String getProdList(){
        LogUtils.showLog(TAG, "getProdList,productListStr=" + productListStr);
        return productListStr;
    }

    //华为验证的所需参数类
    private void setExtParamStr(AuthParam inParam){
        // Only the three OEM codes below get the extra parameter string; for any other target the
        // AuthParam is left unchanged.
        String targetOEM = ConfigProxy.getInstance().getTargetOEM();
        if("SDYD".equalsIgnoreCase(targetOEM)||
                "SXYD".equalsIgnoreCase(targetOEM)||
                "LNYD".equalsIgnoreCase(targetOEM)){

            String authParamStr = PsConvert.convertHWAuthParam(inParam);
            LogUtils.showLog(TAG, "authParamStr = " + authParamStr);
            inParam.setExtParamStr(authParamStr);
        }
    }
    /**
     * Must run before doAuthAfterOrder, getAuthParam or getProdList can give useful values: it
     * parses the JSON into an AuthParam, adds the extra string for matching OEMs, then caches the
     * product list string.
     */
    public void initProductParam(String param) {
        mInputParam = param;
        mAuthParam = JsonUtils.ObjFromJson(param, AuthParam.class);
        setExtParamStr(mAuthParam);//华为验证的所需参数类
        productListStr = mAuthParam.getProductListStr();
    }

    public AuthParam getAuthParam() {
        return mAuthParam;
    }

    public void preOrder() {
        // The operator login, with a 30000 ms timeout, runs only when OttContext reports isJsdx;
        // any error is printed and the order flow goes on.
        if (OttContext.getInstance().isJsdx()) {
            try {
                LogUtils.showLog(TAG, "call oper login before order");
                AuthenProxy.getInstance().operLogin(null, 30000L);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void setAuthFailResult(int returnCode) {
        // Builds a fresh result that wraps an AuthResult holding only the given code, and marks
        // the wrapper as a successful return, so callers read the outcome from the inner code,
        // e.g. 5 for a cancelled order or -1 when the auth reply could not be read.
        mBesTVResult = new BesTVResult();
        mAuthResult = new AuthResult();
        mAuthResult.setReturnCode(returnCode);
        mBesTVResult.setResultObj(mAuthResult);
        LogUtils.showLog(TAG, "setAuthFailResult,resultCode=" + returnCode);
        mBesTVResult.setSuccessReturn();
    }

    public void onUserCancelOrder() {
        LogUtils.showLog(TAG, "onUserCancelOrder");
        // Records code 5 and marks the round finished so that a waiting poller sees it.
        setAuthFailResult(5);
        sendResultToClient();
    }

    public void onOrdersuccess() {
        LogUtils.showLog(TAG, "onOrdersuccess，call-->doAuthAfterOrder");
        // The pre-ad switch is turned off before the stored request is authenticated again.
        AuthenProxy.getInstance().togglePreAdSwitch(false);
        doAuthAfterOrder(mContext);
    }

    public void onOrderFail(String channelCode, int errorCode) {
        // Stores code 5 as a cancel does, but does not call sendResultToClient, so mAuthFinished
        // keeps its current value.
        setAuthFailResult(5);
    }

    public void sendResultToClient() {
        this.setAuthFinished(true);
    }

    /**
     * A successful result has its payload turned into an AuthResult: a String is taken as JSON
     * directly, and any other object is serialised to JSON and parsed back. Unsuccessful results
     * pass through untouched, and on an error the stack trace is printed and the object is
     * returned as it stands.
     */
    private BesTVResult convertAuthResult(BesTVResult resultObj) {
        try {
            if (resultObj.isSuccessed()) {
                String authResultStr = null;
                Object obj = resultObj.getResultObj();
                if (resultObj.getResultObj() instanceof String) {
                    authResultStr = (String) obj;
                } else {
                    authResultStr = JsonUtils.ObjToJson(obj);
                }

                AuthResult authResult = JsonUtils.ObjFromJson(authResultStr, AuthResult.class);
                resultObj.setResultObj(authResult);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return resultObj;
    }

    public void doAuthAfterOrder(Context mContext) {
        LogUtils.showLog(TAG, "doAuthAfterOrder");
        DoAuth mDoAuth = DoAuth.getInstance();
        mDoAuth.getDefResult();
        // The mContext parameter is not read; the stored mInputParam is what gets sent, with a
        // 30000 timeout.
        String result = mDoAuth.auth(mInputParam, 30000);
        LogUtils.showLog(TAG, "doAuthAfterOrder,result=" + result);

        BesTVResult resultObj = JsonUtils.ObjFromJson(result, BesTVResult.class);

        resultObj = convertAuthResult(resultObj);

        // A payload that did not become an AuthResult is treated as a network error and recorded
        // with code -1.
        if (resultObj.getResultObj() != null && resultObj.getResultObj() instanceof AuthResult) {
            mAuthResult = (AuthResult) resultObj.getResultObj();
            mBesTVResult = resultObj;
            // Return code 1 is rewritten to 2 before it is stored, so a client sees 2 after a
            // successful order; any other code is stored unchanged, and both branches finish the
            // round.
            if (mAuthResult.getReturnCode() == 1) {
                LogUtils.showLog(TAG, "doAuthAfterOrder,auth success");
                mAuthResult.setReturnCode(2);
                mBesTVResult.setResultObj(mAuthResult);
                sendResultToClient();
            } else {
                LogUtils.showLog(TAG, "doAuthAfterOrder,auth fail");
                sendResultToClient();
            }
        } else {
            LogUtils.showLog(TAG, "doAuthAfterOrder,network error.............");
            setAuthFailResult(-1);
            sendResultToClient();
        }
    }

    public void gotoChargeCenter() {
        bestvWalletPay = new BestvWalletPay();
        bestvWalletPay.rechargePay("com.lanvezo.epay.view", null, "0", mContext);
    }

    public String getOrderConfirmUrl() {
        UserProfile up = AuthenProxy.getInstance().getUserProfile();
        // The second pay agent address is used only when the first is null; an empty first address
        // is returned as it is, and the result may still be null.
        String mOrderconfirmUrl = up.getPayAgentAddress();
        if (mOrderconfirmUrl == null) {
            mOrderconfirmUrl = up.getPayAgentAddress2();
        }
        LogUtils.showLog(TAG, "setOrderConfirmUrl,mOrderconfirmUrl=" + mOrderconfirmUrl);
        return mOrderconfirmUrl;
    }

    public void setResponseJson(String params) {

    }

    public boolean isAuthFinished() {
        return mAuthFinished;
    }

    public void setAuthFinished(boolean authFinished) {
        this.mAuthFinished = authFinished;
    }

    public BesTVResult getBesTVResult() {
        return mBesTVResult;
    }

    public void uploadSysLog(String errCode, boolean uploadIm) {
        try{
            LogUtils.debug(TAG, "uploadSysLog, errcode = " + errCode + "uploadNow = " + uploadIm);
            // The broadcast is limited to this app's own package and carries the error code, with
            // uploadIm sent as the UploadNow extra; failures are only printed.
            Intent it = new Intent("bestv.ott.action.uploadlogcat");
            it.setPackage(mContext.getPackageName());
            it.putExtra("pkgName", mContext.getPackageName());
            it.putExtra("errorCode", errCode);
            it.putExtra("UploadNow", uploadIm);
            mContext.sendBroadcast(it);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike doAuthAfterOrder, this serialises the given param instead of the stored input, and
     * reports through the JS callback without touching mBesTVResult or mAuthFinished.
     */
    public void doAuth(AuthParam param) {
        LogUtils.showLog(TAG, "doAuth param");
        DoAuth mDoAuth = DoAuth.getInstance();
        mDoAuth.getDefResult();
        String result = mDoAuth.auth(JsonUtils.ObjToJson(param), 30000);
        LogUtils.showLog(TAG, "doAuthAfterOrder,result=" + result);
        BesTVResult resultObj = JsonUtils.ObjFromJson(result, BesTVResult.class);
        resultObj = convertAuthResult(resultObj);
        BesTVJSCallBack.notifyAuthEvent(resultObj);
    }

    public void sendSms(AuthParam param) {
        LogUtils.showLog(TAG, "call sendSms");
        // sendSms and subscribe both pass a 30000 timeout to the PsManager call and forward its
        // result to the matching JS callback event.
        BesTVResult resultObj = DoAuth.getInstance().getPsManager().sendSms(param,
                30000);
        BesTVJSCallBack.notifySendSmsEvent(resultObj);
    }

    public void subscribe(AuthParam param) {
        LogUtils.showLog(TAG, "call subscribe");
        BesTVResult resultObj = DoAuth.getInstance().getPsManager().order(param,
                30000);
        BesTVJSCallBack.notifySubscribeEvent(resultObj);
    }

}
