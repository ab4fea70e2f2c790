package in.gov.braleto.sma.app_util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the files a camera capture is written into.
 */
public class AIImageLoadingUtil {

    private final Context mContext;

    public AIImageLoadingUtil(Context context) {
        this.mContext = context;
    }

    /**
     * A new, empty JPEG file in the app's external Pictures folder, in a sub-folder named after
     * the image type (ImageTypes.id()), e.g. Pictures/boards/JPEG_20260305_091500_123.jpg.
     */
    public File createImageFile(String type) throws IOException {
        File storageDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), type);
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create " + storageDir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
