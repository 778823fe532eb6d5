package com.galrivo.android.map.download;

/**
 * A building as listed by the API: its identifier plus city, description and street. Gson reads
 * these fields by name from the building list.
 */
public class BuildingInfo extends BuildingIdentifier {

    private String city;
    private String description;
    private String street;

    public BuildingInfo() {
    }

    public BuildingInfo(String city, String description, String name, String street, String uuid, String timestamp) {
        super(name, uuid, timestamp);
        this.city = city;
        this.description = description;
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
