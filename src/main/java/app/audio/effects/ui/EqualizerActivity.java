/*
 * Builds the audio effects screen: two swipeable pages, one for loudness, bass or bass/treble and
 * the equalizer, the other for virtualizer, reverb, playback speed and balance. Every control
 * reads and writes the shared effect objects obtained from
 * AppHolder.instance.playbackController.getAudioEffects() and the AppSettings singleton.
 * PresetPagerAdapter inflates each page and calls bindBassPage or bindVirtualizerPage, which also
 * re-run later on switch toggles, list events and resume. Changes set bits in changeFlags, and a
 * back press hands those bits to PlaylistSyncer.applyChanges. When nothing is playing, onCreate
 * shows an error layout and no pages are built.
 */
package app.audio.effects.ui;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tyukla.forel.okun.R;

import app.ads.BaseApp;
import app.background.AppSettings;
import app.storage.ToastWrapper;
import app.dialog.CustomDialog;
import app.crash.report.ReportClient;
import music.engine.module.common.core.audio.AudioSpeedListener;
import music.engine.module.common.core.audio.BalanceSeekListener;
import music.engine.module.common.core.audio.BandDecrListener;
import music.engine.module.common.core.audio.BandIncrListener;
import music.engine.module.common.core.audio.BandTouchListener;
import music.engine.module.common.core.audio.BassSeekListener;
import music.engine.module.common.core.audio.BassStepListener;
import music.engine.module.common.core.audio.BassStrengthListener;
import app.main.DbLabelUpdater;
import music.engine.module.common.core.audio.LoudnessLabelUpdater;
import music.engine.module.common.core.audio.LoudnessSeekListener;
import music.engine.module.common.core.audio.LoudnessStepListener;
import app.main.PercentLabelUpdater;
import app.main.PresetButtonListener;
import music.engine.module.common.core.audio.PresetSaveListener;
import music.engine.module.common.core.audio.PresetSelectedListener;
import music.engine.module.common.core.audio.ReverbSelectedListener;
import music.engine.module.common.core.audio.TrebleSeekListener;
import music.engine.module.common.core.audio.TrebleStepListener;
import music.engine.module.common.core.audio.VirtualizerSeekListener;
import app.library.items.Track;
import app.events.ListEventHandler;
import app.audio.player.BluetoothRouteManager;
import music.engine.module.common.core.audio.playback.fx.bass.BassBoostController;
import app.audio.equalizer.EqualizerController;
import music.engine.module.common.core.audio.playback.fx.loudness.LoudnessEnhancer;
import music.engine.module.common.core.audio.widget.DividedSeekBar;
import app.cloud.backup.PlaylistSyncer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import mobile.media.player.client.app.screens.audio.effects.EffectKind;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredCheckBox;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredTextView;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomCenterSeekbar;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Also listens for list events from the playback controller and for the equalizer and bass boost
 * switches, which call back into onCheckedChanged.
 */
