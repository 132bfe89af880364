package app.feed.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.library.items.MediaItem;
import app.library.items.Track;

/**
 * Base of the app's RecyclerView adapters. Its Holder binds a row to an item and takes row
 * payloads; a Track goes the way of any MediaItem unless a holder says otherwise.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }

        public void bind(Track track) {
            bind((MediaItem) track);
        }

        public void bind(MediaItem item) {
        }

        /** Returns true when the payload was applied to the row without a full bind. */
        public boolean handleUpdate(Object payload, Track track) {
            return handleUpdate(payload, (MediaItem) track);
        }

        public boolean handleUpdate(Object payload, MediaItem item) {
            return false;
        }
    }
}
