/*
 * Saved state of the map view: the selected object, building and map ids, the location and pin
 * object ids, and whether the location and pin are shown. The view fills it through the setters
 * with its parent's state as the base. writeToParcel and the private constructor handle the same
 * seven fields in the same order, so adding a field means changing both at the same position.
 */
package com.galrivo.android.map.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class IndoorMapViewState extends View.BaseSavedState {

    /**
     * Android uses this to rebuild the state from a parcel and to size state arrays; both methods
     * delegate to the helpers below.
     */
    public static final Parcelable.Creator<IndoorMapViewState> CREATOR = new Parcelable.Creator<IndoorMapViewState>() {

        @Override
        public IndoorMapViewState createFromParcel(Parcel parcel) {
            return parseState(parcel);
        }

        @Override
        public IndoorMapViewState[] newArray(int i) {
            return newStateArray(i);
        }

        public IndoorMapViewState parseState(Parcel parcel) {
            return new IndoorMapViewState(parcel);
        }

        public IndoorMapViewState[] newStateArray(int i) {
            return new IndoorMapViewState[i];
        }

    };

    /**
     * Any of these ids may be null; writeString and readString carry null across the parcel.
     */
    private String selectedObjectID;
    private String buildingUUID;
    private String mapUUID;

    private String locationObjectID;
    private String pinLocationObjectID;

    /**
     * Written as 1 or 0 because the parcel gets them as ints.
     */
    private boolean locationVisible;
    private boolean pinVisible;

    public boolean isLocationVisible() {
        return locationVisible;
    }

    public void setLocationVisible(boolean locationVisible) {
        this.locationVisible = locationVisible;
    }

    public boolean isPinVisible() {
        return pinVisible;
    }

    public void setPinVisible(boolean pinVisible) {
        this.pinVisible = pinVisible;
    }

    public String getSelectedObjectID() {
        return selectedObjectID;
    }

    public void setSelectedObjectID(String selectedObjectID) {
        this.selectedObjectID = selectedObjectID;
    }

    public String getBuildingUUID() {
        return buildingUUID;
    }

    public void setBuildingUUID(String buildingUUID) {
        this.buildingUUID = buildingUUID;
    }

    public String getMapUUID() {
        return mapUUID;
    }

    public void setMapUUID(String mapUUID) {
        this.mapUUID = mapUUID;
    }

    /**
     * Reachable only through CREATOR. Reads what writeToParcel wrote, in the same order.
     */
    private IndoorMapViewState(Parcel source) {
        super(source);
        selectedObjectID = source.readString();
        buildingUUID = source.readString();
        mapUUID = source.readString();
        locationObjectID = source.readString();
        pinLocationObjectID = source.readString();
        // Any nonzero int reads as true.
        locationVisible = source.readInt() != 0;
        pinVisible = source.readInt() != 0;
    }

    /**
     * Constructor for saving: wraps the parent view's state before the fields are set.
     */
    public IndoorMapViewState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parent state goes first so the private constructor's super call consumes it before
        // reading these fields.
        super.writeToParcel(out, flags);
        out.writeString(selectedObjectID);
        out.writeString(buildingUUID);
        out.writeString(mapUUID);
        out.writeString(locationObjectID);
        out.writeString(pinLocationObjectID);
        out.writeInt(locationVisible ? 1 : 0);
        out.writeInt(pinVisible ? 1 : 0);
    }

    public String getLocationObjectID() {
        return locationObjectID;
    }

    public void setLocationObjectID(String locationObjectID) {
        this.locationObjectID = locationObjectID;
    }

    public String getPinLocationObjectID() {
        return pinLocationObjectID;
    }

    public void setPinLocationObjectID(String pinLocationObjectID) {
        this.pinLocationObjectID = pinLocationObjectID;
    }

}
