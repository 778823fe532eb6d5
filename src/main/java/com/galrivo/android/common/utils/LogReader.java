package com.galrivo.android.common.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogReader {

    private static final String TAG = LogReader.class.getCanonicalName();
    private static final String processId = Integer.toString(android.os.Process.myPid());
    private static ExecutorService sThreads = Executors.newCachedThreadPool();
    private static Process sLogcatProcess;
    /**
     * The timestamp is appended directly to filePath, so the path should end with a separator or
     * name prefix.
     */
    private static SimpleDateFormat sLogDateFormat = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss'.log'");

    /**
     * This initializes logcat service and thanks to that service will be able to collect logs that will be written to the file.
     */
    public static void logToFileInBackground(final String filePath, final String tagToFilter) throws NullPointerException {
        // Rejects both null and empty paths, and throws NullPointerException for either.
        if (filePath == null || filePath.isEmpty()) {
            throw new NullPointerException("FilePath cannot be null!");
        }

        sThreads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logToFile(filePath, tagToFilter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void stopLogging() {

        // Only the most recently started logcat process is tracked and destroyed.
        if (sLogcatProcess != null) {
            sLogcatProcess.destroy();
        }
    }

    /**
     * Adb logcat command allows you to add some filtering. Each tag is a class name, so below we will use tags to differentiate logs from different
     * classes and only collect logs we need.
     * @param filePath
     * @param tagToFilter log filter
     */
    private static void logToFile(String filePath, String tagToFilter) throws IOException {

        File outputFile = new File(getLogFilePath(filePath));

        // Clears the existing log buffer so the file contains only entries logged from this point
        // on.
        Runtime.getRuntime().exec("logcat -c");

        String[] command;
        if (tagToFilter != null) {
            // The -s flag silences every tag except tagToFilter.
            command = new String[]{"logcat", "-v", "threadtime", "-f", outputFile.getAbsolutePath(), "-s", tagToFilter};
        } else {
            command = new String[]{"logcat", "-v", "threadtime", "-f", outputFile.getAbsolutePath()};
        }

        sLogcatProcess = Runtime.getRuntime().exec(command);

    }

    private static String getLogFilePath(String filePath) {
        return filePath + sLogDateFormat.format(new Date());
    }

}
