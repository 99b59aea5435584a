package com.peltetra.framework.java;

/**
 * Where a user plug-in shows its tool bar (showToolBar(int place)).
 */
public enum ToolBarPlaceEnum {
    kToolBarTopBottomLeft(5);

    private final int mPlace;

    ToolBarPlaceEnum(int place) {
        mPlace = place;
    }

    public int getPlace() {
        return mPlace;
    }
}
