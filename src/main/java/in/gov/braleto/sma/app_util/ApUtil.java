package in.gov.braleto.sma.app_util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content:// Uri (Android N and later give no file path) into a local file: the
 * content is copied into the app's cache folder under its display name.
 */
public class ApUtil {

    /** The copied file's path, or null when the content cannot be read. */
    public static String getStringFilePathForN(Uri uri, Context context) {
        File file = getFilePathForN(uri, context);
        return file == null ? null : file.getAbsolutePath();
    }

    /** The copied file, or null when the content cannot be read. */
    public static File getFilePathForN(Uri uri, Context context) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null || name.isEmpty()) {
            name = "picked_" + System.currentTimeMillis() + ".jpg";
        }
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
