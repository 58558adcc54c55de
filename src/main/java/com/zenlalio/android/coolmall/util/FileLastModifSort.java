package com.zenlalio.android.coolmall.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by their last-modified time, oldest first, so the image cache prunes the oldest.
 */
public class FileLastModifSort implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
