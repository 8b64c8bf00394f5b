// Stand-in for the publisher's SDK: its log.
package com.xy.mid_common.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "XYSdk";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
