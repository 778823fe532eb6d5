/*
 * Identifies a map while adding nothing to ObjectIdentifier's name, UUID and timestamp.
 */
package com.galrivo.android.map.download;

public class MapIdentifier extends ObjectIdentifier {

    public MapIdentifier() {
        super();
    }

    public MapIdentifier(String name, String UUID, String timestamp) {
        super(name, UUID, timestamp);
    }
}
