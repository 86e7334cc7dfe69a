/*
 * Static helpers that parse URI strings and locate the schedule entry covering a given time. parse
 * extracts a code and a numeric type, and parseLive tests for a channel or schedule prefix.
 * binarysearchKey narrows a sorted schedule list and records the hit in a caller-supplied wrapper.
 */
package com.lanvezo.widget.utils;

import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.live.JxScheduleWrapper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

    private static final Pattern pattern = Pattern.compile("type=([1,2])&code=(.*)");

    private static final Pattern channel_pattern = Pattern.compile("Umai:(CHAN|SCHE).*");


    public static Object[] parse(String uri){
        Matcher matcher = pattern.matcher(uri == null ? "" : uri);
        // find() accepts the pattern anywhere in the string; the result is {code string, type
        // Integer}, or null when nothing matches, including for a null uri.
        return matcher.find() ? new Object[]{matcher.group(2), Integer.valueOf(matcher.group(1))} : null;
    }

    /**
     * Expects the list sorted by start time and compares targetNum in seconds with start millis /
     * 1000. After the loop, the entry at left goes into the wrapper, and the one before it becomes
     * preSchedule when left > 0.
     */
    public static JxSchedule binarysearchKey(JxScheduleWrapper scheduleWrapper,List<JxSchedule> array, int targetNum) {
        int left = 0;
        int right = array.size() - 1;
        int targetindex = 0;
        // Halves the range until it spans at most three entries, then the loop below walks forward
        // to the last start not after the target. Example with starts 0, 100, 200, 300 and target
        // 250: left moves to 1 and then 2, the gap reaches 2 and the loop breaks, 300 is past 250,
        // so the entry at 200 is chosen.
        while (left != right) {
            int mid = (right + left) / 2;
            int gap = right - left;
            int midValue = (int)(array.get(mid).getStartTimeMills() / 1000);

            if (targetNum == midValue) {
                // exact hit returns without touching the wrapper
                return array.get(mid);
            } else if (targetNum > midValue) {
                left = mid;
            } else {
                right = mid;
            }
            if (gap <= 2) {
                break;
            }
        }
        while (left < right && targetNum >= (int)(array.get(left + 1).getStartTimeMills() / 1000)) {
            left++;
        }
        LogUtils.info("search:"+targetNum+",latest:"+array.get(targetindex));
        scheduleWrapper.schedule = array.get(left);
        if(left>0){
            scheduleWrapper.preSchedule = array.get(left-1);
        }
        return scheduleWrapper.schedule;
    }

    public static boolean parseLive(String uri){
        try{
            // matches() needs the whole string to fit; a null uri throws inside the try and yields
            // false.
            Matcher matcher = channel_pattern.matcher(uri);
            if(matcher.matches()){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
