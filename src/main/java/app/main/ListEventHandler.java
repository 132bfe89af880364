package app.main;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.library.items.Playlist;

/**
 * A row of the playlist picker: the items go into that playlist, and the picker closes.
 */
public class ListEventHandler implements AdapterView.OnItemClickListener {
    public final BasePlaylistActivity activity;
    public final ArrayList<? extends MediaItem> items;
    public final ArrayList<Playlist> playlists;
    public final ArrayList<String> titles;
    public final CustomDialog dialog;

    public ListEventHandler(BasePlaylistActivity activity, ArrayList<? extends MediaItem> items, ArrayList<Playlist> playlists,
                            ArrayList<String> titles, CustomDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.playlists = playlists;
        this.titles = titles;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.addTrackWithFeedback(items, playlists, titles, position, true);
        dialog.dismiss();
    }
}
