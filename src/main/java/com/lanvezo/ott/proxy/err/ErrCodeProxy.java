package com.lanvezo.ott.proxy.err;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The operator's error-code mapping: DefErrorCodeMapping.json in the config folder (copied from
 * the assets by PathAdapter), a JSON object from the app's own code to the ErrMappingInfo shown
 * instead, e.g. {"0301": {"Message": "...", "MappingCode": "E0301"}}. Read once, on first use.
 */
public class ErrCodeProxy {
    private static final String TAG = "ErrCodeProxy";
    private static final String MAPPING_FILE = "DefErrorCodeMapping.json";
    private static ErrCodeProxy sInstance;

    private Map<String, ErrMappingInfo> mMapping;

    private ErrCodeProxy() {
    }

    public static synchronized ErrCodeProxy getInstance() {
        if (sInstance == null) {
            sInstance = new ErrCodeProxy();
        }
        return sInstance;
    }

    /**
     * The mapped error for code, or null when the file has none (or cannot be read).
     */
    public synchronized ErrMappingInfo getErrMappingInfo(String code) {
        if (mMapping == null) {
            mMapping = loadMapping();
        }
        return code == null ? null : mMapping.get(code);
    }

    private Map<String, ErrMappingInfo> loadMapping() {
        Map<String, ErrMappingInfo> mapping = null;
        try {
            File file = new File(ConfigProxy.getInstance().getSysConfig().getConfigPath(), MAPPING_FILE);
            if (file.isFile()) {
                Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try {
                    mapping = new Gson().fromJson(reader, new TypeToken<Map<String, ErrMappingInfo>>() {
                    }.getType());
                } finally {
                    reader.close();
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "loadMapping failed: " + e);
        }
        return mapping != null ? mapping : new HashMap<String, ErrMappingInfo>();
    }
}
