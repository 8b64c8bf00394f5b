// Stand-in for the publisher's SDK: the answer to init and recharge.
package com.xy.mid_common.callback;

import android.os.Bundle;

public interface MidCallback {
    void onSuccess(Bundle data);

    void onFail(int code, String message);
}
