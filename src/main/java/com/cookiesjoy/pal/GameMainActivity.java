/*
 * Runs the game's web pages in a Cordova web view and is the place where SDK results come back to
 * those pages. onCreate builds the view from the parsed config (the engine from its preferences,
 * the plugins from its entries, then the launch page). The lifecycle, new-intent, activity-result
 * and permission callbacks are passed on to Cordova, so each of them needs onCreate to have run
 * first. The static fields are shared with the bridge: a CallbackContext waits for each pending
 * request, and sendCallback hands that context one answer by result code or, failing that, fires a
 * document event to the page.
 */
package com.cookiesjoy.pal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the game's pages in a Cordova web view with the plugins of res/xml/config.xml, and keeps
 * the state that JSBridge reads and writes. The game's calls are left to the subclass.
 */
public abstract class GameMainActivity extends Activity {
    /**
     * Set in every onCreate, so it holds the most recently created instance and is null before the
     * first one; static, so other code reaches the activity without a reference.
     */
    public static GameMainActivity mainActivity;
    /** The login lock: sdkLogin starts an SDK login only while this is true. */
    public static boolean needLogin = true;
    /**
     * Waits for code "90001"; sendCallback answers it once and clears it, so a second 90001 with
     * no new context goes to the page as a document event.
     */
    public static CallbackContext loginSuccCallbackContext;
    /**
     * This and the next three wait for codes "90003", "90004", "90005" and "90006" in that order,
     * each answered once and cleared by sendCallback.
     */
    public static CallbackContext praiseStatusSuccCallbackContext;
    public static CallbackContext praiseLinkSuccCallbackContext;
    public static CallbackContext submitPraiseSuccCallbackContext;
    public static CallbackContext praiseGiftSuccCallbackContext;
    /** The token of the last login. */
    public String token;

    /**
     * Both stay null until onCreate; every override below and sendCallback dereference them.
     */
    private CordovaInterfaceImpl cordovaInterface;
    private CordovaWebView appView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        cordovaInterface = new CordovaInterfaceImpl(this);
        // The config must be parsed before the engine is created, because createEngine reads its
        // preferences.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, parser.getPreferences()));
        setContentView(appView.getView());
        // init registers the plugin entries; onCordovaInit then gives the interface the plugin
        // manager, which is what lets activity and permission results reach the plugin that asked
        // for them.
        appView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Loaded last, so the page starts only after every plugin is registered.
        appView.loadUrl(parser.getLaunchUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing true keeps the page's JavaScript timers running while the activity is paused;
        // with false the engine would be paused.
        appView.handlePause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appView.handleResume(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appView.handleDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appView.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // A JSONException from the plugin is only printed, so the permission result is lost
            // for that plugin without any answer to the page.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the game: the CallbackContext that waits for this code gets success(data) and is
     * cleared. A code that no context waits for is fired to the page as the document event
     * "sdkCallback" with {code, data}.
     */
    public void sendCallback(String code, String data) {
        CallbackContext waiting = null;
        // code must not be null: a switch on a null String throws NullPointerException. Codes
        // outside the cases, such as "90002", skip the switch and go to the document event.
        switch (code) {
            case "90001":
                waiting = loginSuccCallbackContext;
                loginSuccCallbackContext = null;
                // Releases nothing: it closes the login lock until something sets needLogin back
                // to true. The lock is closed and the context cleared even when the token parse
                // below fails.
                needLogin = false;
                try {
                    token = new JSONObject(data).optString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "90003":
                waiting = praiseStatusSuccCallbackContext;
                praiseStatusSuccCallbackContext = null;
                break;
            case "90004":
                waiting = praiseLinkSuccCallbackContext;
                praiseLinkSuccCallbackContext = null;
                break;
            case "90005":
                waiting = submitPraiseSuccCallbackContext;
                submitPraiseSuccCallbackContext = null;
                break;
            case "90006":
                waiting = praiseGiftSuccCallbackContext;
                praiseGiftSuccCallbackContext = null;
                break;
        }
        if (waiting != null) {
            // success(data) goes to the page's success callback as a string; the return stops the
            // same answer from also being fired as an event. A known code whose context is already
            // null (never set, or already answered) falls through to the event.
            waiting.success(data);
            return;
        }
        try {
            // Building the event with JSONObject escapes quotes in data, so the literal stays
            // valid JavaScript. Example: code "90002" with data "" loads
            // javascript:cordova.fireDocumentEvent('sdkCallback',{"code":"90002","data":""}).
            JSONObject event = new JSONObject().put("code", code).put("data", data);
            appView.loadUrl("javascript:cordova.fireDocumentEvent('sdkCallback'," + event + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A login result carries its token back through sendCallback with code "90001", which is the
     * only place token and the login lock are set.
     */
    public abstract void SDKLogin();

    public abstract void SDKLogout();

    public abstract void SDKPay(String money, String cpUserId, String roleName, String productId, String productName, String roleId, String zoneId, String dealId, String notifyUrl, String vip, String extra2, String area_name, String roleLevel, String purchaseType);

    public abstract void SDKLoginGame(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String roletime, String roleRankUpTime);

    public abstract void SDKCreateRole(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String roletime, String roleRankUpTime, int roleSum, String ext1);

    public abstract void gameTutorial(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String powerNum, String roletime, String roleRankUpTime);

    public abstract void SDKPlayerInfo(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String claninfo, String viplevel, String powerNum, String roletime, String roleRankUpTime, int itemType, String itemId, String ext1);

    public abstract void onEvent(String cpUserId, String zoneId, String roleId, String roleName, String area_name, String level, String balance, String party_name, String viplevel, String powerNum, String roletime, String roleRankUpTime, String type, JSONObject paramsObj);

    public abstract void showUserAgrement();

    public abstract void helpService(String uid, String serverId, String roleName, String roleId);

    public abstract void SDKShowCancelAccount();

    public abstract void submitReward(Activity activity, String rewardId);

    public abstract void channlAchiEvement(String tag, String level);

    /**
     * Its answer reaches the page through praiseLinkSuccCallbackContext, which sendCallback
     * answers on code "90004"; getPraiseStatus, submitPraiseImage and getPraiseGift likewise use
     * "90003", "90005" and "90006".
     */
    public abstract void getPraiseLinkUrl();

    public abstract void getPraiseStatus(String userId);

    public abstract void submitPraiseImage(String uId, String serverId, String roleId, String level, String power, String vipLevel, String partyId);

    public abstract void getPraiseGift(String uId, String serverId, String roleId, String level, String power, String vipLevel, String partyId);
}
