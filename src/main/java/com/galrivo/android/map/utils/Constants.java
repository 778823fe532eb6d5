/*
 * Shared map defaults: zoom limits from 0.5 to 5, an initial view size of 640 by 1280, and
 * animation and long-click delays in milliseconds.
 */
package com.galrivo.android.map.utils;

public class Constants {
    public static final double MIN_ZOOM_DEFAULT = 0.5;
    public static final double MAX_ZOOM_DEFAULT = 5;

    public static final int INIT_MAP_VIEW_WIDTH = 640;
    public static final int INIT_MAP_VIEW_HEIGHT = 1280;

    public static final long ANIMATION_DEFAULT_DURATION_IN_MILLIS = 300;

    public static final float INTERPOLATED_TIME_MAX = 1;

    public static final long LONG_CLICK_DELAY_IN_MILLIS = 400;
}
