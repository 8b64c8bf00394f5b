// Stand-in for com.ys.soul.Soul, a library that no registry serves.
package com.ys.soul;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

public class Soul {
    public static void litBonfire(Context context, boolean debug) {
        Log.i("Soul", "litBonfire debug=" + debug);
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
