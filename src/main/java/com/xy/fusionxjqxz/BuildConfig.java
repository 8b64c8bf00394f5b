package com.xy.fusionxjqxz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xy.xjqxz.yofun.mumu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "仙剑奇侠传_mumuMumu";
  public static final String FLAVOR_app = "仙剑奇侠传_mumu";
  public static final String FLAVOR_channel = "mumu";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "1.1.37";
  public static final String appChannel = "mumu";
  public static final String cAppId = "";
  public static final String cAppKey = "";
  public static final String cAppPublKey = "";
  public static final String cAppSecret = "";
  public static final String channelFlag = "xy";
  public static final String channelId = "6143151";
  public static final String cpMerchNo = "";
  public static final String cpPublishKey = "";
  public static final int exchangeRate = 10;
  public static final boolean fenbao = false;
  public static final String gameFlag = "xjqxz";
  public static final String gameId = "606";
  public static final String game_channel = "7001012012";
  public static final String game_opName = "xy3";
  public static final String game_pid = "7001001001";
  public static final String ginger = "one";
  public static final boolean isExit = true;
  public static final boolean isFaInit = false;
  public static final boolean isHWNewGame = true;
  public static final boolean isInit = true;
  public static final boolean isXYPlat = true;
  public static final String merchantName = "";
  public static final String payPackageName = "com.xy.xjqxz.yofun";
  public static final String product_unit = "元";
}
