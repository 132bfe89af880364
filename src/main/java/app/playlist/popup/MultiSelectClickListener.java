/*
 * Routes clicks from the multi-select controls to actions on the current selection, choosing the
 * action by the clicked view's id. Each branch passes the selection list to a MediaListFragment
 * method. The overflow button instead builds a TrackPopupMenu whose item clicks go to a
 * TrackMenuListener over the same list. Ids not listed are ignored.
 */
package app.playlist.popup;

import android.view.View;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.main.MediaListFragment;
import app.main.ScanListener;
import app.main.menu.TrackPopupMenu;
import app.media.library.ItemList;

public final class MultiSelectClickListener implements View.OnClickListener {
    public ItemList<MediaItem> selection;
    public MediaListFragment fragment;

    public MultiSelectClickListener(ItemList<MediaItem> aSelection, MediaListFragment fragment) {
        // The list is kept by reference, so each click acts on its contents at that moment.
        this.selection = aSelection;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.remove_from_playlist_multichecked_group:
                for (MediaItem tmpTrack : selection) {
                    // Every item is cast to Track, so the selection must hold only Track items
                    // here, or a ClassCastException is thrown.
                    fragment.removeTrackFromPlaylist((Track) tmpTrack, AppHolder.instance.getCurrentPlaylist());
                }

                break;
            case R.id.add_to_playlist_multichecked_group:
                fragment.showPlaylistPicker(selection);
                break;
            case R.id.delete_multichecked_group:

                fragment.confirmRemoveTracks(selection);
                break;
            case R.id.select_all:
                fragment.selectionCallback.finishSelecting();

                break;
            case R.id.close_multiselect:

                fragment.selectionCallback.clearSelection();

                break;
            case R.id.convert_multichecked_group:

                fragment.convertTracks(selection);
                // Of the actions that take the selection, only conversion clears it afterwards.
                fragment.selectionCallback.clearSelection();

                break;
            case R.id.popupmenu:
                TrackPopupMenu popup = new TrackPopupMenu(fragment, v);
                popup.inflate(R.menu.multichecked_menu);

                popup.getMenu().findItem(R.id.menu_format_conversion).
                        setTitle(fragment.getLocalizedString(R.string.ndmrrutw_mtfcd_voaroee_non));
                popup.getMenu().findItem(R.id.menu_share).
                        setTitle(fragment.getLocalizedString(R.string.twasm_rudrhoinden_e_me));
                popup.getMenu().findItem(R.id.menu_hide).
                        setTitle(fragment.getLocalizedString(R.string.dmoin_euhnewrd_d));

                // The fragment must also be a ScanListener, and TrackMenuListener then casts it to
                // BasePlaylistActivity; otherwise a ClassCastException is thrown.
                popup.setOnMenuItemClickListener(new TrackMenuListener((ScanListener) fragment, selection));

                popup.showFor(fragment);
                break;
        }
    }

}
