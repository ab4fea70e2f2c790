/*
 * Shows one bundled drawable full screen and saves it as a JPEG in the public Downloads folder
 * when the download icon is tapped. On Android 10 and later saveImage inserts a pending MediaStore
 * Downloads entry, streams the bitmap into it, then clears the pending flag. On older versions it
 * writes the file directly and asks the media scanner to index it. Any failure is shown in a
 * toast, and on the MediaStore path the half-made entry is deleted.
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.gov.braleto.sma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CRTFullImageActivity extends AppCompatActivity {

    public ImageView fullImage;
    public ImageView imgDownload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crtfull_image);

        fullImage = findViewById(R.id.fullImage);
        imgDownload = findViewById(R.id.imgDownload);

        // The image is always this bundled resource, so saveImage re-encodes the decoded bitmap
        // rather than copying a source file.
        fullImage.setImageResource(R.drawable.minikit_farmerdoc);

        imgDownload.setOnClickListener(
                v -> saveImage()
        );
    }

public final void saveImage() {
    // Declared outside the try so the catch block can delete an entry that was inserted before a
    // later step threw.
    Uri uri = null;
    try {
        if (fullImage.getDrawable() == null) {
            Toast.makeText(this, "Image not available", Toast.LENGTH_SHORT).show();
            return;
        }

        // The cast expects a BitmapDrawable; any other drawable type throws ClassCastException,
        // which the catch reports as a failed download.
        BitmapDrawable drawable = (BitmapDrawable) fullImage.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // ---------- Android 10+ : MediaStore API ----------
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "NDKSP_Minikit_Letter.jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            // A pending entry stays hidden from other apps until the write finishes; the update
            // after the stream closes sets it back to 0.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new Exception("Unable to create file");
            }

            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                if (os == null) throw new Exception("Unable to open file");
                // compress reports failure by returning false, so it is turned into an exception
                // to reach the cleanup and error toast.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os))
                    throw new Exception("Image save failed");
            }

            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            getContentResolver().update(uri, values, null, null);

        } else {
            // ---------- Android 9 and below : File API ----------
            File downloadsFolder = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);

            // exists is checked first because mkdirs also returns false when the folder is already
            // there.
            if (!downloadsFolder.exists() && !downloadsFolder.mkdirs()) {
                throw new Exception("Cannot create Downloads folder");
            }

            // The name is fixed, so on this path a later save truncates and replaces the earlier
            // file.
            File file = new File(downloadsFolder, "NDKSP_Minikit_Letter.jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                    throw new Exception("Image save failed");
            }

            // Notify media scanner to show in Gallery
            android.media.MediaScannerConnection.scanFile(this,
                    new String[]{file.getAbsolutePath()},
                    new String[]{"image/jpeg"},
                    null);
        }

        Toast.makeText(this, "Image saved in Downloads folder", Toast.LENGTH_LONG).show();
    } catch (Exception e) {
        e.printStackTrace();
        // If the entry was inserted but saving failed, delete the orphan entry
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getContentResolver().delete(uri, null, null);
        }
        Toast.makeText(this, "Download Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
}
