/*
 * Exposes native SDK and device functions to the game's JavaScript layer as a Cordova plugin.
 * execute receives an action name and a JSON argument array, switches to the UI thread and routes
 * the call to a private handler. Most handlers parse the first argument as a JSON string and pass
 * its fields to methods on the static GameMainActivity.mainActivity instance. getSafeArea replies
 * to JavaScript directly, while login and the praise handlers store their CallbackContext in
 * static fields of GameMainActivity so the activity can reply later. The static
 * GameMainActivity.needLogin flag is shared across calls: logout and unlockLogin set it to true,
 * and login reads it to decide whether to start the SDK login.
 */
package org.apache.cordova.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.cookiesjoy.pal.GameMainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that JavaScript calls by action name; it keeps no instance state, and all shared
 * state lives in static fields of GameMainActivity.
 */
public class JSBridge extends CordovaPlugin {
    /**
     * Log tag used when execute catches an exception from a handler.
     */
    public static String TAG = "JSBridge";
    /**
     * Cordova creates plugin instances through a no-argument constructor, so this must stay public
     * and parameterless.
     */
    public JSBridge() {}

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Handlers change the window, start activities and call SDK methods on the activity, so
        // they run on the UI thread; execute returns true before the handler has run.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each branch compares the exact action string sent from JavaScript, including
                    // its spelling, so renaming an action here requires the same change on the
                    // JavaScript side.
                    if(action.equals("getSafeArea")) {
                        getSafeArea(callbackContext);
                    }else if (action.equals("sdkLogin")) {
                        login(callbackContext);
                    }else if (action.equals("sdkPay")) {
                        pay(args, callbackContext);
                    }else if (action.equals("createRole")) {
                        createRole(args, callbackContext);
                    }else if (action.equals("sdkRoleInfo")) {
                        sdkRoleInfo(args, callbackContext);
                    }else if (action.equals("playLog")) {
                        playLog(args, callbackContext);
                    }else if (action.equals("logout")) {
                        logout();
                    }else if (action.equals("exit")) {
                        exit();
                    }else if (action.equals("showAgreement")) {
                        GameMainActivity.mainActivity.showUserAgrement();
                    }else if (action.equals("helpService")) {
                        helpService(args, callbackContext);
                    }else if (action.equals("destoryAccount")) {
                        SDKShowCancelAccount();
                    }else if (action.equals("unlockLogin")) {
                        unlockLogin();
                    }else if (action.equals("channlAchiEvement")) {
                        channlAchiEvement(args, callbackContext);
                    }else if (action.equals("getPraiseStatus")) {
                        getPraiseStatus(args, callbackContext);
                    }else if (action.equals("getPraiseLinkUrl")) {
                        getPraiseLinkUrl(callbackContext);
                    }else if (action.equals("submitPraiseImage")) {
                        submitPraiseImage(args, callbackContext);
                    }else if (action.equals("getPraiseGift")) {
                        getPraiseGift(args, callbackContext);
                    }else if (action.equals("openUrl")) {
                        openUrl(args, callbackContext);
                    }else if (action.equals("onEvent")) {
                        onEvent(args, callbackContext);
                    }else if (action.equals("tutorialFinish")) {
                        gameTutorial(args, callbackContext);
                    }else if (action.equals("submitReward")) {
                        submitReward(args);
                    }
                }catch(Exception e) {
                    // Reached by runtime exceptions that handlers do not catch themselves, for
                    // example a ClassCastException when args[0] is not a String, or a missing
                    // GameMainActivity.mainActivity.
                    Log.e(TAG, "GameStudio-JSBridge Error: " + e.getMessage());
                    // Rejects the JavaScript call with the exception message, so the script's
                    // error callback runs instead of its success callback.
                    callbackContext.error("SKD ERROR："+e.getMessage());
                }
            }
        });
        // 异步，要求持有callbackContext的引用，否则没有结果时，无法返回！
        return true;
    }

    /**
     * 获取安全区，刘海屏
     * @param callbackContext
     */
    private void getSafeArea(CallbackContext callbackContext) {
        // Returns {safeTop, safeBottom} in density-independent pixels, so the game can lay out its
        // UI clear of a notch or cutout.
        try {
            int statusHeight = 0, navigationHeight = 0;
            // DisplayCutout exists only from API 28 (P), so older devices skip straight to the
            // status-bar fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getRootWindowInsets returns null while the decor view is not attached to a
                // window, which is why insets is checked before use.
                WindowInsets insets = cordova.getActivity().getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        statusHeight = displayCutout.getSafeInsetTop();
                        navigationHeight = displayCutout.getSafeInsetBottom();
                    }
                }
            }
            float density = cordova.getActivity().getResources().getDisplayMetrics().density; // 屏幕密度（0.75 / 1.0 / 1.5）
            // Used when there is no cutout, no insets or an API below 28; only the top value falls
            // back to the system status_bar_height dimension, and the bottom stays 0.
            if(statusHeight == 0){
                int resourceId = cordova.getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the resource is not found, so the status height
                // stays 0 in that case.
                if (resourceId>0) {
                    statusHeight = cordova.getActivity().getResources().getDimensionPixelSize(resourceId);
                }
            }
            // Converts physical pixels to dp for the web layer, for example 96 px at density 3.0
            // gives 32, and 0 stays 0.
            statusHeight = Math.round(statusHeight/density);
            navigationHeight = Math.round(navigationHeight/density);
            LOG.i("getStatusBarHeight", ""+statusHeight, ""+navigationHeight);

            JSONObject jsonSafe = new JSONObject();
            jsonSafe.put("safeTop", statusHeight);
            jsonSafe.put("safeBottom", navigationHeight);
            callbackContext.success(jsonSafe);
        }catch (Exception e) {
            // On any failure the call still succeeds but carries no object, so the JavaScript
            // caller must handle a missing safeTop and safeBottom.
            callbackContext.success();
        }
    }

    /**
     * 游戏手动调用SDK登录
     * @param callbackContext
     */
    private void login(CallbackContext callbackContext) {
        // The callback is stored before the SDK is called so the activity's login result code can
        // reply through it; when needLogin is false it is stored but no login starts here.
        GameMainActivity.loginSuccCallbackContext = callbackContext;
        Log.e("JSBridge", "游戏主动调用登录，判断是否需要调用SDKLogin :" + GameMainActivity.needLogin);
        if (GameMainActivity.needLogin) {
            GameMainActivity.mainActivity.SDKLogin();
        }
    }

    private void openUrl(JSONArray args, CallbackContext callbackContext) {
        try {
            // The first argument must be a URL string; a non-String value throws
            // ClassCastException, which is caught in execute rather than here.
            String url = (String)args.get(0);
            Intent intent = new Intent();
            // ACTION_VIEW lets the system choose which app opens the URI, for example a browser
            // for an http link.
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            GameMainActivity.mainActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onEvent(JSONArray args, CallbackContext callbackContext) {
        try {
            // The argument arrives as JSON text rather than a JSON object, so it is parsed here;
            // any missing key makes getString throw, and the SDK call is then skipped.
            JSONObject argsObj = new JSONObject((String)args.get(0));
            // SDK打点
            GameMainActivity.mainActivity.onEvent(argsObj.getString("gameUserId"),//user_id
                    argsObj.getString("serverId"),//s_id
                    argsObj.getString("roleId"),//role_id
                    argsObj.getString("roleName"),//role_name
                    argsObj.getString("serverName"),//s_name
                    argsObj.getString("rank"),//level
                    argsObj.getString("balance"),//balance
                    argsObj.getString("sociaty"),//union_name
                    argsObj.getString("vipRank"), // vip
                    argsObj.getString("powerNum"),
                    argsObj.getString("roleCreateTime"),//role_create_time
                    argsObj.getString("roleRankUpTime"),//role_level_up_time
                    argsObj.getString("type"),//type
                    argsObj.getJSONObject("paramsObj"));
        } catch (JSONException e) {
            // A parse failure is only printed; the JavaScript call gets neither success nor error.
            e.printStackTrace();
        }
    }

    /**
     * 游戏教程完成
     * @param args
     * @param callbackContext
     */
    private void gameTutorial(JSONArray args, CallbackContext callbackContext) {
        try {
            // Takes the same role fields as onEvent except powerNum, type and paramsObj; every
            // listed key must be present or no SDK call is made.
            JSONObject argsObj = new JSONObject((String)args.get(0));
            // SDK打点
            GameMainActivity.mainActivity.gameTutorial(argsObj.getString("gameUserId"),//user_id
                    argsObj.getString("serverId"),//s_id
                    argsObj.getString("roleId"),//role_id
                    argsObj.getString("roleName"),//role_name
                    argsObj.getString("serverName"),//s_name
                    argsObj.getString("rank"),//level
                    argsObj.getString("balance"),//balance
                    argsObj.getString("sociaty"),//union_name
                    argsObj.getString("vipRank"), // vip
                    argsObj.getString("powerNum"),
                    argsObj.getString("roleCreateTime"),//role_create_time
                    argsObj.getString("roleRankUpTime")//role_level_up_time
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏调用
     */
    private void unlockLogin() {
        // Only sets the flag; the SDK login itself starts on the next sdkLogin action.
        Log.e("JSBridge", "游戏调用释放登录锁定 unlockLogin");
        // Makes the next login call invoke SDKLogin instead of only storing the callback.
        GameMainActivity.needLogin = true;
    }

    private void SDKShowCancelAccount() {
        // Forwards the destoryAccount action to the activity with no arguments.
        GameMainActivity.mainActivity.SDKShowCancelAccount();
    }

    /**
     * 调用支付
     * @param args
     * @param callbackContext
     * @throws JSONException
     */
    private void pay(JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            // Every field below is read with getString, so the JSON must contain all fourteen
            // keys; getString also accepts numeric values and returns them as strings.
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // 支付
            GameMainActivity.mainActivity.SDKPay(argsObj.getString("payRmb"), // 单位元
                    argsObj.getString("sdkUid"), // sdkUid
                    argsObj.getString("roleName"), // roleName
                    argsObj.getString("productId"),
                    argsObj.getString("productName"), // 商品名称
                    argsObj.getString("roleId"),
                    argsObj.getString("serverId"), // serverId
                    argsObj.getString("orderId"), // orderId
                    argsObj.getString("appCallbackUrl"), // notifyUrl
                    argsObj.getString("extra1"), // extData
                    argsObj.getString("extra2"), // extData2
                    argsObj.getString("serverName"), // serverName
                    argsObj.getString("level"), // level
                    argsObj.getString("purchaseType")
            );
        } catch (JSONException e) {
            // The declared JSONException never leaves this method because it is caught here,
            // leaving the payment uncalled.
            e.printStackTrace();
        }
    }

    /**
     * 调用创建角色
     * @param args
     * @param callbackContext
     */
    private void createRole(JSONArray args, CallbackContext callbackContext) {
        try {
            // Same role fields as playLog plus roleSum and ext1; all keys are required.
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // roleSum is read with getInt, which also accepts a numeric string such as "3", but a
            // non-numeric value throws and no role is created.
            GameMainActivity.mainActivity.SDKCreateRole(argsObj.getString("gameUserId"),
                    argsObj.getString("serverId"),
                    argsObj.getString("roleId"),
                    argsObj.getString("roleName"),
                    argsObj.getString("serverName"),
                    argsObj.getString("rank"),
                    argsObj.getString("balance"),
                    argsObj.getString("sociaty"),
                    argsObj.getString("vipRank"),//Vip等级
                    argsObj.getString("roleCreateTime"),//角色创建时间
                    argsObj.getString("roleRankUpTime"),//角色等级提升时间
                    argsObj.getInt("roleSum"),
                    argsObj.getString("ext1")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * sdk登陆日志
     * @param args
     * @param callbackContext
     */
    private void playLog(JSONArray args, CallbackContext callbackContext) {
        try {
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // Reports a role entering the game; only the eleven listed keys are read, and any
            // extra keys in the JSON are ignored.
            GameMainActivity.mainActivity.SDKLoginGame(argsObj.getString("gameUserId"),//user_id
                    argsObj.getString("serverId"),//s_id
                    argsObj.getString("roleId"),//role_id
                    argsObj.getString("roleName"),//role_name
                    argsObj.getString("serverName"),//s_name
                    argsObj.getString("rank"),//level
                    argsObj.getString("balance"),//balance
                    argsObj.getString("sociaty"),//union_name
                    argsObj.getString("vipRank"), // vip
                    argsObj.getString("roleCreateTime"),//role_create_time
                    argsObj.getString("roleRankUpTime")//role_level_up_time
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用切换账号
     */
    private void logout() {
        Log.e("JSBridge", "JSBridge.logout, 游戏层主动调用登出");
        // The flag is set before SDKLogout so that the next login call from the game starts a
        // fresh SDK login.
        GameMainActivity.needLogin = true;
        // Any login result is delivered through the activity; this handler stores no callback.
        GameMainActivity.mainActivity.SDKLogout();
    }

    /**
     * 游戏SDK数据提交
     * @param args
     * @param callbackContext
     */
    private void sdkRoleInfo(JSONArray args, CallbackContext callbackContext) {
        try {
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // Takes the widest field set of the handlers, including an integer itemType read with
            // getInt; a missing or non-numeric itemType prevents the whole submission.
            GameMainActivity.mainActivity.SDKPlayerInfo(
                    argsObj.getString("gameUserId"),//user_id
                    argsObj.getString("serverId"),//s_id
                    argsObj.getString("roleId"),//role_id
                    argsObj.getString("roleName"),//角色名
                    argsObj.getString("serverName"),//s_name
                    argsObj.getString("rank"),//角色等级
                    argsObj.getString("balance"),//角色余额
                    argsObj.getString("sociaty"),//union_name
                    argsObj.getString("vipRank"), // vip
                    argsObj.getString("powerNum"),
                    argsObj.getString("roleCreateTime"),//role_create_time
                    argsObj.getString("roleRankUpTime"),//role_level_up_time
                    argsObj.getInt("itemType"),
                    argsObj.getString("itemId"),
                    argsObj.getString("ext1")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用客服中心
     * @param args
     * @param callbackContext
     */
    private void helpService(JSONArray args, CallbackContext callbackContext) {
        try {
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // This payload uses the keys uid and sid, not the gameUserId and serverId keys that
            // the other handlers read.
            GameMainActivity.mainActivity.helpService(argsObj.getString("uid"), argsObj.getString("sid"), argsObj.getString("roleName"), argsObj.getString("roleId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用渠道打点，成就站
     * @param args
     * @param callbackContext
     */
    private void channlAchiEvement(JSONArray args, CallbackContext callbackContext) {
        try {
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // Forwards only eventId and extra1 to the activity; other keys in the JSON are
            // ignored.
            GameMainActivity.mainActivity.channlAchiEvement(argsObj.getString("eventId"), argsObj.getString("extra1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPraiseStatus(JSONArray args, CallbackContext callbackContext) {
        // Stored before parsing, so if parsing fails the field still holds this callback even
        // though no status request was made.
        GameMainActivity.praiseStatusSuccCallbackContext = callbackContext;
        try {
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            GameMainActivity.mainActivity.getPraiseStatus(argsObj.getString("gameUserId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPraiseLinkUrl(CallbackContext callbackContext) {
        // No arguments are needed; the activity replies later through the stored callback.
        GameMainActivity.praiseLinkSuccCallbackContext = callbackContext;
        GameMainActivity.mainActivity.getPraiseLinkUrl();
    }

    private void submitPraiseImage(JSONArray args, CallbackContext callbackContext) {
        // The callback is stored first so the activity can reply when the upload finishes.
        GameMainActivity.submitPraiseSuccCallbackContext = callbackContext;
        try {
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // The token comes from the activity instance, not from the JavaScript arguments, and
            // the third argument is always an empty string.
            GameMainActivity.mainActivity.submitPraiseImage(argsObj.getString("gameUserId"),GameMainActivity.mainActivity.token,"",argsObj.getString("sid"),argsObj.getString("sName"),
                    argsObj.getString("roleId"),argsObj.getString("roleName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPraiseGift(JSONArray args, CallbackContext callbackContext) {
        // Same argument layout as submitPraiseImage, with its own static callback field so the two
        // requests do not overwrite each other's callbacks.
        GameMainActivity.praiseGiftSuccCallbackContext = callbackContext;
        try {
            String argsStr = (String)args.get(0);
            JSONObject argsObj = new JSONObject(argsStr);
            // Uses the keys sid and sName here, while the other handlers use serverId and
            // serverName.
            GameMainActivity.mainActivity.getPraiseGift(argsObj.getString("gameUserId"),GameMainActivity.mainActivity.token,"",argsObj.getString("sid"),argsObj.getString("sName"),
                    argsObj.getString("roleId"),argsObj.getString("roleName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 提交打赏
    private void submitReward(JSONArray args) {
        try {
            // The JSON string is forwarded unparsed, together with the activity, so its format is
            // checked only by submitReward in the activity.
            String argsStr = (String)args.get(0);
            GameMainActivity.mainActivity.submitReward(GameMainActivity.mainActivity, argsStr);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 退出
    private void exit() {
        // Exit goes through the activity's back-press handling, so what happens next depends on
        // GameMainActivity's onBackPressed.
        GameMainActivity.mainActivity.onBackPressed();
    }
}
