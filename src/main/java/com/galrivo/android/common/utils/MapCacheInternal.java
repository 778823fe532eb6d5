package com.galrivo.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unused")
public class MapCacheInternal {

    /**
     * Building and map saves run on this pool, so saveBuilding and saveMap return before the file
     * is written. A load or availability check made right after may not see the file yet.
     */
    private static ExecutorService sCachedPool = Executors.newCachedThreadPool();
    private static Context sApplicationContext;

    /**
     * Call this before any other method. The stored Context supplies getFilesDir() for every cache
     * path.
     */
    public static void initializeWithContext(Context applicationContext) {
        sApplicationContext = applicationContext;
    }

    /**
     * Copies the stream into the images directory under the UUID with an image extension,
     * replacing any file already there. Returns true once the whole stream is copied. Any
     * exception is printed and yields false.
     */
    public static boolean saveBitmap(InputStream inputStream, String bitmapUUID) {
        final String imageFileName = AndroidUtils.ensureImageExtension(bitmapUUID);

        File imagesDirectory = new File(getPathWithSubdirectory(AndroidConstants.getImagesDirectory()));
        // Creates missing parent directories too. The result is ignored, since it is also false
        // when the directory already exists.
        imagesDirectory.mkdirs();

        File outFile = new File(imagesDirectory, imageFileName);
        if (outFile.exists()) outFile.delete();
        // Written under another name and renamed when whole, so the map never decodes a part.
        File partFile = new File(imagesDirectory, imageFileName + ".part");
        try {
            OutputStream out = new FileOutputStream(partFile);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the copy.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inputStream.close();

            return partFile.renameTo(outFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves building into internal memory asynchronously.
     *
     * @param buildingString String containing JSON of building
     * @param buildingUUID   UUID of building
     */
    public static void saveBuilding(final String buildingString, final String buildingUUID) {
        // Save building JSON string on new thread
        sCachedPool.execute(new Runnable() {
            @Override
            public void run() {
                // Write errors are only printed, and no caller is notified.
                File fileToWrite = new File(getBuildingPathFor(buildingUUID));
                try {
                    AndroidUtils.saveStringToFile(buildingString, fileToWrite, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves map into internal memory asynchronously.
     *
     * @param mapString    String containing JSON of map
     * @param buildingUUID UUID of building
     * @param mapUUID      UUID of Map
     */
    public static void saveMap(final String mapString, final String buildingUUID, final String mapUUID) {
        // Save map JSON string on new thread
        sCachedPool.execute(new Runnable(){
            @Override
            public void run() {
                File fileToWrite = new File(getMapPathFor(buildingUUID, mapUUID));
                try {
                    AndroidUtils.saveStringToFile(mapString, fileToWrite, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads bitmap as bitmap from internal memory.
     *
     * @param bitmapUUID UUID of the bitmap
     */
    public static Bitmap loadBitmap(String bitmapUUID, BitmapFactory.Options options) {
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getImagePathFor(bitmapUUID), options);
    }

    /**
     * Loads building from internal memory as string.
     *
     * @param buildingUUID UUID of the building
     * @return Building JSON as string
     * @throws IOException When could not load file as string
     */
    public static String loadBuildingAsString(String buildingUUID) throws IOException {
        return AndroidUtils.loadStringFromFile(getBuildingPathFor(buildingUUID));
    }

    /**
     * Loads map from internal memory as string.
     *
     * @param mapUUID      UUID of the map
     * @param buildingUUID UUID of the building
     * @return Map JSON with given uuid as string
     */
    public static String loadMapAsString(String buildingUUID, String mapUUID) throws IOException {
        return AndroidUtils.loadStringFromFile(getMapPathFor(buildingUUID, mapUUID));
    }

    /**
     * @param bitmapUUID UUID of the bitmap
     * @return True if resource is available in internal memory, false otherwise.
     */
    public static boolean isBitmapAvailable(String bitmapUUID) {
        return AndroidUtils.isFileAvailable(getImagePathFor(bitmapUUID));
    }

    /**
     * @param buildingUUID UUID of the building
     * @return True if resource is available in internal memory, false otherwise.
     */
    public static boolean isBuildingAvailable(String buildingUUID) {
        return AndroidUtils.isFileAvailable(getBuildingPathFor(buildingUUID));
    }

    /**
     * @param buildingUUID UUID of the building
     * @param mapUUID      UUID of the map
     * @return True if resource is available in internal memory, false otherwise.
     */
    public static boolean isMapAvailable(String buildingUUID, String mapUUID) {
        return AndroidUtils.isFileAvailable(getMapPathFor(buildingUUID, mapUUID));
    }

    /**
     * @return List of all buildings UUIDs available in internal memory.
     */
    public static List<String> getAvailableBuildingUUIDList() {
        return AndroidUtils.listFilesInDirectory(getPathWithSubdirectory(AndroidConstants.getBuildingsDirectory()),
                AndroidUtils.JSON_EXTENSION, true, false);
    }

    /**
     * @param buildingUUID UUID of building, for which we want to get available maps
     * @return List of all map UUIDs available in internal memory for given building.
     */
    public static List<String> getAvailableMapUUIDList(String buildingUUID) {
        // Must name the same per-building directory that getMapPathFor writes into, or saved maps
        // will not be listed.
        return AndroidUtils.listFilesInDirectory(getPathWithSubdirectory(AndroidConstants.getMapsDirectory() + buildingUUID),
                AndroidUtils.JSON_EXTENSION, true, false);
    }

    /**
     * Returns path to image file with specified UUID.
     *
     * @param bitmapUUID UUID of bitmap
     * @return Path to file as String
     */
    private static String getImagePathFor(String bitmapUUID) {
        String fileName = AndroidUtils.ensureImageExtension(bitmapUUID);
        return getPathWithSubdirectory(AndroidConstants.getImagesDirectory() + fileName);
    }

    /**
     * Returns path to building file with specified UUID.
     *
     * @param buildingUUID UUID of building
     * @return Path to file as String
     */
    private static String getBuildingPathFor(String buildingUUID) {
        String fileName = AndroidUtils.ensureJSONExtension(buildingUUID);
        return getPathWithSubdirectory(AndroidConstants.getBuildingsDirectory() + fileName);
    }

    /**
     * Returns path to map file with specified UUID.
     *
     * @param buildingUUID UUID of building
     * @param mapUUID      UUID of the map
     * @return Path to file as String
     */
    private static String getMapPathFor(String buildingUUID, String mapUUID) {
        String fileName = AndroidUtils.ensureJSONExtension(mapUUID);
        // Map files sit in a directory named after their building, so equal map UUIDs in different
        // buildings do not collide.
        return getPathWithSubdirectory(AndroidConstants.getMapsDirectory() + buildingUUID + '/' + fileName);
    }

    /**
     * Normalises the argument to exactly one leading and one trailing separator and prefixes the
     * files directory. For example "images" becomes "<filesDir>/images/". getFilesDir() has no
     * trailing separator, so the added leading one joins the two parts.
     */
    private static String getPathWithSubdirectory(String subdirectory) {
        if (sApplicationContext == null) {
            throw new IllegalStateException("MapCacheInternal not initialized! Pass application Context first!");
        }
        if (!subdirectory.startsWith(File.separator)) {
            subdirectory = File.separator + subdirectory;
        }
        if (!subdirectory.endsWith(File.separator)) {
            subdirectory += File.separator;
        }
        return sApplicationContext.getFilesDir().toString() + subdirectory;
    }
}
