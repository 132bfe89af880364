/*
 * Gives the app's activities a shared set of playlist operations on top of BaseActivity: a dialog
 * that picks a playlist for items, adding and removing a track, creating a playlist, and
 * confirming the removal of library items. A playlist's contents are kept in two places. One is a
 * "_@@_"-joined path string on each Playlist, saved through MusicDbHelper. The other is the
 * MediaStore playlist member rows, which the add and remove methods also change when scoped
 * storage is off. The library's playlist list in super.app.musicLibrary is shared state: the
 * picker reads it and createPlaylist appends to it. The empty methods are hooks that subclasses
 * override.
 */
package app.main;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;
import java.util.Locale;

import app.artwork.ArtworkCache;
import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.Playlist;
import app.library.items.Track;
import app.media.library.ItemList;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import app.media.library.PathUtils;
import app.audio.convert.ConverterLauncher;
import app.cloud.backup.PlaylistSyncer;
import app.background.AppSettings;
import app.storage.AppUtils;
import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

public abstract class BasePlaylistActivity extends BaseActivity {

    /**
     * Hook that createPlaylist calls last, after the new playlist is saved and added to the
     * library list; it does nothing here.
     */
    public void onPlaylistCreated(MediaItem playlist) {
    }

    /**
     * The click handler and the confirm handler get the items to add, the live playlist list and
     * the title list built below. Position i in the dialog's rows refers to the same playlist in
     * both lists.
     */
    public void showPlaylistPicker(final ArrayList<? extends MediaItem> itemList_pPar) {

        final CustomDialog dlg_cPlaylist = new CustomDialog(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_listview, null);
        dlg_cPlaylist.setCustomView(rootView);
        dlg_cPlaylist.setTitle(super.getLocalizedString(R.string.wtd_ndd_r_iautaes_lnop_eydmlmtoi));
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        // Blocking descendant focus means a focusable child view inside a row can't take a tap, so
        // row taps reach the list's item click listener.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // one row per existing playlist, showing its title
        ItemList<Playlist> itemList_pTarget = super.app.musicLibrary.playlists;
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < itemList_pTarget.size(); i++) {
            arrayList.add(itemList_pTarget.get(i).title);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.simple_list_item_1, arrayList);
        listView.setAdapter(dataAdapter);

        listView.setOnItemClickListener(new ListEventHandler(this, itemList_pPar, itemList_pTarget, arrayList, dlg_cPlaylist));

        dlg_cPlaylist.setPositiveButton(getLocalizedString(R.string.ot__tadni__tleaisalgwperyetlecli), new PickerConfirmListener(this, itemList_pPar, dlg_cPlaylist));

