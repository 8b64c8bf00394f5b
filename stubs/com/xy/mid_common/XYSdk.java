// Stand-in for the publisher's SDK. Sign-in is a guest sign-in, billing answers unpaid, the channel
// review ("praise") server is kept in memory, and the SDK's screens and reports are log lines under
// LogUtil.TAG that name the call and the values it got.
package com.xy.mid_common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.xy.mid_common.bean.XYUserInfo;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.callback.XYCallback;
import com.xy.mid_common.config.PayInfo;
import com.xy.mid_common.config.RoleInfo;
import com.xy.mid_common.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XYSdk {
    private static final XYSdk INSTANCE = new XYSdk();
    private static final int SUBMITTED = 1, GIFT_TAKEN = 2;

    private UserListener userListener;
    /** The review server's record: user id to SUBMITTED or GIFT_TAKEN. */
    private final Map<String, Integer> praise = new HashMap<>();

    public static XYSdk getInstance() {
        return INSTANCE;
    }

    /** One log line: the call's name and the values it got, a PayInfo or RoleInfo by its fields. */
    private static void log(String call, Object... values) {
        StringBuilder line = new StringBuilder(call);
        for (Object value : values) {
            line.append(' ');
            if (value instanceof PayInfo || value instanceof RoleInfo) {
                for (Field field : value.getClass().getFields()) {
                    try {
                        line.append(field.getName()).append('=').append(field.get(value)).append(' ');
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            } else {
                line.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        Log.i(LogUtil.TAG, line.toString().trim());
    }

    public void initApplication(Application application) {
        log("initApplication", application.getPackageName());
    }

    public void attachBaseContext(Application application, Context base) {
        log("attachBaseContext");
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        log("onConfigurationChanged", context.getClass().getSimpleName(), newConfig.orientation);
    }

    public void onTerminate(Application application) {
        log("onTerminate");
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public void init(Activity activity, MidCallback callback) {
        log("init");
        callback.onSuccess(new Bundle());
    }

    /** Signs in a guest: a new id and token, handed to the listener. */
    public void login(Activity activity) {
        XYUserInfo user = new XYUserInfo();
        user.id = UUID.randomUUID().toString();
        user.token = UUID.randomUUID().toString();
        user.loginTime = System.currentTimeMillis();
        log("login", user.id);
        userListener.loginSuccess(user);
    }

    public void logout(Activity activity) {
        log("logout");
        userListener.logout();
    }

    /** Billing can't be had here: every order is logged and answered unpaid. */
    public void recharge(Activity activity, PayInfo payInfo, MidCallback callback) {
        log("recharge", payInfo);
        callback.onFail(-1, "unpaid");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        log("onCreate", savedInstanceState);
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, Arrays.toString(grantResults));
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        log("onWindowFocusChanged", hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState");
    }

    /** Leaves the game. */
    public void onBackPressed(Activity activity) {
        log("onBackPressed");
        activity.finish();
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        log("onKeyDown", keyCode);
        activity.finish();
        return true;
    }

    public void loadGameInfo(Activity activity, RoleInfo roleInfo) {
        log("loadGameInfo", roleInfo);
    }

    public void createRoleInfo(Activity activity, RoleInfo roleInfo) {
        log("createRoleInfo", roleInfo);
    }

    public void upgradeRoleInfo(Activity activity, RoleInfo roleInfo) {
        log("upgradeRoleInfo", roleInfo);
    }

    public void gameTutorial(Activity activity, RoleInfo roleInfo) {
        log("gameTutorial", roleInfo);
    }

    public void gameOnEvent(Activity activity, RoleInfo roleInfo) {
        log("gameOnEvent", roleInfo);
    }

    public void showUserAgrement(Activity activity) {
        log("showUserAgrement");
    }

    public void showHelpService(String uid, String serverId, String roleName, String roleId, Activity activity) {
        log("showHelpService", uid, serverId, roleName, roleId);
    }

    public void SDKShowCancelAccount(Activity activity) {
        log("SDKShowCancelAccount");
    }

    public void submitReward(Activity activity, String rewardId) {
        log("submitReward", rewardId);
    }

    public void channlAchiEvement(Activity activity, String tag, String level) {
        log("channlAchiEvement", tag, level);
    }

    /** The channel's review page: the app's store page. */
    public void getPraiseLinkUrl(Activity activity, String channel, XYCallback callback) {
        log("getPraiseLinkUrl", channel);
        Bundle data = new Bundle();
        data.putString("FLAG_CHANNEL_LINK", "market://details?id=" + activity.getPackageName());
        callback.onSuccess(data);
    }

    public void getPraiseStatus(Activity activity, String userId, XYCallback callback) {
        log("getPraiseStatus", userId);
        Integer state = praise.get(userId);
        Bundle data = new Bundle();
        data.putBoolean("FLAG_IS_SUBMIT_IMAGE", state != null);
        data.putBoolean("FLAG_IS_GET_GIFT", state != null && state == GIFT_TAKEN);
        data.putString("FLAG_STATUS", state == null ? "0" : "1");
        callback.onSuccess(data);
    }

    public void submitPraiseImage(Activity activity, String userId, String serverId, String roleId, String level,
                                  String power, String vipLevel, String partyId, String channel, XYCallback callback) {
        log("submitPraiseImage", userId, serverId, roleId, level, power, vipLevel, partyId, channel);
        if (!praise.containsKey(userId)) {
            praise.put(userId, SUBMITTED);
        }
        callback.onSuccess(new Bundle());
    }

    /** The gift is given once, and only to a user who has submitted a review image. */
    public void getPraiseGift(Activity activity, String userId, String serverId, String roleId, String level,
                              String power, String vipLevel, String partyId, String channel, XYCallback callback) {
        log("getPraiseGift", userId, serverId, roleId, level, power, vipLevel, partyId, channel);
        Integer state = praise.get(userId);
        if (state == null || state == GIFT_TAKEN) {
            callback.onFail(1, state == null ? "no review image submitted" : "gift already taken");
            return;
        }
        praise.put(userId, GIFT_TAKEN);
        callback.onSuccess(new Bundle());
    }
}
