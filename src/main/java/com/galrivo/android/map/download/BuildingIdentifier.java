/*
 * Identifies a building by name, uuid and timestamp, passed straight to ObjectIdentifier.
 */
package com.galrivo.android.map.download;

public class BuildingIdentifier extends ObjectIdentifier {

    public BuildingIdentifier() {
    }

    public BuildingIdentifier(String name, String uuid,String timestamp) {
        super(name, uuid,timestamp);
    }
}
