/*
 * Records one EPG request and its outcome: the request URL, parameters and timestamps, the HTTP
 * status, the business result code and message, the raw JSON text and the parsed EpgResponse. The
 * class has getters only, so its fields are filled from outside. isSuccess and hasContent derive
 * success from the stored status code alone.
 */
package com.lanvezo.ott.data.entity;

public class EpgResult<T>{

    /**
     * 请求url、请求入参，以及请求和响应的时间（系统时间）。
     */
    private String requestUrl = null;
    private String requestParam = null;
    private long requestTime = 0L;
    private long responseTime = 0L;


    String transNo = "";                    // 请求流水ID
    /**
     * Defaults to 200, so an instance whose status was never filled in reports isSuccess as true.
     */
    int statusCode = 200;                   // HTTP响应码
    int resultCode = 0;                     // 业务结果代码
    String resultMsg = "";
    String rawJsonString = "";              //未解析的raw json字符串
    EpgResponse<T> Response;                // Response负载

    /**
     * Only the HTTP status is checked, so a non-zero resultCode with status 200 still counts as
     * success.
     */
    public Boolean isSuccess(){
        return statusCode == 200;
    }

    /**
     * True only when the status is 200 and a parsed response exists; the response's body may still
     * be null.
     */
    public Boolean hasContent() {
        return isSuccess() && getResponse() != null;
    }

    public String getRequestUrl(){
        return requestUrl;
    }

    public String getRequestParam(){
        return requestParam;
    }

    public long getRequestTime(){
        return requestTime;
    }

    public long getResponseTime(){
        return responseTime;
    }

    public String getRawJsonString() {
        return rawJsonString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public EpgResponse<T> getResponse() {
        return Response;
    }

    @Override
    public String toString() {
        // Leaves out rawJsonString, so the log line shows the parsed Response but not the raw
        // text.
        return "EpgResult{" +
                "transNo='" + transNo + '\'' +
                ", statusCode=" + statusCode +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", requestParam='" + requestParam + '\'' +
                ", requestTime=" + requestTime +
                ", responseTime=" + responseTime +
                ", Response=" + Response +
                '}';
    }
}
