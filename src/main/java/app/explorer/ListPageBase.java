package app.explorer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import audio.player.explorer.FileExplorerActivity;
import file.explorer.PathTree;

/**
 * The explorer's search page, shown in the search holder: a query field over a result list. The
 * entries under the search roots are gathered once, off the UI thread, then each query filters
 * them.
 */
public abstract class ListPageBase<T> {
    public final FileExplorerActivity activity;
    public final BrowserBase<T> browser;
    public final ViewGroup container;
    public final EditText queryView;
    public final ListView listView;
    public volatile boolean stopped;
    public ArrayList<T> allFiles;
    public ArrayList<T> results = new ArrayList<>();
    public int generation;

    @SuppressWarnings("unchecked")
    public ListPageBase(FileExplorerActivity activity, ViewGroup container) {
        this.activity = activity;
        this.browser = (BrowserBase<T>) activity.controller;
        this.container = container;
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        queryView = new EditText(activity);
        queryView.setSingleLine(true);
        listView = new ListView(activity);
        page.addView(queryView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupList(listView, browser.pathTree, browser);
        listView.setOnItemClickListener(createItemClickListener());
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        queryView.requestFocus();
    }

    /** Filters the entries for query; the last query asked is the one shown. */
    public void search(final String query) {
        final int asked = ++generation;
        new Thread() {
            @Override
            public void run() {
                synchronized (ListPageBase.this) {
                    if (allFiles == null) {
                        ArrayList<T> files = new ArrayList<>();
                        collectSearchRoots(files);
                        allFiles = files;
                    }
                }
                final ArrayList<T> found = new ArrayList<>();
                if (!query.isEmpty()) filterItems(query, allFiles, found);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped || asked != generation) return;
                        results = found;
                        updateSearchResults(found, query);
                    }
                });
            }
        }.start();
    }

    public void close() {
        stopped = true;
        container.removeAllViews();
        clearAdapter();
    }

    public abstract AdapterView.OnItemClickListener createItemClickListener();

    public abstract void setupList(ListView listView, PathTree<T> model, BrowserBase<T> browser);

    /** Adds to result the entries of srcFiles that match query. */
    public abstract void filterItems(String query, ArrayList<T> srcFiles, ArrayList<T> result);

    public abstract void updateSearchResults(ArrayList<T> results, String query);

    public abstract void collectSearchRoots(ArrayList<T> allFiles);

    public abstract void clearAdapter();

    /** The result rows: the entry's name, highlighted, and what bindFileRow adds. */
    public class ListAdapter extends BaseAdapter {
        public final FileExplorerActivity activity;
        public final int layout;
        public ArrayList<T> items = new ArrayList<>();
        public PathTree<T> pathTree;
        public BrowserBase<T> browser;

        public ListAdapter(FileExplorerActivity activity, int layout) {
            this.activity = activity;
            this.layout = layout;
        }

        public void addAll(Collection<T> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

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

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            RowHolder.Row row = RowHolder.get(activity, view, parent, layout);
            String path = pathTree.getPath(items.get(position));
            bindHighlightedText(row.name, pathTree.getName(items.get(position)));
            bindFileRow(row, new File(path));
            return row.view;
        }

        public void bindHighlightedText(TextView label, String name) {
            label.setText(name);
        }

        public void bindFileRow(RowHolder.Row row, File f) {
        }
    }
}