public class EqualizerActivity extends BaseActivity implements ListEventHandler, CompoundButton.OnCheckedChangeListener {
    /**
     * Starting value for changeFlags, set to 0 in the static block below, so a fresh screen
     * reports no changes.
     */
    public static final int DEFAULT_FLAGS;
    public boolean pendingRecreate = false;
    public Spinner presetSpinner;
    public View equalizerHolder;
    public View virtualizerHolder;
    public View bassBoostHolder;
    public View loudnessHolder;
    public PresetPagerAdapter pagerAdapter;
    /**
     * Holds the current level of each equalizer band, indexed by band number, which is also the id
     * given to that band's SeekBar. It is reallocated on each bindEqualizer.
     */
    public int[] bandLevels;
    /**
     * One shared listener for every band SeekBar. applyPresetToBands detaches and reattaches it by
     * reference, so it must stay the same object the bars were given.
     */
    public SeekBar.OnSeekBarChangeListener bandSeekBarListener;
    public float cachedGain = -1;
    /**
     * Bit set of pending changes, built with OR by markChanged and onCheckedChanged and handed to
     * PlaylistSyncer when the screen is left with a back press.
     */
    public int changeFlags = DEFAULT_FLAGS;
    /**
     * Set in onPause and checked in onResume, so pages are rebound only when returning from a
     * pause and not on the first resume.
     */
    public boolean paused2 = false;
    public AppSettings settings = AppSettings.getInstance();

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Binds the first page: the loudness block, then one of two bass layouts, and finally the
     * equalizer through bindEqualizer. The loudness and bass holder views are cached on the
     * activity the first time and reused when the page is rebound.
     */
    public static void bindBassPage(EqualizerActivity paramEqualizerActivity, View paramView) {
        if (paramEqualizerActivity.loudnessHolder == null) {
            paramEqualizerActivity.loudnessHolder = paramView.findViewById(R.id.loudness_enhancer_holder);
        }
        ((TextView) paramView.findViewById(R.id.loudness_enhancer)).setText(paramEqualizerActivity.getLocalizedString(R.string.eeesozqinhularncdn_ueselr_a));
        TextView localTextView = (TextView) paramView.findViewById(R.id.le_not_available);
        localTextView.setText(paramEqualizerActivity.getLocalizedString(R.string.tza_bllentaeeiiovc_lfaeeafqu_r));
        // Loudness controls appear only when the effect reports it is available and the enhancer
        // can be obtained. Otherwise the bar is hidden and the not-available text is shown.
        if (AppHolder.instance.playbackController.getAudioEffects().isLoudnessAvailable()) {
            LoudnessEnhancer localLoudnessEnhancer = AppHolder.instance.playbackController.getAudioEffects().getLoudnessEnhancer(true);
            if (localLoudnessEnhancer != null) {
                paramEqualizerActivity.loudnessHolder.setVisibility(View.VISIBLE);
                CustomSeekBar localCustomSeekBar = (CustomSeekBar) paramView.findViewById(R.id.le_progress);
                // With an explicit direction stored in settings the bar is forced to RTL or LTR,
                // otherwise it follows the locale. The same expression is used for every bar on
                // both pages.
                localCustomSeekBar.setLayoutDirection(paramEqualizerActivity.settings.isRtlSet() ? (paramEqualizerActivity.settings.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR) : View.LAYOUT_DIRECTION_LOCALE);
                localCustomSeekBar.setVisibility(View.VISIBLE);
                // The decrement and increment buttons are shown only when the effects ID equals
                // EffectKind.ID. Both share one LoudnessStepListener bound to this bar.
                if (AppHolder.instance.playbackController.getAudioEffects().get_ID() == EffectKind.ID) {
                    LoudnessStepListener localLoudnessStepListener = new LoudnessStepListener(localCustomSeekBar);
                    paramView.findViewById(R.id.le_decr).setVisibility(View.VISIBLE);
                    paramView.findViewById(R.id.le_incr).setVisibility(View.VISIBLE);
                    ((ImageView) paramView.findViewById(R.id.le_decr)).setColorFilter(AppHolder.instance.theme.accentColor);
                    ((ImageView) paramView.findViewById(R.id.le_incr)).setColorFilter(AppHolder.instance.theme.accentColor);
                    paramView.findViewById(R.id.le_decr).setOnClickListener(localLoudnessStepListener);
                    paramView.findViewById(R.id.le_incr).setOnClickListener(localLoudnessStepListener);
                }
                else {
                    paramView.findViewById(R.id.le_decr).setVisibility(View.GONE);
                    paramView.findViewById(R.id.le_incr).setVisibility(View.GONE);
                }
                try {
                    // The bar position is the gain above the minimum in whole steps. For example
                    // target 600, minimum 0 and step 100 give progress 6.
                    localCustomSeekBar.setProgress((int) ((localLoudnessEnhancer.getTargetGain() - localLoudnessEnhancer.getMinGain()) / localLoudnessEnhancer.getStepSize()));
                }
                catch (Exception localRuntimeException) {
                    try {
                        // The same computation is tried once more, and if that also throws, a long
                        // toast is shown and the bar keeps its previous progress.
                        localCustomSeekBar.setProgress((int) ((localLoudnessEnhancer.getTargetGain() - localLoudnessEnhancer.getMinGain()) / localLoudnessEnhancer.getStepSize()));
                    }
                    catch (Exception localError) {
                        ToastWrapper.makeCustomToast(paramEqualizerActivity, paramEqualizerActivity.getLocalizedString(R.string.eeiielquosadsrnleulas_radh_znneef_), Toast.LENGTH_LONG).show();
                    }
                }
                TextView localTextView1 = (TextView) paramView.findViewById(R.id.loudness_seekbar_text);
                if (AppHolder.instance.playbackController.getAudioEffects().get_ID() == EffectKind.ID) {
                    localTextView1.setVisibility(View.VISIBLE);
                    // Posted to the bar so the label update runs after the bar is laid out, when
                    // the thumb position is known.
                    localCustomSeekBar.post(new LoudnessLabelUpdater(paramEqualizerActivity, localCustomSeekBar, localTextView1, localLoudnessEnhancer));
                }
                else {
                    localTextView1.setVisibility(View.GONE);
                }
                // The seek listener is attached after the initial progress is set, so setting that
                // progress does not reach the listener.
                localCustomSeekBar.setOnSeekBarChangeListener(new LoudnessSeekListener(paramEqualizerActivity, localTextView1));
            }
            else {
                paramView.findViewById(R.id.le_progress).setVisibility(View.GONE);
                paramView.findViewById(R.id.le_not_available).setVisibility(View.VISIBLE);
            }
        }
        else {
            paramView.findViewById(R.id.le_progress).setVisibility(View.GONE);
            paramView.findViewById(R.id.le_not_available).setVisibility(View.VISIBLE);
        }
        // With the EffectKind.ID effects, a bass and treble pair with step buttons replaces the
        // system bass block. Other effects show the system bass switch and strength bar.
        if (AppHolder.instance.playbackController.getAudioEffects().get_ID() == EffectKind.ID) {
            paramView.findViewById(R.id.system_bass_holder).setVisibility(View.GONE);
            paramView.findViewById(R.id.ffmpeg_bass_holder).setVisibility(View.VISIBLE);
            ((TextView) paramView.findViewById(R.id.bass_title)).setText(paramEqualizerActivity.getLocalizedString(R.string._qtolsauebaoir_ssbez));
            TextView localTextView2 = (TextView) paramView.findViewById(R.id.treble_title);
            localTextView2.setText(paramEqualizerActivity.getLocalizedString(R.string.blobezqtesoae_uri_trel));
            BassBoostController localBassBoostController = AppHolder.instance.playbackController.getAudioEffects().getBassBoost(true);
            if (localBassBoostController != null) {
                CustomSeekBar localCustomSeekBar1 = (CustomSeekBar) paramView.findViewById(R.id.bass_seekbar);
                // Bass and treble bars start at the controller's stored levels. Each gets its own
                // label updater, step listener and seek listener, and the step listeners act on
                // their own bar.
                localCustomSeekBar1.setProgress(localBassBoostController.getBassLevel());
                TextView localTextView4 = (TextView) paramView.findViewById(R.id.bass_seekbar_text);
                TextView localTextView5 = (TextView) paramView.findViewById(R.id.treble_seekbar_text);
                // Bass uses a dB label updater and treble a percent label updater, both posted so
                // they run after layout.
                localCustomSeekBar1.post(new DbLabelUpdater(paramEqualizerActivity, localCustomSeekBar1, localTextView4, localBassBoostController));
                BassStepListener localBassStepListener = new BassStepListener(localCustomSeekBar1);
                paramView.findViewById(R.id.bass_decr).setOnClickListener(localBassStepListener);
                paramView.findViewById(R.id.bass_incr).setOnClickListener(localBassStepListener);
                ((ImageView) paramView.findViewById(R.id.bass_decr)).setColorFilter(AppHolder.instance.theme.accentColor);
                ((ImageView) paramView.findViewById(R.id.bass_incr)).setColorFilter(AppHolder.instance.theme.accentColor);
                localCustomSeekBar1.setOnSeekBarChangeListener(new BassSeekListener(paramEqualizerActivity, localTextView4));
                CustomSeekBar localCustomSeekBar2 = (CustomSeekBar) paramView.findViewById(R.id.treble_seekbar);
                localCustomSeekBar2.setProgress(localBassBoostController.getTrebleLevel());
                localCustomSeekBar2.post(new PercentLabelUpdater(paramEqualizerActivity, localCustomSeekBar2, localTextView5, localBassBoostController));
                TrebleStepListener localTrebleStepListener = new TrebleStepListener(localCustomSeekBar2);
                paramView.findViewById(R.id.treble_decr).setOnClickListener(localTrebleStepListener);
                paramView.findViewById(R.id.treble_incr).setOnClickListener(localTrebleStepListener);
                ((ImageView) paramView.findViewById(R.id.treble_decr)).setColorFilter(AppHolder.instance.theme.accentColor);
                ((ImageView) paramView.findViewById(R.id.treble_incr)).setColorFilter(AppHolder.instance.theme.accentColor);
                localCustomSeekBar2.setOnSeekBarChangeListener(new TrebleSeekListener(paramEqualizerActivity, localTextView5));
            }
        }
        else {
            paramView.findViewById(R.id.system_bass_holder).setVisibility(View.VISIBLE);
            paramView.findViewById(R.id.ffmpeg_bass_holder).setVisibility(View.GONE);
            if (paramEqualizerActivity.bassBoostHolder == null) {
                paramEqualizerActivity.bassBoostHolder = paramView.findViewById(R.id.bassboost_layout_layholder);
            }
            ((Switch) paramView.findViewById(R.id.bb_sw)).setChecked(paramEqualizerActivity.settings.bassBoostEnabled);
            ((Switch) paramView.findViewById(R.id.bb_sw)).setOnCheckedChangeListener(paramEqualizerActivity);
            ((TextView) paramView.findViewById(R.id.bassBoost)).setText(paramEqualizerActivity.getLocalizedString(R.string._qtolsauebaoir_ssbez));
            TextView localTextView3 = (TextView) paramView.findViewById(R.id.bb_not_available);
            localTextView3.setText(paramEqualizerActivity.getLocalizedString(R.string.tza_bllentaeeiiovc_lfaeeafqu_r));
            if (AppHolder.instance.playbackController.getAudioEffects().isBassBoostAvailable()) {
                BassBoostController localBassBoostController1 = AppHolder.instance.playbackController.getAudioEffects().getBassBoost(true);
                if (localBassBoostController1 != null) {
                    // The bass boost's enabled state is synced to the saved setting each time the
                    // page is bound.
                    localBassBoostController1.setEnabled(paramEqualizerActivity.settings.bassBoostEnabled);
                    View localView = paramEqualizerActivity.bassBoostHolder;
                    int j = View.GONE;
                    // The strength holder is shown only while the switch is on.
                    if (((Switch) paramView.findViewById(R.id.bb_sw)).isChecked()) {
                        j = View.VISIBLE;
                    }
                    localView.setVisibility(j);
                    SeekBar localSeekBar = (SeekBar) paramView.findViewById(R.id.bb_progress);
                    // A strength bar is shown only when the device supports strength. Otherwise
                    // bass boost is switched off in settings and the switch is cleared with its
                    // listener detached, so the clear does not call onCheckedChanged.
                    if (localBassBoostController1.getStrengthSupported()) {
                        localSeekBar.setVisibility(View.VISIBLE);
                        localSeekBar.setLayoutDirection(paramEqualizerActivity.settings.isRtlSet() ? (paramEqualizerActivity.settings.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR) : View.LAYOUT_DIRECTION_LOCALE);
                        localSeekBar.setProgress(localBassBoostController1.getBassLevel());
                        localSeekBar.setOnSeekBarChangeListener(new BassStrengthListener(paramEqualizerActivity));
                    }
                    else {
                        paramEqualizerActivity.settings.setBassBoostEnabled(false);
                        ((Switch) paramView.findViewById(R.id.bb_sw)).setOnCheckedChangeListener(null);
                        ((Switch) paramView.findViewById(R.id.bb_sw)).setChecked(false);
                        paramView.findViewById(R.id.bb_progress).setVisibility(View.GONE);
                        paramView.findViewById(R.id.bb_not_available).setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // Same fallback as above when no bass boost object could be obtained.
                    paramEqualizerActivity.settings.setBassBoostEnabled(false);
                    ((Switch) paramView.findViewById(R.id.bb_sw)).setOnCheckedChangeListener(null);
                    ((Switch) paramView.findViewById(R.id.bb_sw)).setChecked(false);
                    paramView.findViewById(R.id.bb_progress).setVisibility(View.GONE);
                    paramView.findViewById(R.id.bb_not_available).setVisibility(View.VISIBLE);
                }
            }
            else {
                // When bass boost is not available at all, the switch itself is hidden as well as
                // the bar.
                paramEqualizerActivity.settings.setBassBoostEnabled(false);
                ((Switch) paramView.findViewById(R.id.bb_sw)).setVisibility(View.GONE);
                ((Switch) paramView.findViewById(R.id.bb_sw)).setOnCheckedChangeListener(null);
                paramView.findViewById(R.id.bb_progress).setVisibility(View.GONE);
                paramView.findViewById(R.id.bb_not_available).setVisibility(View.VISIBLE);
            }
        }
        // The equalizer lives on this page, so every rebind of this page also rebuilds the
        // equalizer controls.
        paramEqualizerActivity.bindEqualizer(paramView);
    }

    /**
     * Binds the second page. Virtualizer and reverb are hidden entirely for the EffectKind.ID
     * effects. Speed is shown only on API 23 and later, and balance is hidden while the player
     * holder reports type 1.
     */
    public static void bindVirtualizerPage(EqualizerActivity paramEqualizerActivity, View paramView)
    {
        if (AppHolder.instance.playbackController.getAudioEffects().get_ID() == EffectKind.ID) {
            paramView.findViewById(R.id.virtualizer_holder).setVisibility(View.GONE);
        }
        else {
            ((TextView) paramView.findViewById(R.id.virtualizer)).setText(paramEqualizerActivity.getLocalizedString(R.string.tiriu_veaalrqzuzeiler));
            TextView localTextView2 = (TextView) paramView.findViewById(R.id.vr_not_available);
            localTextView2.setText(paramEqualizerActivity.getLocalizedString(R.string.tza_bllentaeeiiovc_lfaeeafqu_r));
            // The holder is cached and made visible only the first time. Later binds set
            // visibility in the branches below.
            if (paramEqualizerActivity.virtualizerHolder == null)
            {
                paramEqualizerActivity.virtualizerHolder = paramView.findViewById(R.id.virtualizer_holder);
                paramEqualizerActivity.virtualizerHolder.setVisibility(View.VISIBLE);
            }

            if (AppHolder.instance.playbackController.getAudioEffects().isVirtualizerAvailable()) {
                Virtualizer localVirtualizer = AppHolder.instance.playbackController.getAudioEffects().getVirtualizer(true);

                if (localVirtualizer != null) {
                    paramEqualizerActivity.virtualizerHolder.setVisibility(View.VISIBLE);
                    if (localVirtualizer.getStrengthSupported()) {
                        try {
                            SeekBar localSeekBar = (SeekBar) paramView.findViewById(R.id.vr_progress);
                            localSeekBar.setVisibility(View.VISIBLE);
                            localSeekBar.setLayoutDirection(paramEqualizerActivity.settings.isRtlSet() ? (paramEqualizerActivity.settings.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR) : View.LAYOUT_DIRECTION_LOCALE);
                            // Virtualizer strength on the Android effect runs 0 to 1000, so
                            // dividing by 10 gives a 0 to 100 bar. For example 750 gives progress
                            // 75.
                            localSeekBar.setProgress(localVirtualizer.getRoundedStrength() / 10);
                            localSeekBar.setOnSeekBarChangeListener(new VirtualizerSeekListener(paramEqualizerActivity));
                        }
                        catch (Exception localException) {
                            // A failure while setting up the bar is sent to ReportClient with the
                            // message and exception class name joined by an underscore, and the
                            // page continues to bind.
                            new ReportClient().reportError(259, localException.getMessage() + "_" + localException.getClass().getSimpleName());
                        }
                    }
                    else {
                        paramView.findViewById(R.id.vr_not_available).setVisibility(View.VISIBLE);
                        paramView.findViewById(R.id.vr_progress).setVisibility(View.GONE);
                    }
                }
                else {
                    paramView.findViewById(R.id.vr_progress).setVisibility(View.GONE);
                    paramView.findViewById(R.id.vr_not_available).setVisibility(View.VISIBLE);
                }
            }
            else {
                paramView.findViewById(R.id.vr_progress).setVisibility(View.GONE);
                paramView.findViewById(R.id.vr_not_available).setVisibility(View.VISIBLE);
            }
        }

        if (AppHolder.instance.playbackController.getAudioEffects().get_ID() == EffectKind.ID) {
            paramView.findViewById(R.id.reverb_holder).setVisibility(View.GONE);
        }
        else {
            ((TextView) paramView.findViewById(R.id.reverb)).setText(paramEqualizerActivity.getLocalizedString(R.string.ueae_zbrvirlqree));
            TextView localTextView3 = (TextView) paramView.findViewById(R.id.reverb_not_available);
            localTextView3.setText(paramEqualizerActivity.getLocalizedString(R.string.tza_bllentaeeiiovc_lfaeeafqu_r));
            if (AppHolder.instance.playbackController.getAudioEffects().isReverbAvailable()) {
                PresetReverb localPresetReverb = AppHolder.instance.playbackController.getAudioEffects().getReverb(true);
                if (localPresetReverb != null) {
                    // Reverb is enabled as soon as the page is bound with an available reverb,
                    // whatever the stored preset.
                    localPresetReverb.setEnabled(true);
                    Spinner localSpinner = (Spinner) paramView.findViewById(R.id.reverb_spinner);
                    ArrayList localArrayList = new ArrayList();

                    // Spinner items are the enum constant names in declaration order, so the
                    // stored preset index selects by position, and index 0 is None.
                    for (ReverbPreset localReverbPreset : ReverbPreset.values()) {
                        localArrayList.add(localReverbPreset.name());
                    }

                    ArrayAdapter localArrayAdapter = new ArrayAdapter(paramEqualizerActivity, R.layout.spinner_item, localArrayList);
                    localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    localSpinner.setAdapter(localArrayAdapter);
                    localSpinner.setSelection(paramEqualizerActivity.settings.reverbPreset);
                    localSpinner.setOnItemSelectedListener(new ReverbSelectedListener(paramEqualizerActivity));
                }
                else {
                    paramView.findViewById(R.id.reverb_spinner).setVisibility(View.GONE);
                    paramView.findViewById(R.id.reverb_not_available).setVisibility(View.VISIBLE);
                }
            }
            else {
                paramView.findViewById(R.id.reverb_spinner).setVisibility(View.GONE);
                paramView.findViewById(R.id.reverb_not_available).setVisibility(View.VISIBLE);
            }
        }

        // The playback speed bar covers 0 to 150 and stores speed minus 0.5 in hundredths. A scale
        // of 1.0 gives progress 50, 0.5 gives 0 and 2.0 gives 150.
        if (Build.VERSION.SDK_INT >= 23) {
            TextView localTextView2 = (TextView) paramView.findViewById(R.id.tv_audio_speed);
            SeekBar localSeekBar = ((CustomSeekBar) paramView.findViewById(R.id.progress_audio_speed));
            localSeekBar.setMax(150);
            float f = paramEqualizerActivity.settings.audioScale;
            localSeekBar.setProgress((int) (100.0F * f) - 50);
            localTextView2.setText(paramEqualizerActivity.getLocalizedString(R.string.despe) + f);
            localSeekBar.setOnSeekBarChangeListener(new AudioSpeedListener(paramEqualizerActivity, localTextView2));
        }
        else {
            ((View) paramView.findViewById(R.id.tv_audio_speed).getParent()).setVisibility(View.GONE);
        }

        boolean bool = false;
        BaseApp.ServiceBridge bridge = AppHolder.instance.playbackController;

        // Balance is hidden only when the service is bound, a player holder exists, it is ready
        // and its type is 1. Every other case shows the balance bar.
        if ((bridge.ensureBound())
                && (bridge.service.playerHolder != null)
                && (bridge.service.playerHolder.isPlayerReady())
                && (bridge.service.playerHolder.playerType == 1)) {
            bool = true;
        }

        if (bool) {
            paramView.findViewById(R.id.audio_balance_holder).setVisibility(View.GONE);
        }
        else {
            ((TextView) paramView.findViewById(R.id.progress_right_title)).setText(paramEqualizerActivity.getLocalizedString(R.string.rreirtgosigte__lhtps));
            ((TextView) paramView.findViewById(R.id.progress_left_title)).setText(paramEqualizerActivity.getLocalizedString(R.string._rsliel_gfrottepste));
            TextView localTextView2 = (TextView) paramView.findViewById(R.id.tv_audio_balance);

            // The balance bar is centred at 50, so a balance of -0.4 gives progress 30 and 0.5
            // gives 75.
            SeekBar localSeekBar = (CustomCenterSeekbar) paramView.findViewById(R.id.progress_balance);
            float f = paramEqualizerActivity.settings.audioBalance;

            if (f == 0.0F) {
                localSeekBar.setProgress(50);
            }
            else if (f < 0.0F) {
                localSeekBar.setProgress((int) (50.0F + 50.0F * f));
            }
            else {
                localSeekBar.setProgress((int) (50.0F + 50.0F * f));
            }

            // The label shows the raw stored balance value, not the bar position.
            localTextView2.setText(paramEqualizerActivity.getLocalizedString(R.string.eanbacl) + " " + f);
            localSeekBar.setOnSeekBarChangeListener(new BalanceSeekListener(paramEqualizerActivity, localTextView2));
        }
    }

    /**
     * ORs a change bit into the activity's changeFlags and returns the combined set. For example
     * flags 2 marked with 1 become 3.
     */
    public static int markChanged(EqualizerActivity paramEqualizerActivity, int paramInt) {
        paramEqualizerActivity.changeFlags |= paramInt;
        return paramEqualizerActivity.changeFlags;
    }

    /**
     * Rounds a value half up to paramInt decimal places. The loop makes j equal to 10 to the power
     * paramInt, with a minimum of 10. For 1.236 and 2 places, j is 100, scaled is 123.6, its
     * fraction 0.6 adds 1 to give 124.6, and the int cast then division gives 1.24.
     */
    public static float roundToDecimals(EqualizerActivity paramEqualizerActivity, float paramFloat, int paramInt) {
        int i = paramInt - 1;
        int j = 10;

        while (i > 0)
        {
            j *= 10;
            i -= 1;
        }

        float scaled = paramFloat * j;
        int n = (int) scaled;
        boolean bool = scaled - n >= 0.5F;

        float f;
        if (bool) {
            f = scaled + 1.0F;
        }
        else {
            f = scaled;
        }

        // The int cast applies to f before the division, so the extra 1 added above only matters
        // when the fraction reached 0.5.
        return (int) f / (float) j;
    }

    /**
     * Rebuilds the equalizer section from scratch, but only while the equalizer is enabled in
     * settings and a controller exists. Otherwise the holder is hidden. Mode 2 builds one
     * horizontal row per band, and mode 1 fills a vertical bar layout with step buttons and live
     * dB labels.
     */
    final public void bindEqualizer(View paramView) {
        if (equalizerHolder == null) {
            equalizerHolder = paramView.findViewById(R.id.equalizer_holder);
        }
        
        ((Switch) paramView.findViewById(R.id.eq_sw)).setChecked(settings.eqEnabled);
        ((Switch) paramView.findViewById(R.id.eq_sw)).setOnCheckedChangeListener(this);
        
        ((TextView) paramView.findViewById(R.id.equalizer)).setText(getLocalizedString(R.string.aewzu_rairqereld));
        TextView localTextView = (TextView) paramView.findViewById(R.id.eq_not_available);
        localTextView.setText(getLocalizedString(R.string.tza_bllentaeeiiovc_lfaeeafqu_r));
        // The false argument is passed here and in the band listener, while onCheckedChanged
        // passes true when the switch is flipped.
        EqualizerController localEqualizerController = AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
        
        if ((settings.eqEnabled) && (localEqualizerController != null)) {
            
            ViewGroup localViewGroup = (ViewGroup) paramView.findViewById(R.id.equalizer_preset_holder);
            // Existing band views are removed first, so rebinding the page does not stack a second
            // set of bars.
            localViewGroup.removeAllViews();
            short s1 = localEqualizerController.getNumberOfBands();
            short s2 = localEqualizerController.getBandLevelRange()[0];
            short s3 = localEqualizerController.getBandLevelRange()[1];
            String str1 = s2 + getLocalizedString(R.string.db);
            String str2 = s3 + getLocalizedString(R.string.db);
            // bars and labels are indexed by band number and shared with the step listeners, the
            // preset listeners and applyPresetToBands. labels is filled only in mode 1.
            SeekBar[] bars = new SeekBar[s1];
            TextView[] labels = new TextView[s1];
            bandLevels = new int[s1];
            View view = null;
            
            if (localEqualizerController.getMode() == 1) {
                // Only mode 1 inflates a layout, so the vertical branch below runs only in mode 1,
                // with view non-null.
                view = LayoutInflater.from(this).inflate(R.layout.equalizer_vertical_seekbars, localViewGroup, true);
            }
            
            BandTouchListener touchListener = BandTouchListener.INSTANCE;
            final short min = s2;
            final short max = s3;
            bandSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress plus the minimum must lie inside the level range reported by the
                    // controller. For min -1500 and max 1500, progress 900 maps to level -600.
                    if ((progress + min <= max) && (progress + min >= min)) {
                        EqualizerController controller = AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
                        if (controller == null) {
                            return;
                        }
                        // Moving a band while a built-in preset is selected (position below the
                        // custom index) first saves the custom preset and switches the spinner to
                        // it, so built-in presets are not overwritten.
                        if (presetSpinner.getSelectedItemPosition() < controller.getCustomIndex()) {
                            controller.saveCustom();
                            presetSpinner.setSelection(controller.getCustomIndex());
                        }
                        
                        // The SeekBar id is the band index, set when the bar was created, and it
                        // indexes both bandLevels and labels.
                        bandLevels[seekBar.getId()] = (short) (min + progress);
                        controller.setBandLevel((short) seekBar.getId(), (short) (progress + min));
                        
                        // Only mode 1 has per-band labels, so labels is read only in that mode.
                        if (controller.getMode() == 1) {
                            labels[seekBar.getId()].setText(controller.getBandLevelDb((short) seekBar.getId()) + getLocalizedString(R.string.db));
                        }
                        
                        // Each move saves the controller's settings and marks change bit 1 for the
                        // back-press handoff.
                        controller.saveSettings();
                        markChanged(EqualizerActivity.this, 1);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };
            
            // The step listeners receive the bars array before it is filled. It is the same array,
            // filled in the loop below, so the listeners see the finished bars.
            BandDecrListener decrListener = new BandDecrListener(bars);
            BandIncrListener incrListener = new BandIncrListener(bars);
            
            short i = 0;
            while (i < s1) {
                // The band's current level is copied into bandLevels before its view is built, and
                // mode 1 shows it in the label below.
                bandLevels[i] = localEqualizerController.getBandLevel((short) i);
                
                TextView minValueLabel = new ColoredTextView(EqualizerActivity.this);
                minValueLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView maxValueLabel = new ColoredTextView(EqualizerActivity.this);
                maxValueLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                SeekBar seekBar = null;
                
                // In mode 2 each band gets a centred frequency line, then a row of minimum label,
                // weighted bar and maximum label, using the range strings built above.
                if (localEqualizerController.getMode() == 2) {
                    minValueLabel.setText(str1);
                    maxValueLabel.setText(str2);
                    
                    TextView freqLabel = new ColoredTextView(EqualizerActivity.this);
                    freqLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    freqLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                    freqLabel.setText(localEqualizerController.getBandFrequency((short) i) + getLocalizedString(R.string.hz));
                    localViewGroup.addView(freqLabel);
                    
                    LinearLayout seekBarLayout = new LinearLayout(EqualizerActivity.this);
                    seekBarLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    seekBarParams.weight = 1.0f;
                    
                    seekBar = new CustomSeekBar(EqualizerActivity.this);
                    // The band index becomes the view id that the shared listener relies on.
                    seekBar.setId((int) i);
                    seekBar.setLayoutParams(seekBarParams);
                    seekBar.setLayoutDirection(settings.isRtlSet() ? (settings.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR) : View.LAYOUT_DIRECTION_LOCALE);
                    
                    seekBarLayout.addView(minValueLabel);
                    seekBarLayout.addView(seekBar);
                    seekBarLayout.addView(maxValueLabel);
                    localViewGroup.addView(seekBarLayout);
                } else if (view != null) {
                    seekBar = new DividedSeekBar(EqualizerActivity.this);
                    ((DividedSeekBar) seekBar).setDividerSegment(30);
                    seekBar.setId((int) i);
                    LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    seekBarParams.weight = 1.0f;
                    seekBar.setLayoutParams(seekBarParams);
                    
                    ImageView decrImage = new ImageView(EqualizerActivity.this);
                    decrImage.setImageResource(R.drawable.caakdcbd__il);
                    decrImage.setColorFilter(AppHolder.instance.theme.accentColor);
                    // The cast applies after multiplying by the density. At density 2.75 the icon
                    // is 68 pixels square (68.75 truncated), and the margins below scale the same way.
                    RelativeLayout.LayoutParams decrParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 25), (int) (getResources().getDisplayMetrics().density * 25));
                    decrParams.topMargin = (int) (getResources().getDisplayMetrics().density * 10);
                    decrParams.bottomMargin = (int) (getResources().getDisplayMetrics().density * 3);
                    decrImage.setLayoutParams(decrParams);
                    // Both step icons carry the band index as a Short tag, which the step
                    // listeners receive on click.
                    decrImage.setTag(Short.valueOf((short) i));
                    
                    ImageView incrImage = new ImageView(EqualizerActivity.this);
                    incrImage.setColorFilter(AppHolder.instance.theme.accentColor);
                    incrImage.setImageResource(R.drawable.elvmoecai_cbk_r);
                    RelativeLayout.LayoutParams incrParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 25), (int) (getResources().getDisplayMetrics().density * 25));
                    incrParams.bottomMargin = (int) (getResources().getDisplayMetrics().density * 5);
                    incrParams.topMargin = (int) (getResources().getDisplayMetrics().density * 3);
                    incrImage.setLayoutParams(incrParams);
                    incrImage.setTag(Short.valueOf((short) i));
                    
                    decrImage.setOnClickListener(decrListener);
                    incrImage.setOnClickListener(incrListener);
                    
                    // Each vertical band is a centred column: level label, down icon, bar, an
                    // empty hidden label, up icon and frequency.
                    LinearLayout chainLayout = new LinearLayout(EqualizerActivity.this);
                    chainLayout.setLayoutParams(seekBarParams);
                    chainLayout.setGravity(Gravity.CENTER);
                    chainLayout.setOrientation(LinearLayout.VERTICAL);
                    
                    minValueLabel.setTextSize(9.0f);
                    maxValueLabel.setTextSize(10.0f);
                    chainLayout.addView(minValueLabel);
                    chainLayout.addView(decrImage);
                    chainLayout.addView(seekBar);
                    
                    TextView freqLabel = new ColoredTextView(EqualizerActivity.this);
                    freqLabel.setTextSize(10.0f);
                    chainLayout.addView(maxValueLabel);
                    chainLayout.addView(incrImage);
                    freqLabel.setText(localEqualizerController.getBandFrequency((short) i) + getLocalizedString(R.string.hz));
                    freqLabel.setGravity(Gravity.CENTER);
                    chainLayout.addView(freqLabel);
                    
                    ((LinearLayout) view.findViewById(R.id.parent)).addView(chainLayout);
                    // In mode 1 the maximum label is blanked and hidden, and the minimum label
                    // becomes the live level label. For example a stored level of 150 shows as
                    // 15.0 followed by the dB string.
                    maxValueLabel.setText("");
                    maxValueLabel.setVisibility(View.GONE);
                    minValueLabel.setText(bandLevels[i] / 10.0f + getLocalizedString(R.string.db));
                    labels[i] = minValueLabel;
                }

