/*
 * A fixed set of region names, each carrying the text that toString returns and that fromString
 * matches without regard to case.
 */
package com.galrivo.android.common.utils;

public enum Region {
    DaftCode("DaftCode"),
    Narodowy("Narodowy"),
    ExpoXXI("ExpoXXI"),
    ExpoKrakow("ExpoKrakow");

    private final String text;

    private Region(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Returns null for null or unmatched text; "expokrakow" gives ExpoKrakow.
     */
    public static Region fromString(String text) {
        if (text != null) {
            for (Region region : Region.values()) {
                if (text.equalsIgnoreCase(region.text)) {
                    return region;
                }
            }
        }
        return null;
    }
}
