// Stand-in for the publisher's SDK: the game settings that the app sets and the server's switches.
package com.xy.mid_common.config;

public class XyConfig {
    public static String gameId;
    public static String fgameId;
    public static String gameFlag;
    public static boolean isInit;
    public static boolean isFaInit;
    public static String payPackageName;
    /** The server's login and pay switches: "0" turns the call off. */
    public static String is_login = "1";
    public static String is_pay = "1";
}
