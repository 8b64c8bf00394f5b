// Stand-in for the publisher's SDK: account events for the game.
package com.xy.mid_common.callback;

import com.xy.mid_common.bean.XYUserInfo;

public interface UserListener {
    void loginSuccess(XYUserInfo userInfo);

    void logout();

    void loginFail(int errCode, String errMsg);

    void loginCancel();

    void resume();
}
