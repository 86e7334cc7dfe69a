/*
 * Gates repeated requests by time: isIntervalElapsed is true until markRequestTime is first
 * called, then false until 180000 ms have passed since the latest mark.
 */
package com.lanvezo.smacksdk.xmpp;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 频率控制：两次请求间隔至少3分钟。
 *
 */
public class TimestampThrottle {

    private static final long THROTTLE_THRESHOLD = 3 * 60 * 1000;
    private AtomicLong lastRequestTime;

    public boolean isIntervalElapsed() {

        boolean needRequest = true;
        if (lastRequestTime != null) {

            long current = System.currentTimeMillis();

            long elapsedTime = -1;

            if (lastRequestTime != null) {
                elapsedTime = current - lastRequestTime.get();
            }

            // Marked at t, a check at t+179999 gives false and one at t+180000 gives true; a clock
            // set backwards also gives false.
            needRequest = (elapsedTime < THROTTLE_THRESHOLD) ? false : true;
        }

        return needRequest;
    }

    public void markRequestTime() {
        lastRequestTime = new AtomicLong(System.currentTimeMillis());
    }

}
