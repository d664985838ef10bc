package com.lorrono.bignewsevents.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorrono.bignewsevents.MyApplication;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads a picture as raw bytes, for GIFs that an ImageView must animate: from the image loader's
 * disk cache, else downloaded with its downloader and then cached. The listeners are called on the
 * main thread.
 */
public class ByteImageLoader {
    /**
     * Created eagerly; every callback is posted through one handler bound to the main looper.
     */
    private static final ByteImageLoader instance = new ByteImageLoader();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ByteImageLoader getInstance() {
        return instance;
    }

    public void loadFileToByte(String uri, View view, LoadingListener listener) {
        loadFileToByte(uri, view, listener, null);
    }

    public void loadFileToByte(final String uri, final View view, final LoadingListener listener,
                               final ProgressListener progressListener) {
        // Runs on the calling thread before the worker starts; all later callbacks are posted to
        // the main thread.
        listener.onLoadingStarted(uri, view);
        // Each call starts its own thread, so two loads of the same uri each read or download it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] bytes = read(uri, progressListener);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listeners decode the bytes themselves.
                            listener.onLoadingComplete(uri, view, bytes, null);
                        }
                    });
                } catch (final IOException e) {
                    // Only IOException is reported; onLoadingCancelled is never called from this
                    // class.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadingFailed(uri, view, new FailReason(FailReason.FailType.IO_ERROR, e));
                        }
                    });
                }
            }
        }).start();
    }

    private byte[] read(final String uri, final ProgressListener progressListener) throws IOException {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File cached = diskCache.get(uri);
        // A cache entry whose file has been removed counts as a miss and is downloaded again.
        boolean fromCache = cached != null && cached.exists();
        InputStream in = fromCache ? new FileInputStream(cached)
                : new BaseImageDownloader(MyApplication.g_context).getStream(uri, null);
        // For a download, total is what available() reports at this moment, so it can be below the
        // final size, or 0, and current may pass it.
        final int total = fromCache ? (int) cached.length() : in.available();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (progressListener != null) {
                    // Taken per chunk because the posted runnable runs later, while out keeps
                    // growing.
                    final int current = out.size();
                    // One update per chunk read, each at most 8192 bytes.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgressUpdate(uri, current, total);
                        }
                    });
                }
            }
        } finally {
            // Closed even when a read fails; out holds only memory and needs no closing.
            in.close();
        }
        byte[] bytes = out.toByteArray();
        // Only fully read downloads are cached; a failed read throws before reaching here, so
        // nothing partial is saved.
        if (!fromCache) {
            diskCache.save(uri, new ByteArrayInputStream(bytes), null);
        }
        return bytes;
    }

    public interface LoadingListener {
        void onLoadingStarted(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view, FailReason failReason);

        /**
         * gifDrawable is null: the bytes are handed over as loaded.
         */
        void onLoadingComplete(String imageUri, View view, byte[] loadedImage, GifDrawable gifDrawable);

        void onLoadingCancelled(String imageUri, View view);
    }

    public interface ProgressListener {
        void onProgressUpdate(String imageUri, int current, int total);
    }
}
