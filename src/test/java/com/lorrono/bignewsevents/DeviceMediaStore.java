package com.lorrono.bignewsevents;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media"): three photos in two folders of its storage, made
 * on first use, answered with the columns asked for (path, width, height): all of them, or photo n
 * for the URI that ends in n. Files that the platform scans join them.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Path under external storage, width and height in px; photo n is entry n - 1, numbered from
     * 1.
     */
    private static final Object[][] PHOTOS = {
            {"DCIM/Camera/photo_1.png", 1080, 720}, {"DCIM/Camera/photo_2.png", 400, 300},
            {"Pictures/Screenshots/shot_1.png", 300, 500}};
    /** Files scanned since, numbered after the photos. */
    private final List<String> scanned = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String id = uri.getLastPathSegment();
        // A last segment of digits picks that one photo; any other URI, such as the collection's,
        // answers all. Numbers start at 1, so 0 means all.
        int only = id != null && id.matches("\\d+") ? Integer.parseInt(id) : 0;
        for (int n = 1; n <= PHOTOS.length + scanned.size(); n++) {
            if (only != 0 && only != n) {
                continue;
            }
            if (n > PHOTOS.length) {
                // Scanned files come after the photos, with null width and height.
                cursor.addRow(row(projection, scanned.get(n - PHOTOS.length - 1), null, null));
                continue;
            }
            Object[] photo = PHOTOS[n - 1];
            File file = new File(Environment.getExternalStorageDirectory(), (String) photo[0]);
            // Written only on first use; a file already there is kept as it is.
            if (!file.exists()) {
                write(file, (Integer) photo[1], (Integer) photo[2]);
            }
            cursor.addRow(row(projection, file.getAbsolutePath(), photo[1], photo[2]));
        }
        return cursor;
    }

    private static Object[] row(String[] projection, String path, Object width, Object height) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Any column other than path or width gets the height, as only these three are asked
            // for.
            row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                    : MediaStore.Images.Media.WIDTH.equals(projection[i]) ? width : height;
        }
        return row;
    }

    /**
     * The scan that the platform asks for (MediaStore.scanFile) when an app hands a file URI to
     * the camera: the file joins the store, with no size yet, and is answered by its content URI.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned.add(arg);
        Bundle out = new Bundle();
        // The scanned file's number is PHOTOS.length plus its place in the list: the first scan is
        // 4, so query and openFile find it at that URI.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(PHOTOS.length + scanned.size())));
        return out;
    }

    private static void write(File file, int width, int height) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour comes from the size so the photos differ: 1080 x 720 gives rgb(56, 208, 160).
        bitmap.eraseColor(Color.rgb(width % 256, height % 256, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A picture's file, for a camera writing its shot.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Resolves the path through query, so it uses the same numbering and makes a missing photo
        // file; an unknown number leaves the cursor empty.
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
