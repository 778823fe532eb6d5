package com.brataro.adfairs.expoxxi.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads for the app's background jobs (database reads, backend calls).
 */
public class ExecutorProvider {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
