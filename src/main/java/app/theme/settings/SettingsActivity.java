/*
 * Runs the app's settings screen. onCreate builds every row from stored settings: folder paths and
 * the RTL flag from localeConfig, scanner and content-type digit strings from AppSettings2,
 * storage roots from StorageAccess, and the player choice from AppSettings. onClick either edits
 * preferences directly or opens a picker or sub-screen under a request code, and onActivityResult
 * writes the returned folder back under that same code. Any click or toggle ORs bits into
 * resultFlags, which is kept across recreation through the saved state and handed to
 * PlaylistSyncer.applyChanges when back leaves the screen. The static restartPending flag lets an
 * instance created by recreate() report result 197548 to the caller.
 */
package app.theme.settings;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.ReportClient;
import app.StoragePermissionActivity;
import app.ads.AdActivity;
import app.backup.ui.BackupActivity;
import app.background.AppSettings;
import app.background.LanguageSelectListener;
import app.background.PlaybackModeListener;
import app.background.AppSettings2;
import app.dialog.CustomDialog;
import app.download.DownloadTexts;
import app.download.notify.DownloadBatch;
import app.download.notify.DownloadNotifier;
import app.download.notify.DownloadQueue;
import audio.player.explorer.FileExplorerActivity;
import app.playlist.popup.ItemSource;
import app.cloud.backup.PlaylistSyncer;
import app.storage.AppUtils;
import app.storage.RequestListener;
import app.storage.RootAccessHelper;
import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredSwitch;

/**
 * Implements the click and check-change callbacks for its own rows, plus ItemSource, whose four
 * methods sit at the end of the class.
 */
public class SettingsActivity extends AdActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ItemSource {
  /**
   * These five labels show the paths stored under music_path, notif_path, alarm_path,
   * ringtone_path and d_path, and onActivityResult updates them under request codes 1 to 5.
   */
  public TextView musicFolderView;
  public TextView notifFolderView;
  public TextView alarmFolderView;
  public TextView ringtoneFolderView;
  public TextView dFolderView;
  public View internalStorageHolder;
  public TextView internalStorageView;
  public View externalStorageHolder;
  public TextView externalStorageView;
  public ColoredSwitch internalSwitch;
  public ColoredSwitch externalSwitch;
  public CheckBox rtlCheckBox;
  public TextView languagesView;
  /**
   * Filled in onCreate in the same order as languageCodes, so index i in one array names the same
   * language as index i in the other.
   */
  public String[] languageNames;
  public final String tag = getClass().getSimpleName();
  /**
   * Compared with localeConfig.language after lower-casing it, so every entry must stay lower case
   * and keep the order of languageNames.
   */
  public final String[] languageCodes = new String[] { "en", "es", "ru", "ar", "it", "pt", "fr", "de",
      "th", "in", "uk", "sw", "vi" };

  /**
   * onCreate replaces this with a five-box array, and a box's index is the digit stored for it in
   * the SCT string.
   */
  public CheckBox[] contentTypeBoxes = new CheckBox[4];
  /**
   * Positions 0 to 2 match the digits kept in the scnnr_prms preference.
   */
  public CheckBox[] folderBoxes = new CheckBox[3];
  /**
   * Bit mask of pending changes: 1 is set by any click or toggle, and 3 is set after the theme
   * screen returns OK. onSaveInstanceState saves it, and onBackPressed passes it on.
   */
  public int resultFlags = 0;
  /**
   * Static, so it outlives the instance that calls recreate(). The new instance reads it in
   * onCreate and then clears it.
   */
  public static boolean restartPending;

