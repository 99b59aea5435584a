/*
 * Social contract: getFriends returns each friend as a string map, and inviteFriend returns a
 * string; both take a string map.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * A social plug-in: friends and invites.
 */
public interface InterfaceSocial {

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    Vector<Map<String, String>> getFriends(Map<String, String> info);

    String inviteFriend(Map<String, String> info);
}
