/*
 * Adapts the platform android.media.audiofx.Equalizer to EqualizerController for one audio
 * session. Levels cross the boundary in whole dB, converted to and from the platform's millibels
 * by a factor of 100. Presets are the platform's own, plus one extra position past the last for
 * manual band levels. saveSettings keeps those manual levels in settings as an "@"-joined string,
 * and loadSavedPreset restores them. The slot and preset editing methods do nothing here, and
 * getFilterString returns null.
 */
package app.audio.equalizer;

import android.media.audiofx.Equalizer;

import com.tyukla.forel.okun.R;

import app.background.AppSettings;

import app.util.StringHelper;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.util.Arrays;

public class PlatformEqualizer extends Equalizer implements EqualizerController {

    /**
     * Priority and session are passed straight to the platform constructor, which throws the
     * declared exceptions when the effect cannot be created.
     */
    public PlatformEqualizer(int priority, int audioSession) throws IllegalArgumentException, IllegalStateException, RuntimeException, UnsupportedOperationException {
        super(priority, audioSession);
    }

    @Override
    public int getMode() {
        return 2;
    }

    @Override
    public void saveCustom() {}

    /**
     * A preset index at or past the platform count is the extra manual position. It gets the same
     * localized label as ConfigurableEqualizer's custom preset.
     */
    @Override
    public String getPresetLabel(short preset) {
        if (preset >= super.getNumberOfPresets()) {
            return AppHolder.instance.getLocalizedString(R.string.spe__eezraneeirla_maqtlumnua);
        }
        return super.getPresetName(preset);
    }

    /**
     * Out-of-range indexes, including the manual position, leave the bands as they are.
     */
    @Override
    public void applyPreset(int index) {
        if (index >= 0 && index < super.getNumberOfPresets()) {
            super.usePreset((short) index);
        }
    }

    @Override
    public void addPreset(String name, String[] slots) {}

    @Override
    public String[] getSlotNames() {
        return new String[0];
    }

    /**
     * getCenterFreq reports milliHertz, so dividing by 1000 gives whole Hz: 31250 gives "31".
     */
    @Override
    public String getBandFrequency(short band) {
        return String.valueOf(super.getCenterFreq(band) / 1000);
    }

    /**
     * Converts millibels to whole dB, truncated toward zero: -1550 gives -15.
     */
    @Override
    public short getBandLevel(short band) {
        return (short) (super.getBandLevel(band) / 100);
    }

    /**
     * The platform range is converted the same way, so -1500..1500 mB becomes -15..15.
     */
    @Override
    public short[] getBandLevelRange() {
        short[] levels = super.getBandLevelRange();
        return new short[]{(short) (levels[0] / 100), (short) (levels[1] / 100)};
    }

    @Override
    public short getNumberOfBands() {
        return super.getNumberOfBands();
    }

    @Override
    public String getFilterString() {
        return null;
    }

    @Override
    public void selectPresetSlot(int slot, String name) {}

    /**
     * The manual position sits just past the last platform preset, so its index equals the preset
     * count.
     */
    @Override
    public int getCustomIndex() {
        return super.getNumberOfPresets();
    }

    @Override
    public void deletePreset() {}

    @Override
    public void updatePreset(String name, String[] slots) {}

    @Override
    public void resetBands() {}

    /**
     * A saved eqPreset of -1 or of the preset count means manual levels. These are parsed from the
     * "@"-joined string: an empty string or a different count gives all zeros, and an unparsable
     * entry gives 0. Each level is then written as dB times 100. Example: "3@0@-2@1@5" on five
     * bands sets 300, 0, -200, 100 and 500 mB. Any other value goes straight to usePreset.
     */
    @Override
    public void loadSavedPreset() {
        int preset = AppSettings.getInstance().eqPreset;
        if (preset == -1 || preset == super.getNumberOfPresets()) {
            String bandlevels = AppSettings.getInstance().systemEqBands;
            short[] levels = new short[super.getNumberOfBands()];
            if (bandlevels.isEmpty()) {
                Arrays.fill(levels, (short) 0);
            } else {
                String[] levelValues = bandlevels.split("@");
                if (levelValues.length != levels.length) {
                    Arrays.fill(levels, (short) 0);
                } else {
                    for (int index = 0; index < levels.length; index++) {
                        try {
                            levels[index] = (short) Integer.parseInt(levelValues[index]);
                        } catch (Exception e) {
                            levels[index] = 0;
                        }
                    }
                }
            }
            for (short index = 0; index < super.getNumberOfBands(); index = (short) (index + 1)) {
                super.setBandLevel(index, (short) (levels[index] * 100));
            }
            return;
        }
        super.usePreset((short) preset);
    }

    /**
     * The platform presets plus the manual position.
     */
    @Override
    public short getSlotCount() {
        return (short) (super.getNumberOfPresets() + 1);
    }

    /**
     * The level is cast to short before widening to float, so the result is always a whole dB
     * value.
     */
    @Override
    public float getBandLevelDb(short band) {
        return (short) (super.getBandLevel(band) / 100);
    }

    /**
     * Reads the saved setting rather than asking the platform.
     */
    @Override
    public short getCurrentPreset() {
        return (short) AppSettings.getInstance().eqPreset;
    }

    /**
     * Joins each band's whole-dB level with "@", with no trailing separator (for example
     * "3@0@-2"). The result is stored under SYST_EQ_BAND and in systemEqBands, the format
     * loadSavedPreset parses.
     */
    @Override
    public void saveSettings() {
        String bandLevelText = "";
        for (int band = 0; band < super.getNumberOfBands(); band++) {
            if (band == super.getNumberOfBands() - 1) {
                bandLevelText = StringHelper.newBuilder(bandLevelText).append(getBandLevel((short) band)).toString();
            } else {
                bandLevelText = StringHelper.newBuilder(bandLevelText).append(getBandLevel((short) band)).append("@").toString();
            }
        }
        AppSettings appSettings = AppSettings.getInstance();
        StringHelper.putString(appSettings.prefs, "SYST_EQ_BAND", bandLevelText);
        appSettings.systemEqBands = bandLevelText;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * level is in whole dB and is scaled to millibels, so 4 becomes 400.
     */
    @Override
    public void setBandLevel(short band, short level) {
        super.setBandLevel(band, (short) (level * 100));
    }

    /**
     * Returns the platform's status code, unlike ConfigurableEqualizer's fixed 1.
     */
    @Override
    public int setEnabled(boolean enabled) {
        return super.setEnabled(enabled);
    }
}
