/*
 * Keeps a ten-band equalizer as data and turns the current preset's gains into an FFmpeg
 * firequalizer filter string. After each change, the AudioEffectsController is told to apply that
 * string. All preset data lives in one EqualizerState, which is loaded from the JSON setting at
 * construction and written back by saveSettings. currentPreset and filterString are caches of that
 * state: methods that change gains or the selection rebuild filterString with buildFilterString
 * and then call effectApplier.apply(). Built-in presets have ids below 1000, the editable custom
 * preset has id 1000, and user presets get ids above it.
 */
package app.audio.equalizer;

import com.google.gson.Gson;

import com.tyukla.forel.okun.R;

import app.audio.player.effects.AudioEffectsController;
import app.background.AppSettings;

import app.util.StringHelper;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.util.Map;
import java.util.regex.Pattern;

public class ConfigurableEqualizer implements EqualizerController {
    /**
     * Band centres in Hz. Their count of ten fixes the number of bands, the gain array length that
     * buildFilterString accepts and the index range of every band method.
     */
    public final int[] centerFrequencies = {31, 63, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /**
     * Per-band Q values, handed to buildFilterString alongside the gains.
     */
    public final double[] qFactors = {0.6, 0.6, 0.6, 0.6, 0.6, 0.6, 0.6, 0.6, 0.6, 0.6};
    /**
     * When false, buildFilterString returns an empty string, so setEnabled(false) leaves no filter
     * to apply.
     */
    public boolean enabled = true;
    public EqualizerState state;
    /**
     * The preset whose gains drive filterString. It is an object taken from state.presets, so
     * editing its gains edits the stored preset.
     */
    public EqualizerState.Preset currentPreset;
    /**
     * Last string built by buildFilterString, returned unchanged by getFilterString.
     */
    public String filterString;
    /**
     * release clears this reference. applyPreset, selectPresetSlot, deletePreset, resetBands,
     * setBandLevel and setEnabled all call apply() on it.
     */
    public AudioEffectsController effectApplier;

    public ConfigurableEqualizer(AudioEffectsController applier) {
        this.effectApplier = applier;
        try {
            // A null parse result or any exception falls back to the built-in defaults. Other
            // throwables are rethrown after the same fallback.
            this.state = new Gson().fromJson(AppSettings.getInstance().ffmpegEqBands, EqualizerState.class);
            if (this.state == null) {
                this.state = new EqualizerState();
            }
        } catch (Exception e) {
            if (this.state == null) {
                this.state = new EqualizerState();
            }
        } catch (Throwable th) {
            if (this.state == null) {
                this.state = new EqualizerState();
            }
            throw th;
        }
        // The current preset is looked up by id, and an unknown id lands on the first preset. The
        // filter is then built once, without calling apply().
        this.currentPreset = this.state.findPreset(this.state.currentIndex);
        this.filterString = buildFilterString(this.currentPreset.gains, this.qFactors);
    }

    /**
     * Copies the current gains into the custom preset rather than sharing them, so later edits to
     * the current preset do not reach it. If no preset has id 1000, nothing changes. The state is
     * not saved here.
     */
    @Override
    public void saveCustom() {
        EqualizerState nState = this.state;
        EqualizerState.Preset nPreset = this.currentPreset;
        // Copy the current gains into the custom preset (id 1000)
        for (int i = 0; i < nState.presets.size(); i++) {
            if (nState.presets.get(i).presetId == 1000) {
                nState.presets.get(i).gains = (float[]) nPreset.gains.clone();
                break;
            }
        }
    }

    /**
     * Takes a list position, not a preset id. A position past the end throws from ArrayList.get.
     */
    @Override
    public String getPresetLabel(short s) {
        return this.state.getPresetAt(s).name;
    }

    /**
     * Takes a list position, and a position at or past the list size becomes 0. Both currentIndex
     * and defaultIndex receive the preset's id, not its position, because findPreset and
     * selectPresetSlot look presets up by id. If the preset at that position is already current,
     * nothing is rebuilt, applied or saved. Example: with the eight default presets,
     * applyPreset(9) selects position 0, which is id 0.
     */
    @Override
    public void applyPreset(int i) {
        int value = i;
        if (i >= this.state.presets.size()) {
            value = 0;
        }
        if (this.currentPreset.presetId != this.state.getPresetAt(value).presetId) {
            EqualizerState nState = this.state;
            int presetId = this.state.getPresetAt(value).presetId;
            nState.defaultIndex = presetId;
            nState.currentIndex = presetId;
            this.currentPreset = nState.getPresetAt(value);
            this.filterString = buildFilterString(this.currentPreset.gains, this.qFactors);
            this.effectApplier.apply();
            saveSettings();
        }
    }

    /**
     * Creates a user preset from a copy of the current gains, binds the given slots to it, makes
     * it current and saves. The filter is not rebuilt or applied, since the new preset has the
     * same gains as the one it copies.
     */
    @Override
    public void addPreset(String name, String[] slots) {
        EqualizerState nState = this.state;
        EqualizerState.Preset nPreset = this.currentPreset;
        // New ids start above the built-in custom preset id
        int id = (int) ((System.currentTimeMillis() % 1000000L) + 1000L);
        // The id from the line above ranges from 1000 to 1000999. For a clock ending in 234567 ms,
        // it is 235567.
        EqualizerState.Preset created = new EqualizerState.Preset(id, name, (float[]) nPreset.gains.clone());
        // Slots that named the old current preset are unbound only where their entry is empty;
        // non-empty entries are rebound to the new id.
        nState.assignSlots(nPreset, id, slots);
        nState.presets.add(created);
        nState.currentIndex = id;
        this.currentPreset = created;
        saveSettings();
    }

    /**
     * Reports which slots the current preset is bound to. Positions 0 to 2 hold "0", "1" or "2"
     * when the matching fixed slot holds currentIndex. Names bound to currentIndex in preset3List
     * fill positions from 3 upward, and unset positions stay null. Example: if slot1Preset matches
     * and one of two names matches, the result is {null, "1", null, name, null}.
     */
    @Override
    public String[] getSlotNames() {
        EqualizerState nSes = this.state;
        String[] out = new String[(nSes.preset3List.size() + 3)];
        int index = 3;
        if (nSes.slot0Preset == nSes.currentIndex) {
            out[0] = String.valueOf(0);
        }
        if (nSes.slot1Preset == nSes.currentIndex) {
            out[1] = String.valueOf(1);
        }
        if (nSes.slot2Preset == nSes.currentIndex) {
            out[2] = String.valueOf(2);
        }
        if (nSes.preset3List.size() > 0) {
            for (Map.Entry<String, Integer> entry : nSes.preset3List.entrySet()) {
                if (entry.getValue().equals(nSes.currentIndex)) {
                    out[index] = entry.getKey();
                    index++;
                }
            }
        }
        return out;
    }

    /**
     * Bands of 1000 Hz and up are shown in thousands with a localized suffix, using integer
     * division. For example, 16000 gives "16" plus the suffix, and 500 gives "500".
     */
    @Override
    public String getBandFrequency(short index) {
        if (this.centerFrequencies[index] >= 1000) {
            return (this.centerFrequencies[index] / 1000) + AppHolder.instance.getLocalizedString(R.string.ahsbnduto_rab);
        }
        return String.valueOf(this.centerFrequencies[index]);
    }

    /**
     * Returns tenths of a dB, truncated toward zero: a gain of 4.57 gives 45, and -1.5 gives -15.
     */
    @Override
    public short getBandLevel(short index) {
        return (short) ((int) (this.currentPreset.gains[index] * 10.0f));
    }

    /**
     * The range is in tenths of a dB, so -90..90 means -9 to +9 dB, the same units setBandLevel
     * divides by ten.
     */
    @Override
    public short[] getBandLevelRange() {
        return new short[]{-90, 90};
    }

    @Override
    public short getNumberOfBands() {
        return (short) this.centerFrequencies.length;
    }

    @Override
    public String getFilterString() {
        return this.filterString;
    }

    @Override
    public void selectPresetSlot(int slot, String name) {
        EqualizerState nState = this.state;
        EqualizerState.Preset preset = null;
        // Slots 0 to 1 and slot 2 with no name use the fixed slot fields. Slot 2 with a name looks
        // it up in preset3List, then in the Bluetooth slot. An unbound slot (-100), an unknown slot
        // or an unknown name falls back to defaultIndex. Nothing is saved here.
        if (slot != 2 || name == null || name.isEmpty()) {
            int presetIndex = -100;
            if (slot != 0) {
                if (slot != 1) {
                    if (slot == 2) {
                        presetIndex = nState.slot2Preset;
                    }
                } else {
                    presetIndex = nState.slot1Preset;
                }
            } else {
                presetIndex = nState.slot0Preset;
            }
            if (presetIndex == -100) {
                presetIndex = nState.defaultIndex;
            }
            nState.currentIndex = presetIndex;
            preset = nState.findPreset(presetIndex);
        } else {
            int presetIndex = -100;
            if (nState.preset3List.size() > 0 && nState.preset3List.containsKey(name)) {
                try {
                    // The catch covers a null value stored under the name, which unboxing with
                    // intValue would reject.
                    presetIndex = nState.preset3List.get(name).intValue();
                } catch (Exception e) {
                    presetIndex = -100;
                }
            }
            // A device without a preset of its own takes the one bound to the Bluetooth slot.
            if (presetIndex == -100) {
                presetIndex = nState.slot2Preset;
            }
            if (presetIndex == -100) {
                presetIndex = nState.defaultIndex;
            }
            nState.currentIndex = presetIndex;
            preset = nState.findPreset(presetIndex);
        }
        // defaultIndex is left unchanged here, so the fallback for unbound slots stays the preset
        // last chosen by applyPreset, resetBands or setBandLevel.
        this.currentPreset = preset;
        this.filterString = buildFilterString(this.currentPreset.gains, this.qFactors);
        this.effectApplier.apply();
    }

    /**
     * Returns the list position of the preset with id 1000, or 0 when the list has none.
     */
    @Override
    public int getCustomIndex() {
        EqualizerState es = this.state;
        int out = 0;
        for (int index = 0; index < es.presets.size(); index++) {
            if (es.presets.get(index).presetId == 1000) {
                out = index;
                break;
            }
        }
        return out;
    }

    /**
     * Only user presets, with ids above 1000, can be removed. Built-in presets and the custom
     * preset stay. After removal, the custom preset becomes current, is applied and the state is
     * saved.
     */
    @Override
    public void deletePreset() {
        if (this.currentPreset.presetId > 1000) {
            this.state.presets.remove(this.currentPreset);
            this.currentPreset = this.state.findPreset(1000);
            this.state.currentIndex = 1000;
            this.filterString = buildFilterString(this.currentPreset.gains, this.qFactors);
            this.effectApplier.apply();
            saveSettings();
        }
    }

    /**
     * Works on the preset found by currentIndex, not on currentPreset. Only the custom and user
     * presets (ids 1000 and up) are renamed. Slots are reassigned for any preset; since the old
     * and new id are equal, empty entries just unbind slots that hold it. Gains and the filter are
     * not touched.
     */
    @Override
    public void updatePreset(String name, String[] slots) {
        EqualizerState nState = this.state;
        EqualizerState.Preset nPreset = nState.findPreset(nState.currentIndex);
        if (nPreset.presetId >= 1000) {
            nPreset.name = name;
        }
        nState.assignSlots(nPreset, nPreset.presetId, slots);
        this.currentPreset = nPreset;
        saveSettings();
    }

    @Override
    public void resetBands() {
        // As in setBandLevel, a built-in preset is never written: the reset goes to the custom
        // preset, which becomes current.
        if (this.currentPreset.presetId < 1000) {
            this.state.currentIndex = 1000;
            this.state.defaultIndex = 1000;
            this.currentPreset = this.state.findPreset(1000);
        }
        EqualizerState.Preset nPreset = this.currentPreset;
        // A fresh array replaces the old one rather than zeroing it in place. Its ten entries
        // match centerFrequencies, so buildFilterString accepts it.
        float[] nGains = new float[10];
        for (int x = 0; x < nGains.length; x++) {
            nGains[x] = 0.0f;
        }
        nPreset.gains = nGains;
        this.filterString = buildFilterString(nGains, this.qFactors);
        this.effectApplier.apply();
        saveSettings();
    }

    /**
     * Runs applyPreset on the current preset's own list position. It therefore only rebuilds,
     * applies and saves when the preset at that position differs from currentPreset.
     */
    @Override
    public void loadSavedPreset() {
        applyPreset(getCurrentPreset());
    }

    /**
     * Counts every entry in the list: built-in, custom and user presets.
     */
    @Override
    public short getSlotCount() {
        return (short) this.state.presets.size();
    }

    /**
     * Goes through getBandLevel, so the result keeps only one decimal: a gain of 4.57 yields 4.5.
     */
    @Override
    public float getBandLevelDb(short i) {
        return ((float) getBandLevel(i)) / 10.0f;
    }

    /**
     * Returns the list position of the preset whose id matches currentPreset. indexOfPreset gives
     * 0 when none matches.
     */
    @Override
    public short getCurrentPreset() {
        EqualizerState es = this.state;
        int index = es.indexOfPreset(this.currentPreset);
        if (index == -1) {
            this.currentPreset = es.findPreset(0);
            index = es.indexOfPreset(this.currentPreset);
        }
        return (short) index;
    }

    /**
     * Serializes the whole state with Gson. The transient gain tables are left out, while each
     * preset's gains and name and the slot bindings are written. The JSON goes both to the
     * preferences under FFMPG_EQ_BNDS and to the in-memory ffmpegEqBands that the constructor
     * reads.
     */
    @Override
    public void saveSettings() {
        String json = new Gson().toJson(this.state);
        AppSettings appSettings = AppSettings.getInstance();
        StringHelper.putString(appSettings.prefs, "FFMPG_EQ_BNDS", json);
        appSettings.ffmpegEqBands = json;
    }

    @Override
    public void release() {
        this.effectApplier = null;
    }

    /**
     * When disabled, returns an empty string. A gain array whose length differs from the band
     * count is replaced by the first preset's gains, so the template's ten entries line up with
     * the bands. Each pass fills the first remaining %HZ and %G with band i's frequency and gain,
     * so entries come out in band order. Example: band 0 with gain 2.0 becomes entry(31,2.0).
     */
    public String buildFilterString(float[] gains, double[] q) {
        if (!this.enabled) {
            return "";
        }
        if (gains.length != this.centerFrequencies.length) {
            return buildFilterString(this.state.findPreset(0).gains, this.qFactors);
        }
        String out = "firequalizer=gain='gain_interpolate(f)':gain_entry='entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G);entry(%HZ,%G)':multi=on:zero_phase=on:min_phase=on";
        for (int i = 0; i < gains.length; i++) {
            out = out.replaceFirst(Pattern.quote("%HZ"), String.valueOf(this.centerFrequencies[i])).replaceFirst(Pattern.quote("%Q"), String.valueOf(q[i])).replaceFirst(Pattern.quote("%G"), String.valueOf(gains[i]));
        }
        return out;
    }

    /**
     * level is in tenths of a dB, so 45 sets the band to 4.5 dB. When currentIndex is a built-in
     * id, the edit is redirected to the custom preset, which becomes current and default, so
     * built-in gain tables stay unchanged. The gain is written into the stored preset's array in
     * place, then the state is saved and the filter applied.
     */
    @Override
    public void setBandLevel(short band, short level) {
        EqualizerState nState = this.state;
        float dbLevel = ((float) level) / 10.0f;
        if (nState.currentIndex < 1000) {
            nState.currentIndex = 1000;
            nState.defaultIndex = 1000;
        }
        EqualizerState.Preset nPreset = nState.findPreset(nState.currentIndex);
        float[] nGains = nPreset.gains;
        nGains[band] = dbLevel;
        this.currentPreset = nPreset;
        this.filterString = buildFilterString(nGains, this.qFactors);
        saveSettings();
        this.effectApplier.apply();
    }

    /**
     * Rebuilds the filter from the current gains (empty when disabled), applies it and always
     * returns 1. The flag itself is not saved.
     */
    @Override
    public int setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.filterString = buildFilterString(this.currentPreset.gains, this.qFactors);
        this.effectApplier.apply();
        return 1;
    }

    /**
     * Returns 1 here; PlatformEqualizer returns 2.
     */
    @Override
    public int getMode() {
        return 1;
    }
}
