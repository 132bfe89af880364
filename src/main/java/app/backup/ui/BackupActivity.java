/*
 * Runs the cloud backup screen. The user picks one of four storage providers, signs in, starts a
 * backup or a restore and watches its progress. All the shared state lives in
 * PlaylistSyncer.instance: onCreate registers this activity as its activity field, onDestroy
 * clears it, and updateState redraws the screen from that state. Clicks and check changes are
 * passed back to PlaylistSyncer, which reports progress and results through handleEvent, keyed by
 * an integer event type. bindViews must run after every setContentView, because it re-reads every
 * view field from the new layout, and it needs iconIds and iconViews to be allocated first.
 */
package app.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.cloud.CancelListener;
import app.cloud.CloseListener;
import app.cloud.ConfirmListener;
import app.cloud.ReconnectListener;
import app.cloud.ResetListener;
import app.cloud.RetryListener;
import app.cloud.SkipListener;
import app.cloud.backup.BackupTask;
import app.cloud.backup.SelectContentTask;
import app.cloud.backup.SignInTask;
import app.cloud.backup.PlaylistSyncer;
import app.dialog.CustomDialog;
import app.dialog.NeutralButtonListener;
import app.storage.ToastWrapper;
import app.theme.settings.VersionUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredCheckBox;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomProgressBar;

/**
 * The activity is its own click and check-change listener, so onClick and onCheckedChanged both
 * dispatch on the id of the view that fired.
 */