        dlg_cPlaylist.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), null);

        showDialog(dlg_cPlaylist);

    }

    /**
     * Adds only the first element of itemList_pPar, which must be a Track or the cast fails; an
     * empty list throws. playlistPos_pPar indexes both itemList_pTarget and arrayList, so the two
     * must be aligned, as showPlaylistPicker builds them.
     */
    public void addTrackWithFeedback(final ArrayList<? extends MediaItem> itemList_pPar,final ArrayList<Playlist> itemList_pTarget, final ArrayList<String> arrayList, int playlistPos_pPar, final boolean toastDone_pPar) {
        final Track item = (Track) itemList_pPar.get(0);
        final Playlist playlist = itemList_pTarget.get(playlistPos_pPar);
        boolean addedTrack_pPar = addTrackIfAbsent(item, playlist);
        if (addedTrack_pPar) {
            // The toast text is filled in with the track title and the playlist title, which is
            // taken from the title list rather than from the Playlist.
            ToastWrapper.makeCustomToast(BasePlaylistActivity.this, String.format(super.getLocalizedString(R.string.amcsu_aso_slrycdl_l_dli_ietuflketoscaapdgs_ygtd), item.title, arrayList.get(playlistPos_pPar)), 0).show();
            // The hook runs only when the track was actually appended. A track that was already
            // present gets only the second toast.
            onTrackAdded(playlist, item);
        } else {
            ToastWrapper.makeCustomToast(BasePlaylistActivity.this, String.format(super.getLocalizedString(R.string.pian__aidl_tyska_lgyiimoaress_lgatdrl_c), item.title, arrayList.get(playlistPos_pPar)), 0).show();
        }
    }

    /**
     * Hook called by addTrackWithFeedback after a successful add; it does nothing here.
     */
    public void onTrackAdded(MediaItem playlist, Track track) {
    }

    /**
     * Returns true when the track's path was not yet in the playlist and has now been appended,
     * and false for a duplicate. Duplicates are found by exact path comparison, and empty segments
     * are skipped. An empty list "" splits to one empty segment, so it never matches.
     */
    public boolean addTrackIfAbsent(Track audioItem_pPar, MediaItem playlistItem_pTarget) {
        MusicDbHelper db_pPar = MusicDbHelper.getInstance(super.app);
        Playlist playlist = (Playlist)playlistItem_pTarget;
        boolean alreadyExist = false;
        // the playlist keeps its track paths joined by "_@@_"
        String[] audioIdList = playlist.audioIdList.split("_@@_");
        for (String audioId : audioIdList) {
            if (audioId != null && audioId.length() > 0 && audioId.equals(audioItem_pPar.path)) {
                alreadyExist = true;
                break;
            }
        }

        if (!alreadyExist) {
            SQLiteDatabase sqdb_pSrc_3 = db_pPar.getWritableDatabase();
            // The separator is added only when the list already has entries: "" plus path c gives
            // "c", and "a_@@_b" plus c gives "a_@@_b_@@_c".
            playlist.audioIdList +=  (playlist.audioIdList.equals("") ? "" : "_@@_") + audioItem_pPar.path;
            db_pPar.updateAudioIdList(sqdb_pSrc_3, playlist);
        }

        // Under scoped storage no MediaStore rows are written, and the result rests on the
        // database check alone.
        if (AppUtils.isScopedStorage()) {
            return !alreadyExist;
        }
        ContentResolver contentResolver = super.app.getContentResolver();
        // The member URI is built from the playlist's itemId on the "external" volume.
        Uri tracks =
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistItem_pTarget.itemId);

        if (!alreadyExist && !AppUtils.isScopedStorage()) {
            Cursor cursor = null;
            try {
                String columns[] = new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID,
                        MediaStore.Audio.Playlists.Members.PLAY_ORDER};
                // Existing members are read only to find the last PLAY_ORDER, so the new row can
                // be numbered after it.
                cursor = contentResolver.query(tracks, columns, null, null, null);
                if (cursor != null) {
                    // The new member goes after the last row: a last PLAY_ORDER of 4 gives 5, none gives 1.
                    /* create new playlist member */
                    int added = cursor.moveToLast() ? cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER)) + 1 : 1;
                    cursor.close();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, added);
                    // Scoped storage is off in this branch, so the id stored comes from
                    // PathUtils.getAudioId for the track's path.
                    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID,
                            AppUtils.isScopedStorage() ? audioItem_pPar.itemId : PathUtils.getAudioId(audioItem_pPar.path));
                    Uri newUri = contentResolver.insert(tracks, values);
                    if (newUri != null) {
                        // notifyChange tells observers of the new member URI that its content
                        // changed.
                        contentResolver.notifyChange(newUri, null);
                    }
                }
            } catch (Exception e) {
                // A failed MediaStore query or insert is printed and dropped. The database change
                // above has already happened, so the method still returns true.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // return some track was added to playlist or not
        return !alreadyExist;
    }

    /**
     * An empty name posts an EmptyNameRunnable to the UI thread and returns null, with nothing
     * saved; a null name throws at the length check. Otherwise the playlist gets an app id, is
     * saved through MusicDbHelper, joins the library list, is announced by a toast and is passed
     * to onPlaylistCreated.
     */
    public Playlist createPlaylist(String name) {
        if (name.length() == 0) {
            runOnUiThread(new EmptyNameRunnable(BasePlaylistActivity.this));
            return null;
        }
        MusicLibrary library = super.app.musicLibrary;
        // Only without scoped storage is a MediaStore playlist row created as well. Its id is not
        // used for the Playlist built below.
        if (!AppUtils.isScopedStorage()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, name);
            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

            Uri newUri = null;
            ContentResolver contentResolver = super.app.getContentResolver();
            try {
                newUri = contentResolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                if (newUri != null) {
                    contentResolver.notifyChange(newUri, null);
                }
            }
            catch (Exception ex) {
                String tmp = "uri: " + MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI
                        + ", newUri: " + newUri
                        + ", "+ "values: " + values
                        + ", err: " + ex.getMessage();
            }
        }
        // new id is one above the highest existing id
        long maxId = 0;
        if (library.playlists.size() > 0) {
            // For example, ids 3, 7 and 5 give 8. If every id is 0 or below, maxId stays 0 and
            // becomes 1.
            for (Playlist item : library.playlists) {
                if (item.itemId > maxId) {
                    maxId = item.itemId;
                }
            }
            maxId++;
        } else {
            // With no playlists yet there is no id to go above, so the current time in
            // milliseconds becomes the first id.
            maxId = System.currentTimeMillis();
        }
        // The new playlist starts with an empty path string, so the first track added through
        // addTrackIfAbsent gets no leading separator.
        Playlist newItem = new Playlist(maxId, name, 0, "");
        MusicDbHelper db_pPar = MusicDbHelper.getInstance(super.app);
        db_pPar.savePlaylist(newItem);

        // The playlist is appended to the shared library list, so the next showPlaylistPicker
        // lists it.
        library.playlists.add(newItem);

        ToastWrapper.makeCustomToast(BasePlaylistActivity.this, String.format(super.getLocalizedString(R.string.gsylceltfeaclgsta_pisr_sao__dludmiycsleu), newItem.title), 0).show();
        onPlaylistCreated(newItem);
        return newItem;
    }

    /**
     * A null or empty list closes selection mode and reports onTracksResolved(list, null), with no
     * dialog shown. Otherwise the method builds a confirmation dialog whose positive button hands
     * the list, a write check and the recycle-bin choice to RemoveConfirmListener.
     */
    @Override
    public void confirmRemoveTracks(final ItemList<MediaItem> itemList_pPar) {
        if (itemList_pPar == null || itemList_pPar.size() < 1) {
            exitSelectionMode();
            onTracksResolved(itemList_pPar, null);
            return;
        }

        // Without scoped storage, a single item that MediaManager reports as not deletable
        // triggers a document-tree request, unless a tree has already been granted. The request
        // replaces the dialog, and the method returns.
        if (!AppUtils.isScopedStorage()) {
            boolean isSafMode_pSrc_0 = false;
            for (MediaItem itm_pPar : itemList_pPar) {
                if (!MediaManager.getInstance().isDeletable(itm_pPar) && !AppSettings.getInstance().hasDocumentTree()) {
                    isSafMode_pSrc_0 = true;
                    break;
                }
            }
            if (isSafMode_pSrc_0) {
                requestDocumentTree();
                return;
            }
        }

        final MediaItem firstItem = itemList_pPar.get(0);
        final String dialogTitle = super.getLocalizedString(R.string.routidmd__eetemleenn_dw)
                + " " + MediaManager.getInstance().getTypeLabel(this, firstItem).toLowerCase();
        String blockedPath = "";
        String message;
        boolean allWritable;

        // under scoped storage, find a location that cannot be written
        if (itemList_pPar.size() > 1) {
            message = String.format(super.getLocalizedString(R.string.gsa_eia_eide_lcoy_li_wuttevnsocu_monthm_dtioemkgort_), itemList_pPar.size(), MediaManager.getInstance().getTypeLabel(this, firstItem).toLowerCase());

            // Items of type 3 are checked by their own URI, and a failure records the item's
            // parent folder: "/music/album/song.mp3" gives "/music/album". Any other item is
            // expanded into its tracks, and any track that can't be written records "???". The
            // outer loop does not stop, so the last item found not writable decides the text
            // shown.
            if (AppUtils.isScopedStorage()) {
                for (MediaItem itm_pPar : itemList_pPar) {
                    if (itm_pPar.type == 3) {
                        if (!StorageAccess.getInstance().canWrite(AppUtils.getAudioUri(itm_pPar))) {
                            blockedPath = itm_pPar.path.substring(0, itm_pPar.path.lastIndexOf("/"));
                        }
                    } else {
                        ItemList<Track> tracks_pSrc_0 = AppHolder.instance.musicLibrary.queryTracks(itm_pPar, null);
                        for (Track track_pPar : tracks_pSrc_0) {
                            if (!StorageAccess.getInstance().canWrite(AppUtils.getAudioUri(track_pPar))) {
                                blockedPath = "???";
                                break;
                            }
                        }
                    }
                }
                // The items count as writable only when no item recorded a blocked location.
                // Without scoped storage no check is made, and the flag is true.
                allWritable = blockedPath.isEmpty();
            } else {
                allWritable = true;
            }
        } else {
            if (AppUtils.isScopedStorage()) {
                if (firstItem.type != 3) {
                    ItemList<Track> tracks_pSrc_0 = AppHolder.instance.musicLibrary.queryTracks(firstItem, null);
                    for (Track track_pPar : tracks_pSrc_0) {
                        if (!StorageAccess.getInstance().canWrite(AppUtils.getAudioUri(track_pPar))) {
                            blockedPath = "???";
                            break;
                        }
                    }
                } else if (!StorageAccess.getInstance().canWrite(AppUtils.getAudioUri(firstItem))) {
                    blockedPath = firstItem.path.substring(0, firstItem.path.lastIndexOf("/"));
                }
                allWritable = blockedPath.isEmpty();
            } else {
                allWritable = true;
            }
            // The whole formatted message is lower-cased, including the item's title.
            message = String.format(super.getLocalizedString(R.string.__t_ogdeevu_iyns_dw_o_aaothemoolrmgt), firstItem.title, MediaManager.getInstance().getTypeLabel(this, firstItem)).toLowerCase();
        }

        SpannableString spannableString = null;
        if (!allWritable) {
            // For an Arabic locale the slashes in the shown path become underscores:
            // "/music/album" shows as "_music_album".
            if (Locale.getDefault().getLanguage().equals("ar")) {
                blockedPath = blockedPath.replaceAll("/", "_");
            }
            // The whole notice takes the theme accent color, and only the path inside it is
            // underlined.
            String info = super.formatLocalizedString(R.string.snreadg_sttgesrgtocc_galm_s_a_o, blockedPath);
            spannableString = new SpannableString((CharSequence) info);
            AppUtils.colorSpans(spannableString, new String[]{info}, AppHolder.instance.theme.accentColor);
            AppUtils.underlineSpans(spannableString, new String[]{blockedPath});
        }

        // A one-element array lets the checkbox listener change a value that the final local
        // holds. It starts true, so when no checkbox is shown RemoveConfirmListener receives true.
        final boolean[] movetoRecycleBin = new boolean[]{true};

        FrameLayout customView = null;
        // The checkbox appears only when PlaylistSyncer has a provider selected. It starts
        // checked, to match the array's default.
        if (PlaylistSyncer.instance.isProviderSelected()) {
            customView = new FrameLayout(this);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            customView.setLayoutParams(params);
            customView.setPadding(20, 0,0, 0);
            CheckBox deleteAlsoChk = new CheckBox(BasePlaylistActivity.this);
            deleteAlsoChk.setText(super.getLocalizedString(R.string.l_megod_dlleegsdum_citoor_af));
            deleteAlsoChk.setChecked(true);
            deleteAlsoChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    movetoRecycleBin[0] = isChecked;
                }
            });
            customView.addView(deleteAlsoChk);
        }

        CustomDialog dlg_pRemove = new CustomDialog(BasePlaylistActivity.this);

        dlg_pRemove.setTitle(dialogTitle);

        dlg_pRemove.setPositiveButton(super.getLocalizedString(R.string.sut_benyot), new RemoveConfirmListener(this, allWritable,
                itemList_pPar, movetoRecycleBin));

        dlg_pRemove.setNegativeButton(super.getLocalizedString(R.string.nuoe_ctbtalnc), null);

        // The second message line is shown only when some location could not be written.
        if (spannableString != null) {
            dlg_pRemove.hasSecondMessage = true;
            ((TextView) dlg_pRemove.rootView.findViewById(R.id.message2)).setText(spannableString);
            dlg_pRemove.rootView.findViewById(R.id.message2).setVisibility(View.VISIBLE);
        }

        dlg_pRemove.setMessage(message);

        if (customView != null) {
            dlg_pRemove.setCustomView(customView);
        }

        showDialog(dlg_pRemove);
    }

    /**
     * Every occurrence of the track's path leaves the playlist; a path it doesn't hold leaves it
     * as it was.
     */
    public void removeTrackFromDb(MediaItem ainmePDO, Track item) {
        MusicDbHelper db_pPar = MusicDbHelper.getInstance(this);
        Playlist playlist = (Playlist)ainmePDO;

        SQLiteDatabase sqdb_pSrc_3 = db_pPar.getWritableDatabase();
        String[] audioIdList_old = playlist.audioIdList.split("_@@_");
        // The new array has the old length, since removing entries can only shorten the list.
        // newLen counts the entries kept.
        String[] audioIdList_new = new String[audioIdList_old.length];
        int newLen = 0;
        for (String audioId : audioIdList_old) {
            if (audioId.equals(item.path)) {
                continue;
            }
            audioIdList_new[newLen++] = audioId;
        }

        StringBuilder buffer = new StringBuilder("");
        // The kept entries are joined back with separators only between them. For example,
        // "a_@@_b_@@_a" with path a becomes "b", and removing the only entry gives "".
        for (int i = 0; i < newLen; i++) {
            if (i == 0 ) {
                buffer.append(audioIdList_new[i]);
            }
            else {
                buffer.append("_@@_");
                buffer.append(audioIdList_new[i]);
            }
        }
        playlist.audioIdList = buffer.toString();
        db_pPar.updateAudioIdList(sqdb_pSrc_3, playlist);

        sqdb_pSrc_3.close();
    }

    /**
     * Without scoped storage, every MediaStore member row whose AUDIO_ID equals the track's itemId
     * is deleted. The app database entry is removed in every case, and the playlist's cached
     * artwork is then invalidated.
     */
    public void removeTrackFromPlaylist(Track track, MediaItem playlist) {
        if (!AppUtils.isScopedStorage()) {
            Uri membersUri
                    = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.itemId);
            ContentResolver resolver_pPar = super.app.getContentResolver();
            String selection = MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + track.itemId;
            resolver_pPar.delete(membersUri, selection, null);
        }
        removeTrackFromDb(playlist, track);
        // drop the playlist's cached artwork
        ArtworkCache artworkCache = ArtworkCache.getInstance();
        artworkCache.invalidate(playlist);
    }
    /** Ends a multi-selection; the list screens override it. */
    public void exitSelectionMode() {
    }

    /** items expanded to tracks (null when there was nothing to expand), on the UI thread. */
    public void onTracksResolved(ItemList items, ItemList tracks) {
    }

    /** Hidden entries leave the lists. */
    public void hideEntries(ItemList<MediaItem> entries) {
    }

    /**
     * The selected items are handed to ConverterLauncher, which starts the audio converter screen.
     */
    public void convertTracks(ItemList<MediaItem> items) {
        new ConverterLauncher().callAudioConverterActivity(this, items);
    }

    /** A result produced inside the app (an image chosen in a dialog) goes the way of request 147. */
    public void deliverResult(int resultCode, Intent data) {
        onActivityResult(147, resultCode, data);
    }

    /**
     * The caller receives result code 5820784 and can read the redirect target from the
     * "redirect_id" and "redirect_ent_id" extras. The activity then finishes.
     */
    @Override
    public void returnRedirect(long redirectEntityId, int redirectId) {
        Intent intent = new Intent();
        intent.putExtra("redirect_id", redirectId);
        intent.putExtra("redirect_ent_id", redirectEntityId);
        setResult(5820784, intent);

        finish();
    }

}
