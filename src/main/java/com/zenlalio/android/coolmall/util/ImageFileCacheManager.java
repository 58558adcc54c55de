/*
 * Caches bitmaps on external storage as PNG files, each named by Util.md5Hex of its URL, in a
 * directory under the download directory. addBitmap2Cache writes the files and declines when less
 * than 10 MiB is free. getBitmapFromCache decodes a file and touches its modification time, so
 * lastModified serves as a last-use stamp. The first add schedules one background sweep 20 seconds
 * later; it deletes files older than 45 days and, if more than 200 remain, the first 30 % plus one
 * after sorting by modification time. All file work is serialized on MUX.
 */
package com.zenlalio.android.coolmall.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class ImageFileCacheManager {

    private static final String TAG = "ImageFileCacheManager";

    /**
     * Static lock held by every read, write, touch and sweep, so they never interleave on the
     * cache directory.
     */
    private static final Object MUX = new Object();

    private static final int DAYS_OF_CACHE = 45; // days a cached file is kept

    /**
     * 45 × 24 × 60 × 60 × 1000 = 3,888,000,000 ms; the 24L keeps the product in long, since the
     * value exceeds the int maximum of 2,147,483,647.
     */
    private static final long TIME_DIFF = DAYS_OF_CACHE * 24L * 60 * 60 * 1000; // in ms

    private static final long FREE_SD_SPACE_NEEDED_TO_CACHE = 10 * 1024 * 1024; // 10MiB

    private static final long CACHE_SIZE = 20 * 1024 * 1024; // 20MiB

    private static final long CACHE_FILE_COUNT = 200;

    private static final float REMOVE_FACTOR = 0.3f; // 30%
    
    private static Handler mClearImageFileCacheHandler;

    private static void post2ClearImagefileCacheOnce() {
        // The static field is set on the first call and never cleared, so later calls neither
        // build a handler nor queue another sweep.
        if (mClearImageFileCacheHandler == null) {
            mClearImageFileCacheHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    // The sweep runs on a new thread so that directory listing and deletion stay
                    // off the main looper.
                    removeMessages(0);
                    new Thread() {
                        public void run() {
                            clearImagefileCache();
                        }
                    }.start();
                }
            };
            mClearImageFileCacheHandler.sendEmptyMessageDelayed(0, 20000L);
        }
    }

    static void clearImagefileCache() {
        synchronized (MUX) {
            String dir = getImageCacheDirectory();
            if (dir == null) return;
            File dirFile = new File(dir);
            File[] files = dirFile.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            final long curTime = System.currentTimeMillis();
            for (int i = 0; i < files.length; i++) {
                File item = files[i];
                final long time = item.lastModified();
                // File.lastModified returns 0 when the time can't be read; such files are skipped
                // instead of being treated as expired.
                if (time == 0) {
                    continue;
                }
                if ((curTime - time) > TIME_DIFF) {
                    item.delete();
                }
            }

            // The directory is listed again because the age pass may have deleted entries.
            files = dirFile.listFiles();
            if (files == null) return;
            if (files.length > CACHE_FILE_COUNT) {
                // Example: with 250 files, 250 × 0.3 + 1 = 76, so 76 files are deleted; the +1
                // always removes at least one.
                final int items2remove = (int) (files.length * REMOVE_FACTOR + 1);
                // sort by modif time
                Arrays.sort(files, new FileLastModifSort());
                for (int i = 0; i < items2remove; i++) {
                    files[i].delete();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static long freeSpaceOnPath(final String path) {
        Log.i(TAG, "path:" + path);
        long ret = 0;
        try {
            final StatFs stat = new StatFs(path);
            final long blockSize = stat.getBlockSize();
            final long availBlocks = stat.getAvailableBlocks();
            // Available bytes are the block size times the free block count; any exception yields
            // 0, which makes saveBitmap2File refuse to cache.
            ret = (blockSize * availBlocks);
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    private static void updateFileTime(final String path) {
        synchronized (MUX) {
            final File file = new File(path);
            final long newModifiedTime = System.currentTimeMillis();
            file.setLastModified(newModifiedTime);
        }
    }

    private static String convertUrlToFileName(final String urlString) {
        return Util.md5Hex(urlString) + ".png";
    }

    private static String getImageCacheDirectory() {
        String downDir = Util.getDownloadExternalStrorageDir();
        if (downDir == null) return null;
        // mkdirs creates the download subtree if needed, and the later mkdir creates only the last
        // level; both results are ignored.
        String rootDir = new StringBuilder(downDir).append("/").append(ConfigValue.COOL_MALL_DIR).toString();
        File rootDirFile = new File(rootDir);
        rootDirFile.mkdirs();
        // The trailing slash lets callers append the file name directly.
        String cacheDir = new StringBuilder(rootDir).append("/").append(ConfigValue.IMG_CACHE_DIR).append("/")
                .toString();
        File cacheDirFile = new File(cacheDir);
        cacheDirFile.mkdir();
        return cacheDir;
    }

    public static Bitmap getBitmapFromCache(String urlString) {
        synchronized (MUX) {
            final String cacheName = convertUrlToFileName(urlString);
            String cacheDir = getImageCacheDirectory();
            if (cacheDir == null) return null;
            // Returns null when the file is absent or can't be decoded, and the time is touched
            // only after a successful decode.
            final Bitmap ret = Util.decodeBitmap(cacheDir + cacheName);
            if (ret != null) {
                updateFileTime(cacheDir + cacheName);
            }
            return ret;
        }
    }

    public static boolean addBitmap2Cache(String urlString, Bitmap bmp) {
        synchronized (MUX) {
            // Scheduled before the directory check, so the sweep is queued even when no cache
            // directory is available.
            post2ClearImagefileCacheOnce();
            final String cacheName = convertUrlToFileName(urlString);
            String cacheDir = getImageCacheDirectory();
            if (cacheDir == null) return false;
            return saveBitmap2File(bmp, cacheDir + cacheName);
        }
    }

    private static boolean saveBitmap2File(final Bitmap bmp, final String path) {

        synchronized (MUX) {
            final long free = freeSpaceOnPath(Util.getDownloadExternalStrorageDir());
            // Free space is measured on the download root; below 10 × 1024 × 1024 = 10,485,760
            // bytes nothing is written.
            if (FREE_SD_SPACE_NEEDED_TO_CACHE > free) {
                Log.w(TAG, "Low free space on sd, do not cache");
                return false;
            }

            OutputStream stream = null;
            try {
                final File file = new File(path);
                file.createNewFile();
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                return true;
            } catch (Exception e) {
                // a failed write is reported as not cached
            } finally {
                // Closed in finally so the stream is released on success and on failure; a close
                // error is only printed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    }
}
