package com.lanvezo.ott.utils;

/**
 * String convert
 * equal is null
 */
public class StringUtils {
    /**
     * Convert the string to a 64-bit long integer, and return 0 if an exception is encountered
     *
     * @param src The string to be converted
     * @return The converted number
     */
    public static long stringToLong(String src) {
        return stringToLong(src, 0);
    }

    /**
     * Convert the string to a 64-bit long integer, and return the default value if an exception is encountered
     *
     * @param src          The string to be converted
     * @param defaultValue Default value
     * @return The converted number
     */
    public static long stringToLong(String src, long defaultValue) {
        long ret = defaultValue;
        try {
            if (isNotNull(src)) {
                // Surrounding whitespace is ignored. Out-of-range values such as
                // "9223372036854775808" and non-numeric text fall back to defaultValue.
                ret = Long.parseLong(src.trim());
            } else {
                LogUtils.debug("stringToLong: src is empty");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }

    public static int stringToInt(String src) {
        return stringToInt(src, 0);
    }

    public static int stringToInt(String src, int defaultValue) {
        int ret = defaultValue;
        try {
            if (isNotNull(src)) {
                ret = Integer.parseInt(src.trim());
            } else {
                LogUtils.debug("stringToInt: src is empty");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }

    public static boolean stringToBoolean(String src) {
        return stringToBoolean(src, false);
    }

    /**
     * The result is true for strings that parse to a positive int, and defaultValue for anything
     * else, including "true", "0" and unparsable text. With defaultValue true, the result is
     * therefore always true.
     */
    public static boolean stringToBoolean(String src, boolean defaultValue) {
        boolean ret = defaultValue;
        try {
            if (stringToInt(src) > 0) {
                ret = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * null maps to "" rather than "null".
     */
    public static String intToString(Integer arg) {
        return arg == null ? "" : arg.toString();
    }

    /**
     * Convert the byte array in buffer to string in hexadecimal, and obtain the first `size` bytes starting from `offset`.
     *
     * @param src    The original data buffer.
     * @param offset The starting position to get data.
     * @param size   Data size.
     * @return The data converted to hexadecimal, two lowercase hex digits per byte.
     */
    public static String byteArrayToHexString(byte[] src, int offset, int size) {
        // Negative bytes print as their unsigned value, so {0x0a, (byte) 0xff} gives "0aff".
        // Reading stops at the end of the array, so a size that runs past it returns fewer digits.
        // A null or empty array, or an offset at or past the end, gives "".
        String result = "";
        int len = src == null ? 0 : src.length;
        if (null != src && len > 0) {
            for (int ii = offset; ii < len && ii < (offset + size); ii++) {
                result += String.format("%02x", src[ii]);
            }
        }
        return result;
    }

    /**
     * String is null ?
     *
     * @param str
     * @return are null is true,or false
     */
    public static boolean isNull(String str) {
        // Whitespace-only strings count as null, and isNotNull always returns the opposite.
        boolean result = false;
        if (str == null || ("").equals(str.trim())) {
            result = true;
        }
        return result;
    }

    /**
     * String is not null ?
     *
     * @param str str
     * @return not is null is true,or false
     */
    public static boolean isNotNull(String str) {
        boolean result = true;
        if (str == null || ("").equals(str.trim())) {
            result = false;
        }
        return result;
    }

    /**
     * Convert the value to a safe string, and if the string is null, return the empty string instead of a null pointer.
     *
     * @param value The input string.
     * @return The adjusted string.
     */
    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Get the value of int from the string, and interpret it as decimal.
     *
     * @param stringContent The content from which the integer is extracted, which is expressed as a string
     * @param defaultValue  The default value that is returned when the extraction fails
     * @return The integer obtained
     */
    public static int getIntFromString(String stringContent, int defaultValue) {
        int result = defaultValue;
        try {
            // A null input throws inside the try, so it returns defaultValue like any unparsable
            // text.
            result = Integer.parseInt(stringContent.trim(), 10);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return result;
    }

    /**
     * Get the long value from the string, and interpret it as hexadecimal.
     *
     * @param hexContent   The content from which the long is extracted, which is expressed in hexadecimal.
     * @param defaultValue The default value that is returned when the extraction fails.
     * @return The long integer obtained, 64-bit.
     */
    public static long getLongFromHex(String hexContent, long defaultValue) {
        long result = defaultValue;
        try {
            // "ff" gives 255. A "0x" prefix is rejected and gives defaultValue, as do null input
            // and values above 7fffffffffffffff.
            result = Long.parseLong(hexContent.trim(), 16);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return result;
    }
}
