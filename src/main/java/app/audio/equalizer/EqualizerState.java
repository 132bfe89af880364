/*
 * Holds the equalizer data that ConfigurableEqualizer serializes with Gson: the preset list, the
 * ids of the current and default presets, and which presets are bound to three fixed slots and to
 * named entries. Presets are looked up by id with findPreset, and by list position with
 * getPresetAt or indexOfPreset. Ids below 1000 are built-in, 1000 is the custom preset, and larger
 * ids are user presets. assignSlots keeps the slot bindings in step when a preset is created or
 * edited.
 */
package app.audio.equalizer;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class EqualizerState {

    /**
     * The built-in gain tables are transient, so Gson neither writes nor reads them. The presets
     * built from them still write their own gains values.
     */
    public final transient float[] flatGains = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public final transient float[] softGains = {0.0f, 1.0f, 2.0f, 1.0f, 0.0f, -1.0f, 0.0f, 1.0f, 2.0f, 3.0f};
    public final transient float[] warmGains = {0.0f, 0.0f, 0.0f, 1.0f, 2.0f, 2.0f, 0.0f, 1.0f, -1.0f, -1.0f};
    public final transient float[] brightGains = {0.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 0.0f, 1.0f, 2.0f, 2.0f};
    public final transient float[] boostGains = {4.0f, 7.0f, 5.0f, 0.0f, 2.0f, 5.0f, 7.0f, 6.0f, 5.0f, 0.0f};
    public final transient float[] cutGains = {4.0f, 3.0f, 2.0f, -1.0f, -1.5f, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public final transient float[] dipGains = {-9.0f, -6.0f, -5.0f, -3.0f, -2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    // Preset ids bound to the three fixed slots; -100 means unassigned
    public int slot0Preset = -100;
    public int slot1Preset = -100;
    public int slot2Preset = -100;
    /**
     * Ordered list. Positions, not ids, are what getPresetAt, indexOfPreset and the controller's
     * preset indexes use.
     */
    public final ArrayList<Preset> presets = new ArrayList<>();
    /**
     * Both currentIndex and defaultIndex hold preset ids, not list positions. defaultIndex is the
     * fallback for an unbound slot.
     */
    public int currentIndex;
    public int defaultIndex;
    /**
     * Maps a name, given in slot entries from index 3 on, to a preset id.
     */
    public final HashMap<String, Integer> preset3List;

    public static class Preset {
        public int presetId;
        public String name;
        public float[] gains;

        /**
         * Resolves the string resource at construction, so the stored name is plain text and is
         * serialized as such.
         */
        public Preset(int id, int nameRes, float[] gains) {
            this.presetId = id;
            this.name = AppHolder.instance.getLocalizedString(nameRes);
            this.gains = gains;
        }

        public Preset(int id, String name, float[] gains) {
            this.presetId = id;
            this.name = name;
            this.gains = gains;
        }
    }

    /**
     * Starts with seven built-in presets, ids 0 to 6, plus the custom preset 1000 with its own
     * zeroed array. The first preset is both current and default.
     */
    public EqualizerState() {
        this.presets.add(new Preset(0, R.string.eftpaste_lr, this.flatGains));
        this.presets.add(new Preset(1, R.string.erkpcste_or, this.softGains));
        this.presets.add(new Preset(2, R.string.pre_potpes, this.warmGains));
        this.presets.add(new Preset(3, R.string.ejzpzste_ar, this.brightGains));
        this.presets.add(new Preset(4, R.string.rsneecdt_epa, this.boostGains));
        this.presets.add(new Preset(5, R.string.bteootsssepsba_r_, this.cutGains));
        this.presets.add(new Preset(6, R.string.ar_eusses_eerdtpbsr, this.dipGains));
        this.presets.add(new Preset(1000, R.string.spe__eezraneeirla_maqtlumnua, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}));
        this.currentIndex = 0;
        this.defaultIndex = 0;
        this.preset3List = new HashMap<>();
    }

    /**
     * An id of -1 stands for the custom preset. An id not in the list yields the first preset
     * instead of null, so callers can read its gains directly.
     */
    public Preset findPreset(int id) {
        if (id == -1) {
            id = 1000;
        }
        Iterator<Preset> it = this.presets.iterator();
        while (it.hasNext()) {
            Preset p = it.next();
            if (p.presetId == id) {
                return p;
            }
        }
        return this.presets.get(0);
    }

    public Preset getPresetAt(int i) {
        return this.presets.get(i);
    }

    /**
     * Matches by id, not by object identity. Returns 0, the first position, when no preset
     * matches.
     */
    public int indexOfPreset(Preset preset) {
        for (int i = 0; i < this.presets.size(); i++) {
            if (this.presets.get(i).presetId == preset.presetId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Entries 0 to 2 map to the fixed slots: a non-empty entry binds the slot to preset, while an
     * empty or null one clears the slot only if it held old's id. With fewer than three entries,
     * nothing changes. Named entries from index 3 are handled only when there are more than three:
     * every name bound to old's id is dropped, then each non-empty name is bound to preset.
     * Example: {"", "x", "", "Phone"} binds slot 1 and the name Phone to preset, and clears slots
     * 0 and 2 if they held old.
     */
    public final void assignSlots(Preset old, int preset, String[] slots) {
        if (slots.length < 3) {
            return;
        }
        if (slots[0] == null || slots[0].isEmpty()) {
            if (this.slot0Preset == old.presetId) {
                this.slot0Preset = -100;
            }
        } else {
            this.slot0Preset = preset;
        }
        if (slots[1] == null || slots[1].isEmpty()) {
            if (this.slot1Preset == old.presetId) {
                this.slot1Preset = -100;
            }
        } else {
            this.slot1Preset = preset;
        }
        if (slots[2] == null || slots[2].isEmpty()) {
            if (this.slot2Preset == old.presetId) {
                this.slot2Preset = -100;
            }
        } else {
            this.slot2Preset = preset;
        }
        if (slots.length > 3) {
            Iterator<Map.Entry<String, Integer>> entries = this.preset3List.entrySet().iterator();
            while (entries.hasNext()) {
                if (entries.next().getValue().equals(old.presetId)) {
                    entries.remove();
                }
            }
            for (int index = 3; index < slots.length; index++) {
                if (!(slots[index] == null || slots[index].isEmpty())) {
                    this.preset3List.put(slots[index], preset);
                }
            }
        }
    }
}
