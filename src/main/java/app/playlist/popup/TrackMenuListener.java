/*
 * Handles item clicks from a track popup menu, acting either on one MediaItem or on a selection
 * list, depending on which constructor was used. Ids for playlist membership, deletion, sharing,
 * hiding and file details are handled here; every other id goes to
 * TrackPopupMenuListener.onMenuItemClick. Deletion, and rename in the base class, pass through
 * canPerform, which may hold the action back until the user grants a document tree. Most branches
 * reach the library, the queue and the playlist through the AppHolder singleton.
 */
package app.playlist.popup;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.background.AppSettings;
import file.explorer.PathTree;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.Track;
import app.main.BasePlaylistActivity;
import app.main.ScanListener;
import app.media.audio.MediaStoreFilesKt;
import app.media.library.FileDetailsDialog;
import app.media.library.ItemList;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import app.storage.AppUtils;
import app.storage.ToastWrapper;

import java.util.ArrayList;
import java.util.List;

public final class TrackMenuListener extends TrackPopupMenuListener {

    /**
     * Returns false when the item cannot be deleted directly and no document tree is stored. In
     * that case the item is first saved on AppHolder as the pending action and the host is asked
     * for a document tree. menuId is not read.
     */
    @Override
    public boolean canPerform(int menuId) {
        // entries of type 4 need no write access check
        if (track.type == 4) return true;

        if (!MediaManager.getInstance().isDeletable(track) && !AppSettings.getInstance().hasDocumentTree()) {
            app.setPendingAction(track);
            host.requestDocumentTree();
            return false;
        }

        return true;
    }

    /**
     * Single-item form: enabled is always true and selection stays null.
     */
    public TrackMenuListener(BasePlaylistActivity host, MediaItem track) {
        super(host, track, true);
    }

