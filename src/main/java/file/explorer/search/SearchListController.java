/*
 * Drives the explorer's search list. collectSearchRoots walks primary storage, and secondary
 * storage when shown, into one flat path list. filterItems keeps names containing the query, and
 * updateSearchResults hands the hits to SearchAdapter, which shows each row's parent folder and
 * colors the matched text. Tapping a hit opens it in the browser, and the walk ends early once the
 * inherited stopped flag is set.
 */
package file.explorer.search;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import app.explorer.BrowserBase;
import app.explorer.ListPageBase;
import file.explorer.PathTree;
import app.explorer.RowHolder;
import app.media.library.PathUtils;
import audio.player.explorer.FileExplorerActivity;
import app.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListController extends ListPageBase<String> {
    public SearchAdapter adapter;

    public SearchListController(FileExplorerActivity activity, ViewGroup searchContainer) {
        super(activity, searchContainer);
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            // A directory opens directly. A file opens its parent folder, then selects and saves
            // the row whose name matches in the browser adapter. An unreadable emulated path is
            // retried with /0 appended, and a path that still cannot be read only shows a toast.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                String pathItem = SearchListController.this.adapter.getItem(position);
                if (pathItem == null) {
                    return;
                }
                File tmpFile = new File(pathItem);
                if (pathItem.endsWith("emulated") && !tmpFile.canRead()) {
                    pathItem = StringHelper.concat(pathItem, "/0");
                    tmpFile = new File(pathItem);
                }
                if (tmpFile.canRead()) {
                    if (tmpFile.isDirectory()) {
                        browser.navigate(pathItem, true);
                    } else {
                        browser.navigate(PathUtils.getParentPath(pathItem), true);
                        // select the file inside its parent folder
                        BrowserBase<String> parentBrowser = SearchListController.this.browser;
                        String name = PathUtils.getFileName(pathItem, null);
                        FileExplorerActivity explorerActivity = parentBrowser.activity;
                        int index = parentBrowser.adapter.indexOf(name);
                        explorerActivity.fileList.setSelection(index);
                        parentBrowser.savedPosition = index;
                    }
                    SearchListController.this.browser.refresh();
                } else {
                    ToastWrapper.makeCustomToast(SearchListController.this.activity,
                            SearchListController.this.activity.getLocalizedString(R.string.miren_pcts_saeioarsnd),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * The adapter's empty starting list also becomes its items list, and the adapter gets the
     * model and browser it uses for rows.
     */
    @Override
    public void setupList(ListView listView, PathTree<String> model, BrowserBase<String> browser) {
        adapter = new SearchAdapter(this.activity);
        ArrayList<String> list_ = new ArrayList<>();
        adapter.addAll(list_);
        adapter.pathTree = model;
        adapter.items = list_;
        adapter.browser = browser;
        listView.setAdapter(adapter);
    }

    /**
     * Matches the query case-insensitively against the file name only. Directories are inserted at
     * the front, so they come first but in reverse of the order found; files keep their order.
     */
    @Override
    public void filterItems(String query, ArrayList<String> srcFiles, ArrayList<String> resultPaths) {
        for (Object sFile_ : srcFiles) {
            String sFile = (String) sFile_;
            if (PathUtils.getFileName(sFile, null).toLowerCase().contains(query.toLowerCase())) {
                File fFile = new File(sFile);
                if (fFile.isDirectory()) {
                    resultPaths.add(0, sFile);
                } else {
                    resultPaths.add(sFile);
                }
            }
        }
    }

    @Override
    public void updateSearchResults(ArrayList<String> organizedData, String query) {
        SearchAdapter adapter_ = (SearchAdapter) this.adapter;
        adapter_.filter = query;
        adapter_.items = organizedData;
        adapter_.notifyDataSetChanged();
    }

    /**
     * A null root is skipped, and secondary storage is searched only when it exists, is mounted
     * and is set to be shown.
     */
    @Override
    public void collectSearchRoots(ArrayList<String> allFiles) {
        String root = StorageAccess.getInstance().getPrimaryPath(true);
        if (root != null) {
            collectFilesRecursive(root, allFiles);
        }

        if (StorageAccess.getInstance().hasStorage()
                && StorageAccess.getInstance().isSecondaryMounted()
                && StorageAccess.getInstance().isSecondaryShown()) {
            root = StorageAccess.getInstance().getSecondaryPath(true);
            if (root != null) {
                collectFilesRecursive(root, allFiles);
            }
        }
    }

    /**
     * Adds every entry depth-first, each folder before its contents. An unlistable folder adds
     * nothing, and the stopped check on each call ends the walk at the next folder.
     */
    public void collectFilesRecursive(String path, ArrayList<String> allFiles) {
        if (stopped) {
            return;
        }
        File[] files = (new File(path)).listFiles();
        if (files == null) {
            return;
        }
        File[] arr = files;
        int size = files.length;
        for (int i = 0; i < size; ++i) {
            File fitem = arr[i];
            allFiles.add(fitem.getAbsolutePath());
            if (fitem.isDirectory()) {
                collectFilesRecursive(fitem.getPath(), allFiles);
            }
        }
    }

    @Override
    public void clearAdapter() {
        adapter = null;
    }

    public class SearchAdapter extends ListAdapter {
        // it is used for setting text color - it needs to know what the filter
        // string is
        public String filter;

        public SearchAdapter(FileExplorerActivity act) {
            super(act, R.layout.fileexplorer_search_tablerow);
        }

        /**
         * Wraps each case-insensitive match of the literal filter in a colored font tag; $0 keeps
         * the matched text's own case, so filter mus on Music gives Mus colored plus ic. A null or
         * empty filter shows the plain name.
         */
        @Override
        public void bindHighlightedText(TextView label, String name) {
            if (filter == null || filter.isEmpty()) {
                label.setText(name);
            } else {
                String htmlValue = name.replaceAll("(?i)" + Pattern.quote(filter),
                        StringHelper.newBuilder("<font color=#c62828>")
                                .append("$0").append("</font>").toString());
                label.setText(Html.fromHtml(htmlValue));
            }
        }

        /**
         * The row label shows the file's parent folder, i.e. where the hit lies.
         */
        @Override
        public void bindFileRow(RowHolder.Row row, File f) {
            if (row.label != null) {
                row.label.setText(PathUtils.getParentPath(f.getPath()));
            }
        }
    }
}
