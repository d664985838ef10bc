package com.lorrono.bignewsevents.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.lorrono.bignewsevents.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Decoding, scaling, rotating and saving of pictures before they are shown or uploaded.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    /** Width that uploaded photos are reduced to. */
    private static final int SMALL_WIDTH = 720;

    /**
     * Saves a copy of the picture at most 720 pixels wide in the app's picture folder and returns
     * its path; the original path is returned when it cannot be decoded.
     */
    public static String compressImage(String path) {
        // Null means the file could not be decoded, so the original path is kept.
        Bitmap bitmap = getSmallBitmap(path);
        if (bitmap == null) {
            return path;
        }
        // Null if writing the copy fails.
        return saveImageToGallery(bitmap);
    }

    /** Deletes the file, or the folder and everything in it. */
    public static void delAllFile(String path) {
        StorageUtils.deleteDirectory(new File(path));
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    /**
     * Decodes the picture scaled down to 720 pixels wide (smaller pictures keep their size), or
     * returns null when the file is missing or not a picture.
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: width 3000 gives 3000/4 = 750 ≥ 720 but 3000/8 = 375, so the sample is 4. It
        // decodes 750 wide, then scales to 720.
        options.inSampleSize = sampleSize(options.outWidth, SMALL_WIDTH);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Pictures already at most 720 wide are returned as decoded.
        if (bitmap == null || bitmap.getWidth() <= SMALL_WIDTH) {
            return bitmap;
        }
        // Float math keeps the ratio. Example: 750×1000 becomes 720×960.
        int height = Math.round((float) bitmap.getHeight() * SMALL_WIDTH / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, SMALL_WIDTH, height, true);
        // createScaledBitmap may return the same object; recycling it would break the returned
        // bitmap.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap as a JPEG with a unique name into the app's picture folder
     * (StorageUtils.getBitmapDiskCachePath) and returns the file path, or null when writing fails.
     */
    public static String saveImageToGallery(Bitmap bitmap) {
        File dir = new File(StorageUtils.getBitmapDiskCachePath());
        // The result is ignored; a missing folder shows up as a failed write.
        dir.mkdirs();
        // A random name keeps saved files from overwriting each other.
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        return writeJpeg(file, bitmap) ? file.getAbsolutePath() : null;
    }

    /**
     * Decodes a picture from a file or content URI, sampled down by powers of two while it stays
     * at least 720 pixels wide.
     */
    public static Bitmap getBitmapFormUri(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A stream cannot be rewound, so it is opened twice: once for bounds, then for pixels.
        InputStream input = MyApplication.g_context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        options.inSampleSize = sampleSize(options.outWidth, SMALL_WIDTH);
        options.inJustDecodeBounds = false;
        input = MyApplication.g_context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }

    /** Rotation in degrees (0, 90, 180 or 270) stored in the picture's EXIF orientation. */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal. Flipped or transposed orientations also give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot read exif of " + path + ": " + e.getMessage());
            return 0;
        }
    }

    /** Returns the bitmap turned clockwise by the degree; the source is recycled if replaced. */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself; only a new bitmap lets the source be
        // recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Writes the bitmap as a JPEG to the given path; failures are only logged. */
    public static void saveBitmap(String path, Bitmap bitmap) {
        writeJpeg(new File(path), bitmap);
    }

    private static boolean writeJpeg(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 of 100. The result of compress is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot write " + file + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /** Largest power of two that keeps the sampled width at or above reqWidth. */
    private static int sampleSize(int width, int reqWidth) {
        int sample = 1;
        // Example: width 1439 gives 1439/2 = 719 < 720, so the sample stays 1. Widths of 0 or -1
        // from a failed bounds read also give 1.
        while (width / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        return sample;
    }
}
