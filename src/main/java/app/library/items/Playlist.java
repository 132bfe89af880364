package app.library.items;

import java.io.File;

import app.media.feed.FeedHost;
import app.media.library.ItemList;
import app.media.library.MusicLibrary;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * A playlist of the app's database (type 4): its tracks are their paths joined by "_@@_", and its
 * count is the number of those paths until loadTracks counts the tracks found.
 */
public class Playlist extends MediaItem {
    public int version;
    public String audioIdList;

    public Playlist(long id, String name, int version, String audioIdList) {
        super(id, name, null);
        this.type = 4;
        this.version = version;
        this.audioIdList = audioIdList == null ? "" : audioIdList;
        countTracks();
    }

    /** The count follows the list: its non-empty paths. */
    public void countTracks() {
        int paths = 0;
        for (String path : this.audioIdList.split("_@@_")) {
            if (!path.isEmpty()) paths++;
        }
        this.count = paths;
    }

    /**
     * The tracks in list order: a path the library knows gives its track, another existing file
     * a new track, and a path to no file is skipped.
     */
    public ItemList<Track> loadTracks(FeedHost feedHost) {
        ItemList<Track> result = new ItemList<>();
        MusicLibrary library = AppHolder.instance.musicLibrary;
        for (String path : this.audioIdList.split("_@@_")) {
            if (path.isEmpty()) continue;
            Track track = null;
            if (library != null && library.songs != null) {
                for (FileItem item : library.songs) {
                    if (path.equals(item.path)) {
                        track = item;
                        break;
                    }
                }
            }
            if (track == null) {
                File file = new File(path);
                if (!file.exists()) continue;
                track = new FileItem(MediaManager.getInstance().makeId(file.lastModified(), path), file.getName(), path);
            }
            result.add(track);
            if (feedHost != null) {
                feedHost.activity.runOnUiThread(new FeedHost.SongAddRunnable(feedHost, track));
            }
        }
        this.count = result.size();
        return result;
    }

    @Override
    public MediaItem copy() {
        Playlist playlist = new Playlist(this.itemId, this.title, this.version, this.audioIdList);
        copyTo(playlist);
        return playlist;
    }
}
