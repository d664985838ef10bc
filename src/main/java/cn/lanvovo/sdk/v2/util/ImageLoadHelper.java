package cn.lanvovo.sdk.v2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Loads an image from the network into one ImageView, with Volley. The loader, its request queue
 * and its memory cache are shared by the whole application.
 */
public class ImageLoadHelper {

    private static Context loaderContext;
    private static ImageLoader loader;

    private ImageLoader.ImageListener one_listener;

    public ImageLoadHelper(Context context, ImageView imageView) {
        Context app = context.getApplicationContext();
        // The loader is rebuilt only when none exists or a different application context arrives.
        // Otherwise every helper shares one queue and one cache.
        if (loader == null || loaderContext != app) {
            loaderContext = app;
            loader = new ImageLoader(Volley.newRequestQueue(app), new ImageLoader.ImageCache() {
                // The default sizeOf counts entries, so at most 20 bitmaps are kept and the least
                // recently used is dropped first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        // With 0 as the default and the error image, nothing is shown while loading or after a
        // failure.
        one_listener = ImageLoader.getImageListener(imageView, 0, 0);
    }

    public ImageLoader getmImageLoader() {
        return loader;
    }

    /**
     * Puts the loaded image into this helper's ImageView.
     */
    public ImageLoader.ImageListener getOne_listener() {
        return one_listener;
    }
}
