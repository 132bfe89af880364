/*
 * Hosts a file browser that lets the user move through storage and return a chosen folder to the
 * caller. onCreate picks a ScopedBrowser or a LocalStorageHandler as controller depending on
 * scoped storage. It binds the list, labels and every toolbar and selection button to that
 * controller, and hands over the path label, copy/paste bar and search layout the controller
 * updates. Under scoped storage with no granted volume, onCreate requests access and returns
 * early; onTreePicked later stores the granted location and recreates the activity. The back key
 * steps out of selection, search and folder levels before finishing.
 */
package audio.player.explorer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.explorer.BrowserBase;
import app.explorer.CloseClickListener;
import app.explorer.DetailLabelHolder;
import app.explorer.PasteClickListener;
import app.explorer.scoped.ScopedBrowser;
import file.explorer.search.LocalStorageHandler;
import app.config.AppConfig;
import app.storage.AppUtils;
import app.storage.StorageAccess;

import java.io.File;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.theme.settings.VersionUtils;

public final class FileExplorerActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;

    public BrowserBase controller;
    public ListView fileList;
    public RelativeLayout searchViewHolder;
    public TextView pathLabel;
    public TextView externalStorageLabel, internalStorageLabel;
    public TextView selectFolderText;
    public DetailLabelHolder detailLabelHolder;
    public View hiddenButtons;

    @Override
    public void onPermissionDenied(int requestCode) {
        // Any denied permission request closes the activity.
        finish();
    }

    @Override
    public void onTreePicked(int req, Uri treeUri) {
        // Only request 3 under scoped storage is handled; the granted tree URI becomes the
        // "location" extra, which stays on the same intent the recreated activity gets back.
        if (req == 3 && AppUtils.isScopedStorage()) {
            StorageAccess.getInstance().prepareVolume();
            getIntent().putExtra("location", treeUri.toString());
            // Posted instead of called directly, so recreate runs after this callback has
            // returned.
            new Handler().post(this::recreate);
        }
    }

    public void setSelectFolderText(String s, int type) {
        selectFolderText.setText(s);
        selectFolderText.setVisibility(View.VISIBLE);
        // The type is kept as the view's tag; onClick later passes this same view to
        // controller.buildResultIntent.
        selectFolderText.setTag(type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void clearSelection() {
        // Leaves selection mode: hides the selection buttons, empties the controller's selected
        // items and redraws the list.
        hiddenButtons.setVisibility(View.GONE);
        controller.selectedItems.clear();
        controller.adapter.notifyDataSetChanged();
        controller.selectionMode = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_folder_text:
                Intent intent = controller.buildResultIntent(view);
                // A null intent keeps the activity open; otherwise the activity returns RESULT_OK
                // with that intent and closes.
                if (intent != null) {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentPage = "FM";

        // The theme and layout direction are set before super.onCreate and setContentView, so the
        // inflated views use them.
        setTheme(AppHolder.instance.getThemeRes());

        if (VersionUtils.isJellyBeanMr1OrLater()) {
            getWindow().getDecorView().setLayoutDirection(VersionUtils.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fileexplorer_main);
        if (getSupportActionBar() != null) getSupportActionBar().show();

        // When redirected is set, only the layout is shown and the rest of setup is skipped.
        if (redirected) {
            return;
        }

        findViewById(R.id.close_selected);
        selectFolderText = findViewById(R.id.select_folder_text);
        selectFolderText.setOnClickListener(this);

        if (AppUtils.isScopedStorage()) {
            // Under scoped storage at least one of the primary or removable volume URIs must be
            // granted. Otherwise access is requested and onCreate returns with controller still
            // null, which onKeyDown and onDestroy check for.
            if (StorageAccess.getInstance().getPrimaryUri() == null && StorageAccess.getInstance().getRemovableUri() == null) {
                StorageAccess.getInstance().requestAccess(this, true, true);
                return;
            }

            controller = new ScopedBrowser(savedInstanceState, this);
        } else {
            controller = new LocalStorageHandler(savedInstanceState, this);
        }

        LinearLayout linearLayout = findViewById(R.id.fex_buttons_holder);
        if (!VersionUtils.isJellyBeanMr1OrLater() && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        fileList = findViewById(R.id.files_list);
        fileList.setDrawSelectorOnTop(false);
        fileList.setAdapter(controller.adapter);
        fileList.setOnItemClickListener(controller.itemClickListener);
        fileList.setScrollingCacheEnabled(false);

        fileList.setOnItemLongClickListener(controller.itemLongClickListener);
        // In mode 1 the list scrolls back to the controller's saved position.
        if (controller.mode == 1) {
            fileList.setSelection(controller.savedPosition);
        }
        fileList.setBackgroundColor(AppHolder.instance.theme.backgroundColor);

        // The field holds the container of the selection buttons; the local array of the same name
        // declared further down does not replace it.
        hiddenButtons = findViewById(R.id.hidden_buttons);

        registerForContextMenu(fileList);

        internalStorageLabel = findViewById(R.id.storage_label_internal);
        externalStorageLabel = findViewById(R.id.storage_label_external);

        detailLabelHolder = findViewById(R.id.detail_label_holder);
        detailLabelHolder.setParentActivity(this);

        // Copy/paste bar: background, label and its paste and close buttons
        detailLabelHolder.setBackgroundColor(AppHolder.instance.theme.backgroundColor);
        detailLabelHolder.label = detailLabelHolder.findViewById(R.id.detail_label);
        detailLabelHolder.pasteButton = detailLabelHolder.findViewById(R.id.paste_selected);
        detailLabelHolder.pasteButton.setOnClickListener(new PasteClickListener(detailLabelHolder, controller));
        detailLabelHolder.closeButton = detailLabelHolder.findViewById(R.id.close_selected);
        detailLabelHolder.closeButton.setOnClickListener(new CloseClickListener(detailLabelHolder));

        pathLabel = findViewById(R.id.path_label);
        pathLabel.setText(controller.getCurrentPath());
        updateStorageLabels();
        searchViewHolder = findViewById(R.id.search_view_holder);

        BrowserBase fileHandler = controller;
        RelativeLayout relativeLayout = searchViewHolder;
        TextView pathLabel = this.pathLabel;
        DetailLabelHolder detailLabelHolder = this.detailLabelHolder;

        // The controller gets the views it updates itself; onKeyDown later reads the search layout
        // back through controller.searchLayout.
        fileHandler.pathLabel = pathLabel;
        pathLabel.setText(fileHandler.getCurrentPath());
        fileHandler.detailHolder = detailLabelHolder;
        fileHandler.searchLayout = relativeLayout;

        if (VersionUtils.isJellyBeanMr1OrLater() && VersionUtils.isRtl()) {
            View backButton = findViewById(R.id.fex_back_button);
            // Mirrors the back arrow horizontally so it points the other way in right-to-left
            // layouts.
            backButton.setRotationY(180);
        }

        int[] toolbarButtonIds = new int[]{
                R.id.fex_back_button,
                R.id.fex_multiselect_button,
                R.id.fex_createfolder_button,
                R.id.fex_home_button,
                R.id.fex_close_button,
                R.id.fex_sort_button,
                R.id.fex_searh_button
        };

        int[] hiddenButtonIds = new int[]{
                R.id.fex_hidden_share,
                R.id.fex_hidden_delete,
                R.id.fex_hidden_copy,
                R.id.fex_hidden_move,
                R.id.fex_hidden_convert_format,
                R.id.fex_hidden_close
        };

        View[] toolbarButtons = new View[toolbarButtonIds.length];
        View[] hiddenButtons = new View[hiddenButtonIds.length];

        // One loop fills both arrays. The toolbar has seven ids and the selection bar six, so i
        // runs from 0 to 6 and the bound check wires selection buttons 0 to 5; the controller is
        // the click listener for all thirteen.
        for (int i = 0; i < toolbarButtonIds.length; i++) {
            toolbarButtons[i] = findViewById(toolbarButtonIds[i]);
            toolbarButtons[i].setOnClickListener(controller);
            if (i < hiddenButtonIds.length) {
                hiddenButtons[i] = findViewById(hiddenButtonIds[i]);
                hiddenButtons[i].setOnClickListener(controller);
            }
        }

        // Defaults to RESULT_CANCELED, so leaving by any route other than the folder text reports
        // no choice.
        setResult(Activity.RESULT_CANCELED);

        StorageAccess.getInstance().hasStorage();

        // Colours the status bar from the theme; setStatusBarColor needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(app.theme.primaryDarkColor);
        }
    }

    public void updateStorageLabels() {
        AppConfig.getInstance();
        // 1024^3 = 1,073,741,824 fits in int arithmetic and is then held as a double, so the
        // divisions keep fractions: 5,368,709,120 available bytes show as 5.0.
        double GIG = 1024 * 1024 * 1024;

        StorageAccess.SpaceInfo internalSpaceInfo = StorageAccess.getInstance().getVolumeSpace(1);
        StorageAccess.SpaceInfo externalSpaceInfo = StorageAccess.getInstance().getVolumeSpace(2);

        internalStorageLabel.setText(String.format(getLocalizedString(R.string._r_anteg_tilebxfee_itlaltlasnorep), (internalSpaceInfo.available / GIG), (internalSpaceInfo.total / GIG)));

        // The space info for volume 2 may be null, and then the external label is hidden; volume
        // 1's info is used without a check.
        if (externalSpaceInfo != null) {
            externalStorageLabel.setText(String.format(getLocalizedString(R.string.tegraxeea_lnpleb_saxtof_erl), (externalSpaceInfo.available / GIG), (externalSpaceInfo.total / GIG)));
        } else {
            externalStorageLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // controller is null when onCreate returned early to request storage access.
            if (controller == null) {
                finish();
                return true;
            }

            // At the root, back first leaves selection mode, and only a later back finishes the
            // activity.
            if (controller.isRoot()) {
                if (controller.selectionMode) {
                    clearSelection();
                } else {
                    finish();
                }
                return true;
            }

            // Below the root the order is: leave selection mode, then close a visible search, then
            // go up one level by passing the controller the same view its back button would.
            boolean isInSelectionMode = controller.selectionMode;
            if (isInSelectionMode) {
                clearSelection();
                return true;
            }

            boolean isSearchLayoutVisible = controller.searchLayout.getVisibility() == View.VISIBLE;
            if (isSearchLayoutVisible) {
                controller.closeSearch();
                return true;
            }

            controller.onClick(findViewById(R.id.fex_back_button));
            return true;
        }

        // Every other key is reported as not handled.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the non-scoped browser saves its path under "location"; in scoped mode that key
        // lives in the intent extras that onTreePicked writes.
        if (!AppUtils.isScopedStorage() && controller != null) {
            outState.putString("location", controller.getCurrentPath());
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Deletes the direct entries of the cachefolder directory under the app's files dir;
            // any exception here is ignored so the rest of the teardown still runs.
            File temp = new File(getFilesDir(), "cachefolder");
            if (temp.exists()) {
                File[] files = temp.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }

        if (controller != null) {
            // A dialog that is still showing is dismissed before the activity's window goes away,
            // and the reference is then dropped.
            if (controller.progressDialog != null) {
                if (controller.progressDialog.isShowing())
                    controller.progressDialog.dismiss();
                controller.progressDialog = null;
            }
        }

        super.onDestroy();
    }
}
