package com.galrivo.android.map.view;

import android.graphics.Color;

/**
 * Fixed colours and widths used for drawing paths. The colours come from Color.rgb, so their alpha
 * is always fully opaque.
 */
public class MapSettings {

    /**
     * Color of path pointer for starting position
     */
    public static final int PATH_START_POINTER_COLOR = Color.rgb(58, 173, 222);

    /**
     * Color of path border around pointer for starting position
     */
    public static final int PATH_START_BORDER_COLOR = Color.rgb(84, 195, 222);
    /**
     * Color of path pointer for destination position
     */
    public static final int PATH_END_POINTER_COLOR = Color.rgb(60, 246, 150);
    /**
     * Color of path border around pointer for destination position
     */
    public static final int PATH_END_BORDER_COLOR = Color.rgb(36, 247, 184);

    /**
     * Color of path
     */
    public static final int PATH_LINE_COLOR = Color.rgb(38, 188, 240);
    /**
     * Width of border around path pointer
     */
    public static final float PATH_POINTER_BORDER_WIDTH = 1f;
}
