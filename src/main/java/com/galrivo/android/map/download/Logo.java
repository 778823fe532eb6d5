/*
 * Concrete Icon for logos; it adds no fields, so Gson reads the Icon keys.
 */
package com.galrivo.android.map.download;

public class Logo extends Icon {
    public Logo() {
    }
}
