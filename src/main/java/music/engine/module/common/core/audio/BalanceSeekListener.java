package music.engine.module.common.core.audio;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.player.effects.AudioEffectsController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Left/right balance: progress 0..100 is -1..1 (50 the centre), stored as "A_B". The side away
 * from the balance is turned down: -0.5 plays the right channel at half volume.
 */
public final class BalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity owner;
    public final TextView label;

    public BalanceSeekListener(EqualizerActivity owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float balance = (progress - 50) / 50f;
        owner.settings.audioBalance = balance;
        owner.settings.prefs.edit().putFloat("A_B", balance).apply();
        label.setText(owner.getLocalizedString(R.string.eanbacl) + " " + balance);
        AudioEffectsController effects = AppHolder.instance.playbackController.getAudioEffects();
        if (effects != null) effects.setAudioBalance(balance > 0 ? 1 - balance : 1, balance < 0 ? 1 + balance : 1);
        EqualizerActivity.markChanged(owner, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
