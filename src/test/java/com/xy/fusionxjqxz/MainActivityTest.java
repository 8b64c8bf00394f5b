/*
 * Robolectric tests that start the real activity and call the JSBridge plugin's execute directly,
 * one argument at a time, just as the page would. Answer captures what the bridge returns, and the
 * stub SDK records each call it gets as an INFO log line. sdk and assertSdk read those lines back,
 * so every test checks both the answer to the game and the exact values that reached the SDK.
 * Static switches and the login lock outlive a test, so launch resets them before each test builds
 * a fresh activity.
 */
package com.xy.fusionxjqxz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cookiesjoy.pal.GameMainActivity;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.XyConfig;
import com.xy.mid_common.utils.LogUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.apache.cordova.jsbridge.JSBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Launches MainActivity with MyApp, as the app starts, and drives JSBridge as the game does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Written with single quotes and bare keys, which org.json's parser accepts; fields
     * re-serializes it as strict JSON. roleSum and itemType are numbers and paramsObj is a nested
     * object, so those paths see non-string values.
     */
    private static final String ROLE = "{gameUserId:'u1',serverId:'s1',roleId:'r1',roleName:'Li',serverName:'Yu',"
            + "rank:'12',balance:'300',sociaty:'Shu',vipRank:'2',powerNum:'900',roleCreateTime:'1700',"
            + "roleRankUpTime:'1800',roleSum:3,ext1:'e1',itemType:4,itemId:'i5',type:'level',paramsObj:{k:'v'}}";
    /**
     * payRmb, sdkUid, appCallbackUrl and level become money, gameUid, callbackUrl and roleLevel in
     * the SDK's PayInfo, as sdkPayRechargesOnceUnlessSwitchedOff shows.
     */
    private static final String PAY = "{payRmb:'6',sdkUid:'u1',roleName:'Li',productId:'p6',productName:'Gems',"
            + "roleId:'r1',serverId:'s1',orderId:'o1',appCallbackUrl:'http://pay',extra1:'3',extra2:'x2',"
            + "serverName:'Yu',level:'12',purchaseType:'gem'}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CordovaWebView webView;

    /** Keeps what the bridge answers the game. */
    private static class Answer extends CallbackContext {
        PluginResult result;

        Answer() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        /** The answer as the game's callback receives it. */
        Object value() throws JSONException {
            // A string result's message is the JSON-quoted string, so nextValue gives back the
            // plain String. An object result gives a JSONObject. Example: success("abc") has the
            // message "\"abc\"", which reads back as abc.
            return new JSONTokener(result.getMessage()).nextValue();
        }
    }

    @Before
    public void launch() {
        // These statics survive from test to test in the same JVM; without this reset, a test that
        // switches off login or pay, or logs in and closes the lock, would change the outcome of
        // the next one.
        XyConfig.is_login = "1";
        XyConfig.is_pay = "1";
        GameMainActivity.needLogin = true;
        // setup runs create, start and resume, so the SDK's init, onCreate and onResume lines and
        // the page load all happen before any test body.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // GameMainActivity makes the Cordova view the content view, so it is the first child; the
        // cast holds only while that view implements EngineView.
        webView = ((CordovaWebViewEngine.EngineView) content.getChildAt(0)).getCordovaWebView();
    }

    private Answer call(String action, Object arg) throws JSONException {
        Answer answer = new Answer();
        CordovaPlugin bridge = webView.getPluginManager().getPlugin("JSBridge");
        // Each call is read back right after execute returns, so a test sees only an answer the
        // bridge gives synchronously.
        bridge.execute(action, new JSONArray().put(arg), answer);
        return answer;
    }

    /** The fields as the game sends them: JSON.stringify of an object, with some keys changed. */
    private static String fields(String json, Object... changes) throws JSONException {
        JSONObject object = new JSONObject(json);
        // changes are key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // Example: fields(PAY, "extra1", "null") sets extra1 to the four-letter string.
        for (int i = 0; i < changes.length; i += 2) {
            object.put((String) changes[i], changes[i + 1]);
        }
        return object.toString();
    }

    /** The SDK's log lines for one call (its own error lines, LogUtil.e, are the app's). */
    private static List<String> sdk(String call) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            // The name must match the whole message or be followed by a space, so "login" matches
            // "login <id>" but not a longer call name that begins with login.
            if (item.type == Log.INFO && (item.msg.equals(call) || item.msg.startsWith(call + " "))) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static void assertSdk(String call, String... values) {
        List<String> lines = sdk(call);
        assertEquals(call + lines, 1, lines.size());
        for (String value : values) {
            // Padding with a trailing space and requiring a leading one makes each value match a
            // whole token: "money=6" does not match "money=60", and the call name itself never
            // counts.
            assertTrue(lines.get(0) + " lacks " + value, (lines.get(0) + " ").contains(" " + value + " "));
        }
    }

    private String lastPageUrl() {
        // Also returns javascript: URLs, which is how the document events from sendCallback are
        // seen.
        return shadowOf((WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void startConfiguresInitsSdkAndLoadsStartPageWithBridge() {
        assertTrue(activity.getApplication() instanceof MyApp);
        assertEquals("606", XyConfig.gameId);
        assertEquals("614", XyConfig.fgameId);
        assertEquals("6143151", ChannelConfig.xyChannelId);
        assertEquals("7001012012", ChannelConfig.game_channel);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ChannelConfig.screenOrientation);
        // The stub logs the package name, so this checks that the SDK was initialised with this
        // app.
        assertSdk("initApplication", "com.xy.fusionxjqxz");
        assertSdk("init");
        assertSdk("onCreate");
        assertEquals("file:///android_asset/www/index.html", lastPageUrl());
        assertTrue(webView.getPluginManager().getPlugin("JSBridge") instanceof JSBridge);
    }

    @Test
    public void lifecycleBackAndKeysReachSdk() {
        // One onResume line only, from setup; a second would mean the SDK was resumed twice.
        assertEquals(1, sdk("onResume").size());
        // A key other than back is not handled and reaches no SDK call; back goes to the SDK and
        // returns true.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(sdk("onKeyDown").isEmpty());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertSdk("onKeyDown", String.valueOf(KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        assertSdk("onBackPressed");
        assertTrue(activity.isFinishing());
        // Each lifecycle step must reach the SDK exactly once, which assertSdk checks.
        controller.pause().stop().destroy();
        assertSdk("onPause");
        assertSdk("onStop");
        assertSdk("onDestroy");
    }

    @Test
    public void getSafeAreaAnswersInsetsInDp() throws JSONException {
        Resources resources = activity.getResources();
        int statusBar = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        JSONObject safe = (JSONObject) call("getSafeArea", null).value();
        // The inset is the status bar height in pixels divided by density, rounded. Example: 48 px
        // at density 2.0 gives safeTop 24.
        assertEquals(Math.round(statusBar / resources.getDisplayMetrics().density), safe.getInt("safeTop"));
        assertEquals(0, safe.getInt("safeBottom"));
    }

    @Test
    public void sdkLoginAnswersUserAndLocks() throws JSONException {
        // The answer is a string holding JSON, so it is parsed a second time.
        JSONObject user = new JSONObject((String) call("sdkLogin", null).value());
        assertSdk("login", user.getString("userid"));
        // Equal to the activity's token, which only sendCallback with code "90001" sets, so the
        // login went through that path.
        assertEquals(activity.token, user.getString("token"));
        assertTrue(user.getLong("time") > 0);
        assertEquals("7001012012", user.getString("channel"));
        assertEquals("606", user.getString("gid"));
        assertFalse(GameMainActivity.needLogin);
    }

    @Test
    public void loginLockWaitsUntilUnlockOrLogout() throws JSONException {
        call("sdkLogin", null);
        // While the lock is closed a second sdkLogin gets no answer and starts no SDK login.
        Answer waiting = call("sdkLogin", null);
        assertNull(waiting.result);
        assertEquals(1, sdk("login").size());

        // unlockLogin reopens the lock, and the next sdkLogin logs in again, for two login lines
        // in all.
        call("unlockLogin", null);
        assertTrue(GameMainActivity.needLogin);
        assertTrue(call("sdkLogin", null).value() instanceof String);
        assertEquals(2, sdk("login").size());

        // logout answers nothing itself; it reopens the lock, and its result reaches the page as a
        // "90002" document event with empty data.
        Answer logout = call("logout", null);
        assertSdk("logout");
        assertTrue(GameMainActivity.needLogin);
        assertNull(logout.result);
        assertEquals("javascript:cordova.fireDocumentEvent('sdkCallback',{\"code\":\"90002\",\"data\":\"\"})", lastPageUrl());
    }

    @Test
    public void sdkLoginSwitchedOffShowsToast() throws JSONException {
        XyConfig.is_login = "0";
        Answer answer = call("sdkLogin", null);
        // With login switched off, only a toast appears: no SDK login and no answer.
        assertEquals("该游戏已限制登陆了，谢谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk("login").isEmpty());
        assertNull(answer.result);
    }

    @Test
    public void sdkPayRechargesOnceUnlessSwitchedOff() throws JSONException {
        // Pay answers nothing to the game, even though the stub fails every order.
        assertNull(call("sdkPay", fields(PAY)).result);
        assertSdk("recharge", "money=6", "gameUid=u1", "roleName=Li", "productId=p6", "productName=Gems",
                "roleId=r1", "serverId=s1", "orderId=o1", "callbackUrl=http://pay", "extra1=3", "extra2=x2",
                "serverName=Yu", "roleLevel=12");
        // An identical pay right after the first reaches no SDK; only after the clock moves 2
        // seconds does the next one go through.
        call("sdkPay", fields(PAY));
        assertEquals(1, sdk("recharge").size());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        call("sdkPay", fields(PAY, "extra1", "null"));
        // The string "null" arrives at the SDK as an empty extra1.
        assertTrue(sdk("recharge").get(1).contains(" extra1= "));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // With pay switched off the order gets a toast and no recharge, so the count stays at 2.
        XyConfig.is_pay = "0";
        call("sdkPay", fields(PAY));
        assertEquals("该游戏已限制支付，谢谢！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, sdk("recharge").size());
    }

    @Test
    public void roleReportsReachSdk() throws JSONException {
        call("createRole", fields(ROLE));
        // Shows the key mapping: gameUserId to uid, rank to level, roleCreateTime to
        // createRoleTime.
        assertSdk("createRoleInfo", "uid=u1", "serverId=s1", "serverName=Yu", "roleId=r1", "roleName=Li",
                "level=12", "createRoleTime=1700", "roleSum=3", "ext1=e1");
        call("sdkRoleInfo", fields(ROLE));
        assertSdk("upgradeRoleInfo", "roleName=Li", "createRoleTime=1700", "itemType=4", "itemId=i5", "ext1=e1");
        call("playLog", fields(ROLE));
        assertSdk("loadGameInfo", "uid=u1", "level=12", "createRoleTime=1700");
        call("tutorialFinish", fields(ROLE));
        assertSdk("gameTutorial", "roleId=r1", "createRoleTime=1700");
        call("onEvent", fields(ROLE));
        // The nested paramsObj reaches the SDK as its JSON text.
        assertSdk("gameOnEvent", "serverName=Yu", "type=level", "paramsObj={\"k\":\"v\"}");
    }

    @Test
    public void screensAndChannelCallsReachSdk() throws JSONException {
        call("showAgreement", null);
        assertSdk("showUserAgrement");
        // The bridge reads this call's server id from sid, not serverId.
        call("helpService", fields("{uid:'u1',sid:'s1',roleName:'Li',roleId:'r1'}"));
        assertSdk("showHelpService", "u1", "s1", "Li", "r1");
        call("destoryAccount", null);
        assertSdk("SDKShowCancelAccount");
        call("channlAchiEvement", fields("{eventId:'ev1',extra1:'9'}"));
        assertSdk("channlAchiEvement", "ev1", "9");
        // The argument string is passed through unchanged as rewardId.
        call("submitReward", "{\"reward\":7}");
        assertSdk("submitReward", "{\"reward\":7}");
    }

    @Test
    public void getPraiseStatusAnswersReviewState() throws JSONException {
        // A user with no review record reads as nothing submitted, no gift and status "0".
        JSONObject status = new JSONObject((String) call("getPraiseStatus", fields("{gameUserId:'u9'}")).value());
        assertFalse(status.getBoolean("isSubmitImage"));
        assertFalse(status.getBoolean("isGetGift"));
        assertEquals("0", status.getString("status"));
    }

    @Test
    public void getPraiseLinkUrlOpensStorePageInChooser() throws JSONException {
        // The bridge answers an empty string and opens the channel link itself, in a chooser
        // wrapping ACTION_VIEW.
        assertEquals("", call("getPraiseLinkUrl", null).value());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.xy.fusionxjqxz", view.getDataString());
    }

    @Test
    public void submitPraiseImageThenGiftAnswerSucc() throws JSONException {
        String user = fields("{gameUserId:'u2',sid:'s1',sName:'Yu',roleId:'r1',roleName:'Li'}");
        // Logs in first so activity.token is set before it is checked in the log line below.
        call("sdkLogin", null);
        // The gift is refused before any image is submitted, and then granted once after.
        assertFalse(new JSONObject((String) call("getPraiseGift", user).value()).getBoolean("succ"));
        assertTrue(new JSONObject((String) call("submitPraiseImage", user).value()).getBoolean("succ"));
        // In the stub's log order (userId, serverId, roleId, level, power, vipLevel, partyId,
        // channel), the values are u2, the token, an empty value (hence the double space), s1, Yu,
        // r1, Li and mumu.
        assertTrue(sdk("submitPraiseImage").get(0).startsWith("submitPraiseImage u2 " + activity.token + "  s1 Yu r1 Li mumu"));
        JSONObject status = new JSONObject((String) call("getPraiseStatus", user).value());
        assertTrue(status.getBoolean("isSubmitImage"));
        assertFalse(status.getBoolean("isGetGift"));
        assertEquals("1", status.getString("status"));
        assertTrue(new JSONObject((String) call("getPraiseGift", user).value()).getBoolean("succ"));
        assertTrue(new JSONObject((String) call("getPraiseStatus", user).value()).getBoolean("isGetGift"));
    }

    @Test
    public void openUrlViewsOrReportsNoHandler() throws JSONException {
        // A URL that resolves to an activity gets no answer, only the ACTION_VIEW start.
        assertNull(call("openUrl", "https://example.com/news").result);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the same call now answers an error.
        shadowOf(activity.getApplication()).checkActivities(true);
        Answer answer = call("openUrl", "https://example.com/news");
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.result.getStatus());
        // The prefix ends in a full-width colon, not ":".
        assertTrue(((String) answer.value()).startsWith("SKD ERROR："));
    }

    @Test
    public void exitLeavesTheGameThroughSdk() throws JSONException {
        // exit goes through the SDK's back handling, which finishes the activity.
        call("exit", null);
        assertSdk("onBackPressed");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badArgumentsReachNoSdk() throws JSONException {
        // A pay without payRmb is dropped silently: no answer and no recharge.
        JSONObject noPrice = new JSONObject(PAY);
        noPrice.remove("payRmb");
        assertNull(call("sdkPay", noPrice.toString()).result);
        assertTrue(sdk("recharge").isEmpty());

        // Passing a JSONObject instead of its string form makes the bridge answer an error and
        // call no SDK.
        Answer answer = call("createRole", new JSONObject(ROLE));
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.result.getStatus());
        assertTrue(((String) answer.value()).startsWith("SKD ERROR："));
        assertTrue(sdk("createRoleInfo").isEmpty());
    }
}