    /**
     * Selection form: the host is cast to BasePlaylistActivity, so a ScanListener that is not one
     * throws ClassCastException; track stays null.
     */
    public TrackMenuListener(ScanListener host, ItemList<MediaItem> selection) {
        super((BasePlaylistActivity) host, selection);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.menu_remove_from_playlist:
                // Relies on track, so it assumes the single-item form, and track must be a Track
                // for the cast.
                host.removeTrackFromPlaylist((Track) track, app.getCurrentPlaylist());
                break;
            case R.id.menu_add_to_playlist:
                // When disabled, only a toast is shown and the click still counts as handled.
                if (!enabled) {
                    ToastWrapper.makeCustomToast(host, host.getLocalizedString(R.string.fs_lm_pcadtnoaeilnugpie_l),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The picker takes a list, so the one track is wrapped in a list of size one.
                    ArrayList<Track> trackSelection = new ArrayList<>(1);
                    trackSelection.add((Track) track);
                    host.showPlaylistPicker(trackSelection);
                }
                return true;
            case R.id.menu_delete:
                // If canPerform returns false the delete is skipped, but the document-tree request
                // it started still stands.
                if (canPerform(id)) {
                    ItemList<MediaItem> removeList = new ItemList<>(1);
                    removeList.add(track);
                    host.confirmRemoveTracks(removeList);
                }
                break;
            case R.id.menu_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PathTree strategy = MediaStoreFilesKt.createMediaStrategy();
                ArrayList<Uri> pathArray = new ArrayList<>();

                // There are two ways to build the URI list. Without scoped storage, file paths are
                // gathered and resolved through the strategy. With scoped storage, audio content
                // URIs are built straight from item ids. Both expand any non-track item into its
                // tracks via queryTracks, and track takes precedence over selection.
                if (!AppUtils.isScopedStorage()) {
                    ArrayList<String> pathList = new ArrayList<>();
                    if (track != null) {
                        // type 3 is a single track, anything else is a container of tracks
                        if (track.type == 3) {
                            pathList.add(track.path);
                        } else {
                            for (Track song : AppHolder.instance.musicLibrary.queryTracks(track, null)) {
                                pathList.add(song.path);
                            }
                        }
                    } else if (selection != null) {
                        for (MediaItem parent : selection) {
                            if (parent.type == 3) {
                                pathList.add(parent.path);
                            } else {
                                for (Track song : AppHolder.instance.musicLibrary.queryTracks(parent, null)) {
                                    pathList.add(song.path);
                                }
                            }
                        }
                    }

                    // Each returned string is parsed into a Uri, so the URI count follows what
                    // resolvePaths returns, not the size of pathList.
                    ArrayList<String> mediaStorePaths = strategy.resolvePaths(pathList);
                    for (String uriString : mediaStorePaths) {
                        pathArray.add(Uri.parse(uriString));
                    }
                } else {
                    if (track != null) {
                        if (track.type == 3) {
                            pathArray.add(AppUtils.audioUriFromId(track.itemId));
                        } else {
                            for (Track song : AppHolder.instance.musicLibrary.queryTracks(track, null)) {
                                pathArray.add(AppUtils.audioUriFromId(song.itemId));
                            }
                        }
                    } else if (selection != null) {
                        for (MediaItem selected : selection) {
                            if (selected.type == 3) {
                                pathArray.add(AppUtils.audioUriFromId(selected.itemId));
                            } else {
                                for (Track song : AppHolder.instance.musicLibrary.queryTracks(selected, null)) {
                                    pathArray.add(AppUtils.audioUriFromId(song.itemId));
                                }
                            }
                        }
                    }
                }

                // Only the first URI is checked for null. An empty list means nothing is launched,
                // yet the click is still reported as handled.
                if (pathArray.size() > 0 && pathArray.get(0) != null) {
                    // A single URI is sent alone; several URIs, including a container expanded to
                    // several tracks, are sent together.
                    if (track != null && pathArray.size() == 1) {
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_STREAM, pathArray.get(0));
                        Intent chooser = Intent.createChooser(share, host.getLocalizedString(R.string.twasm_rudrhoinden_e_me));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        host.startActivity(chooser);
                    } else {
                        // Selection mode always lands here, even with one URI; for example, two
                        // selected albums of three tracks each give six URIs in one send.
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        share.putExtra(Intent.EXTRA_STREAM, pathArray);

                        Intent chooser = Intent.createChooser(share, host.getLocalizedString(R.string.twasm_rudrhoinden_e_me));

                        // Read and write grants are given for every URI to each package the
                        // chooser intent resolves to, so receivers can open the content URIs.
                        List<ResolveInfo> resInfoList = AppHolder.instance.getPackageManager()
                                .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            for (Uri uri : pathArray) {
                                AppHolder.instance.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        }

                        host.startActivity(chooser);
                    }
                }
                return true;
            case R.id.menu_hide:
                // Hiding works on a list, so a single track is wrapped; this assigns the field, so
                // later clicks on this listener use that list.
                if (selection == null) {
                    selection = new ItemList<>();
                    selection.add(track);
                }
                // A reference to the library's own hiddenSongs list, so additions below change the
                // library state directly.
                ArrayList<FileItem> hiddenTracks = AppHolder.instance.musicLibrary.hiddenSongs;
                for (MediaItem entry : selection) {
                    // A type 3 entry is hidden itself; any other entry is expanded through
                    // queryTracks and each child track is hidden. For each hidden track, library
                    // counts are decremented, the track is removed from the play queue with the
                    // returned value stored in queueIndex, and it moves from songs to hiddenSongs.
                    if (entry.type == 3) {
                        MusicLibrary library = AppHolder.instance.musicLibrary;
                        Track hiddenTrack = (Track) entry;
                        MediaManager.decrementCount(library, hiddenTrack);
                        hiddenTrack.queueIndex = AppHolder.instance.playbackController.removeFromQueue(hiddenTrack);
                        AppHolder.instance.musicLibrary.songs.remove((FileItem) entry);
                        hiddenTracks.add((FileItem) entry);
                    } else {
                        for (Track child : AppHolder.instance.musicLibrary.queryTracks(entry, null)) {
                            MediaManager.decrementCount(AppHolder.instance.musicLibrary, child);
                            AppHolder.instance.musicLibrary.songs.remove((FileItem) child);
                            child.queueIndex = AppHolder.instance.playbackController.removeFromQueue(child);
                            hiddenTracks.add((FileItem) child);
                        }
                    }
                    // the whole list of hidden tracks is written again after each entry
                    SQLiteOpenHelper helper = MusicDbHelper.getInstance(host);
                    if (hiddenTracks != null && hiddenTracks.size() >= 1) {
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.beginTransaction();
                        try {
                            for (FileItem hidden : hiddenTracks) {
                                ContentValues values = new ContentValues();
                                values.put("path", hidden.path);
                                // Rows hold only the path; CONFLICT_REPLACE replaces a row that
                                // clashes with an existing one instead of failing the insert.
                                db.insertWithOnConflict("hiddentrack", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                            }
                        } finally {
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            // The database is closed after each write, so the next entry opens it
                            // again through the helper.
                            db.close();
                        }
                    }
                }
                // The host is told about the original entries, containers included, after all
                // their tracks are hidden and stored.
                host.hideEntries(selection);
                break;
            case R.id.file_details:
                FileDetailsDialog dialog = new FileDetailsDialog(host, track);
                host.showDialog(dialog);
                break;
            default:
                // Ids not handled here go to the shared base handler, which returns false for any
                // id it does not know either.
                return super.onMenuItemClick(item);
        }

        return true;
    }

}
