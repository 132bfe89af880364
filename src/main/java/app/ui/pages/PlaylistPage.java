/*
 * Playlist list page of type 4 that, besides its PlaylistAdapter, wires the activity's floating
 * add button to open a dialog asking for a playlist name. The OK button passes the dialog's edit
 * text to AddPlaylistClickListener, which creates the playlist from it, and the cancel button uses
 * the shared CancelClickListener.
 */
package app.ui.pages;

import android.util.SparseIntArray;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tyukla.forel.okun.R;

import app.dialog.CustomDialog;
import app.feed.ads.PageModel;
import app.feed.ads.PlaylistAdapter;
import app.feed.ads.BaseAdapter;
import app.main.BaseMainActivity;

import app.audio.effects.ui.text.widgets.CustomEditText;

public class PlaylistPage extends BasePage {

    public PlaylistPage(BaseMainActivity activity, PageModel model, SparseIntArray scrollPositions) {
        super(activity, model, 4, R.layout.fragment, scrollPositions);
    }

    @Override
    public View createView(int layout) {
        // Called from the BasePage constructor, so activity is already set when this runs.
        View view = super.createView(layout);
        BaseMainActivity activity = this.activity;
        // The button is looked up once and cached on the activity; later playlist pages reuse it.
        if (activity.fabAdd == null)
            activity.fabAdd = (FloatingActionButton) activity.findViewById(R.id.add_palylist_floating_button);

        // setOnClickListener replaces any earlier listener, so the most recently built playlist
        // page owns the button.
        if (activity.fabAdd != null) activity.fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the page's activity field at click time rather than the local captured
                // when the view was built.
                final BaseMainActivity activity = PlaylistPage.this.activity;
                final CustomDialog dialog = new CustomDialog(activity);
                dialog.setTitle(activity.getLocalizedString(R.string.ot__tadni__tleaisalgwperyetlecli));
                // A new edit text is made on each click, so every dialog starts empty.
                CustomEditText input = new CustomEditText(activity);
                input.setHint(activity.getLocalizedString(R.string.ti_l_htn_elangeeplwy_rs_fneodit_eomaa));
                input.setFocusable(true);
                dialog.setCustomView(input);
                dialog.setPositiveButton(activity.getLocalizedString(R.string.otunt_bko),
                        new AddPlaylistClickListener(activity, input));

                dialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc),
                        CancelClickListener.INSTANCE);

                activity.showDialog(dialog);

            }
        });

        return view;
    }

    @Override
    public BaseAdapter createAdapter() {
        return new PlaylistAdapter(activity, scrollPositions);
    }

}
