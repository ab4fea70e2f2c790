package in.co.valvadex.services_api.image;

import android.os.AsyncTask;

import java.io.File;

import in.co.valvadex.services_api.listener.AIImgAsyncResponse;

/**
 * Compresses one image file in the background and hands the compressed file's path (a String,
 * or null on failure) to asyncImgProcessFinish on the main thread.
 */
public class AIImageCompressionAsyncTasks extends AsyncTask<String, Void, String> {

    private final AIImageLoadingUtils imageLoadingUtils;
    private final File file;
    private final AIImgAsyncResponse listener;

    public AIImageCompressionAsyncTasks(AIImageLoadingUtils imageLoadingUtils, File file, AIImgAsyncResponse listener) {
        this.imageLoadingUtils = imageLoadingUtils;
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        return imageLoadingUtils.compressImage(file);
    }

    @Override
    protected void onPostExecute(String path) {
        listener.asyncImgProcessFinish(path);
    }
}
