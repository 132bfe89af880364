package app.main;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import app.audio.effects.ui.text.widgets.CustomEditText;
import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.library.items.Playlist;

/**
 * The picker's "new playlist" button: asks for a name, creates the playlist and puts the items in.
 */
public class PickerConfirmListener implements CustomDialog.ButtonClickListener {
    public final BasePlaylistActivity activity;
    public final ArrayList<? extends MediaItem> items;
    public final CustomDialog picker;

    public PickerConfirmListener(BasePlaylistActivity activity, ArrayList<? extends MediaItem> items, CustomDialog picker) {
        this.activity = activity;
        this.items = items;
        this.picker = picker;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        picker.dismiss();
        final CustomDialog nameDialog = new CustomDialog(activity);
        nameDialog.setTitle(activity.getLocalizedString(R.string.ot__tadni__tleaisalgwperyetlecli));
        final CustomEditText input = new CustomEditText(activity);
        input.setHint(activity.getLocalizedString(R.string.ti_l_htn_elangeeplwy_rs_fneodit_eomaa));
        nameDialog.setCustomView(input);
        nameDialog.setPositiveButton(activity.getLocalizedString(R.string.otunt_bko), new CustomDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(CustomDialog d, int w) {
                Playlist playlist = activity.createPlaylist(input.getText().toString());
                d.dismiss();
                if (playlist == null) return;
                ArrayList<Playlist> target = new ArrayList<>();
                target.add(playlist);
                ArrayList<String> titles = new ArrayList<>();
                titles.add(playlist.title);
                activity.addTrackWithFeedback(items, target, titles, 0, true);
            }
        });
        nameDialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), null);
        activity.showDialog(nameDialog);
    }
}
