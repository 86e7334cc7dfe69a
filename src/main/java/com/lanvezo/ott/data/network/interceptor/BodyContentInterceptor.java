/*
 * An OkHttp interceptor that reshapes successful (200) responses, steered by two request headers.
 * When "Actual-Body-Content" names a field, the body's "Response" object is rebuilt to keep its
 * "Header" and to put the named child of "Body" directly in place of "Body". Failing that, a
 * "Response-Format" of "txt" wraps the raw text in a JSON envelope with RC 0. That header is
 * checked only when the first is absent or empty. Non-200 responses, and 200s with neither header
 * set, are returned unchanged.
 */
package com.lanvezo.ott.data.network.interceptor;

import android.text.TextUtils;

import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BodyContentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = null;
        Request request = chain.request();

        originalResponse = chain.proceed(request);

        int statusCode = originalResponse.code();

        String actualBodyContent = "";
        String responseFormat = "";
        Headers headers = request.headers();
        int headerCount = headers.size();
        // Headers are scanned case-insensitively. A repeated header leaves its last value in
        // force.
        for (int i = 0; i < headerCount; i++) {
            String name = headers.name(i);
            if ("Actual-Body-Content".equalsIgnoreCase(name)) {
                actualBodyContent = headers.value(i);
            }

            if ("Response-Format".equalsIgnoreCase(name)) {
                responseFormat = headers.value(i);
            }
        }
        LogUtils.debug(TAG, "intercept, actualBodyContent=" + actualBodyContent);
        LogUtils.showLog(TAG, "intercept, responseFormat=" + responseFormat);


        // The body can be read only once by string(), so each branch must build a new ResponseBody
        // from the text it consumed.
        if (statusCode == 200 && !TextUtils.isEmpty(actualBodyContent)) {
            String originalJson = originalResponse.body().string();
            JSONObject finalObj = new JSONObject();
            String finalContent;
            try {
                JSONObject jsonObject = new JSONObject(originalJson);
                JSONObject response = jsonObject.getJSONObject("Response");
                // Example with contentName "list":
                // {"Response":{"Header":H,"Body":{"list":L,"x":X}}} becomes
                // {"Response":{"Header":H,"Body":L}}, dropping X.
                JSONObject finalResponse = mergeBodyContent(response, actualBodyContent);
                finalObj.put("Response", finalResponse);
                finalContent = finalObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // If the body is not JSON or lacks "Response", the original text is passed on as
                // it came.
                finalContent = originalJson;
            }
            MediaType type = originalResponse.body().contentType();
            // An empty body gets an octet-stream content type in place of whatever the server
            // declared.
            if (TextUtils.isEmpty(originalJson)) {
                type = MediaType.parse("application/octet-stream");
            }
            ResponseBody body = ResponseBody.create(type, finalContent);
            originalResponse = originalResponse.newBuilder().body(body).code(200).build();
        } else if (statusCode == 200 && "txt".equalsIgnoreCase(responseFormat)) {
            String originalStr = originalResponse.body().string();
            LogUtils.showLog(TAG, "intercept, originalStr=" + originalStr);

            JSONObject finalObj = new JSONObject();
            try {
                // If the envelope fails to parse, finalObj stays the empty object and the body
                // becomes "{}".
                finalObj = new JSONObject(buildJsonForCommonResponse(originalStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaType type = originalResponse.body().contentType();
            if (TextUtils.isEmpty(originalStr)) {
                type = MediaType.parse("application/octet-stream");
            }
            ResponseBody body = ResponseBody.create(type, finalObj.toString());
            originalResponse = originalResponse.newBuilder().body(body).code(200).build();
        }

        return originalResponse;
    }

    /**
     * Returns null if putting or reading either part throws.
     */
    private JSONObject mergeBodyContent(JSONObject responseObj, String contentName) {
        JSONObject finalObj = new JSONObject();

        try {
            JSONObject header = JsonUtils.getJSONObjectSafty(responseObj, "Header");
            finalObj.put("Header", header);

            JSONObject body = JsonUtils.getJSONObjectSafty(responseObj, "Body");
            JSONObject content = JsonUtils.getJSONObjectSafty(body, contentName);
            finalObj.put("Body", content);
        } catch (Throwable e) {
            // just ignore
            finalObj = null;
        }

        return finalObj;
    }

    private String buildJsonForCommonResponse(String resource) {
        // JSONObject.quote escapes quotes and control characters so any text stays valid JSON. For
        // example, text ok yields "Body":{"response":"ok"}.
        String result = "{ \"Response\": { \"Header\": { \"RC\": 0,\"RM\": \"\"}, \"Body\":{\"response\":" + JSONObject.quote(resource) + "}}}";
        LogUtils.showLog(TAG, "buildJsonForCommonResponse,resource = %s, result=%s", resource, result);
        return result;
    }

    private static final String TAG = "BodyContentInterceptor";
}
