package app.media.artwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import app.artwork.ArtworkCache;
import app.dialog.CustomDialog;
import app.feed.ads.BaseAdapter;
import app.feed.ads.BaseCardAdapter;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.main.BaseMainActivity;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The page's service action: while this dialog shows, the artwork embedded in the files of each
 * item of the page is read into the artwork cache; then the page shows it and the dialog closes.
 */
public class ArtworkLoader extends CustomDialog implements Runnable {
    public final BaseMainActivity activity;
    public final BaseAdapter adapter;
    public volatile boolean cancelled;

    public ArtworkLoader(BaseMainActivity activity, BaseAdapter adapter, int iconId) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        setTitle(activity.getLocalizedString(R.string.drtwroaosigae_gil_ps));
        setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), new ButtonClickListener() {
            @Override
            public void onButtonClick(CustomDialog dialog, int which) {
                cancelled = true;
                dismiss();
            }
        });
        new Thread(this).start();
    }

    @Override
    public void run() {
        ArrayList<Object> items = adapter instanceof BaseCardAdapter ? new ArrayList<Object>(((BaseCardAdapter) adapter).getList()) : new ArrayList<>();
        for (Object value : items) {
            if (cancelled) return;
            MediaItem item = (MediaItem) value;
            ItemList<Track> tracks = AppHolder.instance.musicLibrary.queryTracks(item, null);
            for (Track track : tracks) {
                Bitmap bitmap = embeddedPicture(track.path);
                if (bitmap != null) {
                    ArtworkCache.getInstance().put(item, bitmap, false);
                    break;
                }
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    public static Bitmap embeddedPicture(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
