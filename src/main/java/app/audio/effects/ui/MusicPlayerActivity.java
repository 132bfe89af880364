package app.audio.effects.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.library.items.Track;
import app.main.TrackInfoLoader;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * The player screen: the current track's title and artist, and the codec line that TrackInfoLoader
 * reads from the file.
 */
public class MusicPlayerActivity extends BaseActivity {
    public LinearLayout trackDataLayout;
    public TextView trackDataText;
    public Track currentTrack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(app.resolveTheme());
        super.onCreate(savedInstanceState);
        if (redirected) return;
        setContentView(R.layout.activity_music_player);
        currentTrack = app.playbackController.getCurrentTrack();
        if (currentTrack == null) return;
        ((TextView) findViewById(R.id.tvTitle)).setText(currentTrack.title);
        ((TextView) findViewById(R.id.tvArtist)).setText(currentTrack.artist);
        new Thread(new TrackInfoLoader(this, currentTrack.path)).start();
    }
}
