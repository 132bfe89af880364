package music.engine.module.common.core.audio;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.equalizer.EqualizerController;
import app.dialog.CustomDialog;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Save in the preset editor. The custom slot is saved as a new preset under the typed name; any
 * other preset keeps its id. The checked boxes become the output slots: "0", "1", "2" for
 * speaker, headset and Bluetooth, then the names of the checked Bluetooth devices.
 */
public final class PresetSaveListener implements CustomDialog.ButtonClickListener {
    public final EqualizerActivity owner;
    public final EditText nameField;
    public final ArrayList<CheckBox> boxes;
    public final short index;
    public final View pageView;

    public PresetSaveListener(EqualizerActivity owner, EditText nameField, ArrayList boxes, short index, View pageView) {
        this.owner = owner;
        this.nameField = nameField;
        this.boxes = boxes;
        this.index = index;
        this.pageView = pageView;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        if (AppHolder.instance.playbackController.getAudioEffects() == null) return;
        EqualizerController equalizer = AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
        if (equalizer == null) return;
        String[] slots = new String[Math.max(3, boxes.size())];
        for (int i = 0; i < boxes.size(); i++) {
            CheckBox box = boxes.get(i);
            int id = box.getId();
            int slot = id == R.id.ch_speaker ? 0 : id == R.id.ch_headset ? 1 : id == R.id.ch_bluetooth ? 2 : i;
            slots[slot] = !box.isChecked() ? "" : slot < 3 ? String.valueOf(slot) : box.getText().toString();
        }
        String name = nameField.getText().toString().trim();
        // A new preset needs a name: the editor stays open without one.
        if (index == equalizer.getCustomIndex() && name.isEmpty()) return;
        dialog.dismiss();
        if (index == equalizer.getCustomIndex()) {
            equalizer.addPreset(name, slots);
        } else {
            equalizer.updatePreset(name.isEmpty() ? equalizer.getPresetLabel(index) : name, slots);
        }
        EqualizerActivity.markChanged(owner, 1);
        owner.bindEqualizer(pageView);
    }
}
