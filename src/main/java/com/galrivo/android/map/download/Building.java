/*
 * Building model filled by BuildingDeserializer: the inherited summary fields plus an outline
 * shape and the identifiers of its maps.
 */
package com.galrivo.android.map.download;

import com.galrivo.java.map.reader.geojson.objects.Outline;

import java.util.List;

public class Building extends BuildingInfo {
    protected Outline mOutline;
    protected List<MapIdentifier> mapIdentifierList;

    /**
     * Leaves outline and map list null; the deserializer sets them only when the JSON has them.
     */
    public Building() {
    }

    public Building(String city, String description, String name, String street, String uuid, Outline outline,
                    List<MapIdentifier> mapIdentifierList, String timestamp) {
        super(city, description, name, street, uuid,timestamp);
        this.mOutline = outline;
        this.mapIdentifierList = mapIdentifierList;
    }

    public Outline getOutline() {
        return mOutline;
    }

    public void setOutline(Outline outline) {
        this.mOutline = outline;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MapIdentifier> getMapsList() {
        return mapIdentifierList;
    }

    public void setMapsList(List<MapIdentifier> mapIdentifierList) {
        this.mapIdentifierList = mapIdentifierList;
    }
}
