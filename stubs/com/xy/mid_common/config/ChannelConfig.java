// Stand-in for the publisher's SDK: the channel settings that the app sets.
package com.xy.mid_common.config;

public class ChannelConfig {
    public static String appChannel;
    public static String cAppId;
    public static String cAppKey;
    public static String cAppSecret;
    public static String cAppPublKey;
    public static String xyChannelId;
    public static String productUnit;
    public static String ginger;
    public static String game_channel;
    public static String cpMerchNo;
    public static String cpPublishKey;
    public static boolean huawei_fenbao;
    public static boolean isHWNewGame;
    public static int screenOrientation;
}
