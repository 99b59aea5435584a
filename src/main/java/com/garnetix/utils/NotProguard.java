package com.garnetix.utils;

/**
 * Marks classes whose names must survive obfuscation.
 */
public interface NotProguard {
}
