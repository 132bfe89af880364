/*
 * Provides the actions offered for a library item: opening the tag editor for a result, asking
 * which image operation to run, starting a lyrics lookup in the background, and showing a rename
 * dialog. Each method takes the hosting activity and hands the real work to a listener, a Runnable
 * or another activity, so none of the shown code changes the item directly. Before building the
 * rename dialog's confirm listener, the rename path checks write access under scoped storage and
 * passes the outcome to that listener as a flag.
 */
package app.entity.dialog;

import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.dialog.CustomDialog;
import app.main.BasePlaylistActivity;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.Track;
import app.ads.listeners.DeleteClickListener;
import app.ads.listeners.RemoveAndRefreshListener;
import app.ads.listeners.RenameClickListener;
import core.lyrics.LyricsManager;
import core.lyrics.LyricsRunnable;
import app.config.AppConfig;
import app.storage.DismissClickListener;
import app.storage.AppUtils;
import app.storage.StorageAccess;

import java.util.Locale;

public class EntityActions {

    /**
     * Under scoped storage the editor receives the item id under "_ID_"; otherwise it receives the
     * file path under "path". The result comes back to the activity's onActivityResult with
     * request code 11.
     */
    public void callTagEditorActivity(BaseActivity activity, MediaItem adapterItem) {
        Intent TagEditorIntent = new Intent(activity, TagEditorActivity.class);

        if (AppUtils.isScopedStorage())
            TagEditorIntent.putExtra("_ID_", adapterItem.itemId);
        else {
            AppConfig.getInstance();
            TagEditorIntent.putExtra("path", adapterItem.path);
        }

        activity.startActivityForResult(TagEditorIntent, 11);
    }

    /**
     * A null item returns before any dialog is built. A folder gets one positive button wired to
     * DeleteClickListener. Any other item gets RemoveAndRefreshListener on the positive button and
     * DeleteClickListener on the negative one, reusing the folder button's text for the negative
     * button.
     */
    public void changeEntityImage(BasePlaylistActivity activity, MediaItem item) {
        if (item == null) return;
        final CustomDialog customDialog = new CustomDialog(activity);
        customDialog.setMessage(activity.getLocalizedString(R.string.etagrdtltmim_ugaale_bolir_of_t_));

        if (!MediaManager.getInstance().isFolder(item)) {
            customDialog.setPositiveButton(activity.getLocalizedString(R.string.s_biotolgogancltridnenitne_a_eetlmacte__i), new RemoveAndRefreshListener(item, activity));
            customDialog.setNegativeButton(activity.getLocalizedString(R.string.acm_itlnnaecai_tci_o_gls_lolbooedalget), new DeleteClickListener(item, activity));
        } else
            customDialog.setPositiveButton(activity.getLocalizedString(R.string.acm_itlnnaecai_tci_o_gls_lolbooedalget), new DeleteClickListener(item, activity));
        activity.showDialog(customDialog);
    }

    /**
     * A null track does nothing. Resetting the shared cancelled flag before the thread starts
     * keeps a cancellation left over from an earlier request from applying to this one. The
     * message appears right away, while the lookup is still running.
     */
    public void getLyrics(BaseActivity activity, Track track) {
        LyricsManager lyricsManager = LyricsManager.instance;
        if (track != null) {
            lyricsManager.cancelled = false;
            new Thread(new LyricsRunnable(lyricsManager, track, activity)).start();
            activity.showError(activity.getLocalizedString(R.string.drtwroaosigae_gil_ps));
        }
    }

    /**
     * The cast only selects the BaseActivity overload below.
     */
    public void renameEntity(BasePlaylistActivity activity, MediaItem item) {
        renameEntity((BaseActivity) activity, item);
    }

    /**
     * item must be non-null because its title is read at once to prefill the text field.
     */
    public void renameEntity(BaseActivity activity, MediaItem item) {

        CustomDialog renameDialog = new CustomDialog(activity);
        String renameTitle = activity.getLocalizedString(R.string.roumidmr__eetamneenn_dw);
        MediaManager.getInstance();
        renameDialog.setTitle(renameTitle + " " + activity.getLocalizedString(R.string.lherakccrapetd_lo).toLowerCase());
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text_with_storage_permission, null);
        EditText editText = dialogLayout.findViewById(R.id.edit_text);
        editText.setText(item.title);
        editText.setFocusable(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        renameDialog.setCustomView(dialogLayout);
        boolean sdAccessDenied = false;
        if (AppUtils.isScopedStorage()) {
            // Non-empty when the item's storage location cannot be written
            String uriLastSegment;
            // A type 3 item is checked on its own; if its URI cannot be written, its parent
            // directory (the path up to the last slash, so /storage/x/song.mp3 gives /storage/x)
            // is kept and later shown in the message. Any other item is checked through every
            // track the library returns for it. The first unwritable track sets "???" and stops
            // the scan.
            if (item.type == 3) {
                if (!StorageAccess.getInstance().canWrite(AppUtils.getAudioUri(item)))
                    uriLastSegment = item.path.substring(0, item.path.lastIndexOf("/"));
                else
                    uriLastSegment = "";
            } else {
                uriLastSegment = "";
                for (Track track : AppHolder.instance.musicLibrary.queryTracks(item, null)) {
                    if (!StorageAccess.getInstance().canWrite(AppUtils.getAudioUri(track))) {
                        uriLastSegment = "???";
                        break;
                    }
                }
            }
            sdAccessDenied = !uriLastSegment.isEmpty();
            if (sdAccessDenied) {

                // When the default language is Arabic, slashes become underscores before
                // formatting, and the same string is underlined below, so the formatted text and
                // the underlined part still match.
                if (Locale.getDefault().getLanguage().equals("ar"))
                    uriLastSegment = uriLastSegment.replaceAll("/", "_");

                String text = activity.formatLocalizedString(R.string.snreadg_sttgesrgtocc_galm_s_a_o, uriLastSegment);

                SpannableString spannableText = new SpannableString(text);

                // The whole message takes the theme's accent colour; only the directory part is
                // underlined.
                AppUtils.colorSpans(spannableText, new String[]{text}, AppHolder.instance.theme.accentColor);

                AppUtils.underlineSpans(spannableText, new String[]{uriLastSegment});

                ((TextView) dialogLayout.findViewById(R.id.message2)).setText(spannableText);

                ((TextView) dialogLayout.findViewById(R.id.message2)).setVisibility(View.VISIBLE);
            }
        }

        boolean finalSdAccessDenied = sdAccessDenied;
        // The listener receives true only when no write problem was found.
        renameDialog.setPositiveButton(activity.getLocalizedString(R.string.otunt_bko),
                new RenameClickListener(this, !finalSdAccessDenied, item, activity, editText));
        renameDialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), DismissClickListener.INSTANCE);
        renameDialog.cancelOnTouchOutside = true;
        activity.showDialog(renameDialog);
        if (finalSdAccessDenied)
            try {
                // The blink starts only after the dialog is shown. Any exception it throws is
                // printed and leaves the dialog open.
                dialogLayout.findViewById(R.id.message2).startAnimation(AppUtils.createBlinkAnimation());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
