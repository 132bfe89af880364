package app.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.audio.effects.ui.MusicPlayerActivity;
import app.events.ListEventHandler;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredView;

/**
 * The player bar of the main screen: the current track, its progress, play/pause, previous, next
 * and repeat. While attached it is the app's mediaReceiver and follows the service's events.
 */
public class MediaReceiver extends LinearLayout implements ListEventHandler, View.OnClickListener {
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView artistView;
    public ColoredView playButton;
    public ColoredView repeatButton;
    public ItemList<MediaItem> items;

    public MediaReceiver(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.songProgress);
        titleView = (TextView) findViewById(R.id.tvTitle);
        artistView = (TextView) findViewById(R.id.tvArtist);
        playButton = (ColoredView) findViewById(R.id.btn_play);
        repeatButton = (ColoredView) findViewById(R.id.btn_repeat);
        for (int id : new int[]{R.id.btn_play, R.id.btn_prev, R.id.btn_next, R.id.btn_repeat, R.id.tvTitle})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppHolder app = AppHolder.instance;
        app.mediaReceiver = this;
        app.playbackController.addListener(this);
        if (app.playbackController.isReady()) updateTrack(app.playbackController.getCurrentTrack());
    }

    @Override
    protected void onDetachedFromWindow() {
        AppHolder app = AppHolder.instance;
        if (app.mediaReceiver == this) app.mediaReceiver = null;
        if (app.playbackController.owner.listeners != null) app.playbackController.owner.listeners.remove(this);
        super.onDetachedFromWindow();
    }

    /** The list the bar's track came from, after the library changed it. */
    public void setItems(ItemList<MediaItem> items) {
        this.items = items;
    }

    public void updateTrack(Track track) {
        if (track == null) return;
        titleView.setText(track.title);
        artistView.setText(track.artist);
        progressBar.setMax((int) Math.max(1, track.duration));
        progressBar.setProgress(0);
    }

    @Override
    public void handleEvent(Track track, int event) {
        if (event == 9) updateTrack(track);
        boolean playing = AppHolder.instance.playbackController.isPlaying();
        playButton.setActivated(playing);
        if (playing) progressBar.setProgress((int) AppHolder.instance.playbackController.getPosition());
    }

    @Override
    public void onClick(View view) {
        AppHolder.PlaybackController controller = AppHolder.instance.playbackController;
        if (!controller.ensureBound()) return;
        int id = view.getId();
        if (id == R.id.tvTitle) getContext().startActivity(new Intent(getContext(), MusicPlayerActivity.class));
        else if (id == R.id.btn_play) controller.service.togglePlayback();
        else if (id == R.id.btn_next) controller.service.playNext();
        else if (id == R.id.btn_prev) controller.service.playPrevious();
        else {
            controller.service.setRepeatMode((controller.service.repeatMode + 1) % 6);
            repeatButton.setActivated(controller.service.repeatMode != 0);
        }
    }
}
