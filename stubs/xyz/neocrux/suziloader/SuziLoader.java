// Stand-in for the SuziLoader library (puts a frame of a video file into an ImageView, made off the
// UI thread with Android's MediaMetadataRetriever), written from this app's calls; not the real library.
package xyz.neocrux.suziloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class SuziLoader {

    private String path;
    private ImageView imageView;

    public SuziLoader with(Context context) {
        return this;
    }

    public SuziLoader load(String path) {
        this.path = path;
        return this;
    }

    public SuziLoader into(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /** Every frame is made at most 512 px a side, whatever the type. */
    public SuziLoader type(String type) {
        return this;
    }

    public void show() {
        final String path = this.path;
        final ImageView view = this.imageView;
        // The view may be recycled for another file before the frame is ready: the tag says which
        // file it shows now.
        view.setTag(path);
        view.setImageDrawable(null);
        new Thread(() -> {
            Bitmap frame = frameOf(path);
            if (frame != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (path.equals(view.getTag())) {
                        view.setImageBitmap(frame);
                    }
                });
            }
        }, "SuziLoader").start();
    }

    private static Bitmap frameOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            float scale = Math.min(1f, 512f / Math.max(frame.getWidth(), frame.getHeight()));
            return scale < 1f ? Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true) : frame;
        } catch (RuntimeException e) {
            // not a readable video: no frame
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
