/*
 * Collects shared storage paths, HTTP header names, numeric limits and a few prebuilt objects used
 * by the Android utilities. The storage paths are built once, when the class loads, from the
 * external storage root. MEASUREMENT_SOURCE decides whether the Wi-Fi or the BLE radio map folders
 * are used. Static fields are set in the order they are written, so any field that calls
 * getRadioMapExternalDirectory must stay below MEASUREMENT_SOURCE and the two
 * *_RADIO_MAP_DIRECTORY fields it reads.
 */
package com.galrivo.android.common.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;

public class AndroidConstants {

    public static final String API_BASE_URL = "http://api.service.example";

    /**
     * Directory with main data directories.
     */
    public static final String GALRIVO_INTERNAL_SUBDIRECTORY = "/com.galrivo/";

    /**
     * Built once at class load by appending the internal subdirectory to the external storage
     * path, giving the root plus "/com.galrivo/".
     */
    public static final String GALRIVO_MAIN_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + GALRIVO_INTERNAL_SUBDIRECTORY;

    public static final String BUILDINGS_SUB_DIRECTORY = "buildings/";
    public static final String MAPS_SUB_DIRECTORY = "maps/";
    public static final String IMAGES_SUB_DIRECTORY = "images/";

    /**
     * These getters return relative paths that start at the internal subdirectory, not the
     * external root; for example getMapsDirectory gives "/com.galrivo/buildings/maps/", because
     * maps sit inside the buildings folder.
     */
    public static String getImagesDirectory(){
        return GALRIVO_INTERNAL_SUBDIRECTORY + IMAGES_SUB_DIRECTORY;
    }

    public static String getBuildingsDirectory(){
        return GALRIVO_INTERNAL_SUBDIRECTORY + BUILDINGS_SUB_DIRECTORY;
    }

    public static String getMapsDirectory(){
        return GALRIVO_INTERNAL_SUBDIRECTORY + BUILDINGS_SUB_DIRECTORY + MAPS_SUB_DIRECTORY;
    }


    public static final String WIFI_RADIO_MAP_DIRECTORY = GALRIVO_MAIN_DIRECTORY + "radiomaps_wifi/";
    public static final String BLE_RADIO_MAP_DIRECTORY = GALRIVO_MAIN_DIRECTORY + "radiomaps_ble/";

    public static final String WIFI_RADIO_MAP_SUBDIRECTORY = "radiomaps_wifi/";
    public static final String BLE_RADIO_MAP_SUBDIRECTORY = "radiomaps_ble/";

    /**
     * Fixed to BLE, so both radio map getters below return the BLE variants; any value other than
     * WIFI selects BLE.
     */
    public static final MeasurementSource MEASUREMENT_SOURCE = MeasurementSource.BLE;

    public static String getRadioMapExternalDirectory() {
        return MEASUREMENT_SOURCE.equals(MeasurementSource.WIFI) ? WIFI_RADIO_MAP_DIRECTORY : BLE_RADIO_MAP_DIRECTORY;
    }

    public static String getRadioMapInternalSubdirectory() {
        return MEASUREMENT_SOURCE.equals(MeasurementSource.WIFI) ? WIFI_RADIO_MAP_SUBDIRECTORY : BLE_RADIO_MAP_SUBDIRECTORY;
    }

    /**
     * With BLE selected this is the main directory plus "radiomaps_ble/autosaves/".
     */
    public static final String AUTO_SAVE_RADIO_MAP_DEFAULT_DIRECTORY = getRadioMapExternalDirectory() + "autosaves/";

    public static final String MAP_FILE_EXTENSION = ".json";
    public static final String IMAGE_EXTENSION = ".png";

    public static final String SIGNALS_TOKEN_HEADER = "x-signal-token";
    public static final String TRAFFIC_TOKEN_HEADER = "x-traffic-token";

    public static final String INTERNAL_ERROR_NO_RESPONSE_URL_AVAILABLE = "Internal error. No response URL available";

    public static final String GALRIVO_CLIENT_TOKEN_NAME = "galrivo_client_api_key";
    public static final String GALRIVO_DEVELOPER_TOKEN_NAME = "galrivo_developer_api_key";

    public static final String RESPONSE_BODY_IS_NULL = "Response body is NULL.";

    public static final int BLE_MINIMUM_SIGNALS_NUMBER = 3;

    // MAPS LOADING
    public static final String MAPS_SUBDIR = "maps_data";

    // REGION NAMES
    public static final String DAFTCODE_REGION = "DaftCode";
    public static final String NARODOWY_STADION_REGION = "Narodowy";
    public static final String EXPO_XXI_REGION = "ExpoXXI";
    public static final String EXPO_KRAKOW_REGION = "ExpoKrakow";

    // DEFAULT PATHS
    public static final String DAFTCODE_RADIOMAP_DATABASE_PATH = getRadioMapExternalDirectory()+DAFTCODE_REGION;
    /**
     * The region name is appended with no separator, so with BLE selected the Expo XXI path ends
     * in "radiomaps_ble/ExpoXXI".
     */
    public static final String NARODOWY_RADIOMAP_DATABASE_PATH = getRadioMapExternalDirectory()+NARODOWY_STADION_REGION;
    public static final String EXPO_XXI_RADIOMAP_DATABASE_PATH = getRadioMapExternalDirectory()+EXPO_XXI_REGION;
    public static final String EXPO_KRAKOW_RADIOMAP_DATABASE_PATH = getRadioMapExternalDirectory()+EXPO_KRAKOW_REGION;

    /**
     * Equatorial radius in kilometres; AndroidUtils.getDistanceInMeters multiplies its angle by
     * it, then by 1000 to get metres.
     */
    public static final float RADIUS_OF_EARTH_KM = 6378.1370f; // in KM
    public static final float DEFAULT_JOYSTICK_SHIFT_DISTANCE = 2.5f;

    /**
     * The default of 10 lies between the minimum of 1 and the maximum of 20 below.
     */
    public static final int DEFAULT_OPERATIONS_BEFORE_SAVE_NUMBER = 10;
    public static final int MIN_OPERATIONS_BEFORE_SAVE_NUMBER = 1;
    public static final int MAX_OPERATIONS_BEFORE_SAVE_NUMBER = 20;
    public static final int UNCERTAINTY_POSITION_DEFAULT = 2;

    public static final int REQUEST_SCAN_ALWAYS_AVAILABLE_CODE = 13;

    public static final int MIN_SCAN_DURATION_IN_SEC = 1;
    public static final int MAX_SCAN_DURATION_IN_SEC = 60;

    /**
     * Shared formatter with 24-hour hours, minutes and seconds, used by AndroidUtils.getTag to
     * timestamp tags.
     */
    public static final SimpleDateFormat TAG_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * A single instance made at class load; ApiConnector.verifyIfAuthorizationTokenSet throws this
     * same object each time.
     */
    public static final AuthorizationException AUTHORIZATION_EXCEPTION = new AuthorizationException("Authorization Token is not set!");

    public static final String[] DEVICE_NAMES_TO_FILTER = new String[]{"Kontakt", "EST", "estimote", "Galrivo"};

    public enum MeasurementSource {
        WIFI,
        BLE
    }

}
