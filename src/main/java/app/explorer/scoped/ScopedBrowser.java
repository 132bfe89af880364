package app.explorer.scoped;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.audio.convert.ConverterLauncher;
import app.dialog.CustomDialog;
import app.explorer.BrowserBase;
import app.library.items.FileItem;
import app.storage.StorageAccess;
import audio.player.explorer.FileExplorerActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The explorer under scoped storage: it browses the document trees the user granted, every
 * location being a document uri. The library knows files by their storage path, which the
 * document id gives ("primary:Music/a.mp3" is /storage/emulated/0/Music/a.mp3).
 */
public class ScopedBrowser extends BrowserBase<DocumentFile> {

    public ScopedBrowser(Bundle bundle, FileExplorerActivity activity) {
        super(bundle, activity);
        // The search walks file paths, which scoped storage does not give.
        activity.findViewById(R.id.fex_searh_button).setVisibility(View.GONE);
    }

    /** The storage path of a document uri. */
    public static String storagePath(String uri) {
        String id = DocumentsContract.getDocumentId(Uri.parse(uri));
        int colon = id.indexOf(':');
        String volume = id.substring(0, colon), rest = id.substring(colon + 1);
        String root = volume.equals("primary") ? "/storage/emulated/0" : "/storage/" + volume;
        return rest.isEmpty() ? root : root + "/" + rest;
    }

    public DocumentFile current() {
        return (DocumentFile) currentPath;
    }

    public DocumentFile find(Object location) {
        for (DocumentFile item : items) if (asPath(item).equals(asPath(location))) return item;
        return DocumentFile.fromSingleUri(activity, Uri.parse(asPath(location)));
    }

    @Override
    public String getHomePath() {
        Uri uri = StorageAccess.getInstance().getPrimaryUri();
        if (uri == null) uri = StorageAccess.getInstance().getRemovableUri();
        return uri.toString();
    }

    @Override
    public Object getLocationFromIntent(Bundle savedInstanceState, Intent intent) {
        String location = intent.getStringExtra("location");
        if (mode == 3) activity.setSelectFolderText(activity.getLocalizedString(R.string.rcnbioitlscpet_eketrr_dcy_e), 0);
        return location != null && location.startsWith("content:") ? location : null;
    }

    @Override
    public String getCurrentPath() {
        return storagePath(asPath(currentPath));
    }

    @Override
    public boolean isRoot() {
        Uri uri = current().getUri();
        return DocumentsContract.getDocumentId(uri).equals(DocumentsContract.getTreeDocumentId(uri));
    }

    @Override
    public String asPath(Object path) {
        return path instanceof DocumentFile ? ((DocumentFile) path).getUri().toString() : (String) path;
    }

    @Override
    public Object resolveItem(Object item) {
        return pathTree.getName(find(item));
    }

    @Override
    public String toDisplayPath(Object path) {
        return storagePath(asPath(path));
    }

    @Override
    public String firstItem(ArrayList items) {
        return items == null || items.isEmpty() ? null : (String) items.get(0);
    }

    @Override
    public boolean openFolder(Object item) {
        if (!find(item).isDirectory()) return false;
        navigate(asPath(item), true);
        return true;
    }

    @Override
    public void openItem(Object item) {
        new FileTask(8, null).execute(asPath(item));
    }

    @Override
    public ArrayList<String> splitNameParts(Object[] target) {
        String uri = (String) target[0];
        DocumentFile file = find(uri);
        String name = pathTree.getName(file);
        String mimeType = file.getType();
        if (mimeType == null || mimeType.equals("application/octet-stream")) mimeType = getMimeType(name);
        ArrayList<String> parts = new ArrayList<>();
        parts.add(uri);
        parts.add(mimeType);
        parts.add(name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        parts.add(uri);
        return parts;
    }

    @Override
    public void openFiles(ArrayList parts) {
        String uri = (String) parts.get(0), mimeType = (String) parts.get(1);
        if (mimeType == null) showDialog(new CustomDialog(activity), uri);
        else openWithMime(uri, mimeType);
    }

    @Override
    public void openWithMime(Object path, String mimeType) {
        if (mimeType.startsWith("audio")) playAudio(Uri.parse(asPath(path)));
        else openUri(Uri.parse(asPath(path)), mimeType);
    }

    @Override
    public String trackPath(Uri uri) {
        return storagePath(uri.toString());
    }

    @Override
    public ArrayList<String> renameFile(Object[] target) {
        String old = (String) target[0];
        DocumentFile file = find(old);
        boolean folder = file.isDirectory();
        if (!file.renameTo((String) target[1])) return null;
        ArrayList<String> result = new ArrayList<>(1);
        result.add(asPath(file));
        if (!folder) {
            ArrayList<String> oldAndNew = new ArrayList<>();
            oldAndNew.add(old);
            oldAndNew.add(asPath(file));
            renameTrack(oldAndNew);
        }
        return result;
    }

    @Override
    public void renameTrack(ArrayList oldAndNew) {
        String oldPath = storagePath((String) oldAndNew.get(0)), newPath = storagePath((String) oldAndNew.get(1));
        if (AppHolder.instance.musicLibrary == null) return;
        for (FileItem item : AppHolder.instance.musicLibrary.songs) {
            if (oldPath.equals(item.path)) {
                FileItem moved = item.copy();
                moved.path = newPath;
                moved.title = newPath.substring(newPath.lastIndexOf('/') + 1);
                AppHolder.instance.musicLibrary.songs.remove(item);
                AppHolder.instance.musicLibrary.updateItem(moved);
                activity.setResult(android.app.Activity.RESULT_OK);
                return;
            }
        }
    }

    @Override
    public void deleteItem(Object item) {
        String path = storagePath(asPath(item));
        if (AppHolder.instance.musicLibrary == null) return;
        Iterator<FileItem> iterator = AppHolder.instance.musicLibrary.songs.iterator();
        while (iterator.hasNext()) {
            if (path.equals(iterator.next().path)) {
                iterator.remove();
                activity.setResult(android.app.Activity.RESULT_OK);
            }
        }
    }

    @Override
    public boolean hasEnoughSpace(Object destDir, ArrayList sourceFiles) {
        long total = 0;
        for (Object source : sourceFiles) total += find(source).length();
        StorageAccess.SpaceInfo space = StorageAccess.getInstance().getVolumeSpace(storagePath(asPath(destDir)).startsWith("/storage/emulated/0") ? 1 : 2);
        boolean enough = space == null || space.available == 0 || space.available > total;
        if (!enough) showError();
        return enough;
    }

    @Override
    public boolean checkWritable() {
        return current().canWrite();
    }

    @Override
    public void shareFiles(ArrayList uris) {
        ArrayList<Uri> streams = new ArrayList<>();
        for (Object uri : uris) streams.add(Uri.parse((String) uri));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, streams);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getLocalizedString(R.string.twasm_rudrhoinden_e_me)));
    }

    @Override
    public void navigateTo(String path) {
        navigate(path, true);
    }

    /** Mode 3 hands the folder's storage path to the converter, mode 2 to the settings screen. */
    @Override
    public Intent buildResultIntent(View view) {
        Intent intent = new Intent();
        if (mode == 3) new ConverterLauncher().initResultIntent(intent, getCurrentPath());
        else if (mode == 2) intent.putExtra("cd", getCurrentPath());
        else return null;
        return intent;
    }
}
