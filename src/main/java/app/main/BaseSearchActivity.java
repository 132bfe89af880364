package app.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.tyukla.forel.okun.R;

import java.io.InputStream;

import app.artwork.ArtworkCache;
import app.library.items.MediaItem;
import app.library.items.Playlist;
import app.library.items.Track;
import app.main.pager.PageAdapter;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The main screen's search and library base: it sets the layout named by layoutId, builds the
 * options menu (service item and search view), plays tapped items, and routes library changes to
 * the pages through itemListener. The library callbacks are hooks the main screen overrides.
 */
public abstract class BaseSearchActivity extends MediaListFragment {

    /** Receives item changes for the pages: item null means every page. */
    public interface ItemListener {
        void notifyItemChanged(MediaItem item, int action, String tag);
    }

    public SearchView searchView;
    public SearchView.OnQueryTextListener queryTextListener;
    public ItemListener itemListener;
    public PageAdapter listAdapter;
    public int layoutId;
    public int screenCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!redirected) setContentView(layoutId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        initSearchView();
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    public void initSearchView() {
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public boolean closeDrawerIfOpen() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer == null || !drawer.isDrawerOpen(GravityCompat.START)) return false;
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /** The purchase flow of the billing client, which answers as the store does. */
    public void showPurchase() {
        AppHolder.instance.startup.querySkuDetails(this);
    }

    public void applyProState(boolean isPro) {
        NavigationView nav = (NavigationView) findViewById(R.id.nav_view);
        View proText = nav == null || nav.getHeaderCount() == 0 ? null : nav.getHeaderView(0).findViewById(R.id.pro_header_text);
        if (proText != null) proText.setVisibility(isPro ? View.VISIBLE : View.GONE);
    }

    /**
     * A track plays in the list of its own kind (all songs for a song), any other item plays its
     * tracks from the first.
     */
    public void onTabItemClick(MediaItem item) {
        ItemList<Track> list;
        Track first;
        if (item instanceof Track) {
            list = (ItemList) app.musicLibrary.songs;
            if (list == null || !list.contains(item)) {
                list = new ItemList<>();
                list.add((Track) item);
            }
            first = (Track) item;
        } else {
            // a playlist being played is the one "remove from playlist" acts on
            if (item instanceof Playlist) app.currentPlaylist = (Playlist) item;
            list = app.musicLibrary.queryTracks(item, null);
            if (list == null || list.isEmpty()) return;
            first = list.get(0);
        }
        app.playbackController.play(list, first);
    }

    @Override
    public void onItemChanged(final int type, final int action, final MediaItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (itemListener != null) itemListener.notifyItemChanged(item, action, "scan:" + type);
            }
        });
    }

    @Override
    public void hideEntries(ItemList<MediaItem> entries) {
        exitSelectionMode();
        if (itemListener != null) itemListener.notifyItemChanged(null, -1, "hide");
    }

    @Override
    public void onPlaylistCreated(MediaItem playlist) {
        onPlaylistUpdate(playlist);
    }

    @Override
    public void onTrackAdded(MediaItem playlist, Track track) {
        onPlaylistItemUpdate(playlist, track);
    }

    /** The tag editor saved: the pages show the new tags. */
    public void handleCode11Result() {
        if (itemListener != null) itemListener.notifyItemChanged(null, -1, "0.11");
    }

    /**
     * The picked image becomes the artwork of the item stored by setPendingSong: it is saved under
     * the item's image path and cached.
     */
    public void handleCode147Result(int resultCode, Intent data) {
        MediaItem item = app.pendingSong;
        if (resultCode != RESULT_OK || data == null || data.getData() == null || item == null) return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ArtworkCache.getInstance().put(item, BitmapFactory.decodeStream(in), true);
            if (itemListener != null) itemListener.notifyItemChanged(item, -4, "0.147");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEditorResult(int destCode, int requestCode) {
    }

    public void onPlaylistUpdate(MediaItem playlist) {
    }

    public void onPlaylistItemUpdate(MediaItem playlist, Track track) {
    }

    public void onTracksAdded(ItemList<MediaItem> tracks) {
    }

    public void onItemUpdate(MediaItem item) {
    }

    /** A renamed item: its page shows the new name. */
    @Override
    public void onEntitiesChanged(MediaItem[] entities) {
        for (MediaItem item : entities) onItemUpdate(item);
    }

    public void onTracksSelectionChanged(MediaItem[] items) {
    }

    public void redirectToTrack(long trackId, int type) {
    }

    public void onAdResumed() {
    }

    public void onAdHidden() {
    }
}