                if (seekBar != null) {
                    // The bar spans the full level range, for example 3000 steps for a range of
                    // -1500 to 1500.
                    seekBar.setMax(s3 - s2);
                    seekBar.setProgress(localEqualizerController.getBandLevel((short) i));
                    seekBar.setOnSeekBarChangeListener(bandSeekBarListener);
                    seekBar.setOnTouchListener(touchListener);
                    bars[i] = seekBar;
                    // The holder becomes visible once at least one bar has been created.
                    equalizerHolder.setVisibility(View.VISIBLE);
                }
                ++i;
            }

            EqualizerController equalizerController = AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
            if (equalizerController != null)
            {
                presetSpinner = (Spinner) paramView.findViewById(R.id.spinner);
                ArrayList localArrayList = new ArrayList();
                ArrayAdapter localArrayAdapter = new ArrayAdapter(this, R.layout.spinner_item, localArrayList);
                localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                short s4 = 0;
                // One spinner entry per slot the controller reports, each using that slot's preset
                // label.
                while (s4 < equalizerController.getSlotCount()) {
                    localArrayList.add(equalizerController.getPresetLabel((short) s4));
                    s4 = (short) (s4 + 1);
                }
                presetSpinner.setAdapter(localArrayAdapter);
                short currentPreset = equalizerController.getCurrentPreset();
                // The current preset is applied to the bars before the spinner selection and its
                // listener are set.
                applyPresetToBands(currentPreset, bars, labels);
                presetSpinner.setSelection(currentPreset);
                presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this, paramView, bars, labels));
            }
            // One listener serves the save, edit, delete and reset buttons and receives the same
            // bars and labels.
            PresetButtonListener localPresetButtonListener = new PresetButtonListener(this, paramView, bars, labels);
            paramView.findViewById(R.id.save_preset).setOnClickListener(localPresetButtonListener);
            paramView.findViewById(R.id.edit_preset).setOnClickListener(localPresetButtonListener);
            paramView.findViewById(R.id.delete_preset).setOnClickListener(localPresetButtonListener);
            paramView.findViewById(R.id.reset_preset).setOnClickListener(localPresetButtonListener);
            ((ImageView) paramView.findViewById(R.id.save_preset)).setColorFilter(AppHolder.instance.theme.accentColor);
            ((ImageView) paramView.findViewById(R.id.edit_preset)).setColorFilter(AppHolder.instance.theme.accentColor);
            ((ImageView) paramView.findViewById(R.id.delete_preset)).setColorFilter(AppHolder.instance.theme.accentColor);
            ((ImageView) paramView.findViewById(R.id.reset_preset)).setColorFilter(AppHolder.instance.theme.accentColor);
            // Returns here so the hide step below runs only when the equalizer is off or has no
            // controller.
            return;
        }

        equalizerHolder.setVisibility(View.GONE);
    }

    /**
     * Opens a dialog to name the current preset and choose the outputs it applies to, then passes
     * the name field, all checkboxes, the preset index and the page view to PresetSaveListener on
     * confirm.
     */
    public final void showPresetEditor(EqualizerController equalizer, View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.preset_editor_layout, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.preset_name);


        short index = equalizer.getCurrentPreset();
        String name = equalizer.getPresetLabel(index);

        // The custom slot starts empty with only a hint. Built-in slots, below the custom index,
        // show their name read-only, and slots above it show their name for editing.
        if (index == equalizer.getCustomIndex()) {
            editText.setHint(getLocalizedString(R.string.e_d_treefoiil_ideequrdrr_irs));
        }
        else if (index < equalizer.getCustomIndex()) {
            editText.setText(name);
            editText.setEnabled(false);
            editText.setInputType(InputType.TYPE_NULL);
        }
        else {
            editText.setText(name);
        }

        ArrayList checkBoxList = new ArrayList();
        ColoredCheckBox coloredCheckBox = null;

        // Output checkboxes are filled only on API 21 and later. Below that the list passed to the
        // save listener stays empty.
        if (Build.VERSION.SDK_INT >= 21) {
            checkBoxList.add((ColoredCheckBox) dialogView.findViewById(R.id.ch_speaker));
            checkBoxList.add((ColoredCheckBox) dialogView.findViewById(R.id.ch_headset));
            checkBoxList.add((ColoredCheckBox) dialogView.findViewById(R.id.ch_bluetooth));

            BaseApp.ServiceBridge bridge = AppHolder.instance.playbackController;
            BluetoothRouteManager manager = null;

            if (bridge.ensureBound()) {
                manager = bridge.service.bluetoothRouteManager;
            }

            if (manager != null) {
                // Connected devices are refreshed before their names are copied, so the dialog
                // lists current connections. One extra checkbox is added per name.
                manager.refreshConnectedDevices();
                ArrayList<String> list2 = new ArrayList<>(manager.connectedDeviceNames);

                if (!list2.isEmpty()) {
                    LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.bluetooth_devices_holder);

                    for (String value : list2) {
                        coloredCheckBox = new ColoredCheckBox(this);
                        coloredCheckBox.setText(value);
                        checkBoxList.add(coloredCheckBox);
                        layout.addView(coloredCheckBox);
                    }
                }
            }

            // Slot names map by position: index 0 to speaker, 1 to headset, 2 to bluetooth, and
            // from 3 on to device names. A box is pre-checked when its slot holds a non-empty name
            // or, for a device box, a matching name.
            String[] names = equalizer.getSlotNames();

            if (names.length > 0) {
                // device names start after the speaker, headset and bluetooth slots
                int i = 3;

                for (Object value : checkBoxList) {
                    ColoredCheckBox checkBox = (ColoredCheckBox) value;

                    if (checkBox.getId() == R.id.ch_speaker) {
                        if ((names[0] != null) && (!names[0].isEmpty())) {
                            checkBox.setChecked(true);
                        }
                    } else if (checkBox.getId() == R.id.ch_headset) {
                        if ((names[1] != null)
                                && (!names[1].isEmpty())) {
                            checkBox.setChecked(true);
                        }
                    }
                    else if (checkBox.getId() == R.id.ch_bluetooth) {
                        if ((names[2] != null)
                                && (!names[2].isEmpty())) {
                            checkBox.setChecked(true);
                        }
                    }
                    else if (names.length > 3) {
                        // Each device box is compared against every slot name from index 3
                        // onward and is checked when its text matches one of them.
                        for (int k = i; k < names.length; k++) {
                            if (checkBox.getText().toString().equals(names[k])) {
                                checkBox.setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        CustomDialog editDialog = new CustomDialog(EqualizerActivity.this);
        editDialog.setTitle(getLocalizedString(R.string.gapiaseoett_tderlli_er_etc));
        editDialog.setCustomView(dialogView);
        // The cancel button has no listener, and the dialog is shown through showDialog.
        editDialog.setPositiveButton(getLocalizedString(R.string.tsebvtno_au), new PresetSaveListener(this, editText, checkBoxList, index, view));
        editDialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), null);
        showDialog(editDialog);
    }

    @Override
    public void handleEvent(Track track, int event) {
        switch (event) {
            default:
                return;
            case 11:
                this.findViewById(R.id.progress_bar_holder).setVisibility(View.GONE);
                recreate();
                return;
            case 12:
                this.findViewById(R.id.progress_bar_holder).setVisibility(View.VISIBLE);
                return;
            case 13:
                // pagerAdapter stays null when the error layout was shown, so the rebind is
                // skipped then.
                if (pagerAdapter != null) {
                    bindBassPage(this, pagerAdapter.pageViews[0]);
                }

                return;
            case 7:
                finish();
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press consumed by dismissCurrentDialog skips both closing and applying changes.
        if (dismissCurrentDialog()) {
            return;
        }
        super.onBackPressed();
        // Changes are applied only when at least one flag bit is set.
        if (changeFlags > 0) {
            PlaylistSyncer.instance.applyChanges(changeFlags);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The equalizer switch writes the "eqc" preference and the setting together. If no
        // equalizer can be obtained, both are forced to false whatever the switch shows.
        if (buttonView.getId() == R.id.eq_sw) {
            if (AppHolder.instance.playbackController.getAudioEffects().getEqualizer(true) != null) {
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putBoolean("eqc", isChecked);
                editor.apply();
                settings.eqEnabled = isChecked;
                AppHolder.instance.playbackController.getAudioEffects().getEqualizer(true).setEnabled(isChecked);
            }
            else {
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putBoolean("eqc", false);
                editor.apply();
                settings.eqEnabled = false;
            }
        }
        else if (buttonView.getId() == R.id.bb_sw) {
            settings.setBassBoostEnabled(isChecked);
            // Turning the bass switch on or off immediately enables or disables the effect as well
            // as the setting.
            AppHolder.instance.playbackController.getAudioEffects().getBassBoost(true).setEnabled(isChecked);
        }
        // Either switch marks change bit 1, then the first page is rebound so the visible sections
        // follow the new state.
        changeFlags |= 1;
        bindBassPage(this, pagerAdapter.pageViews[0]);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // When the base activity reports a redirect, the rest of setup is skipped.
        if (redirected) {
            return;
        }
        setTheme(AppHolder.instance.resolveTheme());
        // Feature id 1 is the no-title window feature, and it must be requested before
        // setContentView.
        requestWindowFeature(1);

        if (settings.isRtlSet()) {
            getWindow().getDecorView().setLayoutDirection(settings.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        // The pager is built only while something is playing. Otherwise an error message layout is
        // shown, and pagerAdapter stays null.
        if (AppHolder.instance.playbackController.isPlaying()) {
            setContentView(R.layout.equalizer_layout);
            findViewById(R.id.progress_bar_holder).setVisibility(View.GONE);

            if (!checkStoragePermission(false)) {
                // Without storage permission the screen is closed through releaseAndFinish.
                releaseAndFinish();
            }
            else {
                TabLayout localTabLayout = (TabLayout) findViewById(R.id.tabs);
                ViewPager localViewPager = (ViewPager) findViewById(R.id.viewpager);
                PresetPagerAdapter localPresetPagerAdapter = new PresetPagerAdapter();
                pagerAdapter = localPresetPagerAdapter;
                localViewPager.setAdapter(localPresetPagerAdapter);
                // setupWithViewPager creates the two tabs from the adapter, which is why
                // getTabAt(0) and getTabAt(1) are available right after. Both icons are tinted
                // white.
                localTabLayout.setupWithViewPager(localViewPager);
                TabLayout.Tab localTab1 = localTabLayout.getTabAt(0);
                localTab1.setIcon(R.drawable.zc1cqbr_leekuil__aia);
                localTab1.getIcon().setColorFilter(app.theme.whiteColor, PorterDuff.Mode.SRC_IN);
                TabLayout.Tab localTab2 = localTabLayout.getTabAt(1);
                localTab2.setIcon(R.drawable.oruoudsnd_insu_cr);
                localTab2.getIcon().setColorFilter(app.theme.whiteColor, PorterDuff.Mode.SRC_IN);
            }
        }
        else {
            setContentView(R.layout.equalizer_error_layout);
            ((TextView) findViewById(R.id.message)).setText(getLocalizedString(R.string.iezli_l_peiyntaoradint));
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window localWindow = getWindow();
            // Integer.MIN_VALUE is the window flag for drawing system bar backgrounds, which
            // setStatusBarColor needs.
            localWindow.addFlags(Integer.MIN_VALUE);
            localWindow.setStatusBarColor(app.theme.primaryDarkColor);
        }
    }

    @Override
    public void onDestroy() {
        // Releases each effect whose setting is at its neutral value: zero bass strength or
        // loudness (only for effects ID 0), reverb preset 0, zero virtualizer strength, or
        // equalizer off. Any failure is printed and destruction continues.
        try {
            AppHolder.PlaybackController localPlaybackController = AppHolder.instance.playbackController;
            if ((settings.bassStrength == 0) && (localPlaybackController.getAudioEffects() != null)
                    && (localPlaybackController.getAudioEffects().get_ID() == 0)) {
                AppHolder.instance.playbackController.getAudioEffects().releaseBassBoost();
            }
            if ((settings.systemLoudness == 0.0F) && (localPlaybackController.getAudioEffects() != null)
                    && (localPlaybackController.getAudioEffects().get_ID() == 0)) {
                AppHolder.instance.playbackController.getAudioEffects().releaseLoudnessEnhancer();
            }
            if (settings.reverbPreset == 0) {
                AppHolder.instance.playbackController.getAudioEffects().releaseReverb();
            }
            if (settings.virtualizerStrength == 0) {
                AppHolder.instance.playbackController.getAudioEffects().releaseVirtualizer();
            }
            if (!settings.eqEnabled) {
                AppHolder.instance.playbackController.getAudioEffects().releaseEqualizer();
            }
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // paused2 is raised and this screen stops receiving list events until onResume adds it
        // back.
        paused2 = true;
        HashSet<ListEventHandler> listeners = AppHolder.instance.playbackController.owner.listeners;
        if (listeners != null) {
            listeners.remove(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Returning to the screen after playback stopped recreates it one millisecond later, so
        // the error layout can be shown instead of stale controls.
        if (paused2) {
            BaseApp.ServiceBridge bridge = AppHolder.instance.playbackController;
            if ((bridge == null) || (!bridge.isPlaying())) {
                paused2 = false;
                new Handler().postDelayed(this::recreate, 1L);
                super.onResume();
                return;
            }
        }
        super.onResume();
        // Re-registers for list events removed in onPause.
        AppHolder.instance.playbackController.addListener(this);
        // After a pause both pages are rebound so they show settings changed elsewhere. A failure
        // is printed rather than ending the resume.
        if (paused2 && (pagerAdapter != null)) {
            try {
                bindBassPage(this, pagerAdapter.pageViews[0]);
                bindVirtualizerPage(this, pagerAdapter.pageViews[1]);
            }
            catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        paused2 = false;
    }

    public final void updateBarLabel(SeekBar seekBar, TextView label, float value, String suffix, boolean showPlus) {
        // A plus sign is added only when showPlus is set and the value is positive. Values whose
        // text ends with ".0" use no decimals and others use two, so 3.0 shows as "3" and 2.5 as
        // "2.50".
        label.setText((showPlus && (value > 0.0F) ? "+" : "") + String.format(Locale.getDefault(), String.valueOf(value).endsWith(".0") ? "%.0f" : "%.2f", value) + suffix);
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int labelWidth = label.getMeasuredWidth();
        // The label is centred on the thumb's right edge. For example a right bound of 300 and a
        // label 60 wide put it at x 270. The label is measured first, so its width is known before
        // layout.
        label.setX(seekBar.getThumb().getBounds().right - labelWidth * 0.5f);
    }

    /**
     * The declaration order matters: the reverb spinner lists these names in order and selects by
     * stored index.
     */
    public enum ReverbPreset {
        None(0),
        SmallRoom(1),
        MediumRoom(2),
        LargeRoom(3),
        MediumHall(4),
        LargeHall(5),
        Plate(6);

        ReverbPreset(int value){}
    }

    // Inner adapter class
    public final class PresetPagerAdapter extends PagerAdapter {
        /**
         * Two pages: index 0 is the equalizer page and index 1 the effects page.
         */
        public int pageCount = 2;
        /**
         * The tag values mark which page a view is, and getItemPosition and isViewFromObject read
         * them.
         */
        public int equalizerTag = 132131321;
        public int effectsTag = 265464654;
        /**
         * The inflated page views, kept so event handlers and onResume can rebind a page without
         * rebuilding the pager.
         */
        public View[] pageViews = new View[2];

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object paramObject) {
            // A view tagged as the equalizer page reports position 0, and any other tag reports 1.
            int i = ((Integer) ((View) paramObject).getTag()).intValue();
            int j;

            if (i == equalizerTag) {
                j = 0;
            }
            else {
                j = 1;
            }

            return j;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            View localView;

            if (position != 0)
            {
                if (position == 1) {
                    localView = LayoutInflater.from(EqualizerActivity.this).inflate(R.layout.equalizer_view2, null);
                    localView.setTag(effectsTag);
                    bindVirtualizerPage(EqualizerActivity.this, localView);
                    pageViews[1] = localView;
                }
                else {
                    instantiateItem((View) parent, position);
                    throw null;
                }
            }
            else {
                localView = LayoutInflater.from(EqualizerActivity.this).inflate(R.layout.equlizer_view, null);
                localView.setTag(equalizerTag);
                bindBassPage(EqualizerActivity.this, localView);
                pageViews[0] = localView;
            }

            parent.addView(localView);
            return localView;
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            View localView = (View) paramObject;

            // The tags are boxed Integers, and the check compares them by reference.
            return paramView.getTag() == localView.getTag();
        }

        @Override
        public CharSequence getPageTitle(int paramInt) {
            // Tabs show only icons, set in onCreate, so titles are empty.
            return "";
        }
    }

    /**
     * Applies a preset on the controller and moves every band bar to its new level without running
     * the band listener, so applying a preset does not save custom settings, switch the spinner or
     * mark a change. bars must hold at least as many entries as the controller has bands.
     */
    public final void applyPresetToBands(int presetIndex, SeekBar[] bars, TextView[] labels) {
        EqualizerController equalizer = AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
        if (equalizer != null) {
            short newPreset = (short) presetIndex;
            equalizer.applyPreset(newPreset);

            short bands = equalizer.getNumberOfBands();
            short minLevel = equalizer.getBandLevelRange()[0];

            for (short i = 0; i < bands; i++) {
                bars[i].setOnSeekBarChangeListener(null);
                // Bar progress is the level above the minimum. For example a level of 300 with a
                // minimum of -1500 gives progress 1800.
                bars[i].setProgress(equalizer.getBandLevel(i) - minLevel);
                bars[i].setOnSeekBarChangeListener(bandSeekBarListener);

                // Labels are updated only in mode 1, the only mode that fills the labels array.
                if (equalizer.getMode() == 1) {
                    labels[i].setText(equalizer.getBandLevelDb(i) + getLocalizedString(R.string.db));
                }
            }
        }
    }

    @Override
    public String getPageName() {
        // Returns the page name used by the base activity.
        return "E";
    }

}
