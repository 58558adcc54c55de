/*
 * Works out where the app keeps its files on whichever storage is usable, builds names for camera
 * photos and cached head images, and checks free space. getFilePath and getFilePathNoCreate pick a
 * base the same way: first a volume from StorageManager's list that reflection reports as mounted,
 * else primary external storage when mounted, else the app's files directory. Each base is
 * followed by /Android/data/<package>/. getFilePath also reads /proc/mounts on API 16 and later
 * and creates the directory. The image helpers start from CDataDefine's external image cache
 * directory and place a .nomedia file so media scanners skip the folder.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.log.LOG;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class PathUtil {
    public static final String UDISK_PREFIX = "/udisk";
    public static final String IMAGE_LOCAL_PATH = "image/";
    public static final String VOICE_LOCAL_PATH = "voice/";
    public static final String APK_LOCAL_PATH = "apk/";
    public static final String CONTACT_LOCAL_PATH = "contact/";
    public static final String LOCATION_LOCAL_PATH = "location/";
    public static final String AUDIO_LOCAL_PATH = "audio/";
    public static final String VIDEO_LOCAL_PATH = "video/";
    public static final String BG_IMAGE_PATH = "bgimage/";
    /**
     * Compared case-insensitively with getPackageName(); in getFilePath and getFilePathNoCreate
     * both outcomes build the same per-package segment.
     */
    public static final String PACKAGE_NAME = "com.android.coolwind";

    private static final String TAG = "PathUtil";

    /**
     * Returns a directory path ending in a separator and creates it with mkdirs; type, when not
     * null, is added as one more level. If no storage qualifies, the result is a relative path and
     * nothing is created.
     */
    public static String getFilePath(final Context mContext, final String type) {
        String temp = null;
        String path = null;

        if (mContext.getPackageName().equalsIgnoreCase(PACKAGE_NAME)) {
            // temp is the package name between separators, e.g. "/com.example.app/"; middlePath
            // below is "/Android/data", so a base of "/mnt/sdcard" gives
            // "/mnt/sdcard/Android/data/com.example.app/".
            temp = System.getProperty("file.separator") + mContext.getPackageName()
                    + System.getProperty("file.separator");
        } else {
            temp = System.getProperty("file.separator") + mContext.getPackageName()
                    + System.getProperty("file.separator");
        }

        String middlePath = System.getProperty("file.separator") + "Android"
                + System.getProperty("file.separator") + "data";

        String[] volumePaths = getVolumePaths(mContext);
        // Volume probing runs only when StorageManager lists at least two volumes; null from a
        // failed reflective call or a single volume goes straight to the fallback below.
        if (volumePaths != null && volumePaths.length >= 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // From API 16 the mount point comes from /proc/mounts, not from the volume list;
                // getExternalPath returns primary external storage when no line matches.
                String sPath = getExternalPath();
                if (sPath != null) {
                    path = sPath + middlePath + temp;
                }
            } else {
                // When the second volume is a udisk the first is used, otherwise the second:
                // ["/mnt/sdcard", "/mnt/udisk"] selects "/mnt/sdcard", ["/storage/emulated/0",
                // "/storage/sdcard1"] selects "/storage/sdcard1". Only a state of 1 (mounted) is
                // accepted; 0 and the -1 error result leave path null.
                if (volumePaths[1].contains("udisk")) {
                    if (1 == isSdcardMounted(volumePaths[0], mContext)) {
                        path = volumePaths[0] + middlePath + temp;
                    }
                } else {
                    if (1 == isSdcardMounted(volumePaths[1], mContext)) {
                        path = volumePaths[1] + middlePath + temp;
                    }
                }
            }
        }

        if (path == null) {
            Context context = mContext;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().getPath() + middlePath + temp;
            } else {
                File filespath = context.getFilesDir();
                // File.getTotalSpace exists only after FROYO, so older releases only check that
                // the files directory is a directory.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    if (filespath != null && filespath.exists()
                            && filespath.getTotalSpace() > 0) {
                        path = filespath.getAbsolutePath() + middlePath + temp;
                    }
                } else {
                    if (filespath != null && filespath.isDirectory()) {
                        path = filespath.getAbsolutePath() + middlePath + temp;
                    }
                }
            }
        }

        // The base already ends in a separator, so type "image/" gives
        // ".../com.example.app//image//"; repeated separators resolve to the same directory for
        // File.
        if (type != null && path != null) {
            path = path + System.getProperty("file.separator") + type
                    + System.getProperty("file.separator");
        }
        if (path != null) {
            File file = new File(path);
            // The path is returned whether or not mkdirs succeeds, so callers that write must cope
            // with a missing directory.
            file.mkdirs();
        } else {
            // With no usable storage, the result is a relative path that is not
            // created.
            if (mContext.getPackageName().equalsIgnoreCase(PACKAGE_NAME)) {
                path = "data/android/" + mContext.getPackageName() + "/";
            } else {
                path = "data/android" + System.getProperty("file.separator") + mContext.getPackageName()
                        + System.getProperty("file.separator");
            }
        }
        return path;
    }

    /**
     * Scans /proc/mounts for the first line naming both sdcard and .android_secure and returns its
     * mount point with /.android_secure removed. Any exception, or no matching line, gives
     * Environment.getExternalStorageDirectory() instead.
     */
    public static String getExternalPath() {
        String filePath = null;
        String cmd = "cat /proc/mounts";
        Runtime run = Runtime.getRuntime();
        BufferedInputStream in = null;
        BufferedReader inBr = null;
        try {
            Process p = run.exec(cmd);
            in = new BufferedInputStream(p.getInputStream());
            inBr = new BufferedReader(new InputStreamReader(in));

            String lineStr;
            while ((lineStr = inBr.readLine()) != null) {
                if (lineStr.contains("sdcard")
                        && lineStr.contains(".android_secure")) {
                    // Lines are split on single spaces and need at least five fields; field 1 is
                    // the mount point, e.g. "tmpfs /mnt/sdcard/.android_secure tmpfs ro 0 0"
                    // yields "/mnt/sdcard".
                    String[] strArray = lineStr.split(" ");
                    if ((strArray != null) && (strArray.length >= 5)) {
                        filePath = strArray[1].replace("/.android_secure", "");
                        return filePath;
                    }
                }
                if (p.waitFor() != 0) {
                    p.exitValue();
                }
            }
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getPath();
        } finally {
            // Both readers wrap the process output stream and are closed here on every exit,
            // including the early return inside the loop.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inBr != null) {
                try {
                    inBr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Same base selection as getFilePath, but it probes the volume list on every API level with no
     * /proc/mounts branch, creates no directories, and returns "" when no storage qualifies.
     */
    public static String getFilePathNoCreate(final Context mContext, final String type) {
        String temp = null;
        String path = null;

        if (mContext.getPackageName().equalsIgnoreCase(PACKAGE_NAME)) {
            temp = System.getProperty("file.separator") + mContext.getPackageName()
                    + System.getProperty("file.separator");
        } else {
            temp = System.getProperty("file.separator") + mContext.getPackageName()
                    + System.getProperty("file.separator");
        }

        String middlePath = System.getProperty("file.separator") + "Android"
                + System.getProperty("file.separator") + "data";

        String[] volumePaths = getVolumePaths(mContext);
        if (volumePaths != null && volumePaths.length >= 2) {
            if (volumePaths[1].contains("udisk")) {
                if (1 == isSdcardMounted(volumePaths[0], mContext)) {
                    path = volumePaths[0] + middlePath + temp;
                }
            } else {
                if (1 == isSdcardMounted(volumePaths[1], mContext)) {
                    path = volumePaths[1] + middlePath + temp;
                }
            }
        }

        if (path == null) {
            Context context = mContext;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().getPath() + middlePath + temp;
            } else {
                File filespath = context.getFilesDir();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    if (filespath != null && filespath.exists()
                            && filespath.getTotalSpace() > 0) {
                        path = filespath.getAbsolutePath() + middlePath + temp;
                    }
                } else {
                    if (filespath != null && filespath.isDirectory()) {
                        path = filespath.getAbsolutePath() + middlePath + temp;
                    }
                }
            }
        }

        if (type != null && path != null) {
            path = path + System.getProperty("file.separator") + type
                    + System.getProperty("file.separator");
        }
        if (path == null) {
            path = "";
        }
        return path;
    }

    /**
     * Calls StorageManager.getVolumePaths by reflection and returns its array, or null when the
     * service is missing or the call throws; callers treat null like a single-volume list.
     */
    private static String[] getVolumePaths(final Context mContext) {
        String[] paths = null;
        StorageManager managerStorage = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        if (managerStorage != null) {
            try {
                Method method = managerStorage.getClass().getMethod("getVolumePaths");
                paths = (String[]) method.invoke(managerStorage);
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return paths;
    }

    /**
     * Asks StorageManager.getVolumeState about path by reflection: 1 when the state equals
     * MEDIA_MOUNTED ignoring case, 0 for any other state, -1 when the service is missing or
     * reflection fails.
     */
    private static int isSdcardMounted(final String path, final Context mContext) {
        int ret = -1;
        String rets;
        StorageManager managerStorage = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        if (managerStorage != null) {
            try {
                // getDeclaredMethod only sees methods declared on the runtime class itself, and
                // setAccessible lets a non-public one be invoked.
                Method method = managerStorage.getClass().getDeclaredMethod("getVolumeState", new Class[]{String.class});
                method.setAccessible(true);
                rets = (String) method.invoke(managerStorage, new Object[]{path});
                if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(rets)) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            } catch (NoSuchMethodException e) {
                LOG.e(TAG, "Exception" + e);
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                LOG.e(TAG, "Exception" + e);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LOG.e(TAG, "Exception" + e);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                LOG.e(TAG, "Exception" + e);
                e.printStackTrace();
            }
        }
        return ret;
    }

    private static boolean exist(final String path) {
        boolean b = false;
        if (path != null) {
            File file = new File(path);
            if (file != null && file.exists()) {
                b = true;
            }
        }
        return b;
    }

    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a new .jpg path under <image cache>/camera/, creating the folder and a .nomedia file
     * in it; with no cache directory, the relative tmp/ folder is used if it exists. The name ends
     * in a yyyyMMddHHmmss timestamp plus milliseconds padded to at least two digits, so 7 ms gives
     * "07" and 123 ms gives "123"; two calls in the same millisecond get the same name.
     */
    public static String getCameraPhotoPath(final Context context) {
        File pictureFileDir = null;
        String pictureFilePath = CDataDefine.getExternalImageCacheDir(context);
        if (TextUtils.isEmpty(pictureFilePath)) {
            File file = new File("tmp/");
            if (file != null && file.exists()) {
                pictureFilePath = "tmp/";
            }
        }
        if (!TextUtils.isEmpty(pictureFilePath)) {
            pictureFilePath = pictureFilePath + "camera/";
            pictureFileDir = new File(pictureFilePath);
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
        }
        // The .nomedia marker makes media scanners skip the folder; mkdirs is repeated here for
        // the case where the earlier branch did not run.
        File noMediaFile = new File(pictureFilePath, ".nomedia");
        if (noMediaFile != null && !noMediaFile.exists()) {
            try {
                File temp = new File(pictureFilePath);
                if (temp != null && !temp.exists()) {
                    temp.mkdirs();
                }
                noMediaFile.createNewFile();
            } catch (IOException e) {
                LOG.e(TAG, "Exception" + e);
                e.printStackTrace();
            }
        }
        return pictureFilePath + "coolwind"
                + new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date()) + ".jpg";
    }

    /**
     * Returns <image cache>.head/ after making that directory, or null when the cache directory is
     * empty.
     */
    public static String getHomeHeadSavePath(final Context context) {
        String pictureFilePath = CDataDefine.getExternalImageCacheDir(context);
        if (TextUtils.isEmpty(pictureFilePath)) {
            return null;
        }
        File noMediaFile = new File(pictureFilePath + ".head/");
        if (noMediaFile != null && !noMediaFile.exists()) {
            try {
                File temp = new File(pictureFilePath + ".head/");
                if (temp != null && !temp.exists()) {
                    temp.mkdirs();
                }
                noMediaFile.createNewFile();
            } catch (IOException e) {
                LOG.e(TAG, "Exception" + e);
                e.printStackTrace();
            }
        }
        return pictureFilePath + ".head/";
    }

    /**
     * Lists the entries of getFilePath(context, ""), which also creates that directory, sorts them
     * case-insensitively and returns the directory plus the last entry containing name, matched
     * case-sensitively. Returns "" when listing fails or nothing matches. E.g. entries log_1,
     * Log_3, log_2 with name "log" sort as log_1, log_2, Log_3; Log_3 does not match, so log_2 is
     * returned.
     */
    public static String getLastFile(Context mContext, String name) {
        String filePath = PathUtil.getFilePath(mContext, "");
        File file = new File(filePath);
        String[] fileArr = file.list();
        // File.list returns null when the path is not a readable directory, e.g. when it does not
        // exist.
        if (fileArr == null) {
            return "";
        }

        Arrays.sort(fileArr, String.CASE_INSENSITIVE_ORDER);

        for (int i = fileArr.length - 1; i >= 0; i--) {
            if (fileArr[i].contains(name)) {
                return filePath + fileArr[i];
            }
        }
        return "";
    }

    /**
     * Returns <image cache>findphonehead/<name>, where name comes from getFileNameByURL and is
     * escaped with Uri.encode so characters such as '?' or '/' cannot change the path. The folder
     * and its .nomedia marker are created first; returns null when the cache directory is empty.
     */
    public static String getFindPhoneHeadPath(final Context context, final String headurl) {
        String encodedFile = null;
        
        String fileName = getFileNameByURL(headurl);       
        String pictureFilePath = CDataDefine.getExternalImageCacheDir(context);
        
        if (TextUtils.isEmpty(pictureFilePath)) {
            return null;
        }
        File noMediaFile = new File(pictureFilePath + "findphonehead/", ".nomedia");
        if (noMediaFile != null && !noMediaFile.exists()) {
            try {
                File temp = new File(pictureFilePath + "findphonehead/");
                if (temp != null && !temp.exists()) {
                    temp.mkdirs();
                }
                noMediaFile.createNewFile();
            } catch (IOException e) {
                LOG.e(TAG, "Exception" + e);
                e.printStackTrace();
            }
        }
        
        encodedFile = Uri.encode(fileName);
        
        return pictureFilePath + "findphonehead/" + encodedFile;
    }
    
    /**
     * Takes the text after the last '/', cut before the character preceding "access" when "access"
     * occurs after that '/' but not directly after it, and appends "_h". For example, ".../img12.jpg?access=x" gives
     * "img12.jpg_h". A URL with no '/' past index 0 gives "_h", and null or empty input gives
     * null.
     */
    private static String getFileNameByURL(String headurl) {
        if (TextUtils.isEmpty(headurl)) {
            return null;
        }
        
        int index = headurl.lastIndexOf("/");
        String fileName = "";
        int start_index = headurl.indexOf("access", index + 1);
        if (index > 0) {
            if (start_index > index + 1) {
                fileName = headurl.substring(index + 1, start_index - 1);
            } else {
                fileName = headurl.substring(index + 1);
            }
        }
        return fileName + "_h";
    }

    /**
     * False only when both the data partition and external storage report under 10 MB free; a
     * StatFs failure counts as 0 MB. E.g. 8.5 MB internal and 0 external gives false, while 8.5
     * and 12 gives true.
     */
    public static boolean isStorageAvailable() {
        float availableInternalMemorySize = getAvailableInternalMemorySize();
        float availableExternalMemorySize = getAvailableExternalMemorySize();
        if (availableInternalMemorySize < 10 && availableExternalMemorySize < 10) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns null when StatFs throws for path; calculateSizeInMB turns that null into 0.
     */
    private static StatFs getStatFs(String path) {
        StatFs statFs = null;
        try {
            statFs = new StatFs(path);
        } catch (Exception e) {
            LOG.e(TAG, "Exception" + e);
            e.printStackTrace();
        }
        return statFs;
    }

    /**
     * Free space is available blocks times block size divided by 1048576, all in float so the
     * product cannot overflow int: 25600 blocks of 4096 bytes give 25600 × 0.00390625 = 100.0 MB.
     */
    private static float calculateSizeInMB(StatFs stat) {
        if (stat != null) {
            return (float) stat.getAvailableBlocks()
                    * ((float) stat.getBlockSize() / (float) (1024 * 1024));
        }
        return 0;
    }

    private static float getAvailableInternalMemorySize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = getStatFs(path);
        return calculateSizeInMB(stat);
    }

    private static float getAvailableExternalMemorySize() {
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = getStatFs(path);
        return calculateSizeInMB(stat);
    }
}