  /**
   * Picks a storage root in one of three ways. Under scoped storage it opens
   * StoragePermissionActivity with code 866 and ignores requestCode. On Lollipop and later it
   * opens the system tree picker. On older versions it opens the in-app FileExplorerActivity with
   * purp 2 and the clicked view id as CH_T.
   */
  public final void pickFolder(int requestCode, int viewId) {
    Intent intent = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (AppUtils.isScopedStorage()) {
        startActivityForResult(new Intent(this, StoragePermissionActivity.class), 866);
      } else {
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
      }
    } else {
      intent = new Intent(this, FileExplorerActivity.class);
      intent.putExtra("purp", 2);
      intent.putExtra("CH_T", viewId);
    }
    // The scoped branch has already started its own activity and left intent null, so nothing more
    // is launched here.
    if (intent != null) {
      startActivityForResult(intent, requestCode);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Cancelled or failed results of every request stop here, so no preference or label changes.
    if (resultCode != RESULT_OK) {
      return;
    }
    // Theme screen returned OK. The 100 ms delay lets this result callback finish before
    // recreate(), and restartPending makes the rebuilt instance set result 197548.
    if (requestCode == 775) {
      resultFlags |= 3;
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          restartPending = true;
          recreate();
        }
      }, 100);
      return;
    }
    // Codes 6 and 7 come from pickFolder for the internal and external storage rows.
    if (requestCode == 6 || requestCode == 7) {
      if (intent == null) {
        return;
      }
      String path = null;
      // Under scoped storage the grant is persisted, and then the volume data and both root labels
      // are rebuilt. The external row is hidden when hasStorage reports no second volume.
      if (AppUtils.isScopedStorage()) {
        if (intent.getData() != null) {
          // keep only the read/write grant flags
          int takeFlags = intent.getFlags() & 3;
          getContentResolver().takePersistableUriPermission(intent.getData(), takeFlags);
          StorageAccess.getInstance().prepareVolume();
          internalStorageView.setText(StorageAccess.getInstance().getPrimaryRoot());
          if (StorageAccess.getInstance().hasStorage()) {
            externalStorageView.setText(StorageAccess.getInstance().getSecondaryRoot());
          } else {
            externalStorageHolder.setVisibility(View.GONE);
          }
        }
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (intent.getData() != null) {
            // The tree URI is turned into a file path. The grant is persisted only when that
            // works, so a URI with no path stores nothing and returns below.
            path = StorageAccess.getInstance().getPathForUri(intent.getData());
            if (path != null) {
              getContentResolver().takePersistableUriPermission(intent.getData(), intent.getFlags() & 3);
            }
          }
        } else {
          // The explorer returns its folder in the cd extra, and a trailing slash is added when
          // missing: /sdcard/Music becomes /sdcard/Music/, while /sdcard/ stays as it is.
          String nativePath = intent.getStringExtra("cd");
          path = new StringBuilder(nativePath).append(nativePath.endsWith("/") ? "" : "/").toString();
        }

        if (path == null) {
          return;
        }

        // Code 6 writes the primary path and label, and 7 writes the secondary ones.
        TextView holderView = (requestCode == 6 ? internalStorageView : externalStorageView);
        holderView.setText(path);
        if (requestCode == 6) {
          StorageAccess.getInstance().setPrimaryPath(path);
        } else {
          StorageAccess.getInstance().setSecondaryPath(path);
        }
        setResult(RESULT_OK);
      }
    } else if (requestCode == 855) {
      setResult(855);
    } else {
      // Every other request code lands here. Only codes 1 to 5 store a path, and each one maps to
      // its own preference key and label, but all of them set RESULT_OK.
      if (intent != null) {
        String nativePath = intent.getStringExtra("cd");
        if (nativePath != null) {
          // Same slash rule as above, so stored folder paths always end in a slash.
          String path = new StringBuilder(nativePath).append(nativePath.endsWith("/") ? "" : "/").toString();
          if (requestCode == 1) {
            localeConfig.prefs.edit().putString("music_path", path).apply();
            musicFolderView.setText(path);
          } else if (requestCode == 2) {
            localeConfig.prefs.edit().putString("notif_path", path).apply();
            notifFolderView.setText(path);
          } else if (requestCode == 3) {
            localeConfig.prefs.edit().putString("alarm_path", path).apply();
            alarmFolderView.setText(path);
          } else if (requestCode == 4) {
            localeConfig.prefs.edit().putString("ringtone_path", path).apply();
            ringtoneFolderView.setText(path);
          } else if (requestCode == 5) {
            localeConfig.prefs.edit().putString("d_path", path).apply();
            dFolderView.setText(path);
          }
        }
      }
      setResult(RESULT_OK);
    }
  }

  @Override
  public void onBackPressed() {
    // When dismissCurrentDialog returns true the press is used up, and the screen neither finishes
    // nor syncs.
    if (!dismissCurrentDialog()) {
      super.onBackPressed();
      // Flags are sent only as the screen leaves, once for all changes made here. For example,
      // after a theme change and a checkbox change the value is 3.
      if (resultFlags > 0) {
        PlaylistSyncer.instance.applyChanges(resultFlags);
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    StringBuilder value;
    int i;
    if (button.getId() == R.id.androidFolderChB
        || button.getId() == R.id.hiddenFolderChB
        || button.getId() == R.id.tempFolderChB) {
      // The indexes of the checked folder boxes become a digit string. Boxes 0 and 2 checked give
      // "02", and none checked gives an empty string.
      value = new StringBuilder();
      for (i = 0; i < folderBoxes.length; i++) {
        if (folderBoxes[i].isChecked()) {
          value.append(i);
        }
      }
      AppSettings2 settings = AppSettings2.getInstance();
      String params = settings.scannerParams = value.toString();
      settings.sharedPrefs.edit().putString("scnnr_prms", params).apply();
    } else if (button.getId() == R.id.enable_rtl) {
      AppSettings settings = localeConfig;
      // Stores 1 or 0, then recreates so that onCreate applies the new layout direction to the
      // decor view.
      int rtl = settings.rtlMode = button.isChecked() ? 1 : 0;
      settings.prefs.edit().putInt("rtl", rtl).apply();
      restartPending = true;
      recreate();
    } else if (button.getId() == R.id.internal_switch) {
      // Each switch enables or disables its row and records in StorageAccess whether that volume
      // is shown.
      internalStorageHolder.setEnabled(isChecked);
      StorageAccess.getInstance().setPrimaryShown(isChecked);
      setResult(RESULT_OK);
    } else if (button.getId() == R.id.external_switch) {
      externalStorageHolder.setEnabled(isChecked);
      StorageAccess.getInstance().setSecondaryShown(isChecked);
      setResult(RESULT_OK);
    } else {
      // The indexes of the checked content-type boxes become digits. Ringtone and notification
      // checked give "13". An empty choice is stored as "0", the same value as only the first box
      // checked.
      value = new StringBuilder();
      for (i = 0; i < contentTypeBoxes.length; i++) {
        if (contentTypeBoxes[i].isChecked()) {
          value.append(i);
        }
      }
      if (value.length() == 0) {
        value.append(0);
      }
      AppSettings2 settings = AppSettings2.getInstance();
      String types = value.toString();
      settings.sharedPrefs.edit().putString("SCT", types).apply();
      settings.sctCode = types;
      setResult(RESULT_OK);
    }
    // Every path through this handler, RTL included, sets bit 1.
    this.resultFlags |= 1;
  }

  @Override
  public void onClick(View view) {
    // Zero means no file explorer launch. The branches that set 1 to 5 share the single launch at
    // the end of the method.
    int requestCode = 0;
    int id = view.getId();
    if (id == R.id.musicHolder) {
      requestCode = 1;
    } else if (id == R.id.notifHolder) {
      requestCode = 2;
    } else if (id == R.id.defaultHolder) {
      // Removes all five folder keys in one apply, then reloads each label from getPath now that
      // no stored value is present.
      AppSettings settings = localeConfig;
      SharedPreferences.Editor editor = settings.prefs.edit();
      editor.remove("music_path");
      editor.remove("notif_path");
      editor.remove("alarm_path");
      editor.remove("ringtone_path");
      editor.remove("d_path");
      editor.apply();
      musicFolderView.setText(settings.getPath("music_path"));
      alarmFolderView.setText(settings.getPath("alarm_path"));
      notifFolderView.setText(settings.getPath("notif_path"));
      ringtoneFolderView.setText(settings.getPath("ringtone_path"));
      dFolderView.setText(settings.getPath("d_path"));
    } else if (id == R.id.alarmHolder) {
      requestCode = 3;
    } else if (id == R.id.ringtoneHolder) {
      requestCode = 4;
    } else if (id == R.id.dnHolder) {
      // the download folder cannot change while downloads are queued
      DownloadBatch batch = DownloadQueue.instance == null ? null : DownloadQueue.instance.currentBatch;
      // Only a current batch that still holds tasks blocks the picker. A missing queue or batch
      // lets it open.
      if (batch != null && batch.tasks.size() > 0) {
        ToastWrapper.makeCustomToast(
            this, DownloadTexts.getInstance().downloadsActiveMessage, 1).show();
        return;
      }
      requestCode = 5;
    } else if (id == R.id.tab_organizer) {
      startActivityForResult(new Intent(this, TabOrganizerActivity.class), 855);
    } else if (id == R.id.internal_storage_holder) {
      pickFolder(6, id);
    } else if (id == R.id.external_storage_holder) {
      pickFolder(7, id);
    } else if (id == R.id.languages) {
      String currentLanguage = localeConfig.language.toLowerCase();
      // Stays 0, the first language, when the current code matches no entry, so the dialog always
      // has one item selected.
      int selectedIndex = 0;
      for (int i = 0; i < languageCodes.length; i++) {
        if (currentLanguage.equals(languageCodes[i])) {
          selectedIndex = i;
          break;
        }
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<>(
          this, R.layout.item_single_choice, languageNames);
      CustomDialog customDialog = new CustomDialog(this);
      customDialog.setTitle(getLocalizedString(R.string.eeluggdel_ttineclatg_ag_e_iisaotssltn));
      customDialog.setListItems(
          adapter, 1, selectedIndex, null, new LanguageSelectListener(this), null);
      showDialog(customDialog);
    } else if (id == R.id.rootAccessHolder) {
      // Shows the root-access dialog with a RequestListener over the helper set as its process
      // callback.
      RootAccessHelper rootAccessDialog = new RootAccessHelper(this, true);
      CustomDialog dialog = rootAccessDialog.dialog;
      dialog.process = new RequestListener(rootAccessDialog);
      showDialog(dialog);
    } else if (id == R.id.themes) {
      // Its OK result is handled in onActivityResult as code 775.
      startActivityForResult(new Intent(this, ThemeSettingsActivity.class), 775);
    }
    if (requestCode > 0) {
      Intent intent = new Intent(this, FileExplorerActivity.class);
      intent.putExtra("purp", 2);
      intent.putExtra("CH_T", id);
      startActivityForResult(intent, requestCode);
    }
    // Set on every click, including clicks that only open a dialog or are turned away by the
    // download check.
    this.resultFlags |= 1;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Flags from a destroyed instance are ORed into the fresh field, so changes made before a
    // rotation or recreate still reach PlaylistSyncer.
    if (savedInstanceState != null) {
      resultFlags |= savedInstanceState.getInt("resultFlags", 0);
    }

    // The theme is applied before setContentView so that the layout inflates with its attributes.
    setTheme(AppHolder.instance.resolveTheme());

    // The layout direction is forced only when the user has set the RTL option, and otherwise the
    // system direction stays.
    if (localeConfig.isRtlSet()) {
      Window window = getWindow();
      View theDecorView = window.getDecorView();
      theDecorView.setLayoutDirection(localeConfig.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
    setContentView(R.layout.preference_activity_layout);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getLocalizedString(R.string.eisr_egndtrtsaw));
    toolbar.setTitleTextColor(AppHolder.instance.theme.whiteColor);
    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cmakec_nu_ib);
    drawable.setColorFilter(AppHolder.instance.theme.whiteColor, PorterDuff.Mode.SRC_IN);

    // In RTL the back arrow is wrapped in a layer that turns it 180 degrees about the centre of
    // the bounds it had when it was wrapped.
    if (localeConfig.isRtlSet() && localeConfig.isRtl()) {
      final Rect bounds = drawable.getBounds();
      drawable = new LayerDrawable(new Drawable[] {drawable}) {
        @Override
        public void draw(Canvas canvas) {
          canvas.save();
          canvas.rotate(180, bounds.width() / 2, bounds.height() / 2);
          super.draw(canvas);
          canvas.restore();
        }
      };
    }
    toolbar.setNavigationIcon(drawable);
    getDelegate().setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Order must match languageCodes, for example index 2 with "ru".
    languageNames = new String[] { getLocalizedString(R.string.el_hscieganoll), getLocalizedString(R.string.el_hscisaaponl),
        getLocalizedString(R.string.el_nacirsauosl), getLocalizedString(R.string.cril_lbaaoeca), getLocalizedString(R.string.el_naciiaatoll),
        getLocalizedString(R.string.egucaetl_rpeoslou), getLocalizedString(R.string.hrcl_lnfeoeca), getLocalizedString(R.string.neal_lmgroeca), getLocalizedString(R.string.acetlil_oah),
        getLocalizedString(R.string.dioa_selceannloi), getLocalizedString(R.string.el_enciurakoal), getLocalizedString(R.string.el_ilcisaawohl),
        getLocalizedString(R.string.el_macnveaiotl) };

    musicFolderView = findViewById(R.id.musicFolder);
    musicFolderView.setText(localeConfig.getPath("music_path"));
    findViewById(R.id.musicHolder).setOnClickListener(this);

    notifFolderView = findViewById(R.id.notifFolder);
    notifFolderView.setText(localeConfig.getPath("notif_path"));
    findViewById(R.id.notifHolder).setOnClickListener(this);

    alarmFolderView = findViewById(R.id.alarmFolder);
    alarmFolderView.setText(localeConfig.getPath("alarm_path"));
    findViewById(R.id.alarmHolder).setOnClickListener(this);

    ringtoneFolderView = findViewById(R.id.ringtoneFolder);
    ringtoneFolderView.setText(localeConfig.getPath("ringtone_path"));
    findViewById(R.id.ringtoneHolder).setOnClickListener(this);

    dFolderView = findViewById(R.id.dFolder);

    // The download-folder row is wired only when ReportClient.isLibraryLoad is true after load(),
    // and is hidden otherwise.
    ReportClient.load();
    if (ReportClient.isLibraryLoad) {
      dFolderView.setText(localeConfig.getPath("d_path"));
      ((TextView)findViewById(R.id.dText)).setText(DownloadTexts.getInstance().downloadFolderTitle);
      findViewById(R.id.dnHolder).setOnClickListener(this);
    } else {
      findViewById(R.id.dnHolder).setVisibility(View.GONE);
    }

    findViewById(R.id.defaultHolder).setOnClickListener(this);

    // Under scoped storage the whole additional-settings block is hidden.
    if (AppUtils.isScopedStorage()) {
      findViewById(R.id.additional_settings_holder).setVisibility(View.GONE);
    }

    findViewById(R.id.themes).setOnClickListener(this);
    findViewById(R.id.tab_organizer).setOnClickListener(this);

    languagesView = findViewById(R.id.languages);
    languagesView.setOnClickListener(this);
    String currentLanguage = localeConfig.language.toLowerCase();
    // The label defaults to the first language and is replaced by the first matching code.
    languagesView.setText(languageNames[0]);
    for (int i = 0; i < languageCodes.length; i++) {
      if (currentLanguage.equals(languageCodes[i])) {
        languagesView.setText(languageNames[i]);
        break;
      }
    }
    rtlCheckBox = findViewById(R.id.enable_rtl);
    // Shows the stored RTL choice if there is one, and otherwise the current configuration's
    // direction. The listener is attached afterwards, so this first setChecked does not set
    // restartPending or recreate.
    rtlCheckBox.setChecked(
        localeConfig.isRtlSet()
        ? localeConfig.isRtl()
            : (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL));
    rtlCheckBox.setOnCheckedChangeListener(this);

      CheckBox musicBox = findViewById(R.id.musicChB);
      musicBox.setText(getLocalizedString(R.string.nsreys_ttg_cmentcanttioes_iugco));
      CheckBox ringtoneBox = findViewById(R.id.ringtoneChB);
      ringtoneBox.setText(getLocalizedString(R.string.srinentengrot_nsy_ieostg_taccogentt));
      CheckBox alarmBox = findViewById(R.id.alarmChB);
      alarmBox.setText(getLocalizedString(R.string.istgctseertcoga_m_anoynnlas_tetr));
      CheckBox notifBox = findViewById(R.id.notifChB);
      notifBox.setText(getLocalizedString(R.string.ieeifgetsgosnatytcctocsiaor_notntn_ti_n));
      CheckBox amrBox = findViewById(R.id.amrChB);
      amrBox.setText(getLocalizedString(R.string.c_dtnmtaey_otneaetn_rgi_tiogrocssenrcrsg));
      // Under scoped storage the amr box is hidden and the others box is used, and otherwise the
      // reverse.
      if (AppUtils.isScopedStorage()) {
      amrBox.setVisibility(View.GONE);
     }
      CheckBox othersBox = findViewById(R.id.othersChB);
      othersBox.setText(getLocalizedString(R.string.resgntistheot_));
      if (!AppUtils.isScopedStorage()) {
      othersBox.setVisibility(View.GONE);
    }

    // Index 4 is othersBox under scoped storage and amrBox otherwise, so the digit 4 in SCT stands
    // for whichever box is in use.
    contentTypeBoxes = AppUtils.isScopedStorage() ? new CheckBox[] { musicBox, ringtoneBox, alarmBox, notifBox, othersBox }
        : new CheckBox[] { musicBox, ringtoneBox, alarmBox, notifBox, amrBox };
    // Each stored digit checks the box at that index, so "024" checks boxes 0, 2 and 4. An index
    // outside the array is caught and printed. Listeners are attached only after this loop, so
    // restoring does not write SCT again.
    char[] scNValues = AppSettings2.getInstance().sctCode.toCharArray();

    for (char num : scNValues) {
      int index = num - '0';
      try {
        contentTypeBoxes[index].setChecked(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    for (CheckBox box : contentTypeBoxes) {
      box.setOnCheckedChangeListener(this);
    }

      CheckBox androidFolderBox = findViewById(R.id.androidFolderChB);
      androidFolderBox.setOnCheckedChangeListener(this);
      androidFolderBox.setText(getLocalizedString(R.string.ons_adsgdtirin_meer_editlfto));
      CheckBox hiddenFolderBox = findViewById(R.id.hiddenFolderChB);
      hiddenFolderBox.setOnCheckedChangeListener(this);
      hiddenFolderBox.setText(getLocalizedString(R.string.ntsiiimietlsdsd_teeef_gh_n));
      CheckBox tempFolderBox = findViewById(R.id.tempFolderChB);
      tempFolderBox.setOnCheckedChangeListener(this);
      tempFolderBox.setText(getLocalizedString(R.string.simonrfatmlteeirt___ygssteeip));
    folderBoxes = new CheckBox[] { androidFolderBox, hiddenFolderBox, tempFolderBox };

    // Each digit of scannerParams checks the folder box at that index.
    for (char folderId : AppSettings2.getInstance().scannerParams.toCharArray()) {
      folderBoxes[folderId - '0'].setChecked(true);
    }
    internalStorageHolder = findViewById(R.id.internal_storage_holder);
    internalStorageView = findViewById(R.id.internal_storage_folder);
    internalStorageHolder.setOnClickListener(this);
    internalSwitch = findViewById(R.id.internal_switch);
    externalStorageView = findViewById(R.id.external_storage_folder);
    externalStorageHolder = findViewById(R.id.external_storage_holder);
    externalSwitch = findViewById(R.id.external_switch);
    // Under scoped storage both switches are hidden and the rows show volume roots. The external
    // row is clickable only when a second volume exists.
    if (AppUtils.isScopedStorage()) {
      internalSwitch.setVisibility(View.GONE);
      internalStorageView.setText(StorageAccess.getInstance().getPrimaryRoot());
      if (StorageAccess.getInstance().hasStorage()) {
        externalStorageView.setText(StorageAccess.getInstance().getSecondaryRoot());
        externalStorageHolder.setOnClickListener(this);
      } else {
        externalStorageHolder.setVisibility(View.GONE);
      }
      externalSwitch.setVisibility(View.GONE);
    } else {
      internalStorageView.setText(StorageAccess.getInstance().getPrimaryPath(false));
      internalSwitch.setChecked(StorageAccess.getInstance().isPrimaryShown());
      internalSwitch.setOnCheckedChangeListener(this);
      // Without scoped storage, the external switch and row appear only when a second volume
      // exists and is mounted.
      if (!StorageAccess.getInstance().hasStorage() || !StorageAccess.getInstance().isSecondaryMounted()) {
        externalSwitch.setVisibility(View.GONE);
        externalStorageHolder.setVisibility(View.GONE);
      } else {
        externalStorageView = findViewById(R.id.external_storage_folder);
        externalStorageView.setText(StorageAccess.getInstance().getSecondaryPath(false));
        externalStorageHolder.setOnClickListener(this);
        externalSwitch.setChecked(StorageAccess.getInstance().isSecondaryShown());
        externalSwitch.setOnCheckedChangeListener(this);
      }
    }
    // The root-access row appears only above Android 7.1, when a second volume exists but is not
    // mounted.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
        && StorageAccess.getInstance().hasStorage()
        && !StorageAccess.getInstance().isSecondaryMounted()) {
      View rootAccessHolder = findViewById(R.id.rootAccessHolder);
      rootAccessHolder.setVisibility(View.VISIBLE);
      rootAccessHolder.setOnClickListener(this);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(AppHolder.instance.theme.primaryDarkColor);
    }

    // restartPending was set by the RTL toggle or the theme result just before recreate(). Only
    // the instance built by that recreate reports 197548, and it then clears the flag.
    if (restartPending) {
      setResult(197548);
      restartPending = false;
    }

    findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(SettingsActivity.this, BackupActivity.class));
      }
    });

      // A playback option is hidden when isModeEnabled returns true for its number. The numbers 5,
      // 1 and 2 match the mediaPlayerId values in the switch below.
      if (AppSettings.getInstance().isModeEnabled(5)) {
        findViewById(R.id.rb_playback_at).setVisibility(View.GONE);
    }
    if (AppSettings.getInstance().isModeEnabled(1)) {
      findViewById(R.id.rb_playback_native).setVisibility(View.GONE);
    }
      if (AppSettings.getInstance().isModeEnabled(2)) {
      findViewById(R.id.rb_playback_exo).setVisibility(View.GONE);
    }
    ((RadioButton)findViewById(R.id.rb_playback_at)).setTextColor(AppHolder.instance.theme.primaryText);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ((RadioButton)findViewById(R.id.rb_playback_at)).setButtonTintList(ColorStateList.valueOf(AppHolder.instance.theme.accentColor));
    }
    ((RadioButton)findViewById(R.id.rb_playback_exo)).setTextColor(AppHolder.instance.theme.primaryText);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ((RadioButton)findViewById(R.id.rb_playback_exo)).setButtonTintList(ColorStateList.valueOf(AppHolder.instance.theme.accentColor));
    }
    ((RadioButton)findViewById(R.id.rb_playback_native)).setTextColor(AppHolder.instance.theme.primaryText);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ((RadioButton)findViewById(R.id.rb_playback_native)).setButtonTintList(ColorStateList.valueOf(AppHolder.instance.theme.accentColor));
    }
    // Checks the button for the stored player. Any other value leaves none checked. The group
    // listener is attached afterwards, so this initial check is not reported to
    // PlaybackModeListener.
    int mPlayerType = AppSettings.getInstance().mediaPlayerId;
    switch (mPlayerType) {
      case 1:
        ((RadioButton)findViewById(R.id.rb_playback_native)).setChecked(true);
        break;
      case 2:
        ((RadioButton)findViewById(R.id.rb_playback_exo)).setChecked(true);
        break;
      case 5:
        ((RadioButton)findViewById(R.id.rb_playback_at)).setChecked(true);
        break;
    }
    RadioGroup rb_playback = findViewById(R.id.playback_control_radio_group);
    rb_playback.setOnCheckedChangeListener(PlaybackModeListener.INSTANCE);

    ((TextView)findViewById(R.id.personalize_title)).setText(getLocalizedString(R.string.tgtitltrzlin_n_anaeiosesosetip));
    ((TextView)findViewById(R.id.themes)).setText(getLocalizedString(R.string.se_gneistmehtt));
    ((TextView)findViewById(R.id.tab_organizer)).setText(getLocalizedString(R.string.naglizi__eobrtrtate));
    ((TextView)findViewById(R.id.language_title)).setText(getLocalizedString(R.string.etnlute_sglgat_ietnagsi));
    ((CheckBox)findViewById(R.id.enable_rtl)).setText(getLocalizedString(R.string.tst_fgilpn_ieuis));
    ((TextView)findViewById(R.id.playback_title)).setText(getLocalizedString(R.string.akyrcclota_blonp));
    ((RadioButton)findViewById(R.id.rb_playback_exo)).setText(getLocalizedString(R.string.rxoaeelyp_));
    ((RadioButton)findViewById(R.id.rb_playback_native)).setText(getLocalizedString(R.string.eave_pintlray));
    ((RadioButton)findViewById(R.id.rb_playback_at)).setText(getLocalizedString(R.string.gfee_ppfmlray));
    ((TextView)findViewById(R.id.filter_content_title)).setText(getLocalizedString(R.string.rl_oinsgttie_nfelt_tecitentt));
    ((TextView)findViewById(R.id.directory_for_edited_title)).setText(getLocalizedString(R.string.setrgit__tt_enediciormelcieisitl_estt));
    ((TextView)findViewById(R.id.root_access_title)).setText(getLocalizedString(R.string._cteex_snttecaygtts_srtrn_ooie));
    ((TextView)findViewById(R.id.remote_errror_title)).setText(getLocalizedString(R.string.noytcts_sttgnaeelaxap_onres_rieict_on));
    ((TextView)findViewById(R.id.mText)).setText(getLocalizedString(R.string.ctsgd_utre_oreeli_eienymmcit_ts_stttii));
    ((TextView)findViewById(R.id.nText)).setText(getLocalizedString(R.string.ftsgd_otre_oreeli_eienymncit_tt_stttii));
    ((TextView)findViewById(R.id.aText)).setText(getLocalizedString(R.string.mtsgd_ltre_oreelr_eienymacit_ta_stttii));
    ((TextView)findViewById(R.id.rText)).setText(getLocalizedString(R.string.me_eiontnete_gtyt_so_rnetrgtdiciisttl_eri));
    ((TextView)findViewById(R.id.reset_folders_title)).setText(getLocalizedString(R.string._fndteetmltte_eer_ilefi_st_gidssot));
    ((TextView)findViewById(R.id.defaultFolder)).setText(getLocalizedString(R.string._fndteetmltte_eer_ilefi_st_gidssot));
    ((TextView)findViewById(R.id.scanner_params_title)).setText(getLocalizedString(R.string.nsiagelrmrttsttsa__nsnareeiec_pet));
    ((TextView)findViewById(R.id.warning_scanner_title)).setText(getLocalizedString(R.string.esgnniigsnect_nwrrsaa_tn));
    ((TextView)findViewById(R.id.grand_internal_storage_title)).setText(getLocalizedString(R.string.artteantilierst_n_eolg));
    ((TextView)findViewById(R.id.grand_external_storage_title)).setText(getLocalizedString(R.string.artteaxtelierst_n_eolg));
    ((TextView)findViewById(R.id.backup)).setText(getLocalizedString(R.string.ilkpeua_bttc));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Lets onCreate restore pending flags after recreation.
    outState.putInt("resultFlags", resultFlags);
  }

  @Override
  public void onDestroy() {
      // Tells the backup service that app data changed each time the screen is destroyed,
      // recreations included.
      BackupManager.dataChanged(getPackageName());
      super.onDestroy();
  }

  /**
   * Empty ItemSource callbacks: this screen has nothing to release or refresh.
   */
  @Override
  public void release() {

  }

  @Override
  public void refresh() {

  }

  @Override
  public AdActivity getSource() {
    // The activity serves as its own ItemSource.
    return this;
  }

  @Override
  public String getPageName() {
    // Fixed page name returned to ItemSource callers.
    return "S";
  }
}
