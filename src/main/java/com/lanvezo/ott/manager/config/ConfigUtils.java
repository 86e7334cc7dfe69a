/*
 * Static helpers that read and write java.util.Properties files and pull typed values from a
 * Properties object, with defaults. Each method catches its own failures: store and the loaders
 * log or print the error, and the getters fall back to the default they are given.
 */
package com.lanvezo.ott.manager.config;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.Properties;

public class ConfigUtils {

    public static void store(Properties pro, String outFile) {
        BufferedOutputStream out = null;

        try {
            out = FileUtils.getOutputStream(outFile);
            // Properties.store writes key=value lines after a timestamp comment. A failure to open
            // or write the file is printed and not passed back to the caller.
            pro.store(out, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(out);
        }
    }

    static int getIntFromString(Properties prop, String key, int defValue, int radix) {

        int out = defValue;

        if (prop != null) {
            Object object = prop.get(key);
            if (object != null) {
                String value = null;
                try {
                    value = object.toString().trim();
                    // The value is trimmed, then parsed in the given radix: " ff" with radix 16
                    // gives 255. An unparsable value is logged and the default is kept.
                    out = Integer.parseInt(value, radix);
                } catch (Exception e) {
                    LogUtils.error("ConfigUtils", "param is error :"+ object.toString());
                }
            }
        }

        return out;
    }

    public static String getString(Properties prop, String key, String defValue) {

        String out = defValue;

        if (prop != null) {
            Object object = prop.get(key);
            if (object != null) {
                out = object.toString();
            }
        }

        return out;
    }

    public static boolean getBoolean(Properties prop, String key, boolean defValue) {

        int truefalse = getIntFromString(prop, key, (defValue ? 1 : 0), 10);

        // Any nonzero number counts as true, so "2" is true. A missing or unparsable value yields
        // defValue through the 1/0 default.
        return truefalse == 0 ? false : true;
    }

    public static Properties getConfigProp(String filePath) {

        Properties pro = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            pro = ConfigUtils.getConfigProp(in);
        } catch (Throwable ex) {
            LogUtils.error("ConfigUtils", "fail to load config, because of "+ex.toString());
        } finally {
            FileUtils.close(in);
        }

        // Returns null when the file cannot be opened. The stream overload below always returns a
        // Properties, which is empty if loading fails.
        return pro;
    }

    static Properties getConfigProp(FileInputStream in) {
        Properties pro = new Properties();

        try {
            pro.load(in);
        } catch (Throwable ex) {
            LogUtils.error("ConfigUtils", "fail to load config, because of "+ex.toString());
        }

        return pro;
    }
}