public class BackupActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the same object as PlaylistSyncer.instance, stored in onCreate; the methods below use
     * both names for it.
     */
    public PlaylistSyncer backupController;

    /**
     * Provider icon view ids in provider-index order, so position i is the icon for provider i;
     * for example, index 3 is R.id.icon_one_drive.
     */
    public int[] iconIds;

    public TextView lastBackupInfo;
    public TextView accountEmail;
    public AppCompatButton logButton;
    public TextView cloudBackupInfo;
    public TextView cloudText;
    public ImageView cloudIcon;
    public ColoredCheckBox autoBackupCheck;

    /**
     * Both bars run in indeterminate mode while a process starts and switch to percentage mode
     * when a type 9 event arrives in handleEvent.
     */
    public CustomProgressBar trackProgress;
    public CustomProgressBar backupProgress;
    public TextView trackProgressValue;
    public TextView backupProgressValue;

    public TextView processTitle;
    /**
     * progressHolder and backupProgressHolder are toggled in opposite directions when a backup or
     * restore starts: the first is hidden and the second shown.
     */
    public RelativeLayout progressHolder;
    public AppCompatButton backupButton;
    public AppCompatButton restoreButton;
    public TextView processError;

    /**
     * Parallel to iconIds. It is allocated once in onCreate and refilled in place by bindViews
     * after each layout inflation.
     */
    public ImageView[] iconViews;

    public ColoredCheckBox useWifiCheck;
    public LinearLayout selectBackupContent;

    public LinearLayout backupProgressHolder;

    /**
     * Puts the account row back into its signed-out state and empties the cloud backup summary
     * that updateAccountInfo writes.
     */
    public final void clearAccountInfo() {
        accountEmail.setText(getLocalizedString(R.string.lulepocheeaaldmlro_i_cd));
        logButton.setText(getLocalizedString(R.string.ntngbio_l_));
        cloudBackupInfo.setText("");
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent results) {
        // Request code 5555 only triggers a redraw. Any other code is matched against the pending
        // sign-in request, and its data reaches handleSignInResult only when the result is
        // RESULT_OK and the data is non-null.
        if(requestCode == 5555) updateState();
        else if(backupController.pendingSignIn != null && requestCode == backupController.pendingSignIn.requestCode) {
            String message = "request sign in " + results + "   " + resultCode;
            if(resultCode == Activity.RESULT_OK) {
                if(results != null) backupController.handleSignInResult(results, backupController.pendingSignIn.code);
            }

        }

        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, results);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chbx_use_wifi:
                // Written straight into the selection preferences. bindViews reads the same key
                // with a default of true, so an unset preference shows as checked.
                PlaylistSyncer.instance.selection.prefs.edit().putBoolean("_only_wifi_", isChecked).apply();
                break;
            case R.id.chbx_autobackup:
                PlaylistSyncer.instance.setAutoBackup(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int newSelectedIndex;
        switch (v.getId()) {
            // When already signed in this runs a SignInTask. Otherwise it starts the token flow
            // for the selected index, passing false where the other callers pass true or the
            // provider-selected flag.
            case R.id.btn_log: {
                PlaylistSyncer manager = PlaylistSyncer.instance;
                if(manager.isSignedIn()) manager.runTask(new SignInTask(manager), true);
                else manager.startTokensRequestFlow(manager.selection.getIndex(), false);
                break;
            }
            case R.id.cloud_holder: {
                PlaylistSyncer manager = PlaylistSyncer.instance;
                // Tries to open the selected provider's own app by its package. If the package
                // manager returns no launch intent or throws, it falls back to opening the
                // provider's web address with ACTION_VIEW.
                String packageName = manager.providers[manager.selection.getIndex()].getAppPackage();
                Intent intent = null;
                try {
                    intent = getPackageManager().getLaunchIntentForPackage(packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(intent == null) {
                    PlaylistSyncer current = PlaylistSyncer.instance;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(current.providers[current.selection.getIndex()].getCloudHttpAddress())));
                } else {
                    startActivity(intent);
                }
                break;
            }
            case R.id.button_backup: {
                PlaylistSyncer manager = PlaylistSyncer.instance;
                manager.isSignedIn();
                // Backup and restore both require sign-in first; without it they start the token
                // flow for the active provider instead of running.
                if(manager.isSignedIn()) manager.runTask(new BackupTask(manager), true);
                else manager.startTokensRequestFlow(manager.getActiveProvider(), manager.isProviderSelected());
                break;
            }
            case R.id.button_restore: {
                PlaylistSyncer manager = PlaylistSyncer.instance;
                if(manager.isSignedIn()) backupController.startRestore();
                else manager.startTokensRequestFlow(manager.getActiveProvider(), manager.isProviderSelected());
                break;
            }
            case R.id.select_backup_content: {
                PlaylistSyncer manager = PlaylistSyncer.instance;
                manager.runTask(new SelectContentTask(manager), true);
                break;
            }
            case R.id.icon_google:
            case R.id.icon_one_drive:
            case R.id.icon_dropbox:
            case R.id.icon_box:
                // Walks every icon. The clicked one becomes the selection and gets the highlight
                // background. Every other icon has its background cleared, so exactly one
                // highlight remains.
                for(int i = 0; i < iconViews.length; i++) {
                    if(iconViews[i].getId() == v.getId()) {
                        PlaylistSyncer manager = PlaylistSyncer.instance;
                        // Clicking the icon that is already active skips its branch, so its
                        // highlight and account info stay as they are while the loop still clears
                        // the other icons.
                        if(i == manager.getActiveProvider()) continue;
                        newSelectedIndex = i;
                        manager.selection.setIndex(newSelectedIndex);
                        manager.isProviderSelected();
                        manager.isSignedIn();

                        if(manager.isProviderSelected()) {
                            if(manager.isSignedIn()) {
                                updateAccountInfo();
                            } else {
                                manager.startTokensRequestFlow(newSelectedIndex, true);
                            }

                        } else {
                            clearAccountInfo();
                            // Provider index 3 starts the token flow even when isProviderSelected
                            // is false; updateState applies the same rule.
                            if(newSelectedIndex==3) manager.startTokensRequestFlow(newSelectedIndex, true);
                        }

                        iconViews[i].setBackgroundResource(R.drawable.haswod);

                        cloudIcon.setImageResource(manager.providers[manager.selection.getIndex()].getIconDrawableId());
                        cloudText.setText(getLocalizedString(manager.getStatusText()));
                        // The auto-backup checkbox is hidden only for provider index 3. It stays
                        // INVISIBLE rather than GONE, so the layout keeps its space.
                        if(i==3) autoBackupCheck.setVisibility(View.INVISIBLE);
                        else autoBackupCheck.setVisibility(View.VISIBLE);
                    } else iconViews[i].setBackgroundResource(0);
                }
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The icon is read from the old toolbar before setContentView discards the view tree, so
        // the tinted and possibly mirrored icon built in onCreate carries over.
        Drawable navigationIcon = ((Toolbar) findViewById(R.id.toolbar)).getNavigationIcon();
        setContentView(R.layout.backup_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getLocalizedString(R.string.ilkpeua_bttc));
        toolbar.setTitleTextColor(AppHolder.instance.theme.whiteColor);
        toolbar.setNavigationIcon(navigationIcon);
        getDelegate().setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After a re-inflation R.id.icon_google is visible again, so it is hidden here under the
        // same condition onCreate uses.
        if (PlaylistSyncer.instance.pendingSignIn == null) {
            findViewById(R.id.icon_google).setVisibility(View.GONE);
        }

        // Every view field still points into the discarded layout until bindViews re-reads them;
        // updateState then repaints the new views.
        bindViews();
        updateState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied after super.onCreate but before setContentView, so the inflated
        // layout picks up its attributes.
        setTheme(AppHolder.instance.resolveTheme());
        setContentView(R.layout.backup_activity);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getLocalizedString(R.string.ilkpeua_bttc));
        toolbar.setTitleTextColor(AppHolder.instance.theme.whiteColor);

        // The icon is tinted with the theme's white using SRC_IN, so its shape keeps only that
        // colour whatever the drawable's original colours are.
        Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.cmakec_nu_ib);
        navigationIcon.setColorFilter(AppHolder.instance.theme.whiteColor, PorterDuff.Mode.SRC_IN);

        // Mirror the navigation arrow for right-to-left layouts
        if (VersionUtils.isRtl() && VersionUtils.isJellyBeanMr1OrLater()) {
            // The wrapper rotates the canvas 180 degrees around the centre of the rect taken from
            // the icon's bounds, then draws the wrapped icon, which turns the arrow to point the
            // other way.
            final Rect rect = navigationIcon.getBounds();
            navigationIcon = new LayerDrawable(new Drawable[] {navigationIcon}) {
                @Override
                public void draw(Canvas canvas) {
                    canvas.save();
                    canvas.rotate(180, rect.width() / 2, rect.height() / 2);
                    super.draw(canvas);
                    canvas.restore();
                }

            };
        }

        toolbar.setNavigationIcon(navigationIcon);


        getDelegate().setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and both
        // calls need API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppHolder.instance.theme.primaryDarkColor);
        }

        PlaylistSyncer manager = PlaylistSyncer.instance;
        backupController = manager;

        // This registers the activity with the shared controller, which can then call back into
        // handleEvent. onDestroy clears this reference again.
        manager.activity = this;

        // Without Google sign-in support the Google Drive icon is hidden
        if(manager.pendingSignIn == null) {
            // Both branches build the same four-slot arrays; the only difference is that
            // R.id.icon_google is hidden here.
            iconViews = new ImageView[4];
            iconIds = new int[] {R.id.icon_google, R.id.icon_dropbox, R.id.icon_box, R.id.icon_one_drive};
            findViewById(R.id.icon_google).setVisibility(View.GONE);
        } else {
            iconViews = new ImageView[4];
            iconIds = new int[] {R.id.icon_google, R.id.icon_dropbox, R.id.icon_box, R.id.icon_one_drive};
        }

        // iconViews must already exist at this point, because bindViews writes into it by index.
        bindViews();
        updateState();


    }

    @Override
    public void onDestroy() {
        // The reference is cleared before teardown so the shared PlaylistSyncer no longer points
        // at a destroyed activity.
        PlaylistSyncer.instance.activity = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume the controller is asked to handle a sign-in result with no data and code
        // 1.
        backupController.handleSignInResult(null, 1);

        // The listener is removed while the stored value is applied, so this programmatic
        // setChecked does not reach onCheckedChanged and call setAutoBackup again.
        autoBackupCheck.setOnCheckedChangeListener(null);
        autoBackupCheck.setChecked(PlaylistSyncer.instance.isAutoBackupEnabled());
        autoBackupCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Redraws the screen from PlaylistSyncer state. It is called from onCreate, after a configuration
     * change and when request 5555 returns.
     */
    public final void updateState() {
        // Without a network the method only shows a dialog and returns, leaving every view as it
        // was. The reconnect and cancel listeners receive this activity so they can act on it.
        if(!AppHolder.instance.isNetworkAvailable()) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLocalizedString(R.string.rrero));
            dialog.setMessage(getLocalizedString(R.string.nooonecn_cnti));
            dialog.cancelOnTouchOutside = false;
            dialog.setPositiveButton(getLocalizedString(R.string.tisegwi_losnie_nnftti_bda_gop), new ReconnectListener(this));
            dialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), new CancelListener(this));
            showDialog(dialog);
            return;
        }
        PlaylistSyncer manager = PlaylistSyncer.instance;
        manager.activity = this;

        // Missing providers for preloadIndexes are created only while no process is running; the
        // lines below read providers[selection.getIndex()] and need that entry filled.
        if(!manager.busy) for (int index : manager.preloadIndexes) {
            if(manager.providers[index]==null) manager.providers[index] = manager.createProvider(index, manager.activity);
        }

        if(manager.getActiveProvider()==3) autoBackupCheck.setVisibility(View.INVISIBLE);
        else autoBackupCheck.setVisibility(View.VISIBLE);


        // While busy, the controls are disabled and the progress section is shown in indeterminate
        // mode. The title depends on whether getErrorCode() equals 4.
        if(manager.busy){
            setControlsEnabled(false);

            processTitle.setText(getLocalizedString((manager.getErrorCode()==4) ? R.string._ierrelttseto : R.string.ilkpeua_bttc));

            progressHolder.setVisibility(View.GONE);
            backupProgressHolder.setVisibility(View.VISIBLE);

            trackProgress.setIndeterminate(true);
            backupProgress.setIndeterminate(true);
            trackProgressValue.setText(getLocalizedString(R.string.nprreipga));
        } else {
            // When idle, a selected provider that is not signed in starts the token flow, and a
            // signed-in one fills the account row.
            if(manager.isProviderSelected()) {
                if(!manager.isSignedIn()) {
                    manager.startTokensRequestFlow(manager.getActiveProvider(), true);
                } else {
                    updateAccountInfo();
                }

            } else {
                if(manager.getActiveProvider() == 3) manager.startTokensRequestFlow(manager.getActiveProvider(), true);
                clearAccountInfo();
            }
        }

        cloudIcon.setImageResource(manager.providers[manager.selection.getIndex()].getIconDrawableId());
        cloudText.setText(getLocalizedString(manager.getStatusText()));

        // The last-backup line is shown only when the controller has info for it; for example, a
        // null value hides the row with GONE.
        if(manager.getLastBackupInfo() != null) {
            String text = getLocalizedString(R.string.cauucsebts_s_aslckp) + " " + manager.getLastBackupInfo();
            lastBackupInfo.setText(text);
            lastBackupInfo.setVisibility(View.VISIBLE);
        } else {
            lastBackupInfo.setVisibility(View.GONE);

        }
    }


    public final void bindViews() {
        PlaylistSyncer manager = PlaylistSyncer.instance;
        useWifiCheck = findViewById(R.id.chbx_use_wifi);
        // The check state is set before the listener is attached, so restoring the saved value
        // does not write the preference back.
        useWifiCheck.setChecked(manager.selection.prefs.getBoolean("_only_wifi_", true));
        useWifiCheck.setOnCheckedChangeListener(this);
        useWifiCheck.setText(getLocalizedString(R.string.nsofly_ue_iwi));

        autoBackupCheck = findViewById(R.id.chbx_autobackup);
        autoBackupCheck.setChecked(manager.isAutoBackupEnabled());
        autoBackupCheck.setOnCheckedChangeListener(this);
        autoBackupCheck.setText(getLocalizedString(R.string.waentp_aotbsuc_ckarku));


        findViewById(R.id.select_backup_content).setOnClickListener(this);

        backupButton = findViewById(R.id.button_backup);
        backupButton.setOnClickListener(this);
        backupButton.setText(getLocalizedString(R.string.ilkpeua_bttc));

        restoreButton = findViewById(R.id.button_restore);
        restoreButton.setOnClickListener(this);
        restoreButton.setText(getLocalizedString(R.string._ierrelttseto));

        selectBackupContent = findViewById(R.id.select_backup_content);

        backupProgressHolder = findViewById(R.id.backup_progress_holder);

        backupProgressValue = findViewById(R.id.backup_progress_value);
        backupProgress = findViewById(R.id.backup_progress);

        trackProgress = findViewById(R.id.track_progress);
        trackProgressValue = findViewById(R.id.track_progress_value);

        processTitle = findViewById(R.id.process_title);

        progressHolder = findViewById(R.id.progress_holder);

        cloudIcon = findViewById(R.id.cloud_icon);
        cloudText = findViewById(R.id.cloud_text);
        // This placeholder text is replaced by the status text at the end of updateState.
        cloudText.setText(getLocalizedString(R.string.ogielvde_ogr));

        // The parent of cloudIcon takes the theme's background colour, dark or white.
        if(AppHolder.instance.theme.isDark()){
            ((View) cloudIcon.getParent()).setBackgroundColor(getResources().getColor(R.color.background_dark));
        } else {
            ((View) cloudIcon.getParent()).setBackgroundColor(getResources().getColor(R.color.white));
        }

        for(int i = 0; i < iconIds.length; i++) {
            iconViews[i] = findViewById(iconIds[i]);
            iconViews[i].setOnClickListener(this);
            // Only the icon whose index equals the active provider gets the highlight background;
            // the rest are cleared.
            if(i==PlaylistSyncer.instance.getActiveProvider()) iconViews[i].setBackgroundResource(R.drawable.haswod);
            else iconViews[i].setBackgroundResource(0);
        }

        accountEmail = findViewById(R.id.account_email);

        logButton = findViewById(R.id.btn_log);
        logButton.setOnClickListener(this);
        logButton.setText(getLocalizedString(R.string.n_tbu_olgot));

        findViewById(R.id.cloud_holder).setOnClickListener(this);

        processError = findViewById(R.id.process_error);

        lastBackupInfo = findViewById(R.id.last_backup_info);
        cloudBackupInfo = findViewById(R.id.cloud_backup_info);

        TextView selectTitle = findViewById(R.id.select_tracks_title);
        selectTitle.setText(getLocalizedString(R.string._tpulckseocte_cebtnna));
    }


    /**
     * Dispatches a controller event by its integer type. Types 4 and above 16 fall through with no
     * effect.
     */
    public void handleEvent(PlaylistSyncer.SyncEvent event) {
        switch (event.type){
            case 1:
                updateAccountInfo();

                if(getIntent() != null) {
                    // A missing NEED_CONTINUE extra yields -1, which means nothing to resume. A
                    // value of 4 restarts a restore; any other value resumes the sync with that
                    // value and shows progressHolder.
                    int p = getIntent().getIntExtra("NEED_CONTINUE", -1);
                    if(p!=-1) {
                        if(p==4) backupController.startRestore();
                        else {
                            backupController.resumeSync(false, p);
                            progressHolder.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Types 2 and 3 both reset the account row and show a long toast only when the message
            // is non-empty.
            case 2:
            case 3:
                clearAccountInfo();
                if (event.message != null && !event.message.isEmpty()) ToastWrapper.makeCustomToast(this, event.message, Toast.LENGTH_LONG).show();
                break;
            // Types 5 and 7 share the busy layout; 7 picks the R.string._ierrelttseto title and 5
            // the other one, matching the two titles updateState chooses between.
            case 5:
            case 7:
                setControlsEnabled(false);
                processError.setVisibility(View.INVISIBLE);
                processTitle.setText(getLocalizedString((event.type==7)?R.string._ierrelttseto:R.string.ilkpeua_bttc));

                progressHolder.setVisibility(View.GONE);
                backupProgressHolder.setVisibility(View.VISIBLE);

                trackProgress.setIndeterminate(true);
                backupProgress.setIndeterminate(true);
                trackProgressValue.setText(getLocalizedString(R.string.nprreipga));
                backupProgressValue.setText(event.message);
                break;
            // Clears the busy state and refreshes the last-backup line and the account summary.
            // Unlike updateState, a null last-backup value leaves the row as it was.
            case 6:
                PlaylistSyncer manager = PlaylistSyncer.instance;
                if(manager.getLastBackupInfo() != null) {
                    String text = getLocalizedString(R.string.cauucsebts_s_aslckp) + " " + manager.getLastBackupInfo();
                    lastBackupInfo.setText(text);
                    lastBackupInfo.setVisibility(View.VISIBLE);
                }
                backupProgressHolder.setVisibility(View.INVISIBLE);
                updateAccountInfo();
                setControlsEnabled(true);
                ToastWrapper.makeCustomToast(this, getLocalizedString(R.string._tsecbdfmtopcnapieok_gm_lu), Toast.LENGTH_LONG).show();
                break;
            // Only hides the progress section and re-enables the controls, with no dialog or
            // toast.
            case 8:
                backupProgressHolder.setVisibility(View.INVISIBLE);
                setControlsEnabled(true);
                break;
            case 9:
                processError.setVisibility(View.INVISIBLE);
                trackProgress.setIndeterminate(false);
                backupProgress.setIndeterminate(false);
                // Switches both bars to determinate mode. For example, progress 42 fills the track
                // bar to 42 and shows "42%", while backupProgress takes its own separate value.
                trackProgress.setProgress(event.progress);
                trackProgressValue.setText(event.progress+"%");
                backupProgress.setProgress(event.backupProgress);
                backupProgressValue.setText(event.message);
                break;
            case 10:
                // Only this event toggles progressHolder, and it uses GONE when hidden.
                progressHolder.setVisibility(event.visible ? View.VISIBLE : View.GONE);
                break;
            case 11:
                backupProgressHolder.setVisibility(View.INVISIBLE);
                setControlsEnabled(true);
                CustomDialog dialog2 = new CustomDialog(this);
                dialog2.setTitle(getLocalizedString(R.string.rrero));
                // A literal message takes priority; the string resource messageRes is used only
                // when message is null.
                dialog2.setMessage(event.message!=null ? event.message : getLocalizedString(event.messageRes));
                dialog2.cancelOnTouchOutside = true;
                dialog2.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), null);
                showDialog(dialog2);
                break;
            // The error text is a fixed localized prefix followed directly by event.message. The
            // retry and close listeners get this activity.
            case 12:
                setControlsEnabled(true);
                CustomDialog dialog = new CustomDialog(this);
                dialog.setTitle(getLocalizedString(R.string.rrero));
                dialog.setMessage(getLocalizedString(R.string.orreogce_upnt_rech_sl_daunoo) + event.message);
                dialog.setPositiveButton(getLocalizedString(R.string.t_necutonnbi), new RetryListener(this));
                dialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), new CloseListener(this));
                showDialog(dialog);
                break;
            // Shows a title-only confirmation; the negative button has no listener.
            case 13:
                setControlsEnabled(true);
                CustomDialog dialog1 = new CustomDialog(this);
                dialog1.setTitle(getLocalizedString(R.string.noi_e_ildfwl_taigdiete));
                dialog1.setPositiveButton(getLocalizedString(R.string.tisegwi_losnie_nnftti_bda_gop), new ConfirmListener(this));
                dialog1.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), null);
                showDialog(dialog1);
                break;
            case 14:
                trackProgress.setIndeterminate(true);
                backupProgress.setIndeterminate(true);
                processError.setVisibility(View.VISIBLE);
                // setText with an int treats messageRes as a string resource id.
                processError.setText(event.messageRes);
                break;
            case 15:
                CustomDialog rstDialog = new CustomDialog(this);
                rstDialog.setTitle(getLocalizedString(R.string.ilkpeua_bttc));
                rstDialog.setMessage(getLocalizedString(R.string.coo_u_i_ddmlagasgpebmk));
                rstDialog.setPositiveButton(getLocalizedString(R.string.nipedtcbabcpulg_eo_aak_lr), new ResetListener(this));
                rstDialog.setNegativeButton(getLocalizedString(R.string.il_ueaeb__tgrkbcpagnmdo), new SkipListener(this));
                String neutralText = getLocalizedString(R.string.nuoe_ctbtalnc);
                // The neutral button is looked up in the dialog's rootView and made visible by
                // hand, because the dialog is set up here only through setters for the positive
                // and negative buttons.
                rstDialog.neutralButton = (Button) rstDialog.rootView.findViewById(R.id.btn_neutral);
                rstDialog.neutralButton.setText(neutralText);
                rstDialog.neutralButton.setVisibility(View.VISIBLE);
                rstDialog.neutralButton.setOnClickListener(new NeutralButtonListener(rstDialog, null));
                showDialog(rstDialog);
                break;
            case 16:
                // Hands the account names from the event to AccountListActivity as the "list"
                // string array extra.
                Intent showList = new Intent(this, AccountListActivity.class);
                showList.putStringArrayListExtra("list", event.accounts);
                startActivity(showList);
                break;
        }
    }

    /**
     * Wraps the drawable so it can be tinted: black when active, color_tint otherwise. It becomes
     * the button's left compound drawable at its intrinsic size.
     */
    public final void setButtonIcon(AppCompatButton button, int drawable, boolean active){
        Drawable d = DrawableCompat.wrap(getResources().getDrawable(drawable));
        DrawableCompat.setTint(d, getResources().getColor(active ? R.color.black : R.color.color_tint));
        button.setCompoundDrawablesWithIntrinsicBounds(d,null,null,null);
        button.invalidate();
    }

    /**
     * Enables or disables every user control together. It runs while a backup or restore is in
     * progress and again when one ends or fails.
     */
    public final void setControlsEnabled(boolean enabled) {
        logButton.setEnabled(enabled);
        logButton.setClickable(enabled);

        backupButton.setEnabled(enabled);
        backupButton.setClickable(enabled);
        restoreButton.setEnabled(enabled);
        restoreButton.setClickable(enabled);

        selectBackupContent.setEnabled(enabled);
        selectBackupContent.setClickable(enabled);
        ((TextView)selectBackupContent.getChildAt(0)).setTextColor(getResources().getColor(enabled ? R.color.black : R.color.color_tint));

        useWifiCheck.setThemedEnabled(enabled);
        autoBackupCheck.setThemedEnabled(enabled);

        setButtonIcon(backupButton, R.drawable.aluckpcai_cbk_b, enabled);
        setButtonIcon(restoreButton, R.drawable.ccocn_a_du_oladlkbodwil, enabled);

        logButton.setTextColor(ColorStateList.valueOf(getResources().getColor(enabled ? R.color.black : R.color.color_tint)));
        backupButton.setTextColor(ColorStateList.valueOf(getResources().getColor(enabled ? R.color.black : R.color.color_tint)));
        restoreButton.setTextColor(ColorStateList.valueOf(getResources().getColor(enabled ? R.color.black : R.color.color_tint)));

        // Only icons other than the active provider are touched. When disabled they are greyed
        // with a white_transparent SRC_ATOP filter; when enabled the filter is cleared. The active
        // icon keeps its highlight and stays clickable in both cases.
        if(!enabled) {
            for (int i = 0; i < iconViews.length; i++) {
                if (i!=PlaylistSyncer.instance.getActiveProvider()) {
                    iconViews[i].setBackgroundResource(0);
                    iconViews[i].getDrawable().setColorFilter(getResources().getColor(R.color.white_transparent), PorterDuff.Mode.SRC_ATOP);
                    iconViews[i].setEnabled(enabled);
                    iconViews[i].setClickable(enabled);
                }

            }
        } else {
            for (int i = 0; i < iconViews.length; i++) {
                if (i!=PlaylistSyncer.instance.getActiveProvider()) {
                    iconViews[i].setBackgroundResource(0);
                    iconViews[i].getDrawable().clearColorFilter();
                    iconViews[i].setEnabled(enabled);
                    iconViews[i].setClickable(enabled);
                }
            }
        }
    }

    public final void updateAccountInfo() {
        PlaylistSyncer manager = PlaylistSyncer.instance;
        // This reads the email from the selected provider before the null check below, so that
        // provider must already exist.
        accountEmail.setText(manager.providers[manager.selection.getIndex()].email);
        logButton.setText(getLocalizedString(R.string.n_tbu_olgot));

        // Backup date and file count are only known for a fully signed-in provider
        Pair<Long, Integer> cloudBackupData = new Pair<>(0L, 0);
        if(manager.providers[manager.selection.getIndex()] != null && manager.providers[manager.selection.getIndex()].isSignInFully()) {
            cloudBackupData = new Pair<>(manager.providers[manager.selection.getIndex()].lastBackupDate, manager.providers[manager.selection.getIndex()].totalFilesCount);
        }
        String backupInfo = "";

        // The summary is shown only when the file count is above zero. For example, 12 files with
        // a lastBackupDate of 0 use the fallback string for the date, while 0 files leave the text
        // empty. The count and the date are passed in that order to the localized format string.
        if(cloudBackupData.second>0){
            String date = cloudBackupData.first > 0 ? new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(cloudBackupData.first) : getLocalizedString(R.string.n_alwopnedehnd_areuotckl);
            backupInfo = String.format(getLocalizedString(R.string.noiefab__klo_pndun_cacuoirct), cloudBackupData.second, date);
        }

        cloudBackupInfo.setText(backupInfo);

    }

}
