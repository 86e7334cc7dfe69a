package com.lanvezo.smacksdk.log;

/**
 * Replaces each "{}" in a pattern with the next argument, in order. Placeholders left over stay
 * as they are; arguments left over are dropped.
 */
public class MessageFormatter {

    public static String format(String pattern, Object[] args) {
        if (pattern == null || args == null || args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 32);
        int start = 0;
        int argIndex = 0;
        int pos;
        while (argIndex < args.length && (pos = pattern.indexOf("{}", start)) >= 0) {
            sb.append(pattern, start, pos).append(String.valueOf(args[argIndex++]));
            start = pos + 2;
        }
        sb.append(pattern, start, pattern.length());
        return sb.toString();
    }
}
