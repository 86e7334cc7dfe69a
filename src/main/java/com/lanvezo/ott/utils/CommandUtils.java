package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command of the dev tools.
 */
public class CommandUtils {

    private static final String TAG = "CommandUtils";

    /** Runs cmd and returns what it printed on standard output, one line per line ("" on failure). */
    public static String doExec(String cmd) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            process.waitFor();
        } catch (Exception e) {
            LogUtils.error(TAG, "doExec " + cmd + " failed: " + e);
        } finally {
            FileUtils.close(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }
}
