/*
 * An OkHttp interceptor that turns every response into an HTTP 200 whose body is a JSON object.
 * The object records the real outcome in "statusCode", "resultCode" and "resultMsg", plus timing,
 * URL and request parameters. The HTTP status picks the result code. Only a 200 body is read, and
 * JsonUtils then checks it for validity, completeness and a success flag. A valid, complete body
 * keeps its own fields and gains the added ones. Every other case starts from an empty object, so
 * callers must read the outcome fields rather than the HTTP status.
 */
package com.lanvezo.ott.data.network.interceptor;

import android.text.TextUtils;

import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.framework.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.JsonUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public class EpgResultInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException{
        Response originalResponse = null;
        Request request = chain.request();
        // Both timestamps are wall-clock milliseconds taken around chain.proceed, so their
        // difference is the network round trip.
        long requestTime = System.currentTimeMillis();

        originalResponse = chain.proceed(request);

        long responseTime = System.currentTimeMillis();
        int retCode;
        String retMsg = "";

        int statusCode = originalResponse.code();
        String  resultMsg = originalResponse.message();
        String originalJson = "";

        Boolean isJsonValid = true;
        // Order matters. 404 and 408 get their own codes before the general check, so for example
        // 500 maps to RESULT_HTTP_FAILED and 408 to RESULT_HTTP_TIMEOUT.
        if(statusCode == 404) {//error network, connection refused
            retCode = HttpUtils.RESULT_HTTP_CAN_NOT_CONNECT;
            retMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT);
        } else if(statusCode == 408) {//timeout
            retCode = HttpUtils.RESULT_HTTP_TIMEOUT;
            retMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_TIMEOUT);
        } else if(statusCode >= 400) {//return error
            retCode = HttpUtils.RESULT_HTTP_FAILED;
            retMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_FAILED);
        } else if(statusCode == 200) {//return 200
            originalJson = originalResponse.body().string();
            JsonResult checkResult = JsonUtils.checkJsonValid(originalJson);
            if(!checkResult.isValid()) {//json invalid
                isJsonValid = false;
                retCode = -96;
                retMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_JSON_INVALID);
            } else if(!checkResult.isCompleted()) {//json imperfect
                isJsonValid = false;
                retCode = -97;
                retMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_JSON_IMPERFECT);
            } else if(!checkResult.isRetOK()) {//return result with failure
                retCode = -98;
                retMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_SERVICE);
            } else {//success
                retCode = HttpUtils.RESULT_SUCCESS;
            }
        } else {
            retCode = HttpUtils.RESULT_OTHER_STATUS;
            retMsg = resultMsg;
        }


        //if json is invalid/imperfect, create a empty json string for next use
        JSONObject json_obj = new JSONObject();
        // Any exception here is only printed. Fields put before the failure stay, so the object
        // may be partly filled.
        try {
            if(!TextUtils.isEmpty(originalJson) && isJsonValid) {
                json_obj = new JSONObject(originalJson);
            } else {
                json_obj = new JSONObject();
            }

            json_obj.put("statusCode", statusCode);
            json_obj.put("resultCode", retCode);
            json_obj.put("resultMsg", retMsg);
            json_obj.put("rawJsonString", originalJson);

            json_obj.put("requestTime", requestTime);
            json_obj.put("responseTime", responseTime);
            json_obj.put("requestUrl", request.url());

            RequestBody body = request.body();
            // The request body is copied into a Buffer to read it without sending it again. Its
            // charset comes from the Content-Type, else UTF-8.
            if(body != null) {
                Charset UTF8 = Charset.forName("UTF-8");
                Buffer requestBuffer = new Buffer();
                body.writeTo(requestBuffer);

                MediaType contentType = body.contentType();
                Charset charset = UTF8;
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                String requestParams = requestBuffer.readString(charset);
                json_obj.put("requestParam", requestParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType type = originalResponse.body().contentType();
        // Non-200 bodies were never read, so closing here releases them before the replacement
        // body is attached.
        originalResponse.body().close();
        if(TextUtils.isEmpty(originalJson)) {
            type = MediaType.parse("application/octet-stream");
        }
        ResponseBody body = ResponseBody.create(type, json_obj.toString());

        // The status is forced to 200 even for errors; the original is kept only in "statusCode".
        return originalResponse.newBuilder().body(body).code(200).build();
    }
}
