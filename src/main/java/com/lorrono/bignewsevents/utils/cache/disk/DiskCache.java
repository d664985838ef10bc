package com.lorrono.bignewsevents.utils.cache.disk;

import android.content.Context;

import com.lorrono.bignewsevents.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small key to text cache kept as one file per key in the "disk_cache" folder under the app's
 * cache folder. Used to show the last loaded lists before the network answers.
 */
public class DiskCache {

    private static final String TAG = "DiskCache";
    private final File dir;

    /** Opens the cache; throws when its folder cannot be created. */
    public DiskCache(Context context) throws IOException {
        // The key is used as the file name as it stands, so it must be a valid name without '/'.
        dir = new File(context.getCacheDir(), "disk_cache");
        // Checks isDirectory first because mkdirs returns false for a folder that already exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create cache folder " + dir);
        }
    }

    /** The text stored under the key, or null when there is none or it cannot be read. */
    public String getAsString(String key) {
        File file = new File(dir, key);
        // Null also when the key names a folder.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded only after the whole file is read, so UTF-8 characters split across buffers
            // come out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot read " + key + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /** Stores the text under the key, replacing any earlier value; failures are only logged. */
    public void put(String key, String value) {
        // Written to a temporary file first, so a failed write never leaves a half-written value.
        File temp = new File(dir, key + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(value.getBytes("UTF-8"));
            // Closed before the rename so the bytes are flushed; setting out to null keeps the
            // finally block from closing it again.
            out.close();
            out = null;
            // Rename replaces any existing file in one step, so a reader sees the old text or the
            // new, never a mix.
            if (!temp.renameTo(new File(dir, key))) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot write " + key + ": " + e.getMessage());
            // Removes the leftover temporary file; any earlier value stays in place.
            temp.delete();
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are dropped: the read already succeeded, or the write failure was already
     * logged.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
