package com.galrivo.android.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galrivo.java.map.reader.geojson.objects.Coordinates;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Utils specific for Android.
 *
 */
public class AndroidUtils {

    public static final String JSON_EXTENSION = ".json";

    public static String getLogPrefix(Class clazz) {
        return "IPSLib::" + clazz.getSimpleName() + ":: ";
    }

    public static String getTag(Class c) {
        return c.getName() + " :: " + AndroidConstants.TAG_TIME_FORMAT.format(Calendar.getInstance().getTime()) + " :: ";
    }

    /**
     * Returns InputStream for map assets with given filename.
     *
     * @param context
     *         Context from which method is invoked.
     * @param filename
     *         Filename of a map which stream should be get.
     * @return InputStream of the map asset.
     * @throws IOException
     *         if the asset cannot be opened.
     */
    public static InputStream getMapInputStreamFromAssets(Context context, String filename) throws IOException {

        // Assets are read from the maps_data folder, e.g. "a.json" opens "maps_data/a.json".
        String path = AndroidConstants.MAPS_SUBDIR + "/" + filename;
        AssetManager assetManager = context.getAssets();
        return assetManager.open(path);
    }

    /**
     * Copies all assets in given pathAssets from assets location to targetPath.
     */
    public static void copyAssets(Context context, String targetPath, String pathAssets) {
        File directory = new File(targetPath);
        // The target directory is created first so each FileOutputStream has a parent to write
        // into.
        directory.mkdirs();

        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(pathAssets);
        } catch (IOException e) {
            Log.e(getLogPrefix(AndroidUtils.class), "Failed to get asset file list.");
        }
        for (String filename : files) {
            try {
                InputStream in = assetManager.open(pathAssets + "/" + filename);
                File outFile = new File(targetPath, filename);
                OutputStream out = new FileOutputStream(outFile);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.e(getLogPrefix(AndroidUtils.class), "Failed to copy asset file: " + filename);
            }
        }
    }

    public static void deleteFile(String filePath) {
        File fileToRemove = new File(filePath);
        if (fileToRemove.exists() && fileToRemove.isFile()) fileToRemove.delete();
    }

    /**
     * Create list of files in 'directory' to map.
     *
     * @param directory
     *            Absolute path to directory.
     * @param extensionFilter
     *            Only files with this extension are included in the list; if null or empty, no files are listed.
     * @param removeExtensions
     *            If true, filenames are returned without extension.
     * @param iterate
     *            If true will also check subdirectories and their subdirectories.
     * @return List of filenames.
     */
    public static List<String> listFilesInDirectory(String directory, String extensionFilter,
                                                    boolean removeExtensions, boolean iterate) {

        List<String> inFiles;
        if (directory == null || directory.isEmpty()) inFiles = new ArrayList<>();
        else {
            File filesDirectory = new File(directory);
            if (filesDirectory.isFile())
                inFiles = new ArrayList<>();
            else {
                inFiles = new ArrayList<>();
                File[] filesList = filesDirectory.listFiles();
                if (filesList == null)
                    inFiles = new ArrayList<>();
                else {
                    for (File file : filesList) {
                        if (file.isDirectory() && iterate) {
                            inFiles.addAll(AndroidUtils.listFilesInDirectory(file.getAbsolutePath(), extensionFilter, removeExtensions, iterate));
                        } else {
                            // A null or empty filter lists no files at all. Subdirectories are
                            // still recursed into when iterate is set. Matching is case-sensitive.
                            if (extensionFilter == null || extensionFilter.isEmpty()
                                    || !file.getName().endsWith(extensionFilter))
                                continue;
                            // Only the bare name is stored, so identical names in different
                            // subdirectories appear more than once.
                            String filename = file.getName();
                            if (removeExtensions) filename = removeExtensionOfFilename(filename);
                            inFiles.add(filename);
                        }
                    }
                }

            }
        }

        return inFiles;
    }

    /**
     * Create list of files in 'directory' to map.
     *
     * @param directory
     *            Absolute path to directory.
     * @param extensionFilter
     *            Null if no filter should be used, otherwise files with given extension will be included to list.
     * @param removeExtensions
     *            If true, filenames are returned without extension.
     * @return List of filenames.
     */
    public static List<String> listFilesInDir(String directory, final String extensionFilter,
                                              boolean removeExtensions) {

        List<String> inFiles;
        String[] files = null;
        if (directory == null || directory.isEmpty()) inFiles = new ArrayList<String>();
        else {
            File filesDirectory = new File(directory);
            if (filesDirectory.isFile())
                inFiles = new ArrayList<String>();
            else {
                if (extensionFilter == null || extensionFilter.isEmpty()) {
                    files = filesDirectory.list();
                } else {
                    files = filesDirectory.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // Only the filename is lowercased, not the filter, so the filter must
                            // be given in lowercase to match.
                            return filename.toLowerCase().endsWith(extensionFilter);
                        }
                    });
                }
                if (files == null)
                    inFiles = new ArrayList<String>();
                else {
                    if (removeExtensions) for (int i = 0; i < files.length; i++) {
                        files[i] = removeExtensionOfFilename(files[i]);
                    }
                    // Arrays.asList gives a fixed-size list, so callers cannot add to or remove
                    // from it. Without a filter, subdirectory names are included too.
                    inFiles = Arrays.asList(files);
                }
            }
        }

        return inFiles;
    }

    public static String getMetaData(Context context, String metaKey) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = applicationInfo.metaData;
        // applicationInfo.metaData is null when the manifest declares no meta-data entries.
        return bundle != null ? bundle.getString(metaKey) : null;
    }

        /**
         * Makes sure that filename has <code>.png</code> extension.
         *
         * @param filename
         *            name of the file.
         *
         * @return filename with ensured <code>png</code> extension.
         */
        public static @NonNull String ensureImageExtension(String filename) {
            if(!filename.endsWith(AndroidConstants.IMAGE_EXTENSION)){
                filename = filename + AndroidConstants.IMAGE_EXTENSION;
            }

            return filename;
        }

        public static @NonNull String ensureJSONExtension(String filename) {
            if(!filename.endsWith(JSON_EXTENSION)){
                filename = filename + JSON_EXTENSION;
            }

            return filename;
        }

    public static boolean isFileAvailable(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * The platform version check is API 18 or newer.
     */
    public static boolean isScanWithoutActiveWifiAvailable() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static void saveStringToFile(String stringToSave, File stringFile, boolean deleteStringFileIfExist)
            throws IOException {
        File parentDirectory = stringFile.getParentFile();
        if (parentDirectory != null) {
            parentDirectory.mkdirs();
        }
        // FileWriter truncates an existing file anyway. The delete only matters for the file's
        // identity on disk.
        if (deleteStringFileIfExist && stringFile.exists()) {
            stringFile.delete();
        }

        // Writes with the platform default charset.
        FileWriter mapWriter = new FileWriter(stringFile);
        BufferedWriter out = new BufferedWriter(mapWriter);
        try {
            out.write(stringToSave);
        } finally {
            out.close();
        }
    }

    public static String loadStringFromFile(String filePath) throws IOException {
        StringBuffer fileContent = new StringBuffer();
        BufferedReader br = new BufferedReader(new FileReader(filePath));
        String line;
        while ((line = br.readLine()) != null) {
            // Every line, including the last, gets the system line separator. Original "\r\n" or
            // "\n" endings are normalized, and the result always ends with a separator when the
            // file is not empty.
            fileContent.append(line + System.getProperty("line.separator"));
        }
        br.close();
        return fileContent.toString();
    }

    /**
     * Copies in 16 KB chunks until end of stream. Neither stream is closed here, so the caller
     * owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static String removeExtensionOfFilename(String filename) {
        // Strips from the last dot. "map.v2.json" becomes "map.v2". A name whose only dot is at
        // index 0, like ".hidden", is returned unchanged.
        return filename.indexOf(".") > 0 ? filename.substring(0, filename.lastIndexOf(".")) : filename;
    }

    /**
     * Calculate distance in meters between starting coordinates and target coordinates.
     *
     * @param startCoordinates
     * @param targetCoordinates
     * @return distance in meters
     */
    public static double getDistanceInMeters(Coordinates startCoordinates, Coordinates targetCoordinates) {

        return getDistanceInMeters(startCoordinates.getLatitude(), startCoordinates.getLongitude(),
                targetCoordinates.getLatitude(), targetCoordinates.getLongitude());
    }

    /**
     * Calculate distance in meters between starting position and target position.
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return distance in meters
     */
    public static double getDistanceInMeters(double lat1, double lon1, double lat2, double lon2) {

        // This is the haversine formula with RADIUS_OF_EARTH_KM. The result is converted from
        // kilometres to metres.
        double dLat = (lat2 - lat1) * Math.PI / 180;
        double dLon = (lon2 - lon1) * Math.PI / 180;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * Math.PI / 180)
                * Math.cos(lat2 * Math.PI / 180) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = AndroidConstants.RADIUS_OF_EARTH_KM * c;
        return d * 1000;
    }

    /**
     * Calculates new coordinates based on starting coordinates, with given course in degrees and distance in meters.
     * The given coordinates object is updated and returned.
     *
     * @param startingCoordinates Coordinates from which change will be calculated
     * @param distance in meters
     * @param course in degrees
     * @return updated coordinates
     */
    public static Coordinates updateCoordinates(Coordinates startingCoordinates, double distance, double course) {

        double latDegrees = startingCoordinates.getLatitude();
        double latRadians = Math.toRadians(latDegrees);
        double courseRadians = Math.toRadians(course);

        double radius = getEarthRadiusInMeters(latRadians);

        double newLatRadians = Math.cos(courseRadians) * (distance / radius);
        // The longitude step divides by cos(latitude), which approaches zero near ±90°.
        double newLonRadians = Math.sin(courseRadians) / Math.cos(latRadians) * (distance / radius);

        double newLatDegrees = Math.toDegrees(newLatRadians);
        double newLonDegrees = Math.toDegrees(newLonRadians);

        startingCoordinates.setLatitude(startingCoordinates.getLatitude() + newLatDegrees);
        startingCoordinates.setLongitude(startingCoordinates.getLongitude() + newLonDegrees);

        return startingCoordinates;
    }

    /**
     * Calculates the earth\'s radius (in meters) at a given latitude (in radians).
     *
     * @param latitudeRadians The latitude at which to compute the earth\'s radius.
     * @return The earth\'s radius in meters at a given latitude.
     */
    public static double getEarthRadiusInMeters(double latitudeRadians) {

        double equatorialEarthRadius = 6378137.0;
        double polarEarthRadius = 6356752.3;

        double a = equatorialEarthRadius;
        double b = polarEarthRadius;
        double cosLat = Math.cos(latitudeRadians);
        double sinLat = Math.sin(latitudeRadians);
        double an = a * a * cosLat;
        double bn = b * b * sinLat;
        double ad = a * cosLat;
        double bd = b * sinLat;

        // At latitude 0 this gives the equatorial radius, 6378137. At ±π/2 it gives the polar
        // radius, 6356752.3.
        return Math.sqrt((an * an + bn * bn) / (ad * ad + bd * bd));
    }
}
