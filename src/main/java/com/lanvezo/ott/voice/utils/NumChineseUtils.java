package com.lanvezo.ott.voice.utils;

import android.text.TextUtils;

/**
 * Spoken forms of numbers: a keyword ending in digits, such as "CCTV5" or "第12", also gets its
 * Chinese-number form ("CCTV五", "第十二"), because that is how the voice assistant may write what
 * was said.
 */
public class NumChineseUtils {

    private static final char[] DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static boolean isEndWithNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        char last = text.charAt(text.length() - 1);
        return last >= '0' && last <= '9';
    }

    /**
     * Replaces the digits at the end of text by their Chinese number, e.g. "abc105" gives
     * "abc一百零五". Returns "" when text does not end with a digit.
     */
    public static String changeLastNumber2Chinese(String text) {
        if (!isEndWithNumber(text)) {
            return "";
        }
        int start = text.length();
        while (start > 0 && text.charAt(start - 1) >= '0' && text.charAt(start - 1) <= '9') {
            start--;
        }
        return text.substring(0, start) + number2Chinese(text.substring(start));
    }

    /**
     * Up to four digits are read with units (10 gives "十", 2005 gives "二千零五"); longer numbers
     * and numbers with leading zeros are read digit by digit.
     */
    public static String number2Chinese(String digits) {
        if (digits.length() > UNITS.length || (digits.length() > 1 && digits.charAt(0) == '0')) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                sb.append(DIGITS[digits.charAt(i) - '0']);
            }
            return sb.toString();
        }
        int length = digits.length();
        StringBuilder sb = new StringBuilder();
        boolean pendingZero = false;
        for (int i = 0; i < length; i++) {
            int digit = digits.charAt(i) - '0';
            int unit = length - 1 - i;
            if (digit == 0) {
                pendingZero = sb.length() > 0;
                continue;
            }
            if (pendingZero) {
                sb.append(DIGITS[0]);
                pendingZero = false;
            }
            // "十二" rather than "一十二" when the number starts in the tens.
            if (!(digit == 1 && unit == 1 && sb.length() == 0)) {
                sb.append(DIGITS[digit]);
            }
            sb.append(UNITS[unit]);
        }
        if (sb.length() == 0) {
            sb.append(DIGITS[0]);
        }
        return sb.toString();
    }
}
