/*
 * Merges the user's common parameters into each request before passing it down the chain.
 * commonParams builds a fresh ordered map for every request. For a form POST, the old fields are
 * copied first and their names removed from the map, then the remaining entries are appended. Any
 * other request gets the remaining entries as query parameters. Subclasses change only
 * commonParams and userIdParamName, and null values are sent as empty strings.
 */
package com.lanvezo.ott.data.network.interceptor;

import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the user's common parameters (from EpgDataParamConstants) to every request: as form fields
 * to a form-encoded POST, otherwise as query parameters. A parameter the request already carries is
 * kept, except the user id when replaceUserID is set: it is then always the current one.
 */
public class CommonParamInterceptor implements Interceptor {
    private static final String TAG = "CommonParamInterceptor";

    private final boolean replaceUserID;

    public CommonParamInterceptor(Boolean replaceUserID) {
        // A null Boolean counts as false.
        this.replaceUserID = replaceUserID != null && replaceUserID;
    }

    /**
     * Parameter names and values in the order they are sent.
     */
    protected Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("UserID", EpgDataParamConstants.USER_ID);
        params.put("UserGroup", EpgDataParamConstants.USER_GROUP);
        params.put("UserToken", EpgDataParamConstants.USER_TOKEN);
        params.put("BmsUserToken", EpgDataParamConstants.BMS_USER_TOKEN);
        params.put("TVID", EpgDataParamConstants.TV_ID);
        params.put("TVProfile", EpgDataParamConstants.TV_PROFILE);
        params.put("StbID", EpgDataParamConstants.STBID);
        return params;
    }

    /**
     * The name of the user id parameter in commonParams.
     */
    protected String userIdParamName() {
        return "UserID";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = commonParams();

        // Only a FormBody is rewritten; a POST with another body, such as multipart, falls to the
        // else branch and gets query parameters.
        if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody oldBody = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {
                String name = oldBody.name(i);
                // With replaceUserID set, the request's own user id field is dropped. Its name
                // therefore stays in params, so the current id is appended below.
                if (replaceUserID && userIdParamName().equals(name)) {
                    continue;
                }
                // Removing the name stops a field from being sent twice; for example, a body
                // holding UserGroup leaves six common fields to append.
                params.remove(name);
                // addEncoded copies the value as already encoded, so it is not encoded a second
                // time.
                builder.addEncoded(name, oldBody.encodedValue(i));
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), safe(entry.getValue()));
            }
            request = request.newBuilder().post(builder.build()).build();
        } else {
            HttpUrl url = request.url();
            HttpUrl.Builder builder = url.newBuilder();
            if (replaceUserID) {
                // Clears every existing user id from the query, so only one is added below.
                builder.removeAllQueryParameters(userIdParamName());
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The check reads the original url, not the builder; the second condition adds
                // back the user id that was just removed.
                if (url.queryParameter(entry.getKey()) == null
                        || (replaceUserID && userIdParamName().equals(entry.getKey()))) {
                    builder.addQueryParameter(entry.getKey(), safe(entry.getValue()));
                }
            }
            request = request.newBuilder().url(builder.build()).build();
        }

        LogUtils.debug(TAG, "intercept, url=" + request.url());
        return chain.proceed(request);
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
