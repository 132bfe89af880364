/*
 * Reads codec details from the audio file at a given path and shows or hides the player's
 * track-data panel to match. The file is read on the thread that runs this object, and the view
 * changes are posted to the UI thread. The panel's views are looked up the first time they are
 * needed and kept on the activity. Any Exception or OutOfMemoryError ends the run quietly, leaving
 * the panel as it was.
 */
package app.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import codec.CodecInfo;
import app.audio.codec.FileCodecReader;
import app.audio.effects.ui.MusicPlayerActivity;

public class TrackInfoLoader implements Runnable {
	public final MusicPlayerActivity owner;
	public final String audioItemPath;

	@Override
	public void run() {
		try {
			CodecInfo codecInfo = new FileCodecReader().getFileCodec(TrackInfoLoader.this.audioItemPath);
			String codecText = codecInfo.text;
			// Text is shown only for a positive status and text longer than two characters. For
			// example, "ab" or a status of 0 hides the panel instead.
			if (codecInfo.status > 0 && codecText != null && codecText.length() > 2) {
				final String finalCodecText = codecText;
				this.owner.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The panel and its text view are found once and stored on the activity,
						// so later runs reuse them.
						if (TrackInfoLoader.this.owner.trackDataLayout == null) {
							TrackInfoLoader.this.owner.trackDataLayout = (LinearLayout) TrackInfoLoader.this.owner.findViewById(R.id.deep_track_data);
							TrackInfoLoader.this.owner.trackDataText = (TextView) TrackInfoLoader.this.owner.trackDataLayout.findViewById(R.id.deep_track_data_text);
						}

						// The panel is made visible even if the player has moved on. Only the text
						// is guarded, so a result that arrives late does not replace another
						// track's details.
						TrackInfoLoader.this.owner.trackDataLayout.setVisibility(View.VISIBLE);
						// only show the text if the player still shows the same track
						if (TrackInfoLoader.this.audioItemPath.equals(TrackInfoLoader.this.owner.currentTrack.path)) {
							TrackInfoLoader.this.owner.trackDataText.setText(finalCodecText);
						}
					}
				});
			} else {
				this.owner.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (TrackInfoLoader.this.owner.trackDataLayout == null) {
							TrackInfoLoader.this.owner.trackDataLayout = (LinearLayout) TrackInfoLoader.this.owner.findViewById(R.id.deep_track_data);
							TrackInfoLoader.this.owner.trackDataText = (TextView) TrackInfoLoader.this.owner.trackDataLayout.findViewById(R.id.deep_track_data_text);
						}
						// Hiding uses GONE, so the panel takes no space when there are no usable
						// codec details.
						TrackInfoLoader.this.owner.trackDataLayout.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception | OutOfMemoryError unused) {
		}
	}

	public TrackInfoLoader(MusicPlayerActivity owner, String audioItemPath) {
		this.owner = owner;
		this.audioItemPath = audioItemPath;
	}
}
