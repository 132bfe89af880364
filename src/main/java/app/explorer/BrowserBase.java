package app.explorer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.audio.convert.ConverterLauncher;
import app.background.AppSettings;
import app.dialog.CustomDialog;
import app.library.items.FileItem;
import app.library.items.MediaManager;
import app.library.items.Track;
import app.media.library.ItemList;
import app.media.library.MusicLibrary;
import app.media.library.PathUtils;
import app.media.audio.MediaStoreFilesKt;
import app.storage.CustomProgressDialog;
import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import app.util.StringHelper;
import audio.player.explorer.FileExplorerActivity;
import file.explorer.PathTree;
import file.explorer.search.SearchListController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The explorer's list of one folder and everything done from it: the toolbar (back, multi-select,
 * new folder, home, close, sort, search), the selection buttons (share, delete, copy, move,
 * convert, close), opening and renaming entries. Entries are of type T (a path, or a document of a
 * granted tree); the subclass does what depends on that type.
 * mode (intent extra "purp"): 0 browse, 1 open at the file "location", 2 pick a folder for the
 * settings screen, 3 pick the converter's output folder.
 */
public abstract class BrowserBase<T> implements View.OnClickListener {
    /** The folder shown: a path, or a document under scoped storage. */
    public static Object currentPath;

