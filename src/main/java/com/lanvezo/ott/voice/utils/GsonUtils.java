package com.lanvezo.ott.voice.utils;

import com.google.gson.Gson;

/**
 * Gson used to write the command registration sent to the voice assistant.
 */
public class GsonUtils {

    public static Gson createGson() {
        return new Gson();
    }
}
