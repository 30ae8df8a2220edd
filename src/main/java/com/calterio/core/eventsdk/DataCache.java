/*
 * Keeps pending event strings in one local file: each write appends one line, a read hands the
 * whole file to a callback, and a file over the size limit is deleted instead of read. All file
 * work except clearCache and hasCache runs on one single-thread executor, so tasks run in
 * submission order. initPath must be called first, since it sets the file path, the size limit and
 * the executor that write and readAll use.
 */
package com.calterio.core.eventsdk;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class DataCache {
    /**
     * Static settings shared by the singleton and its handler tasks; initPath sets them.
     */
    private static long CacheSize;
    private static String DataCacheFile;
    private static DataCache mInstance;
    private static ExecutorService pool;

    private static class ReadHandler implements Callable<String> {
        private CacheRunnable runnable;

        ReadHandler(CacheRunnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Returns null for a missing or empty file without calling the callback. On a read error
         * the callback still runs, with null.
         */
        @Override
        public String call() throws Exception {
            File file = new File(DataCache.getDataCacheFile());
            if (!file.exists() || file.length() == 0) {
                return null;
            }
            // too large: drop the cache without notifying the callback
            if (file.length() > DataCache.getCacheSize()) {
                DataCache.getInstance().clearCache();
                return null;
            }
            // The int cast relies on the size-limit check just above.
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fis = null;
            String cache = null;
            try {
                fis = new FileInputStream(file);
                fis.read(buffer);
                cache = new String(buffer, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DataCache.closeStream(fis);
                if (runnable != null) {
                    runnable.run(cache);
                }
            }
            return cache;
        }
    }

    private static class WriteHandler implements Runnable {
        private String cache;

        WriteHandler(String data) {
            this.cache = data;
        }

        @Override
        public void run() {
            File file = new File(DataCache.getDataCacheFile());
            FileOutputStream fos = null;
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                // Opens in append mode and writes one record per line, so the file grows as
                // newline-separated entries until it is cleared.
                fos = new FileOutputStream(file, true);
                fos.write((cache + "\n").getBytes("UTF-8"));
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                DataCache.closeStream(fos);
            }
        }
    }

    interface CacheRunnable {
        void run(String str);
    }

    static long getCacheSize() {
        return CacheSize;
    }

    static String getDataCacheFile() {
        return DataCacheFile;
    }

    static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Creates the executor again if it was never made or has been shut down.
     */
    private static void checkExecutor() {
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newSingleThreadExecutor();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {

            }
        }
    }

    static DataCache getInstance() {
        if (mInstance == null) {
            mInstance = new DataCache();
        }
        return mInstance;
    }

    /**
     * dir and file are joined without a separator, so dir needs its trailing slash. Directory
     * creation is queued on the executor, so writes queued later run after it.
     */
    static void initPath(final String dir, String file, long maxSize) {
        checkExecutor();
        DataCacheFile = dir + file;
        CacheSize = maxSize;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. ReadHandler also calls it on the executor thread when the file
     * is too large.
     */
    synchronized void clearCache() {
        if (TextUtils.isEmpty(DataCacheFile)) {
            return;
        }
        File file = new File(DataCacheFile);
        if (file.exists()) {
            file.delete();
        }
    }

    boolean hasCache() {
        if (TextUtils.isEmpty(DataCacheFile)) {
            return false;
        }
        File file = new File(DataCacheFile);
        return file.exists() && file.length() > 0;
    }

    private DataCache() {
    }

    /**
     * Does nothing before initPath; the content reaches the caller only through the callback.
     */
    void readAll(CacheRunnable runnable) {
        if (TextUtils.isEmpty(DataCacheFile)) {
            return;
        }
        pool.submit(new ReadHandler(runnable));
    }

    /**
     * Empty data is ignored.
     */
    synchronized void write(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        pool.execute(new WriteHandler(data));
    }
}
