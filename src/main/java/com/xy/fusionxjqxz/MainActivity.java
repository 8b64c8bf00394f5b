/*
 * Connects the game's main activity to the XYSdk singleton. Each Android lifecycle callback is
 * passed on to the SDK, and each game-facing method from the base class (login, logout, pay, role
 * reports, events, praise features) is turned into an SDK call. The game's many loose string
 * arguments are packed into a new RoleInfo or PayInfo for each call. Results go back to the game
 * through sendCallback, using a numeric string code and a JSON or empty payload. Login and logout
 * results come from mUserListener, and praise results come from per-call XYCallback instances;
 * onCreate registers the listener before it calls init.
 */
package com.xy.fusionxjqxz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cookiesjoy.pal.GameMainActivity;
import com.xy.mid_common.XYSdk;
import com.xy.mid_common.bean.XYUserInfo;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.callback.XYCallback;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.PayInfo;
import com.xy.mid_common.config.RoleInfo;
import com.xy.mid_common.config.XyConfig;
import com.xy.mid_common.utils.LogUtil;
import com.xy.mid_common.utils.XyUtil;
import com.ys.soul.Soul;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GameMainActivity {

    /**
     * Holds the bundle given to onCreate so it can be passed to the SDK's own onCreate at the end
     * of that method; it is null on a fresh start.
     */
    private Bundle mSavedInstanceState;

    /**
     * One listener serves the whole activity. Only login success and logout produce a sendCallback
     * to the game; login failure and cancel are received and dropped.
     */
    private UserListener mUserListener = new UserListener() {
        @Override
        public void loginSuccess(XYUserInfo userInfo) {
            // 将登录结果（用户id、token、登录时间）转成JSON回传给游戏
            JSONObject object = new JSONObject();
            try{
                // The userid, token and time keys come from the SDK's user object. The channel and
                // gid keys come from build constants, so those two are the same on every login.
                object.put("userid",userInfo.id);
                object.put("token",userInfo.token);
                object.put("time",userInfo.loginTime);
                object.put("channel",BuildConfig.game_channel);
                object.put("gid",BuildConfig.gameId);
            }catch (Exception e){

            }
            LogUtil.e("loginSuccess userid = "+ userInfo.id);
            // Code 90001 carries the JSON text, for example
            // {"userid":...,"token":...,"time":...,"channel":"7001012012","gid":"606"} with this
            // build's constants.
            sendCallback("90001", object.toString());
        }

        @Override
        public void logout() {
            LogUtil.e("logout = ");
            // Logout reports code 90002 with an empty string payload, so no user id reaches the
            // game.
            sendCallback("90002", "");
        }

        @Override
        public void loginFail(int errCode, String errMsg) {
            // 登录失败，暂时未用到
        }

        @Override
        public void loginCancel() {
            // 用户取消登录，暂时未用到
        }

        @Override
        public void resume() {
            // Calls the activity's own onResume override directly. That override also passes
            // onResume to the SDK, so the SDK sees a resume here as well as on a system resume.
            MainActivity.this.onResume();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        LogUtil.e("SDKOnCreate");
        // Stored before super.onCreate runs and read again by the SDK onCreate call below.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // The listener is registered before init and before the SDK's onCreate.
        XYSdk.getInstance().setUserListener(mUserListener);
        Soul.getUserAgent(getApplication());
        // Both init callback bodies are empty, so neither init success nor init failure is
        // reported to the game or logged.
        XYSdk.getInstance().init(MainActivity.this, new MidCallback() {
            @Override
            public void onSuccess(Bundle data) {
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
        // Runs after init has been requested, using the bundle stored above.
        XYSdk.getInstance().onCreate(this, mSavedInstanceState);
        LogUtil.e("SDKOnCreate");

    }

    @Override
    protected void onResume() {
        super.onResume();
        XYSdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XYSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        // Pause and destroy notify the SDK before calling super. The start, resume, restart and
        // stop handlers call super first.
        XYSdk.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XYSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XYSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XYSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        XYSdk.getInstance().onDestroy(this);
        LogUtil.e("SDKOnDestroy");
        super.onDestroy();
    }


    /**
     * 动态权限申请的回调，转交给SDK
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XYSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        XYSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XYSdk.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        Log.i("Main", "onBackPressed");
        // super is not called, so Android's default back behaviour of finishing the activity does
        // not run here; the SDK call is the only handling.
        XYSdk.getInstance().onBackPressed(this);
    }

    /**
     * 登录
     */
    @Override
    public void SDKLogin() {
        Log.i("Main", "SDKLogin");

        // When XyConfig.is_login equals "0", a long toast is shown and the SDK login is skipped.
        // Any other value goes on to login.
        if (XyConfig.is_login.equals("0")) {
            Toast.makeText(this, "该游戏已限制登陆了，谢谢！", Toast.LENGTH_LONG).show();
            return;
        }
        XYSdk.getInstance().login(this);
    }

    /**
     * 登出
     */
    @Override
    public void SDKLogout() {
        Log.i("Main", "SDKLogout");
        XYSdk.getInstance().logout(this);
    }

    /**
     * 支付
     */
    @Override
    public void SDKPay(String money, String cpUserId, String roleName, String productId, String productName, String roleId, String zoneId, String dealId, String notifyUrl, String vip, String extra2, String area_name, String roleLevel, String purchaseType) {
        // A tap that XyUtil treats as too fast returns silently, before the pay-limit check and
        // before any toast.
        if (XyUtil.isFastClick()) {
            return;
        }
        // The same "0" rule as login, applied to XyConfig.is_pay.
        if (XyConfig.is_pay.equals("0")) {
            Toast.makeText(this, "该游戏已限制支付，谢谢！", Toast.LENGTH_LONG).show();
            return;
        }

        // The mapping is not name-for-name: dealId becomes orderId and vip becomes extra1.
        PayInfo payInfo = new PayInfo();
        payInfo.money = money;
        payInfo.productId = productId;
        payInfo.productName = productName;
        payInfo.gameUid = cpUserId;
        payInfo.orderId = dealId;
        payInfo.serverId = zoneId;
        payInfo.serverName = area_name;
        payInfo.roleId = roleId;
        payInfo.roleName = roleName;
        payInfo.roleLevel = roleLevel;
        payInfo.callbackUrl = notifyUrl;
        // Both an empty vip and the literal text "null" become an empty extra1. For example, vip
        // "null" gives extra1 "", and vip "3" gives extra1 "3".
        if (TextUtils.isEmpty(vip) || vip.equals("null")){
            payInfo.extra1 = "";
        }else {
            payInfo.extra1 = vip;
        }
        payInfo.extra2 = extra2;

        // Both recharge callback bodies are empty, so no sendCallback reports the payment outcome
        // to the game.
        XYSdk.getInstance().recharge(this, payInfo, new MidCallback() {
            @Override
            public void onSuccess(Bundle data) {
            }

            @Override
            public void onFail(int code, String message) {
            }
        });

    }

    @Override
    public void SDKLoginGame(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String roletime, String roleRankUpTime) {
        // Fills identity, server, level and role creation time. cpUserId becomes uid, zoneId
        // becomes serverId and area_name becomes serverName.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.uid = cpUserId;
        roleInfo.serverId = zoneId;
        roleInfo.serverName = area_name;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.level = level;
        roleInfo.createRoleTime = roletime;
        XYSdk.getInstance().loadGameInfo(this, roleInfo);
    }

    /**
     * 创建角色
     */
    @Override
    public void SDKCreateRole(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String roletime, String roleRankUpTime, int roleSum, String ext1) {
        Log.i("Main", "SDKCreateRole");
        Log.i("SDKCreateRole", "uid=" + cpUserId);
        Log.i("SDKCreateRole", "sid=" + zoneId);
        Log.i("SDKCreateRole", "roleId=" + roleId);
        Log.i("SDKCreateRole", "roleName=" + roleName);
        Log.i("SDKCreateRole", "roleSum=" + roleSum);
        Log.i("SDKCreateRole", "ext1=" + ext1);
        // Same field mapping as SDKLoginGame, plus roleSum and ext1, and the result is sent to
        // createRoleInfo.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.uid = cpUserId;
        roleInfo.serverId = zoneId;
        roleInfo.serverName = area_name;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.level = level;
        roleInfo.createRoleTime = roletime;
        roleInfo.roleSum = roleSum;
        roleInfo.ext1 = ext1;
        XYSdk.getInstance().createRoleInfo(this, roleInfo);
    }

    @Override
    public void gameTutorial(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String powerNum, String roletime, String roleRankUpTime) {
        // Same fields as SDKLoginGame, but sent to the SDK's gameTutorial.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.uid = cpUserId;
        roleInfo.serverId = zoneId;
        roleInfo.serverName = area_name;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.level = level;
        roleInfo.createRoleTime = roletime;
        XYSdk.getInstance().gameTutorial(this, roleInfo);
    }

    /**
     * 游戏接口
     */
    @Override
    public void SDKPlayerInfo(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String claninfo, String viplevel, String powerNum, String roletime, String roleRankUpTime, int itemType, String itemId, String ext1) {
        Log.i("Main", "SDKPlayerInfo");
        Log.i("SDKPlayerInfo", "serverId=" + zoneId);
        Log.i("SDKPlayerInfo", "area=" + area_name);
        Log.i("SDKPlayerInfo", "role=" + roleName);
        Log.i("SDKPlayerInfo", "rank=" + level);
        Log.i("SDKPlayerInfo", "sociaty=" + claninfo);
        Log.i("SDKPlayerInfo", "itemType=" + itemType);
        Log.i("SDKPlayerInfo", "itemId=" + itemId);
        Log.i("SDKPlayerInfo", "ext1=" + ext1);
        // Same base mapping as SDKLoginGame, plus itemType, itemId and ext1, sent to
        // upgradeRoleInfo.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.uid = cpUserId;
        roleInfo.serverId = zoneId;
        roleInfo.serverName = area_name;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.level = level;
        roleInfo.createRoleTime = roletime;
        roleInfo.itemType = itemType;
        roleInfo.itemId = itemId;
        roleInfo.ext1 = ext1;
        XYSdk.getInstance().upgradeRoleInfo(this, roleInfo);
    }

    @Override
    public void onEvent(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String powerNum, String roletime, String roleRankUpTime, String type, JSONObject paramsObj) {
        Log.e("Main", "onEvent");
        Log.e("SDKonEvent", "uid=" + cpUserId);
        Log.e("SDKonEvent", "sid=" + zoneId);
        Log.e("SDKonEvent", "roleId=" + roleId);
        Log.e("SDKonEvent", "roleName=" + roleName);
        Log.e("SDKonEvent", "type=" + type);
        // paramsObj is dereferenced for logging, so a null paramsObj throws here before any SDK
        // call is made.
        Log.e("SDKonEvent", "paramsObj=" + paramsObj.toString());

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.uid = cpUserId;
        roleInfo.serverId = zoneId;
        roleInfo.serverName = area_name;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.level = level;
        roleInfo.createRoleTime = roletime;
        roleInfo.type = type;
        // The reference to the caller's JSONObject is stored, so later changes the caller makes to
        // that object remain visible through roleInfo.
        roleInfo.paramsObj = paramsObj;
        XYSdk.getInstance().gameOnEvent(this, roleInfo);
    }

    @Override
    public void showUserAgrement() {
        XYSdk.getInstance().showUserAgrement(this);
        Log.e("xysdk", "SDKCallUserAgreement");
    }

    @Override
    public void helpService(String uid, String serverId, String roleName, String roleId) {
        Log.e("XYSDK", "helpService SDKUid:" + uid + "||sid:" + serverId + "||roleName:" + roleName + "||roleId:" + roleId);
        // The SDK method takes the activity as its last argument, after the four identity strings.
        XYSdk.getInstance().showHelpService(uid, serverId, roleName, roleId, MainActivity.this);
    }

    @Override
    public void SDKShowCancelAccount() {
        XYSdk.getInstance().SDKShowCancelAccount(MainActivity.this);
        LogUtil.e("xysdk   SDKShowCancelAccount");
    }

    @Override
    public void submitReward(Activity activity, String rewardId) {
        // Passes on the activity supplied by the caller rather than this activity.
        XYSdk.getInstance().submitReward(activity, rewardId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key goes to the SDK, and the SDK's boolean becomes the
        // result. Every other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return XYSdk.getInstance().onKeyDown(this, keyCode, event);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XYSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 渠道成就监控
     */

    @Override
    public void channlAchiEvement(String tag, String level) {
        Log.e("xysdk", "channlAchiEvement");
        XYSdk.getInstance().channlAchiEvement(this, tag, level);
    }

    /**
     * 渠道评论功能
     * 打开评论界面
     */
    @Override
    public void getPraiseLinkUrl() {
        // The link is requested for ChannelConfig.appChannel, which MyApp sets from
        // BuildConfig.appChannel.
        XYSdk.getInstance().getPraiseLinkUrl(this, ChannelConfig.appChannel, new XYCallback() {
            @Override
            public void onSuccess(Bundle data) {
                String url = "";
                // A null bundle or an empty FLAG_CHANNEL_LINK value makes the method return with
                // no toast and no callback to the game.
                if (data != null) {
                    url = data.getString("FLAG_CHANNEL_LINK");
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // Opens a chooser for apps that handle ACTION_VIEW on the URL. If an exception
                    // is thrown here, the catch block skips the 90004 callback below.
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    // Posted to the UI thread. Code 90004 is sent once the chooser has been
                    // started, not after the user finishes on the page.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendCallback("90004", "");
                        }
                    });
                    Log.i("onSDKGetPraiseLinkUrl", "打开评论页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // On failure the SDK's message is shown as a short toast, and the game receives no
                // callback.
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                Log.i("onSDKGetPraiseLinkUrl", "打开评论页面失败");
            }
        });
    }


    /**
     * 渠道评论功能
     * 查询状态
     */

    @Override
    public void getPraiseStatus(String userId) {
        XYSdk.getInstance().getPraiseStatus(MainActivity.this, userId, new XYCallback() {
            @Override
            public void onSuccess(Bundle data) {
                // Missing data defaults to false for both flags. A null bundle, or one without
                // FLAG_STATUS, gives status "0". For example, a null bundle yields
                // {"isSubmitImage":false,"isGetGift":false,"status":"0"}.
                boolean isSubmitImage = (data != null && data.getBoolean("FLAG_IS_SUBMIT_IMAGE"));
                boolean isGetGift = (data != null && data.getBoolean("FLAG_IS_GET_GIFT"));
                String status = data != null ? data.getString("FLAG_STATUS", "0") : "0";

                JSONObject object = new JSONObject();
                try {
                    object.put("isSubmitImage",isSubmitImage);
                    object.put("isGetGift",isGetGift);
                    object.put("status",status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 90003 is sent only on success; onFail below only shows a toast.
                sendCallback("90003", object.toString());
                Log.i("onSDKGetPraiseStatus", object.toString());
            }

            @Override
            public void onFail(int code, String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                Log.i("onSDKGetPraiseStatus", "获取状态失败");
            }
        });
    }


    /**
     * 渠道评论功能
     * 上传评论截图
     */

    @Override
    public void submitPraiseImage(String uId, String serverId, String roleId, String level, String power, String vipLevel, String partyId) {
        Log.i("submitPraiseImage", "start");
        XYSdk.getInstance().submitPraiseImage(this, uId, serverId, roleId, level, power, vipLevel, partyId, ChannelConfig.appChannel, new XYCallback() {
            @Override
            public void onSuccess(Bundle data) {
                // Code 90005 is sent on both outcomes, with succ true or false, so the game always
                // gets an answer. Only success also shows a toast.
                JSONObject object = new JSONObject();
                try {
                    object.put("succ",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCallback("90005", object.toString());
                Toast.makeText(MainActivity.this, "上传截图成功", Toast.LENGTH_SHORT).show();
                Log.i("onSDKSubmitPraiseImage", object.toString());
            }

            @Override
            public void onFail(int code, String message) {
                JSONObject object = new JSONObject();
                try {
                    object.put("succ",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCallback("90005", object.toString());
                Log.i("onSDKSubmitPraiseImage", object.toString());
            }
        });
    }

    /**
     * 渠道评论功能
     * 领取评论礼包
     */

    @Override
    public void getPraiseGift(String uId, String serverId, String roleId, String level, String power, String vipLevel, String partyId) {
        Log.i("getPraiseGift", "start");
        XYSdk.getInstance().getPraiseGift(this, uId, serverId, roleId, level, power, vipLevel, partyId, ChannelConfig.appChannel, new XYCallback() {
            @Override
            public void onSuccess(Bundle data) {
                // Follows the same pattern as the screenshot upload, using code 90006. On success
                // the toast is shown before the callback is sent.
                JSONObject object = new JSONObject();
                try {
                    object.put("succ",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(MainActivity.this, "领取奖励成功", Toast.LENGTH_SHORT).show();
                Log.i("onSDKGetPraiseGift", object.toString());
                sendCallback("90006", object.toString());
            }

            @Override
            public void onFail(int code, String message) {
                JSONObject object = new JSONObject();
                try {
                    object.put("succ",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("onSDKGetPraiseGift", object.toString());
                sendCallback("90006", object.toString());
            }
        });
    }

}
