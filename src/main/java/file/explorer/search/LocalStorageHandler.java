/*
 * Implements the local-file side of the explorer on top of BrowserBase, with items passed around
 * as plain path strings cast from Object. Opening, renaming, deleting, sharing and space checks
 * act on java.io.File and fall back to DocumentFile when a path cannot be written. Each change is
 * mirrored in the app's in-memory song library, the media scanner and a reflectively loaded
 * app.TrackActions class. splitNameParts builds the four-entry list that openFiles reads, and
 * renameFile feeds updateMediaPaths. getLocationFromIntent picks the starting folder per mode, and
 * buildResultIntent stores or returns the chosen folder under the same preference key names.
 */
package file.explorer.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import app.config.AppConfig;
import app.storage.AppUtils;
import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import app.dialog.CustomDialog;
import app.explorer.BrowserBase;
import app.download.DownloadTexts;
import app.media.library.ItemList;
import app.media.library.PathUtils;
import app.library.items.FileItem;
import app.library.items.MediaManager;
import app.background.AppSettings;
import androidx.documentfile.provider.DocumentFile;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.audio.convert.ConverterLauncher;
import app.theme.settings.VersionUtils;
import audio.player.explorer.FileExplorerActivity;
import app.util.StringHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class LocalStorageHandler extends BrowserBase {

    public LocalStorageHandler(Bundle bundle, FileExplorerActivity activity) {
        super(bundle, activity);
    }

    /**
     * Sums the lengths of the source paths that exist and compares the total with the
     * destination's usable space, which is read once, on the first existing file. If no source
     * exists, freeSpace stays -1, so the result is false and the toast still shows. The comparison
     * is strict, so free space exactly equal to the total also returns false.
     */
    @Override
    public boolean hasEnoughSpace(Object destDir, ArrayList sourceFiles) {
        long totalSize = 0;
        long freeSpace = -1;
        for (Object sourceFile : sourceFiles) {
            File file = new File((String) sourceFile);
            if (file.exists()) {
                totalSize += file.length();
                if (freeSpace < 0) {
                    freeSpace = new File((String) destDir).getUsableSpace();
                }
            }
        }
        boolean enough = freeSpace > totalSize;
        if (!enough) {
            ToastWrapper.makeCustomToast(this.activity,
                    activity.getLocalizedString(R.string.rohr_runsagtoto_eneoe_rg),
                    Toast.LENGTH_LONG).show();
        }
        return enough;
    }

    /**
     * Repoints library songs from targetPath (old) to destiPath (new) after a move or rename. For
     * a file, only the first song whose path equals the old one changes: it gets the new path and
     * a new id from the file's modification time and path, and app.TrackActions.changePath is
     * called by reflection, with any failure printed and skipped. For a directory, each child of
     * the new folder is mapped back to its old path and handled recursively. For example, renaming
     * /m/old to /m/new pairs /m/new/a.mp3 with /m/old/a.mp3.
     */
    public final void updateMediaPaths(String targetPath, String destiPath) {
        // isFile
        File destFile = new File(destiPath);
        if (destFile.isFile()) {
            Iterator<FileItem> iterator = AppHolder.instance.musicLibrary.songs.iterator();
            while (iterator.hasNext()) {
                FileItem item = iterator.next();
                if (item.path.equals(targetPath)) {
                    item.path = destiPath;

                    try {
                        MediaManager libHandler = MediaManager.getInstance();
                        long id = libHandler.makeId(new File(destiPath).lastModified(), destiPath);
                        item.setId(id, null);

                        Class<?> clz = Class.forName("app.TrackActions");
                        Object newInstance = clz.newInstance();
                        Method declaredMethod =
                                clz.getDeclaredMethod("changePath", Context.class, String.class, FileItem.class);
                        declaredMethod.invoke(newInstance, this.activity, targetPath, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } else {
            // isDirectory
            if (destFile.isDirectory()) {
                File[] newDestFiles = destFile.listFiles();
                if (newDestFiles != null) {
                    for (File newDestFile : newDestFiles) {
                        String newTgtPath = newDestFile.getPath().replace(destiPath, targetPath);
                        String newDestPath = newDestFile.getPath();
                        updateMediaPaths(newTgtPath, newDestPath);
                    }
                }
            }
        }

        // Both the old and the new path are scanned as audio so the media store can update both
        // entries. This runs at every level of the recursion, and the completion callback does
        // nothing.
        String[] pathArray = new String[]{targetPath, destiPath};
        Objects.requireNonNull(AppConfig.getInstance());
        Objects.requireNonNull(AppConfig.getInstance());
        String [] mimeTypeArray = new String[]{"audio/*", "audio/*"};
        MediaScannerConnection.scanFile(activity, pathArray, mimeTypeArray,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        // RESULT_OK is set even when no song matched.
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * A non-directory fails at once and a writable directory passes. An unwritable directory
     * passes only if it lies under the secondary storage root, a document tree has been granted in
     * settings and the secondary volume is mounted; renameFile then reaches such paths through
     * DocumentFile. A path outside secondary storage shows a toast naming the path. A missing
     * document tree shows a toast and starts the storage setup flow. Both of these cases return
     * false.
     */
    @Override
    public boolean checkWritable() {
        File file = new File((String) currentPath);
        if (!file.isDirectory()) {
            return false;
        }
        if (!file.canWrite()) {
            String secondaryRoot = StorageAccess.getInstance().getSecondaryRoot();
            if (!StorageAccess.getInstance().hasStorage()
                    || secondaryRoot == null
                    || !file.getAbsolutePath().contains(secondaryRoot)) {
                ToastWrapper.makeCustomToast(this.activity,
                        activity.getLocalizedString(R.string.on_aitoorblia_nie_ltswct) + file.getAbsolutePath(),
                        Toast.LENGTH_LONG).show();
                return false;
            }
            if (!settings.hasDocumentTree()) {
                ToastWrapper.makeCustomToast(this.activity,
                        activity.getLocalizedString(R.string.tipn__qode_esdii_ogwiemo_rmstilgarserru),
                        Toast.LENGTH_LONG).show();
                activity.launchStorageSetup();
                return false;
            }
            if (!StorageAccess.getInstance().isSecondaryMounted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for any directory, readable or not, so the caller treats the path as handled
     * even when only the no-access toast was shown. navigate receives the folder's file name, not
     * the full path.
     */
    @Override
    public boolean openFolder(Object item) {
        boolean pathExit = false;
        String path = (String) item;
        File file = new File(path);
        if (file.isDirectory()) {
            if (file.canRead()) {
                String toolbar_label = PathUtils.getFileName(path, null);
                navigate(toolbar_label, false);
            } else {
                ToastWrapper.makeCustomToast(this.activity,
                        activity.getLocalizedString(R.string.miren_pcts_saeioarsnd),
                        Toast.LENGTH_SHORT).show();
            }
            pathExit = true;
        }
        return pathExit;
    }

    /**
     * Directories are browsed as in openFolder. Any other path goes to a FileTask built with the
     * argument 8 and run on its absolute path.
     */
    @Override
    public void openItem(Object ary_item) {
        String targetPath = (String) ary_item;
        File targetFile = new File(targetPath);
        if (targetFile.isDirectory()) {
            // For example, /storage/emulated becomes /storage/emulated/0 before the read check.
            if (targetPath.endsWith("emulated")) {
                targetPath = StringHelper.concat(targetPath, "/0");
                targetFile = new File(targetPath);
            }
            if (targetFile.canRead()) {
                String toolbar_label = PathUtils.getFileName(targetPath, null);
                navigate(toolbar_label, false);
            } else {
                ToastWrapper.makeCustomToast(activity,
                        VersionUtils.getString(R.string.miren_pcts_saeioarsnd),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            String scannerPath = targetFile.getAbsolutePath();
            FileTask mediaScanner = new FileTask(8, null);
            mediaScanner.execute(scannerPath);
        }
    }

    /**
     * ary holds the old path at index 0 and the new path at index 1. The first song with the old
     * path is copied, and the copy gets the new path and an id from the new file's modification
     * time. The copy is then scanned as audio, recorded through
     * app.TrackActions.addNewPathToDownloadedTable by reflection, and written back with
     * updateItem. With no match, nothing changes and no result is set.
     */
    @Override
    public void renameTrack(ArrayList ary) {
        Iterator<FileItem> iterator = AppHolder.instance.musicLibrary.songs.iterator();
        while (iterator.hasNext()) {
            FileItem item = iterator.next();
            if (item.path.equals(ary.get(0))) {
                FileItem new_item = item.copy();

                String path1 = (String) ary.get(1);
                new_item.path = path1;
                MediaManager libHandler = MediaManager.getInstance();
                long id = libHandler.makeId(new File(new_item.path).lastModified(), new_item.path);
                new_item.setId(id, null);

                Objects.requireNonNull(AppConfig.getInstance());
                MediaScannerConnection.scanFile(this.activity,
                        new String[]{path1}, new String[]{"audio/*"}, null);

                try {
                    Class<?> clz = Class.forName("app.TrackActions");
                    Object newInstance = clz.newInstance();
                    Method declaredMethod =
                            clz.getDeclaredMethod("addNewPathToDownloadedTable",
                                    Context.class, String.class, String.class, FileItem.class);
                    declaredMethod.invoke(newInstance, this.activity, ary.get(0), path1, new_item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // update
                AppHolder.instance.musicLibrary.updateItem(new_item);

                this.activity.setResult(Activity.RESULT_OK);
                break;
            }
        }
    }

    /**
     * Finds the first song whose path equals the given one, passes it to
     * app.TrackActions.deleteTrack by reflection, and deletes its audio uri through the content
     * resolver. A failure in either step is printed and does not stop the next step. The entry is
     * removed by its saved index after the loop, and only then is RESULT_OK set.
     */
    @Override
    public void deleteItem(Object item) {
        String deleteTrackPath = (String) item;
        int hit = -1;
        ItemList<FileItem> library = AppHolder.instance.musicLibrary.songs;
        for (int i = 0; i < library.size(); i++) {
            String trackPath = ((FileItem) library.get(i)).path;
            if (trackPath.equals(deleteTrackPath)) {
                try {
                    Class<?> clz = Class.forName("app.TrackActions");
                    Object newInstance = clz.newInstance();
                    Method declaredMethod = clz.getDeclaredMethod("deleteTrack", Context.class, FileItem.class);
                    declaredMethod.invoke(newInstance, this.activity, library.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri deleteFileUri = AppUtils.getAudioUri(library.get(i));
                try {
                    AppHolder.instance.getContentResolver().delete(deleteFileUri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hit = i;
                break;
            }
        }
        if (hit >= 0) {
            library.remove(hit);
            this.activity.setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public String getCurrentPath() {
        return (String) currentPath;
    }

    @Override
    public String toDisplayPath(Object path) {
        return PathUtils.getFileName((String) path, null);
    }

    @Override
    public Object resolveItem(Object item) {
        return PathUtils.getFileName((String) item, null);
    }

    /**
     * Returns null for a null or empty list.
     */
    @Override
    public String firstItem(ArrayList items) {
        if (items == null || items.size() == 0) {
            return null;
        } else {
            return (String) items.get(0);
        }
    }

    /**
     * Only "/" counts as root; a null currentPath makes equals throw.
     */
    @Override
    public boolean isRoot() {
        String path = (String) currentPath;
        Objects.requireNonNull(AppConfig.getInstance());
        return path.equals("/");
    }

    @Override
    public String asPath(Object path) {
        return (String) path;
    }

    @Override
    public void openFiles(ArrayList ary_FilePath) {
        // entries as built by splitNameParts: uri, mime type, extension, path
        String targetPath = (String) ary_FilePath.get(0);
        String mimeType = (String) ary_FilePath.get(1);
        String extName = (String) ary_FilePath.get(2);
        String url = (String) ary_FilePath.get(3);
        if (mimeType != null) {
            if (mimeType.startsWith("audio")) {
                playAudio(Uri.parse(url));
                return;
            } else if (extName.equalsIgnoreCase(".zip")) {
                extractZip(url);
                return;
            }
            Objects.requireNonNull(AppConfig.getInstance());
            if (targetPath.startsWith("/")) {
                Objects.requireNonNull(AppConfig.getInstance());
                targetPath = "file://" + targetPath;
            }
            Uri url1 = Uri.parse(targetPath);
            openUri(url1, mimeType);
        } else {
            CustomDialog builder = new CustomDialog(this.activity);
            showDialog(builder, url);
        }
    }

    /**
     * Lists the last path segment of each hit, e.g. /sdcard/Music/a.mp3 as a.mp3.
     * ParentFolderCallback gets the same list, so a chosen index maps back to its full path. A
     * null or empty list shows nothing.
     */
    @Override
    public void showGoToParentPicker(ArrayList searchlistPathlist) {
        int count = 0;
        if (searchlistPathlist != null) {
            count = searchlistPathlist.size();
        }
        if (count == 0) {
            return;
        }
        String[] items = new String[count];
        for (int i = 0; i < items.length; i++) {
            String trackPath = (String) searchlistPathlist.get(i);
            Objects.requireNonNull(AppConfig.getInstance());
            String str_item = trackPath.substring(trackPath.lastIndexOf("/") + 1, trackPath.length());
            items[i] = str_item;
        }

        CustomDialog Dialog = new CustomDialog(this.activity);
        // create a dialog
        Dialog.setItems(items, new ParentFolderCallback(this, searchlistPathlist));
        activity.showDialog(Dialog);
    }

    @Override
    public void shareFiles(ArrayList uris) {
        ArrayList ary_uri = new ArrayList(uris.size());
        for (Object uri: uris) {
            ary_uri.add(Uri.parse((String)uri));
        }
        final Intent sendIntent = new Intent();
        final String ACTION_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";
        sendIntent.setAction(ACTION_SEND_MULTIPLE);
        String mimeType = "*/*";
        sendIntent.setType(mimeType);
        final String Extra_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
        sendIntent.putExtra(Extra_ALLOW_MULTIPLE, true);
        final String EXTRA_STREAM = "android.intent.extra.STREAM";
        sendIntent.putExtra(EXTRA_STREAM, ary_uri);

        String share = this.activity.getLocalizedString(R.string.twasm_rudrhoinden_e_me);
        Intent chooserIntent = Intent.createChooser(sendIntent, share);

        PackageManager pkMgr = AppHolder.instance.getPackageManager();
        // Every activity that can take the shared uris gets read and write grants on each, so the
        // chosen receiver can open them.
        List resInfo = pkMgr.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (Object obj: resInfo) {
            ResolveInfo info = (ResolveInfo) obj;
            String packageName = info.activityInfo.packageName;
            for (Object entry: ary_uri) {
                Uri uri = (Uri) entry;
                AppHolder.instance.grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        activity.startActivity(chooserIntent);
    }

    /**
     * The label shows getCurrentPath after showItems runs, not the argument.
     */
    @Override
    public void navigateTo(String path) {
        showItems(toPathItem(path));
        pathLabel.setText(getCurrentPath());
    }

    /**
     * A saved location always wins. Modes 1 and 3 cut the location extra to its parent, e.g.
     * /sdcard/Music/a.mp3 becomes /sdcard/Music, so the value needs at least one '/'. Mode 3 also
     * sets the select-folder label with index 0. Mode 2 reads the CH_T extra as a view id and
     * loads the matching saved folder or storage root with its title; an unknown id gives a null
     * folder and a null title. Any other mode starts at the primary storage path.
     */
    @Override
    public Object getLocationFromIntent(Bundle savedInstanceState, Intent arg_intent) {
        String initialLocation;
        int type_index = -1;

        int currentMode = this.mode;

        if (savedInstanceState != null) {
            initialLocation = savedInstanceState.getString("location");
        } else if (currentMode == 1) {
            initialLocation = arg_intent.getStringExtra("location");
            if (initialLocation != null) {
                Objects.requireNonNull(AppConfig.getInstance());
                initialLocation = initialLocation.substring(0, initialLocation.lastIndexOf("/"));
            }
        } else if (currentMode == 3) {
            initialLocation = arg_intent.getStringExtra("location");
            if (initialLocation != null) {
                Objects.requireNonNull(AppConfig.getInstance());
                initialLocation = initialLocation.substring(0, initialLocation.lastIndexOf("/"));
            }
            String newLabelString = activity.getLocalizedString(R.string.rcnbioitlscpet_eketrr_dcy_e);
            activity.setSelectFolderText(newLabelString, 0);
        } else if (currentMode == 2) {
            String titleString = null;
            type_index = arg_intent.getIntExtra("CH_T", -1);
            String alarmTitle = activity.getLocalizedString(R.string.mtsgd_ltre_oreelr_eienymacit_ta_stttii);
            String musicTitle = activity.getLocalizedString(R.string.ctsgd_utre_oreeli_eienymmcit_ts_stttii);
            String ringtoneTitle = activity.getLocalizedString(R.string.me_eiontnete_gtyt_so_rnetrgtdiciisttl_eri);
            String dTitle =
                    activity.getLocalizedString(R.string.ftsgd_otre_oreeli_eienymncit_tt_stttii);
            String audio_dir_select_title = DownloadTexts.getInstance().downloadFolderTitle;
            String internal_storage = activity.getLocalizedString(R.string.artteantilierst_n_eolg);
            String external_storage = activity.getLocalizedString(R.string.artteaxtelierst_n_eolg);

            // Each holder id uses the same key name that buildResultIntent writes the chosen
            // folder under.
            switch (type_index) {
                default:
                    initialLocation = null;
                    break;
                case R.id.alarmHolder:
                    String EXTRA_ALARM_ALERT_PATH = "alarm_path";
                    initialLocation = settings.getPath(EXTRA_ALARM_ALERT_PATH);
                    titleString = alarmTitle;
                    break;
                case R.id.notifHolder:
                    String EXTRA_NOTIF_ALERT_PATH = "notif_path";
                    initialLocation = settings.getPath(EXTRA_NOTIF_ALERT_PATH);
                    titleString = dTitle;
                    break;
                case R.id.dnHolder:
                    String EXTRA_DOWNLOADED_FOLDER_PATH = "d_path";
                    initialLocation = settings.getPath(EXTRA_DOWNLOADED_FOLDER_PATH);
                    titleString = audio_dir_select_title;
                    break;
                case R.id.musicHolder:
                    String EXTRA_MUSIC_PATH = "music_path";
                    initialLocation = settings.getPath(EXTRA_MUSIC_PATH);
                    titleString = musicTitle;
                    break;
                case R.id.ringtoneHolder:
                    String EXTRA_RINGTONE_PATH = "ringtone_path";
                    initialLocation = settings.getPath(EXTRA_RINGTONE_PATH);
                    titleString = ringtoneTitle;
                    break;
                case R.id.internal_storage_holder:
                    initialLocation = StorageAccess.getInstance().getPrimaryRoot();
                    titleString = internal_storage;
                    break;
                case R.id.external_storage_holder:
                    initialLocation = StorageAccess.getInstance().getSecondaryRoot();
                    titleString = external_storage;
                    break;
            }
            this.activity.setSelectFolderText(titleString, type_index);
        } else {
            initialLocation = StorageAccess.getInstance().getPrimaryPath(false);
        }
        return initialLocation;
    }

    @Override
    public void openWithMime(Object path, String mime_type) {
        String targetPath;
        targetPath = (String) path;
        ArrayList<String> originalUrls = new ArrayList<>();
        originalUrls.add(targetPath);
        ArrayList<String> uris = toUris(originalUrls);

        if (uris != null && uris.size() > 0) {
            String uriString = uris.get(0);
            Uri url = Uri.parse(uriString);
            if (mime_type.startsWith("audio")) {
                Objects.requireNonNull(AppConfig.getInstance());
                if (targetPath.startsWith("/")) {
                    Objects.requireNonNull(AppConfig.getInstance());
                    targetPath = "file://" + targetPath;
                }
                url = Uri.parse(targetPath);
                playAudio(url);
            } else {
                openUri(url, mime_type);
            }
        }
    }

    /**
     * The result starts with the uris from toUris for the given paths, or with one null
     * placeholder when the type is audio. The mime type of the first path, its extension from the
     * last dot and the path itself follow. A failed mime lookup leaves null, which makes openFiles
     * show a dialog. For /sdcard/a.mp3 with an audio type, the result is [null, type, ".mp3",
     * "/sdcard/a.mp3"].
     */
    @Override
    public ArrayList<String> splitNameParts(Object[] ary_Target) {
        String[] ary = new String[ary_Target.length];
        for (int i = 0 ; i < ary_Target.length; i++) {
            ary[i] = (String) ary_Target[i];
        }
        String path = ary[0];
        String mime_type = null;
        try {
            mime_type = BrowserBase.getMimeType(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ext = "";
        try {
            ext = path.substring(path.lastIndexOf("."), path.length());
        } catch (IndexOutOfBoundsException e) {
            // no dot gives index -1
            e.printStackTrace();
        }
        ArrayList<String> parent;
        if (mime_type==null || !mime_type.startsWith("audio")) {
            parent = toUris(new ArrayList<>(Arrays.asList(ary)));
        } else {
            parent = new ArrayList<>();
            parent.add(null);
        }
        parent.add(mime_type);
        parent.add(ext);
        parent.add(path);

        return parent;
    }

    /**
     * Index 0 holds the source path and index 1 the new bare name. The target is the source's
     * parent path with the name appended, with no separator added here. A writable file is renamed
     * with File.renameTo; otherwise the rename goes through the DocumentFile found for the path,
     * and fails if none is found. On success, updateMediaPaths moves the library and media
     * entries, and a one-entry list with the new path is returned; on failure, the result is null.
     */
    @Override
    public ArrayList<String> renameFile(Object[] ary_destination) {
        String new_name = (String) ary_destination[1];
        String src_path = (String) ary_destination[0];
        File newfile = new File(src_path);
        boolean isFileRenamed = false;

        String dst_path = PathUtils.getParentPath(src_path);
        dst_path += new_name;

        if (newfile.canWrite()) {
            // A rename leaves nothing at the old path to delete; the new path may be the same file.
            isFileRenamed = newfile.renameTo(new File(dst_path));
        } else {
            DocumentFile f = AppUtils.findDocumentFile(src_path);
            if (f != null) {
                isFileRenamed = f.renameTo(new_name);
            }
        }
        if (isFileRenamed) {
            ArrayList<String> ary = new ArrayList<>(1);
            ary.add(dst_path);
            String targetPath = src_path;
            String destiPath = dst_path;

            updateMediaPaths(targetPath, destiPath);
            return ary;
        }
        return null;
    }

    /**
     * Mode 3 returns null unless checkWritable passes; ConverterLauncher then fills the intent,
     * and an exception there is ignored. Mode 2, when writable, saves the current path under the
     * key chosen by the view's tag, which must be an Integer, and returns the path in the cd
     * extra. An unknown tag saves nothing but still returns the intent. Every other case returns
     * null.
     */
    @Override
    public Intent buildResultIntent(View view) {
        Intent resultIntent = null;
        int currentMode = this.mode;
        if (currentMode == 3) {
            if (!checkWritable()) {
                return null;
            }
            resultIntent = new Intent();
            try {
                new ConverterLauncher().initResultIntent(resultIntent, (String) BrowserBase.currentPath);
            } catch (Exception e) {
            }
        } else if (currentMode == 2) {
            if (checkWritable()) {
                AppSettings e = settings;
                int type_index = (Integer)view.getTag();
                switch (type_index) {
                    case R.id.alarmHolder:
                        String EXTRA_ALARM_ALERT_PATH = "alarm_path";
                        StringHelper.putString(e.prefs, EXTRA_ALARM_ALERT_PATH, (String) BrowserBase.currentPath);
                        break;
                    case R.id.notifHolder:
                        String EXTRA_NOTIF_ALERT_PATH = "notif_path";
                        StringHelper.putString(e.prefs, EXTRA_NOTIF_ALERT_PATH, (String) BrowserBase.currentPath);
                        break;
                    case R.id.dnHolder:
                        String EXTRA_DOWNLOADED_FOLDER_PATH = "d_path";
                        StringHelper.putString(e.prefs, EXTRA_DOWNLOADED_FOLDER_PATH, (String) BrowserBase.currentPath);
                        break;
                    case R.id.musicHolder:
                        String EXTRA_MUSIC_PATH = "music_path";
                        StringHelper.putString(e.prefs, EXTRA_MUSIC_PATH, (String) BrowserBase.currentPath);
                        break;
                    case R.id.ringtoneHolder:
                        String EXTRA_RINGTONE_PATH = "ringtone_path";
                        StringHelper.putString(e.prefs, EXTRA_RINGTONE_PATH, (String) BrowserBase.currentPath);
                        break;
                }
                resultIntent = new Intent();
                try {
                    resultIntent.putExtra("cd", (String)BrowserBase.currentPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }
        return resultIntent;
    }
}
