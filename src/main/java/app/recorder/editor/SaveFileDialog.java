/*
 * Asks for a file name and one of four content types before saving. The spinner lists the
 * localized type labels, and each selection change runs refreshPaths. refreshPaths rewrites the
 * name as baseName plus "_" plus the label and shows that type's folder from AppSettings. The
 * positive button hands name and position back through SaveFileCallback. Tapping the folder path
 * or the settings link calls host.onAdFailed and closes the dialog.
 */
package app.recorder.editor;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.background.AppSettings;
import app.dialog.CustomDialog;
import app.storage.AppUtils;

import java.util.ArrayList;

import ringtone.editor.RingtoneEditorActivity;

public class SaveFileDialog
        extends CustomDialog implements View.OnClickListener {
    public final TextView folderPathView;
    public EditText fileNameField;
    public Spinner typeSpinner;
    public String baseName;
    public Message replyMessage;
    public ArrayList<String> typeNames;
    /**
     * Kept so refreshPaths can tell which type is selected by comparing label strings.
     */
    public String ringtoneLabel, alarmLabel, musicLabel, notificationLabel;

    public SaveFileDialog(RingtoneEditorActivity host, String baseName, Message replyMessage) {
        super(host);
        this.setCustomLayout(R.layout.audioeditor_file_save);
        this.setTitle(host.getLocalizedString(R.string._ivsaeltf_itele));
        this.typeNames = new ArrayList<String>();
        // The order of these four add calls fixes the spinner positions that travel back in arg1.
        this.typeNames.add(this.musicLabel = host.getLocalizedString(R.string.nsreys_ttg_cmentcanttioes_iugco));
        this.typeNames.add(this.alarmLabel = host.getLocalizedString(R.string.istgctseertcoga_m_anoynnlas_tetr));
        this.typeNames.add(this.notificationLabel = host.getLocalizedString(R.string.ieeifgetsgosnatytcctocsiaor_notntn_ti_n));
        this.typeNames.add(this.ringtoneLabel = host.getLocalizedString(R.string.srinentengrot_nsy_ieostg_taccogentt));
        this.fileNameField = (EditText) this.contentView.findViewById(R.id.filename);
        this.baseName = baseName;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, this.typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner = (Spinner) this.contentView.findViewById(R.id.ringtone_type);
        this.typeSpinner.setAdapter(adapter);
        // Preselects position 3, the ringtone label, so refreshPaths always has a valid position
        // to look up.
        this.typeSpinner.setSelection(3);
        this.folderPathView = (TextView) this.contentView.findViewById(R.id.folder_path_text);
        // Under scoped storage the whole folder row is hidden by hiding the path text's parent
        // view.
        if(AppUtils.isScopedStorage()) {
         ((ViewGroup)this.folderPathView.getParent()).setVisibility(View.GONE);
        }
        this.folderPathView.setOnClickListener(this);
        // Must run after fileNameField, folderPathView, typeNames and baseName are all set,
        // because it reads each of them.
        this.refreshPaths();
        ((TextView) this.findView(R.id.content_type_id)).setText(host.getLocalizedString(R.string.otyeep_ntnct));
        ((TextView) this.findView(R.id.filename_title)).setText(host.getLocalizedString(R.string.meinlafe_));
        this.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int n, long l) {
                SaveFileDialog.this.refreshPaths();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.setPositiveButton(host.getLocalizedString(R.string.tsebvtno_au), new SaveFileCallback(this));
        // A null listener means the negative button has no action of its own here.
        this.setNegativeButton(host.getLocalizedString(R.string.nuoe_ctbtalnc), null);
        this.findView(R.id.openFolderSettings).setOnClickListener(this);
        this.replyMessage = replyMessage;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // The path text and the settings link lead to the same action.
        if (viewId == R.id.folder_path_text || viewId == R.id.openFolderSettings) {
            this.host.onAdFailed();
            this.dismiss();
        }

    }

    /**
     * Overwrites any name the user typed. For example, baseName "song" with the ringtone label
     * selected becomes "song_" followed by that label, and the folder shows the "ringtone_path"
     * setting.
     */
    public final void refreshPaths() {
        AppSettings settingsManager = AppSettings.getInstance();
        int selectedItemPosition = this.typeSpinner.getSelectedItemPosition();
        String typeName = this.typeNames.get(selectedItemPosition);
        this.fileNameField.setText(this.baseName + "_" + typeName);
        // Checks run in the order alarm, notification, ringtone, music; if two localized labels
        // were equal, the first match wins. A label matching none leaves the folder text
        // unchanged.
        if (typeName.equals(this.alarmLabel)) {
            this.folderPathView.setText(settingsManager.getPath("alarm_path"));
            return;
        }
        if (typeName.equals(this.notificationLabel)) {
            this.folderPathView.setText(settingsManager.getPath("notif_path"));
            return;
        }
        if (typeName.equals(this.ringtoneLabel)) {
            this.folderPathView.setText(settingsManager.getPath("ringtone_path"));
            return;
        }
        if (typeName.equals(this.musicLabel)) {
            this.folderPathView.setText(settingsManager.getPath("music_path"));
            return;
        }
    }
}
