package music.engine.module.common.core.audio;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.player.effects.AudioEffectsController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Playback speed: progress 0..150 is a speed of 0.5..2.0, stored as "A_S" and set on the player.
 */
public final class AudioSpeedListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity owner;
    public final TextView label;

    public AudioSpeedListener(EqualizerActivity owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float speed = (progress + 50) / 100f;
        owner.settings.audioScale = speed;
        owner.settings.prefs.edit().putFloat("A_S", speed).apply();
        label.setText(owner.getLocalizedString(R.string.despe) + speed);
        AudioEffectsController effects = AppHolder.instance.playbackController.getAudioEffects();
        if (effects != null) effects.controls.setAudioPlaybackSpeed(speed);
        EqualizerActivity.markChanged(owner, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
