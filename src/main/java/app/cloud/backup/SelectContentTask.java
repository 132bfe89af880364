package app.cloud.backup;

import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;
import app.library.items.FileItem;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Lets the user choose the tracks that the backup holds: a checked track is kept (or sent at the
 * next backup), an unchecked one is left out (status 0) and leaves the store at the next backup.
 */
public class SelectContentTask implements Runnable {
    public final PlaylistSyncer manager;

    public SelectContentTask(PlaylistSyncer manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        MusicLibrary library = AppHolder.instance.musicLibrary;
        final ArrayList<FileItem> items = library == null || library.songs == null ? new ArrayList<FileItem>() : new ArrayList<>(library.songs);
        final String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = items.get(i).title;
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                final BackupActivity activity = manager.activity;
                if (activity == null) return;
                CustomDialog dialog = new CustomDialog(activity);
                dialog.setTitle(activity.getLocalizedString(R.string._tpulckseocte_cebtnna));
                dialog.setListItems(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, titles),
                        ListView.CHOICE_MODE_MULTIPLE, 0, null, null, null);
                for (int i = 0; i < titles.length; i++) dialog.listView.setItemChecked(i, items.get(i).status != 0);
                dialog.setPositiveButton(activity.getLocalizedString(R.string.tsebvtno_au), new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(CustomDialog dialog, int which) {
                        SparseBooleanArray checked = dialog.listView.getCheckedItemPositions();
                        MusicDbHelper db = MusicDbHelper.getInstance(activity);
                        for (int i = 0; i < items.size(); i++) {
                            FileItem item = items.get(i);
                            if (checked.get(i) == (item.status != 0)) continue;
                            item.status = checked.get(i) ? 3 : 0;
                            item.deferredStatus = checked.get(i) ? 1 : 0;
                            db.updateBackupStatus(item);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), null);
                activity.showDialog(dialog);
            }
        });
    }
}