    public final FileExplorerActivity activity;
    public final AppSettings settings = AppSettings.getInstance();
    public final PathTree<T> pathTree;
    public final ArrayList<T> items = new ArrayList<>();
    public final ArrayList<T> selectedItems = new ArrayList<>();
    public final ItemAdapter adapter = new ItemAdapter();
    public boolean selectionMode;
    public int mode;
    public int savedPosition;
    public CustomProgressDialog progressDialog;
    public TextView pathLabel;
    public DetailLabelHolder<T> detailHolder;
    public RelativeLayout searchLayout;
    public ListPageBase<String> searchPage;

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            T item = items.get(position);
            if (selectionMode) {
                if (!selectedItems.remove(item)) selectedItems.add(item);
                adapter.notifyDataSetChanged();
            } else if (!openFolder(asPath(item))) {
                openItem(asPath(item));
            }
        }
    };

    /** A long press renames the entry. */
    public final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectionMode) return false;
            ArrayList<String> entry = new ArrayList<>();
            entry.add(asPath(items.get(position)));
            showRenameDialog(firstItem(entry));
            return true;
        }
    };

    @SuppressWarnings("unchecked")
    public BrowserBase(Bundle bundle, FileExplorerActivity activity) {
        this.activity = activity;
        currentPath = null;
        mode = activity.getIntent().getIntExtra("purp", 0);
        pathTree = (PathTree<T>) MediaStoreFilesKt.createMediaStrategy();
        Object location = getLocationFromIntent(bundle, activity.getIntent());
        if (location != null) showItems(pathTree.listChildren(asPath(location), true, this));
        if (currentPath == null) showItems(pathTree.listChildren(getHomePath(), true, this));
        if (mode == 1) {
            String file = activity.getIntent().getStringExtra("location");
            for (int i = 0; i < items.size(); i++) if (pathTree.getPath(items.get(i)).equals(file)) savedPosition = i;
        }
    }

    // What depends on the entry type (the legacy and the scoped browser).

    /** Where the screen opens, from the saved state or the intent; null for the home folder. */
    public abstract Object getLocationFromIntent(Bundle savedInstanceState, Intent intent);

    public abstract String getCurrentPath();

    public abstract boolean isRoot();

    /** The location string of an entry or folder. */
    public abstract String asPath(Object path);

    /** The name shown for an entry. */
    public abstract Object resolveItem(Object item);

    public abstract String toDisplayPath(Object path);

    public abstract String firstItem(ArrayList items);

    /** Opens item when it is a folder; false for anything else. */
    public abstract boolean openFolder(Object item);

    public abstract void openItem(Object item);

    /** For a file to open: {content uri or null, MIME type, extension, location}. */
    public abstract ArrayList<String> splitNameParts(Object[] target);

    public abstract void openFiles(ArrayList parts);

    public abstract void openWithMime(Object path, String mimeType);

    /** Renames {location, new name}; the new location, or null when it failed. */
    public abstract ArrayList<String> renameFile(Object[] target);

    /** A file moved from {old location, new location}: the library follows. */
    public abstract void renameTrack(ArrayList oldAndNew);

    /** A file was deleted: it leaves the library. */
    public abstract void deleteItem(Object item);

    public abstract boolean hasEnoughSpace(Object destDir, ArrayList sourceFiles);

    public abstract boolean checkWritable();

    public abstract void shareFiles(ArrayList uris);

    /** Offers the folders of the search hits; only the path browser has a search. */
    public void showGoToParentPicker(ArrayList paths) {
    }

    public abstract void navigateTo(String path);

    public abstract Intent buildResultIntent(View view);

    /** The folder home opens. */
    public String getHomePath() {
        return StorageAccess.getInstance().getPrimaryPath(false);
    }

    // Listing

    /** Opens a folder: a full location when absolute, else the name of a folder in the current one. */
    public void navigate(String path, boolean absolute) {
        showItems(pathTree.listChildren(path, absolute, this));
        if (pathLabel != null) pathLabel.setText(getCurrentPath());
    }

    public ArrayList<T> toPathItem(String path) {
        return pathTree.listChildren(path, true, this);
    }

    /** Shows a folder's entries; the search page closes. */
    public void showItems(ArrayList<T> list) {
        closeSearch();
        items.clear();
        items.addAll(list);
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        if (pathLabel != null) pathLabel.setText(getCurrentPath());
    }

    public void refresh() {
        navigate(asPath(currentPath), true);
    }

    public ArrayList<String> toUris(ArrayList<String> paths) {
        return pathTree.resolvePaths(paths);
    }

    public static String getMimeType(String path) {
        return PathTree.getMimeType(path);
    }

    // Opening files

    /** An audio file plays in the app's player: the library's track for that file, or a new one. */
    public void playAudio(Uri uri) {
        String path = trackPath(uri);
        FileItem track = null;
        MusicLibrary library = AppHolder.instance.musicLibrary;
        if (library != null && library.songs != null)
            for (FileItem song : library.songs) if (path.equals(song.path)) track = song;
        if (track == null)
            track = new FileItem(MediaManager.getInstance().makeId(new File(path).lastModified(), path), PathUtils.getBaseName(path, "."), path);
        ItemList<Track> queue = new ItemList<>();
        queue.add(track);
        AppHolder.instance.playbackController.play(queue, track);
    }

    /** The file path the player reads for a file uri or a bare path. */
    public String trackPath(Uri uri) {
        return uri.getPath();
    }

    public void openUri(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastWrapper.makeCustomToast(activity, activity.getLocalizedString(R.string.rrero), Toast.LENGTH_SHORT).show();
        }
    }

    /** Asks what kind of file path is, and opens it as that. */
    public void showDialog(CustomDialog dialog, final String path) {
        final String[] types = {"text/*", "audio/*", "video/*", "image/*", "*/*"};
        dialog.setItems(types, new CustomDialog.ItemSelectListener() {
            @Override
            public void onItemSelect(CustomDialog d, int position, long id) {
                d.dismiss();
                openWithMime(path, types[position]);
            }
        });
        activity.showDialog(dialog);
    }

    /** Unpacks a zip file into a folder of its name beside it. */
    public void extractZip(final String path) {
        new FileTask(9, path).execute(path);
    }

    // Toolbar and selection buttons

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fex_back_button:
                if (searchPage != null && searchLayout.getVisibility() == View.VISIBLE) {
                    if (!searchPage.results.isEmpty()) showGoToParentPicker(searchPage.results);
                } else if (!isRoot()) {
                    String parent = pathTree.getParent(castCurrent());
                    if (parent != null) navigate(parent, true);
                }
                break;
            case R.id.fex_multiselect_button:
                selectionMode = true;
                activity.hiddenButtons.setVisibility(View.VISIBLE);
                break;
            case R.id.fex_createfolder_button:
                if (checkWritable()) showNameDialog("", new NameListener() {
                    @Override
                    public void onName(String name) {
                        if (pathTree.createFolder(castCurrent(), name)) refresh();
                        else showError();
                    }
                });
                break;
            case R.id.fex_home_button:
                navigate(getHomePath(), true);
                break;
            case R.id.fex_close_button:
                activity.finish();
                break;
            case R.id.fex_sort_button:
                settings.exSortType = (settings.exSortType + 1) % 3;
                StringHelper.putInt(settings.prefs, "ex_srt_t", settings.exSortType);
                refresh();
                break;
            case R.id.fex_searh_button:
                openSearch();
                break;
            case R.id.fex_hidden_share:
                shareFiles(toUris(selectedFiles()));
                break;
            case R.id.fex_hidden_delete:
                if (!selectedItems.isEmpty() && checkWritable()) confirmDelete();
                break;
            case R.id.fex_hidden_copy:
            case R.id.fex_hidden_move:
                if (!selectedItems.isEmpty()) {
                    detailHolder.hold(new ArrayList<>(selectedItems), view.getId() == R.id.fex_hidden_move,
                            selectedItems.size() + " : " + toDisplayPath(currentPath));
                    activity.clearSelection();
                }
                break;
            case R.id.fex_hidden_convert_format:
                ArrayList<String> files = selectedFiles();
                if (files.isEmpty()) break;
                if (files.get(0).startsWith("content:")) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (String file : files) uris.add(Uri.parse(file));
                    new ConverterLauncher().callAudioConverterActivity(activity, null, null, uris);
                } else {
                    new ConverterLauncher().callAudioConverterActivity(activity, files, null, null);
                }
                activity.clearSelection();
                break;
            case R.id.fex_hidden_close:
                activity.clearSelection();
                break;
        }
    }

    /** The locations of the selected files (folders left out). */
    public ArrayList<String> selectedFiles() {
        ArrayList<String> files = new ArrayList<>();
        for (T item : selectedItems) if (!pathTree.isDirectory(item)) files.add(asPath(item));
        return files;
    }

    @SuppressWarnings("unchecked")
    public T castCurrent() {
        return (T) currentPath;
    }

    public void openSearch() {
        if (searchPage != null) return;
        searchLayout.setVisibility(View.VISIBLE);
        searchPage = new SearchListController(activity, searchLayout);
    }

    public void closeSearch() {
        if (searchPage == null) return;
        searchPage.close();
        searchPage = null;
        searchLayout.setVisibility(View.GONE);
    }

    public void showError() {
        ToastWrapper.makeCustomToast(activity, activity.getLocalizedString(R.string.rrero), Toast.LENGTH_SHORT).show();
    }

    public interface NameListener {
        void onName(String name);
    }

    /** A dialog asking for a name; an empty one is refused. */
    public void showNameDialog(String name, final NameListener listener) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(name);
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setCustomView(input);
        dialog.setPositiveButton(activity.getLocalizedString(R.string.otunt_bko), new CustomDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(CustomDialog d, int which) {
                String text = input.getText().toString().trim();
                if (text.isEmpty() || text.contains("/")) return;
                d.dismiss();
                listener.onName(text);
            }
        });
        dialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), null);
        activity.showDialog(dialog);
    }

    public void showRenameDialog(final String location) {
        if (location == null || !checkWritable()) return;
        showNameDialog(String.valueOf(resolveItem(location)), new NameListener() {
            @Override
            public void onName(String name) {
                if (renameFile(new Object[]{location, name}) == null) showError();
                refresh();
            }
        });
    }

    public void confirmDelete() {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessage(selectedItems.size() + " : " + toDisplayPath(currentPath));
        dialog.setPositiveButton(activity.getLocalizedString(R.string.otunt_bko), new CustomDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(CustomDialog d, int which) {
                d.dismiss();
                new FileTask(1, new ArrayList<>(selectedItems)).execute();
            }
        });
        dialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), null);
        activity.showDialog(dialog);
    }

    /** Copies or moves the entries the paste bar holds into the current folder. */
    public void paste(DetailLabelHolder<T> holder) {
        ArrayList<String> sources = new ArrayList<>();
        for (T item : holder.items) sources.add(asPath(item));
        if (!checkWritable() || !hasEnoughSpace(currentPath, sources)) return;
        new FileTask(holder.move ? 3 : 2, new ArrayList<>(holder.items)).execute();
        holder.clear();
    }

    /**
     * A file operation off the UI thread, with a progress dialog: 1 delete, 2 copy, 3 move (the
     * entries given), 8 open the file given to execute, 9 unpack the zip file given.
     */
    public class FileTask {
        public final int operation;
        public final Object target;

        public FileTask(int operation, Object target) {
            this.operation = operation;
            this.target = target;
        }

        public void execute(final Object... params) {
            if (operation != 8) {
                progressDialog = new CustomProgressDialog(activity, 0);
                activity.showDialog(progressDialog);
            }
            new Thread() {
                @Override
                public void run() {
                    final Object result = work(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            done(result);
                        }
                    });
                }
            }.start();
        }

        @SuppressWarnings("unchecked")
        public Object work(Object[] params) {
            switch (operation) {
                case 8:
                    return splitNameParts(params);
                case 9:
                    return unzip((String) target);
                case 1: {
                    ArrayList<String> deleted = new ArrayList<>();
                    boolean ok = true;
                    for (T item : (ArrayList<T>) target) ok &= pathTree.delete(item, deleted);
                    return new Object[]{ok, deleted};
                }
                default: {
                    ArrayList<String[]> moved = new ArrayList<>();
                    boolean ok = true;
                    for (T item : (ArrayList<T>) target) ok &= pathTree.copy(item, castCurrent(), operation == 3, moved) != null;
                    return new Object[]{ok, moved};
                }
            }
        }

        @SuppressWarnings("unchecked")
        public void done(Object result) {
            if (operation == 8) {
                openFiles((ArrayList<String>) result);
                return;
            }
            if (operation == 9) {
                if (!(Boolean) result) showError();
                refresh();
                return;
            }
            Object[] outcome = (Object[]) result;
            if (operation == 1) {
                for (String path : (ArrayList<String>) outcome[1]) deleteItem(path);
                activity.clearSelection();
            } else if (operation == 3) {
                for (String[] move : (ArrayList<String[]>) outcome[1]) {
                    ArrayList<String> oldAndNew = new ArrayList<>();
                    oldAndNew.add(move[0]);
                    oldAndNew.add(move[1]);
                    renameTrack(oldAndNew);
                }
            }
            if (!(Boolean) outcome[0]) showError();
            refresh();
        }
    }

    public boolean unzip(String path) {
        File zip = new File(path);
        File folder = new File(zip.getParentFile(), zip.getName().replaceAll("(?i)\\.zip$", ""));
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                File out = new File(folder, entry.getName());
                if (!out.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = file.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The rows of the folder: name, and size for files; selected rows are marked. */
    public class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** The row of the entry of that name, -1 when none. */
        public int indexOf(String name) {
            for (int i = 0; i < items.size(); i++) if (pathTree.getName(items.get(i)).equals(name)) return i;
            return -1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            RowHolder.Row row = RowHolder.get(activity, view, parent, R.layout.fileexplorer_search_tablerow);
            T item = items.get(position);
            boolean folder = pathTree.isDirectory(item);
            row.name.setText(folder ? resolveItem(asPath(item)) + "/" : String.valueOf(resolveItem(asPath(item))));
            row.label.setText(folder ? "" : Formatter.formatShortFileSize(activity, pathTree.length(item)));
            row.view.setActivated(selectedItems.contains(item));
            return row.view;
        }
    }
}
