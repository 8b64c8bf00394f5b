// Stand-in for the publisher's SDK: a role report from the game.
package com.xy.mid_common.config;

import org.json.JSONObject;

public class RoleInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String level;
    public String createRoleTime;
    public int roleSum;
    public String ext1;
    public int itemType;
    public String itemId;
    public String type;
    public JSONObject paramsObj;
}
