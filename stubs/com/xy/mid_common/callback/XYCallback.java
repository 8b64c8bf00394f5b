// Stand-in for the publisher's SDK: the answer to the review ("praise") calls.
package com.xy.mid_common.callback;

import android.os.Bundle;

public interface XYCallback {
    void onSuccess(Bundle data);

    void onFail(int code, String message);
}
