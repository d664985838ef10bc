// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable needs a native library no JVM
// loads): a drawable showing the first frame, decoded with BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(null, firstFrame(bytes));
    }

    private static Bitmap firstFrame(byte[] bytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not a picture");
        }
        return bitmap;
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
