package com.garnetix.engine.manager;

import com.garnetix.engine.GarnetixRunConfig;

/**
 * GarnetixController inits and releases every field of this type.
 */
public interface BaseManager {

	void init(GarnetixRunConfig config);

	void release();
}
