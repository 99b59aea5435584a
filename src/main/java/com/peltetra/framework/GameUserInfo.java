package com.peltetra.framework;

/**
 * The game's role, as the game hands it to a user plug-in after login or level up.
 */
public class GameUserInfo {
    public String platformUserID;
    public String isPayUser;
    public String gameUserID;
    public String zoneID;
    public String gameUserName;
    public String zoneName;
    public String backday;
    public String inGuide;
    public String isNew;
    public String level;
    /** "0" login, "1" login of a new role, "2" level up. */
    public String logType;
    public String extData;
}
