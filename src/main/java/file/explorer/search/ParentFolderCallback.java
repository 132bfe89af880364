/*
 * Handles a pick in the dialog built by showGoToParentPicker. The chosen index selects the full
 * path, and the text before its last '/' is taken as the folder, e.g. /sdcard/Music/a.mp3 gives
 * /sdcard/Music. The handler then shows that folder's children from its path tree.
 */
package file.explorer.search;

import app.config.AppConfig;
import app.dialog.CustomDialog;
import app.explorer.BrowserBase;
import file.explorer.PathTree;

import java.util.ArrayList;
import java.util.Objects;

public final class ParentFolderCallback implements CustomDialog.ItemSelectListener {
    public final ArrayList paths;
    public final LocalStorageHandler handler;

    @Override
    public final void onItemSelect(CustomDialog customDialog, int index, long id) {
        BrowserBase b = this.handler;
        ArrayList arrayList = this.paths;

        b.getClass();
        String string = (String) arrayList.get(index);
        PathTree pathTree = b.pathTree;
        Objects.requireNonNull(AppConfig.getInstance());
        String substring = string.substring(0, string.lastIndexOf("/"));

        b.showItems(pathTree.listChildren(substring, true, b));
    }

    public ParentFolderCallback(LocalStorageHandler handler, ArrayList arrayList) {
        this.handler = handler;
        this.paths = arrayList;
    }
}
