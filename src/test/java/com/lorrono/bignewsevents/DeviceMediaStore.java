package com.lorrono.bignewsevents;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store (authority "media"): three photos in two folders of its storage, made
 * on first use, answered with the columns asked for (path, width, height).
 */
public class DeviceMediaStore extends ContentProvider {
    private static final Object[][] PHOTOS = {
            {"DCIM/Camera/photo_1.png", 1080, 720}, {"DCIM/Camera/photo_2.png", 400, 300},
            {"Pictures/Screenshots/shot_1.png", 300, 500}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] photo : PHOTOS) {
            File file = new File(Environment.getExternalStorageDirectory(), (String) photo[0]);
            if (!file.exists()) {
                write(file, (Integer) photo[1], (Integer) photo[2]);
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? file.getAbsolutePath()
                        : MediaStore.Images.Media.WIDTH.equals(projection[i]) ? photo[1] : photo[2];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void write(File file, int width, int height) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width % 256, height % 256, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
