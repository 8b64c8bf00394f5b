/*
 * At process start, copies build constants and a few literals into the SDK's static holders
 * XyConfig and ChannelConfig, then calls the SDK's initApplication. All config fields are assigned
 * before initApplication runs. attachBaseContext, configuration changes and termination are passed
 * to the SDK after the matching super call.
 */
package com.xy.fusionxjqxz;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.xy.mid_common.XYSdk;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.XyConfig;
import com.xy.mid_common.ui.CommonApplication;
import com.ys.soul.Soul;

public class MyApp extends CommonApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        XyConfig.gameId = BuildConfig.gameId;
        // fgameId is a literal here rather than a BuildConfig value, unlike gameId.
        XyConfig.fgameId = "614";
        XyConfig.gameFlag = BuildConfig.gameFlag;
        XyConfig.isInit = BuildConfig.isInit;
        XyConfig.isFaInit = BuildConfig.isFaInit;
        XyConfig.payPackageName = BuildConfig.payPackageName;
        //channel Config
        ChannelConfig.appChannel = BuildConfig.appChannel; //手动输入三方渠道
        ChannelConfig.cAppId = BuildConfig.cAppId; //渠道appid
        ChannelConfig.cAppKey = BuildConfig.cAppKey; //渠道appKey
        ChannelConfig.cAppSecret = BuildConfig.cAppSecret; //渠道appSecret
        ChannelConfig.cAppPublKey = BuildConfig.cAppPublKey; //渠道cAppPublKey
        ChannelConfig.xyChannelId = BuildConfig.channelId; //渠道id
        ChannelConfig.productUnit = BuildConfig.product_unit; //单位
        ChannelConfig.ginger = BuildConfig.ginger;
        ChannelConfig.game_channel = BuildConfig.game_channel;
        ChannelConfig.cpMerchNo = BuildConfig.cpMerchNo;
        ChannelConfig.cpPublishKey = BuildConfig.cpPublishKey;
        ChannelConfig.huawei_fenbao = BuildConfig.fenbao;
        ChannelConfig.isHWNewGame = BuildConfig.isHWNewGame;

        // Orientation is fixed to portrait in code; no build constant affects it.
        ChannelConfig.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //横屏竖屏
        // litBonfire runs only when BuildConfig.isXYPlat is true, which it is in this build, and
        // it runs before initApplication.
        if (BuildConfig.isXYPlat) {
            Soul.litBonfire(this, false);
        }
        XYSdk.getInstance().initApplication(this);
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The SDK receives both this application and the base context, after super has attached
        // the base.
        XYSdk.getInstance().attachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XYSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        XYSdk.getInstance().onTerminate(this);
    }
}
