/*
 * Serves a 30 by 20 PNG from the server, opens the image viewer with its URL in the mURL extra,
 * and polls until the image view holds a drawable. The drawable's intrinsic size must be 30 by 20,
 * the size of the stored image.
 */
package in.gov.braleto.sma.activity.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import in.gov.braleto.sma.StandInTestBase;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class ImageViewerTest extends StandInTestBase {

    @Test
    public void showsTheServedImage() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // storeFile keeps the bytes and returns the URL the viewer loads them from.
        String url = server.storeFile("photo.png", png.toByteArray());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("mURL", url);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        waitUntil(() -> {
            // Picasso hands the decoded image over after a short delay
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            // Each poll moves the main looper on by 250 ms before looking for the drawable.
            return viewer.imageView.getDrawable() != null;
        });
        Drawable shown = viewer.imageView.getDrawable();
        assertEquals(30, shown.getIntrinsicWidth());
        assertEquals(20, shown.getIntrinsicHeight());
    }
}
