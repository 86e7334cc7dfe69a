package com.lanvezo.ott.beans;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * The result of a service call, shared by the data, auth and upgrade paths and carried as JSON
 * (Gson) through the content providers.
 * <ul>
 * <li>retCode: the outcome of the call: 0 success, -1 failed, -2 exception, -3 bad parameter,
 * -91 HTTP timeout, -92 cannot connect, -93 HTTP failed, -95 HTTP exception, or the code the
 * server answered in Response.Header.RC.</li>
 * <li>resultCode / resultMsg: the code and message reported by the server (or the same as
 * retCode when the call did not reach it).</li>
 * <li>resultObj: the parsed answer; obj: the BesTVHttpResult of the request, when there was
 * one.</li>
 * </ul>
 */
public class BesTVResult {

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAILED = -1;
    public static final int RESULT_CODE_EXCEPTION = -2;
    public static final int RESULT_CODE_PARAM_ERR = -3;
    public static final int RESULT_CODE_HTTP_TIMEOUT = -91;
    public static final int RESULT_CODE_HTTP_CAN_NOT_CONNECT = -92;
    public static final int RESULT_CODE_HTTP_FAILED = -93;
    public static final int RESULT_CODE_HTTP_EXCEPTION = -95;

    private int retCode = RESULT_CODE_FAILED;
    private int resultCode = RESULT_CODE_FAILED;
    private String resultMsg = "";
    private Object resultObj = null;
    private Object obj = null;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getResultObj() {
        return resultObj;
    }

    public void setResultObj(Object resultObj) {
        this.resultObj = resultObj;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public boolean isSuccessed() {
        return retCode == RESULT_CODE_SUCCESS;
    }

    /** The HTTP result kept in obj, or null. */
    public BesTVHttpResult getHttpResult() {
        return obj instanceof BesTVHttpResult ? (BesTVHttpResult) obj : null;
    }

    /** The HTTP response body kept in obj, or null. */
    public String getHttpResponse() {
        BesTVHttpResult httpResult = getHttpResult();
        if (httpResult != null && httpResult.getObj() != null) {
            return String.valueOf(httpResult.getObj());
        }
        return null;
    }

    private void setReturn(int code, String msg) {
        retCode = code;
        resultCode = code;
        resultMsg = msg;
    }

    public void setSuccessReturn() {
        setReturn(RESULT_CODE_SUCCESS, "success");
    }

    public void setFailedReturn() {
        setReturn(RESULT_CODE_FAILED, "failed");
    }

    public void setExceptionReturn() {
        setReturn(RESULT_CODE_EXCEPTION, "exception");
    }

    public void setParamErrReturn() {
        setReturn(RESULT_CODE_PARAM_ERR, "invalid parameter");
    }

    public void setHttpTimeoutReturn() {
        setReturn(RESULT_CODE_HTTP_TIMEOUT, "http timeout");
    }

    public void setHttpCanNotConnectReturn() {
        setReturn(RESULT_CODE_HTTP_CAN_NOT_CONNECT, "http can not connect");
    }

    public void setHttpExceptionReturn() {
        setReturn(RESULT_CODE_HTTP_EXCEPTION, "http exception");
    }

    /**
     * Turns an HTTP result into this result. obj keeps httpResult. A failed request keeps its
     * code and message. A 200 answer is read as {"Response":{"Header":{"RC":..,"RM":..},"Body":{..}}}:
     * RC/RM become the codes and message; when RC is 0 and target is given, target is filled from
     * Body (Gson, field names as in the JSON) and becomes resultObj. An answer without the
     * Response envelope is the body itself.
     */
    public void convert(BesTVHttpResult httpResult, Object target) {
        obj = httpResult;
        if (httpResult == null) {
            setFailedReturn();
            return;
        }
        if (httpResult.getResultCode() != RESULT_CODE_SUCCESS) {
            setReturn(httpResult.getResultCode(), httpResult.getResultMsg());
            return;
        }
        try {
            String body = httpResult.getObj() == null ? "" : String.valueOf(httpResult.getObj());
            JSONObject json = new JSONObject(body);
            JSONObject content = json;
            int rc = RESULT_CODE_SUCCESS;
            String rm = "";
            JSONObject response = json.optJSONObject("Response");
            if (response != null) {
                JSONObject header = response.optJSONObject("Header");
                if (header != null) {
                    rc = header.optInt("RC", RESULT_CODE_FAILED);
                    rm = header.optString("RM", "");
                }
                content = response.optJSONObject("Body");
            }
            setReturn(rc, rm);
            if (rc == RESULT_CODE_SUCCESS && target != null && content != null) {
                fill(target, content.toString());
                resultObj = target;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setExceptionReturn();
        }
    }

    private static void fill(final Object target, String json) {
        Gson gson = new GsonBuilder().registerTypeAdapter(target.getClass(), new InstanceCreator<Object>() {
            @Override
            public Object createInstance(Type type) {
                return target;
            }
        }).create();
        gson.fromJson(json, target.getClass());
    }

    @Override
    public String toString() {
        return "BesTVResult{retCode=" + retCode + ", resultCode=" + resultCode + ", resultMsg='"
                + resultMsg + "', resultObj=" + resultObj + ", obj=" + obj + '}';
    }
}
