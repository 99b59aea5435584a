package com.garnetix.engine.controller;

/**
 * Garnetix API server: its domain and the 16-byte AES key of the request body.
 */
public final class ApiConfig {
    public static String domain = "garnetix.com";
    public static String aesKey = "GarnetixSdkAes16";
}
