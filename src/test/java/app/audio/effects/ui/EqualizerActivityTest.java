package app.audio.effects.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.UUID;

import app.MusicFiles;
import app.PlaybackTestBase;
import app.audio.equalizer.ConfigurableEqualizer;
import app.audio.equalizer.EqualizerController;
import app.audio.player.MediaPlayerWrapper;
import app.background.AppSettings;
import app.media.audio.MediaStoreFilesKt;
import app.theme.settings.SettingsActivity;
import core.audio.engine.FilterGraph;
import core.audio.engine.TrackPlayer;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The equalizer screen on the playing session: the platform effects of player type 2, the ffmpeg
 * effects of player type 5 with their presets, and the preset of each output route.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest extends PlaybackTestBase {
    AppSettings settings;

    @Before
    public void deviceAndSettings() {
        // The device's platform effects; the library scanned and storage granted, as after the splash.
        for (UUID type : new UUID[]{AudioEffect.EFFECT_TYPE_EQUALIZER, AudioEffect.EFFECT_TYPE_BASS_BOOST,
                AudioEffect.EFFECT_TYPE_VIRTUALIZER, AudioEffect.EFFECT_TYPE_PRESET_REVERB, AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER})
            ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(),
                    AudioEffect.EFFECT_INSERT, type.toString(), "device"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHolder.instance.setPlayerState(MediaStoreFilesKt.createAdapter(null));
        settings = AppSettings.getInstance();
        settings.prefs.edit().putBoolean("eqc", true).apply();
        settings.eqEnabled = true;
    }

    EqualizerActivity open() {
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        idle();
        return screen;
    }

    EqualizerController equalizer() {
        return AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
    }

    /** Android's MediaPlayer plays at the speed of the params it is given; Robolectric's drops them. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedPlayer extends ShadowMediaPlayer {
        PlaybackParams params;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Test
    @Config(shadows = ShadowSpeedPlayer.class)
    public void platformEffectsAreShownAndStored() {
        // Custom bands stored by an earlier session come back on the playing session.
        settings.prefs.edit().putString("SYST_EQ_BAND", "3@0@-2@0@5").apply();
        settings.systemEqBands = "3@0@-2@0@5";
        settings.eqPreset = -1;
        play(0);
        EqualizerActivity screen = open();
        View page = screen.pagerAdapter.pageViews[0];
        EqualizerController eq = equalizer();
        assertEquals(2, eq.getMode());
        assertEquals(-2, eq.getBandLevel((short) 2));
        assertEquals(5, eq.getBandLevel((short) 4));
        // One frequency label and one bar row per band; the spinner lists the presets and custom.
        assertEquals(2 * eq.getNumberOfBands(), ((ViewGroup) page.findViewById(R.id.equalizer_preset_holder)).getChildCount());
        assertEquals(eq.getSlotCount(), ((Spinner) page.findViewById(R.id.spinner)).getCount());

        View effects = screen.pagerAdapter.pageViews[1];
        ((Spinner) effects.findViewById(R.id.reverb_spinner)).setSelection(3);
        ((SeekBar) effects.findViewById(R.id.progress_audio_speed)).setProgress(100);
        ((SeekBar) effects.findViewById(R.id.progress_balance)).setProgress(25);
        idle();
        MediaPlayer playing = ((MediaPlayerWrapper) service.playerHolder.player).mediaPlayer;
        assertEquals(1.5f, ((ShadowSpeedPlayer) Shadow.extract(playing)).params.getSpeed(), 0.001);
        assertEquals(3, settings.prefs.getInt("rbp", 0));
        assertEquals(1.5f, settings.prefs.getFloat("A_S", 0), 0.001);
        assertEquals(-0.5f, settings.prefs.getFloat("A_B", 0), 0.001);
    }

    /** Engine 5, the ffmpeg player, chosen on the settings screen. */
    void useFfmpegPlayer() {
        MusicFiles.mountPrimaryVolume(app);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.rb_playback_at)).setChecked(true);
        screen.onBackPressed();
    }

    @Test
    public void ffmpegPresetsArePickedSavedDeletedAndReset() {
        useFfmpegPlayer();
        play(0);
        assertTrue(service.playerHolder.player instanceof TrackPlayer);
        EqualizerActivity screen = open();
        View page = screen.pagerAdapter.pageViews[0];
        assertEquals(View.VISIBLE, page.findViewById(R.id.ffmpeg_bass_holder).getVisibility());
        ((SeekBar) page.findViewById(R.id.bass_seekbar)).setProgress(50);
        assertTrue(FilterGraph.current.contains("bass=g=10"));
        assertEquals(50, settings.prefs.getInt("FFMPG_BASS", 0));
        ((SeekBar) page.findViewById(R.id.treble_seekbar)).setProgress(50);
        ((SeekBar) page.findViewById(R.id.le_progress)).setProgress(6);
        assertTrue(FilterGraph.current.contains("volume=3.0dB,bass=g=10,treble=g=10"));
        assertEquals(50, settings.prefs.getInt("FFMPG_TRBL", 0));
        assertEquals(3.0f, settings.prefs.getFloat("FFMPG_LE", 0), 0);

        Spinner presets = page.findViewById(R.id.spinner);
        presets.setSelection(4);
        idle();
        assertTrue(FilterGraph.current.contains("entry(31,4.0)"));

        // Saved under a new name from the custom slot, for the Bluetooth output.
        ConfigurableEqualizer eq = (ConfigurableEqualizer) equalizer();
        presets.setSelection(eq.getCustomIndex());
        idle();
        page.findViewById(R.id.save_preset).performClick();
        View editor = screen.findViewById(R.id.main_frame);
        ((EditText) editor.findViewById(R.id.preset_name)).setText("Car");
        ((CheckBox) editor.findViewById(R.id.ch_bluetooth)).setChecked(true);
        editor.findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals("Car", eq.currentPreset.name);
        assertEquals(eq.currentPreset.presetId, eq.state.slot2Preset);
        assertEquals(9, ((Spinner) page.findViewById(R.id.spinner)).getCount());
        assertTrue(settings.prefs.getString("FFMPG_EQ_BNDS", "").contains("Car"));

        // Edited: the preset moves from the Bluetooth output to the speaker.
        page.findViewById(R.id.edit_preset).performClick();
        editor = screen.findViewById(R.id.main_frame);
        ((CheckBox) editor.findViewById(R.id.ch_bluetooth)).setChecked(false);
        ((CheckBox) editor.findViewById(R.id.ch_speaker)).setChecked(true);
        editor.findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals(eq.currentPreset.presetId, eq.state.slot0Preset);
        assertEquals(-100, eq.state.slot2Preset);

        page.findViewById(R.id.delete_preset).performClick();
        idle();
        assertEquals(1000, eq.currentPreset.presetId);
        assertEquals(1000, eq.state.currentIndex);
        assertEquals(8, ((Spinner) page.findViewById(R.id.spinner)).getCount());

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(4);
        idle();
        page.findViewById(R.id.reset_preset).performClick();
        assertEquals(1000, eq.currentPreset.presetId);
        assertEquals(4.0f, eq.state.findPreset(4).gains[0], 0);
        assertTrue(FilterGraph.current.contains("entry(31,0.0)"));
    }

    @Test
    public void eachOutputRouteGetsItsPreset() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        useFfmpegPlayer();
        play(0);
        ConfigurableEqualizer eq = (ConfigurableEqualizer) equalizer();
        eq.applyPreset(4);
        eq.addPreset("Car", new String[]{"", "", "2"});
        eq.applyPreset(2);
        eq.updatePreset("", new String[]{"0", "", ""});

        service.bluetoothRouteManager.applyRouteState("Car kit", true, false);
        assertEquals("Car", eq.currentPreset.name);
        service.bluetoothRouteManager.applyRouteState("Phone", false, true);
        assertEquals(2, eq.currentPreset.presetId);
        assertTrue(FilterGraph.current.contains("entry(250,1.0)"));
    }
}
