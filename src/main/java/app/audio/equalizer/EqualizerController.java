/*
 * Common contract for the two equalizer back ends in this package. ConfigurableEqualizer keeps
 * presets itself and yields a filter string, while PlatformEqualizer drives the platform
 * Equalizer. Band levels, presets and slots are all read and changed through these methods.
 */
package app.audio.equalizer;

public interface EqualizerController {
    int getMode();

    void saveCustom();

    String getPresetLabel(short preset);

    void applyPreset(int index);

    void addPreset(String name, String[] slotNames);

    String[] getSlotNames();

    String getBandFrequency(short band);

    short getBandLevel(short band);

    short[] getBandLevelRange();

    short getNumberOfBands();

    String getFilterString();

    void selectPresetSlot(int slot, String preset);

    int getCustomIndex();

    void deletePreset();

    void updatePreset(String name, String[] slotNames);

    void resetBands();

    void loadSavedPreset();

    short getSlotCount();

    float getBandLevelDb(short band);

    short getCurrentPreset();

    void saveSettings();

    void release();

    void setBandLevel(short band, short level);

    int setEnabled(boolean enabled);
}
