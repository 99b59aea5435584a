/*
 * Holds the configuration map that each platform is built with, and answers parameter lookups from
 * that map by key.
 */
package com.garnetix.engine.thirdplatform;

import java.util.Map;

public abstract class BaseThirdPlatform implements ThirdPlatform {
    
    protected Map<String, String> paramMap;
    
    public BaseThirdPlatform(Map<String, String> map) {
        this.paramMap = map;
    }

    @Override
    public String getParam(String key) {
        return paramMap.get(key);
    }
}
