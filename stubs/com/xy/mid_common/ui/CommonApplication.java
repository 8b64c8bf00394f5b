// Stand-in for the publisher's SDK: its base Application.
package com.xy.mid_common.ui;

import android.app.Application;

public class CommonApplication extends Application {
}
