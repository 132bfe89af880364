package app.ads.listeners;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdActivity;
import app.dialog.CustomDialog;

/**
 * The picture chooser dialog: a worker fills selection with candidate pictures; the save, stop and
 * close listeners act on it.
 */
public class ImagePreviewTask extends CustomDialog {
    public Selection selection;
    public Thread worker;
    public volatile boolean stopRequested;

    public static class Selection {
        public final List<Candidate> items = new ArrayList<>();
        public int index;
    }

    public static class Candidate {
        public Bitmap bitmap;
    }

    public ImagePreviewTask(AdActivity host) {
        super(host);
    }
}
