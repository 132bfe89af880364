package app.audio.effects.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.tyukla.forel.okun.R;

import app.ads.ServiceCallback;
import app.library.items.Track;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The large home-screen widget: artwork, title, artist, and previous, play/pause and next buttons
 * that send their action to the playback service.
 */
public class PlayerWidgetProvider extends AppWidgetProvider {
    public int getLayout() {
        return R.layout.widget_player;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        updateWidgets(context, manager, ids, null);
    }

    /**
     * The track and state come from the service when it is the caller, else from the bound one.
     */
    public void updateWidgets(Context context, AppWidgetManager manager, int[] ids, Bitmap bitmap) {
        if (ids == null || ids.length == 0) return;
        ServiceCallback service = context instanceof ServiceCallback ? (ServiceCallback) context
                : AppHolder.instance == null || AppHolder.instance.playbackController == null ? null : AppHolder.instance.playbackController.service;
        Track track = service == null ? null : service.currentTrack;
        boolean playing = service != null && service.playbackMode == 1;
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
        views.setTextViewText(R.id.widget_title, track == null ? context.getString(R.string.widget_empty) : track.title);
        views.setImageViewResource(R.id.widget_play, playing ? R.drawable.ic_notify_pause : R.drawable.ic_notify_play);
        views.setOnClickPendingIntent(R.id.widget_play, ServiceCallback.actionIntent(context, ServiceCallback.ACTION_TOGGLE));
        views.setOnClickPendingIntent(R.id.widget_next, ServiceCallback.actionIntent(context, ServiceCallback.ACTION_NEXT));
        views.setOnClickPendingIntent(R.id.widget_previous, ServiceCallback.actionIntent(context, ServiceCallback.ACTION_PREVIOUS));
        if (getLayout() == R.layout.widget_player) {
            views.setTextViewText(R.id.widget_artist, track == null ? "" : track.artist);
            if (bitmap != null) views.setImageViewBitmap(R.id.widget_art, bitmap);
            else views.setImageViewResource(R.id.widget_art, R.drawable.widget_art);
        }
        manager.updateAppWidget(ids, views);
    }
}
