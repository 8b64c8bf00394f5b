// Stand-in for the publisher's SDK: its guard against a repeated tap.
package com.xy.mid_common.utils;

import android.os.SystemClock;

public class XyUtil {
    private static final long INTERVAL_MS = 1000;
    private static long lastPassed = -INTERVAL_MS;

    /** True when called again within a second of the last call that passed. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPassed < INTERVAL_MS) {
            return true;
        }
        lastPassed = now;
        return false;
    }
}
