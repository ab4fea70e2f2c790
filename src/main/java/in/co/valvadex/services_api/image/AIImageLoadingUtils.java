/*
 * Shrinks an image file so that its longer side is at most MAX_SIDE pixels, turns it upright from
 * its EXIF orientation, and overwrites the same file with a JPEG at QUALITY. compressImage first
 * reads only the bounds and then decodes at a power-of-two sample size. It makes one exact
 * scale-and-rotate pass only when needed and writes the result. rotation turns the EXIF
 * orientation tag into degrees.
 */
package in.co.valvadex.services_api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import in.co.valvadex.services_api.debug.DebugLog;

/**
 * Scales a photo down and re-encodes it as JPEG, keeping its camera orientation.
 */
public class AIImageLoadingUtils {

    /**
     * Upper limit, in pixels, for the longer side of the written image.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context context;

    public AIImageLoadingUtils(Context context) {
        this.context = context;
    }

    /**
     * Compresses the image file in place and returns its path, or null when it cannot be read
     * as an image or written.
     */
    String compressImage(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The sample doubles while the halved longest side would still reach MAX_SIDE. For
        // 4000x3000: 4000/2=2000≥1280 gives sample 2, and 4000/4=1000 stops the loop, so decoding
        // gives 2000x1500 and the later matrix scale of 0.64 gives 1280x960.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options object, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        try {
            int degrees = rotation(file);
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (degrees != 0 || longest > MAX_SIDE) {
                Matrix matrix = new Matrix();
                if (longest > MAX_SIDE) {
                    float scale = (float) MAX_SIDE / longest;
                    matrix.postScale(scale, scale);
                }
                // The rotation is applied after the scale; with 0 degrees the matrix only scales.
                matrix.postRotate(degrees);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the source itself, so the source is recycled only
                // when a new bitmap was made.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            DebugLog.getInstance().e("compressImage=" + e);
            return null;
        } finally {
            // Runs after a successful write and after an IOException alike, freeing whichever
            // bitmap is current.
            bitmap.recycle();
        }
    }

    /**
     * Only the three plain rotations give a non-zero angle; a missing tag and flipped orientations
     * give 0. An unreadable file throws IOException, and compressImage turns that into null.
     */
    private int rotation(File file) throws IOException {
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
    }
}
