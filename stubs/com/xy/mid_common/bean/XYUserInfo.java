// Stand-in for the publisher's SDK: the signed-in user.
package com.xy.mid_common.bean;

public class XYUserInfo {
    public String id;
    public String token;
    public long loginTime;
}
