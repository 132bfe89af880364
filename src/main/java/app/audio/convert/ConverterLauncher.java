/*
 * Opens the audio converter for a selection of library items. The list-based method flattens the
 * selection into MediaStore ids under scoped storage, or into file paths otherwise. It takes an
 * item directly when its type is 3 and expands any other item into its tracks through
 * musicLibrary.queryTracks, then calls the four-argument method. That method opens
 * AudioConverterActivity for a result with request code 66 when the "transcode" feature flag is
 * on, and otherwise shows a dialog that includes the device model.
 */
package app.audio.convert;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tyukla.forel.okun.R;

import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.media.library.ItemList;
import app.storage.AppUtils;
import app.storage.FeatureFlags;

import java.util.ArrayList;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

public class ConverterLauncher {

    public ConverterLauncher() {
    }

    public void callAudioConverterActivity(BaseActivity permissionActivity, ItemList<MediaItem> itemList) {
        if (AppUtils.isScopedStorage()) {
            ArrayList<Long> audios = new ArrayList<>();
            for (MediaItem item : itemList) {
                if (item.type == 3) {
                    audios.add(item.itemId);
                } else {
                    for (Track track : AppHolder.instance.musicLibrary.queryTracks(item, null))
                        audios.add(track.itemId);
                }
            }

            // The boxed ids are copied into a long[] because that is the extra type sent under
            // "ids".
            long[] ids = new long[audios.size()];
            for (int i = 0; i < audios.size(); i++)
                ids[i] = audios.get(i);

            callAudioConverterActivity(permissionActivity, null, ids, null);
        } else {
            ArrayList<String> audioPaths = new ArrayList<>();
            for (MediaItem item : itemList) {
                if (item.type == 3) {
                    audioPaths.add(item.path);
                } else {
                    for (Track track : AppHolder.instance.musicLibrary.queryTracks(item, null))
                        audioPaths.add(track.path);
                }
            }

            callAudioConverterActivity(permissionActivity, audioPaths, null, null);
        }
    }

    /**
     * Stores resultString under the "paths" key, the same key the path list is sent under.
     */
    public void initResultIntent(Intent intent, String resultString) {
        intent.putExtra("paths", resultString);
    }

    /**
     * Only the first non-null of paths, songIds and uris goes on the intent, checked in that
     * order; if all three are null the activity opens with no item extra.
     */
    public void callAudioConverterActivity(BaseActivity permissionActivity, ArrayList<String> paths, long[] songIds, ArrayList<Uri> uris) {
        if (FeatureFlags.getInstance().isEnabled("transcode")) {
            try {
                Intent converterIntent = new Intent(permissionActivity, AudioConverterActivity.class);
                if (paths != null) {
                    converterIntent.putExtra("paths", paths);
                } else if (songIds != null) {
                    converterIntent.putExtra("ids", songIds);
                } else if (uris != null) {
                    converterIntent.putExtra("_uris_", uris);
                }
                permissionActivity.startActivityForResult(converterIntent, 66);
            } catch (Exception ex) {
            }
        } else {
            CustomDialog customDialog = new CustomDialog(permissionActivity);
            customDialog.setTitle(permissionActivity.getLocalizedString(R.string.rrero));
            customDialog.setMessage(permissionActivity.formatLocalizedString(R.string.eamigooaylledrgdrn_s_vra_rr_tibl_, Build.MODEL));
            customDialog.setPositiveButton(permissionActivity.getLocalizedString(R.string.nuoe_ctbtalnc), null);
            permissionActivity.showDialog(customDialog);
        }
    }
}
