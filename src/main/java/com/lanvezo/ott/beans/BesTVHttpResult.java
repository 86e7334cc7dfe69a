package com.lanvezo.ott.beans;

/**
 * The outcome of one HTTP request made by HttpUtils: the HTTP status, a result code and message
 * (0 for a 200 answer, a negative code for a transport failure) and the response body as a String
 * in obj. Gson-serialisable: it travels as JSON through the content providers.
 */
public class BesTVHttpResult {

    private int statusCode = 0;
    private int resultCode = BesTVResult.RESULT_CODE_FAILED;
    private String resultMsg = "";
    private Object obj = null;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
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

    /** The response body (a String), or null when nothing was read. */
    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public boolean isSuccessed() {
        return resultCode == BesTVResult.RESULT_CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "BesTVHttpResult{statusCode=" + statusCode + ", resultCode=" + resultCode
                + ", resultMsg='" + resultMsg + "', obj=" + obj + '}';
    }
}
