package in.co.valvadex.services_api.app_util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AIAppHelper {

    private static final AIAppHelper ourInstance = new AIAppHelper();

    public static AIAppHelper getInstance() {
        return ourInstance;
    }

    /**
     * Draws the view as it is laid out now (only its visible part) on a white background.
     */
    public Bitmap getScreenshotBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG into file and returns its path, or null when there is nothing to save.
     */
    public String saveBitmap(Bitmap bitmap, File file) throws IOException {
        if (bitmap == null || file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
