/* Stand-in for the cocos2d-x engine's native library libcocos2dlua.so, which can't be had here:
   it holds no code; the game activity only needs System.loadLibrary("cocos2dlua") to succeed. */
