package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Told of a response that also goes to the game: its id and its data.
 */
public interface ActionListener {
	void callback(int id, JSONObject json);
}
