/*
 * Holds the player's account, server and role ids, names and level for reports. It passes a null
 * context to the base class, since none of its values come from the system. Server name and role
 * name are stored, but neither map includes them. Only the role level can change after
 * construction, through its setter.
 */
package com.xiaomi.migame.analytics.model;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.model.base.BasePublicData;

import java.util.HashMap;

public class PlayerData extends BasePublicData {


  private String accountId;
  private String serverId;
  private String serverName;
  private String roleId;
  private String roleName;
  private String roleLevel;


  public PlayerData(String accountId, String serverId,String serverName, String roleId, String roleName, String roleLevel) {
    super(null);
    this.accountId = accountId;
    this.serverId = serverId;
    this.serverName = serverName;
    this.roleId = roleId;
    this.roleName = roleName;
    this.roleLevel = roleLevel;
  }


  /**
   * Later toMap calls pick up the new level; toSimpleMap leaves the level out either way.
   */
  public void setRoleLevel(String roleLevel) {
    this.roleLevel = roleLevel;
  }


  //////////////////////////////////////////////////////////////////////////////
  //                             Map
  //////////////////////////////////////////////////////////////////////////////


  @Override
  public HashMap<String, String> toMap() {
    HashMap<String, String> playerMap = super.toMap();
    playerMap.put(ParamKey.PLAYER_ACCOUNT_ID, accountId);
    playerMap.put(ParamKey.PLAYER_SERVER_ID, serverId);
    playerMap.put(ParamKey.PLAYER_ROLE_ID, roleId);
    playerMap.put(ParamKey.PLAYER_ROLE_LEVEL, roleLevel);
    return playerMap;
  }


  @Override
  public HashMap<String, String> toSimpleMap() {
    // Leaves out the role level, so the simple map carries only the account, server and role ids.
    HashMap<String, String> playerMap = super.toSimpleMap();
    playerMap.put(ParamKey.PLAYER_ACCOUNT_ID, accountId);
    playerMap.put(ParamKey.PLAYER_SERVER_ID, serverId);
    playerMap.put(ParamKey.PLAYER_ROLE_ID, roleId);
    return playerMap;
  }


}
