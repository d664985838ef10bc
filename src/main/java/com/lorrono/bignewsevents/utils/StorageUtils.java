package com.lorrono.bignewsevents.utils;

import android.content.Context;

import com.lorrono.bignewsevents.MyApplication;

import java.io.File;

/**
 * The app's cache folders and file helpers.
 * <p>
 * Pictures the app writes itself (camera shots, compressed uploads) and temporary avatar files go
 * under the external cache folder, so that the camera and crop apps can write there; the internal
 * cache folder is used when external storage is not available.
 */
public class StorageUtils {

    /** Folder of the image loader's disk cache. */
    public static File getCacheDirectory(Context context) {
        // mkdirs also returns false when the folder already exists, so its result is not a failure
        // signal here.
        File dir = new File(context.getCacheDir(), "image_loader");
        dir.mkdirs();
        return dir;
    }

    /** Folder for pictures saved or compressed by the app; it is not created here. */
    public static String getBitmapDiskCachePath() {
        return new File(getCacheRoot(), "bitmap").getAbsolutePath();
    }

    /** Folder for temporary files such as the avatar photo and its crop; created if missing. */
    public static String getTempCacheDir() {
        File dir = new File(getCacheRoot(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes a folder with everything in it (or a single file). */
    public static boolean deleteDirectory(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, so such a path is just
        // deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; one undeletable child leaves the folder non-empty,
                // and the final delete returns false.
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Size in bytes of a file, or of all files under a folder; 0 when the path does not exist. */
    public static long getFileOrFilesSize(String path) {
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // Null means a file, an unreadable folder or a missing path; the last two count as 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            // Folders add nothing themselves; only file lengths are summed.
            size += getSize(child);
        }
        return size;
    }

    private static File getCacheRoot() {
        // getExternalCacheDir is null when external storage is unavailable, so callers may get
        // either folder.
        File external = MyApplication.g_context.getExternalCacheDir();
        return external != null ? external : MyApplication.g_context.getCacheDir();
    }
}
