package com.peltetra.framework.java;

/**
 * The one argument of a plug-in function called by name: a String or an int.
 */
public class RSDKParam {

    private final Object mValue;

    public RSDKParam(String value) {
        mValue = value;
    }

    public RSDKParam(int value) {
        mValue = value;
    }

    Object getValue() {
        return mValue;
    }
}
