/*
 * Adapts SpreadUploader.uploadSpread to Runnable, so an executor can build and save this
 * uploader's entry.
 */
package app.callback;

public class SpreadUploadRunnable implements Runnable {

    public final SpreadUploader uploader;

    public SpreadUploadRunnable(SpreadUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        SpreadUploader.uploadSpread(uploader);
    }
}
