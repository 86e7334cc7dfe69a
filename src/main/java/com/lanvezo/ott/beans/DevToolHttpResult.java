/*
 * Mutable record of one probe's outcome that starts as a failure, with resultCode
 * BesTVResult.RESULT_CODE_FAILED and an empty message and URL, until setters change it, so a probe
 * that stops early still reads as failed.
 */
package com.lanvezo.ott.beans;

/**
 * The outcome of one dev-tool probe: result code and message, the URL asked, the body read and,
 * for a connection test, the times measured.
 */
public class DevToolHttpResult {

    private int resultCode = BesTVResult.RESULT_CODE_FAILED;
    private String resultMsg = "";
    private String requestUrl = "";
    /**
     * Untyped, and never read or cast inside the class; toString prints it through string
     * concatenation, so a null shows as obj=null.
     */
    private Object obj = null;
    /**
     * Stays null unless a connection test sets it, and toString then prints usedTime=null.
     */
    private ConnectTimes usedTime = null;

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

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public ConnectTimes getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(ConnectTimes usedTime) {
        this.usedTime = usedTime;
    }

    @Override
    public String toString() {
        return "DevToolHttpResult{resultCode=" + resultCode + ", resultMsg='" + resultMsg
                + "', requestUrl='" + requestUrl + "', usedTime=" + usedTime + ", obj=" + obj + '}';
    }
}
