package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cocos2d-x engine's Java-to-Lua bridge (the engine is not part of this build):
 * instead of calling the game script's function it prints each message, one line each, as the
 * game receives it ("game <- " and the value), and keeps the printed lines.
 */
public class Cocos2dxLuaJavaBridge {

	/** The lines printed so far. */
	public static final List<String> lines = new CopyOnWriteArrayList<String>();

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		String line = "game <- " + value;
		lines.add(line);
		System.out.println(line);
		return 0;
	}
}
