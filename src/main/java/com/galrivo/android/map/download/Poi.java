/*
 * Declares no members of its own; all state and behavior come from Icon.
 */
package com.galrivo.android.map.download;

public class Poi extends Icon {
}
