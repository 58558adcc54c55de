/*
 * File helpers for choosing a cache directory, resolving a download target path, and writing a
 * Bitmap as PNG. saveBitmap2File uses getFilePath to resolve and create its target file, and it
 * holds the class-wide lock so concurrent saves run one at a time. getFilePath creates missing
 * directories and an empty file before it returns the path.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenlalio.android.coolmall.log.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    public final static String TAG = "FileUtils";

    /**
     * Guards only saveBitmap2File; getFilePath and getDiskCacheDir run without it.
     */
    private final static Object lock = new Object();

    /**
     * Prefers the external cache when storage is mounted or not removable and
     * Util.getExternalCacheDir gives a directory, otherwise the internal cache; uniqueName is
     * appended as a child path, which is not created.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {

        if (context == null) {
            LOG.e(TAG, "getDiskCacheDir context is null");
            return null;
        }

        String cachePath = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Util.isExternalStorageRemovable()) {

            if (Util.getExternalCacheDir(context) != null)
                cachePath = Util.getExternalCacheDir(context).getPath();
        }
        if (cachePath == null) {

            if (context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                LOG.i(TAG, "getDiskCacheDir context.getCacheDir() is null");
            }
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    public static boolean saveBitmap2File(Bitmap bm, String path) {
        synchronized (lock) {
            OutputStream outStream = null;
            try {
                // With an empty url, getFilePath resolves a name only when path is an existing
                // file or looks like a file name, with a dot after its last separator.
                File file = new File(getFilePath(path, ""));
                file.createNewFile();
                outStream = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                // True is returned only after compress and flush finish without an exception; the
                // finally block closes the stream on both paths.
                return true;
            } catch (Exception e) {
                LOG.e(TAG, "exception" + e);
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        LOG.e(TAG, "saveBitmap2File exception" + e);
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Turns path into a file path: an existing file is kept, an existing directory gets a file
     * name taken from url, and a missing path is classified by its characters.
     */
    public static String getFilePath(String path, String url) {
        String retPath;
        String fileName;
        int beginpos;
        int endpos;

        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                if (url == null || url.equals("")) {
                    return "";
                }
                // The name is the text between the last '/' before any '?' and that '?'; for
                // example, url "img/b.png?x=1" gives "b.png", so path "/data/c" becomes
                // "/data/c/b.png".
                endpos = url.indexOf("?");
                beginpos = (-1 != endpos ? url.lastIndexOf("/", endpos) : url.lastIndexOf("/")) + 1;
                if (-1 != endpos) {
                    fileName = url.substring(beginpos, endpos);
                } else {
                    fileName = url.substring(beginpos);
                }
                retPath = path + File.separator + fileName;
            } else {
                retPath = path;
            }
        } else {

            // 此处若要进行判断，目前只能通过字符来截取，而不能直接通过文件夹，文件这种相对概念
            int lastIndex = path.lastIndexOf(File.separator);
            int lastdot = path.lastIndexOf(".");

            // A dot after the last separator marks a file: "/a/b.txt" (separator at 2, dot at 4)
            // only gets its parent created, while "/a.b/c" (separator at 4, dot at 2) is made a
            // directory and gets the url's file name.
            if (lastIndex < lastdot) {
                File parentFile = file.getParentFile();
                parentFile.mkdirs();
                retPath = path;
            } else {
                if (url == null || url.equals("")) {
                    return "";
                }
                endpos = url.indexOf("?");
                beginpos = (-1 != endpos ? url.lastIndexOf("/", endpos) : url.lastIndexOf("/")) + 1;
                if (-1 != endpos) {
                    fileName = url.substring(beginpos, endpos);
                } else {
                    fileName = url.substring(beginpos);
                }
                file.mkdirs();
                retPath = path + File.separator + fileName;
            }
        }

        // The target is created empty if it is missing; a creation failure is only logged, and the
        // path is still returned.
        File rf = new File(retPath);
        if (!rf.exists()) {
            try {
                rf.createNewFile();
            } catch (IOException e) {
                LOG.i(TAG, " getDownloadFilePath createFile: " + e);
            }
        }
        LOG.i(TAG, " getDownloadFilePath retPath : " + retPath);
        return retPath;
    }

}
