package com.lanvezo.ott.utils;

import com.google.gson.Gson;
import com.lanvezo.ott.beans.JsonResult;

import org.json.JSONObject;

/**
 * JSON helpers: Gson conversion of objects, and checks of the server answer envelope
 * {"Response":{"Header":{"RC":0,"RM":""},"Body":{...}}}.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    private static final Gson GSON = new Gson();

    /** Parses json into an object of classOfT; null when json is empty or cannot be parsed. */
    public static <T> T ObjFromJson(String json, Class<T> classOfT) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtils.error(TAG, "ObjFromJson failed, class=" + classOfT + ", " + e);
            return null;
        }
    }

    public static <T> T ObjFromJson(JSONObject json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        return ObjFromJson(json.toString(), classOfT);
    }

    public static String ObjToJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * valid: json is a JSON object; completed: it holds Response with Header and Body;
     * retOK: Response.Header.RC is 0.
     */
    public static JsonResult checkJsonValid(String json) {
        JsonResult result = new JsonResult();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (Exception e) {
            return result;
        }
        result.setValid(true);
        JSONObject response = obj.optJSONObject("Response");
        if (response == null) {
            return result;
        }
        JSONObject header = response.optJSONObject("Header");
        if (header == null || !response.has("Body")) {
            return result;
        }
        result.setCompleted(true);
        result.setRetOK(header.optInt("RC", -1) == 0);
        return result;
    }

    /** The child object under name, or null when obj is null or has none. */
    public static JSONObject getJSONObjectSafty(JSONObject obj, String name) {
        if (obj == null || name == null) {
            return null;
        }
        return obj.optJSONObject(name);
    }

    /** The string under name, or defaultValue when obj is null or has no such value. */
    public static String getJsonString(JSONObject obj, String name, String defaultValue) {
        if (obj == null || name == null || !obj.has(name) || obj.isNull(name)) {
            return defaultValue;
        }
        return obj.optString(name, defaultValue);
    }
}
