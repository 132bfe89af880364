/*
 * Base screen for the app's activities. Each instance registers itself as the application's
 * current activity on create and resume and clears that on destroy, and it sends the user to
 * SplashActivity when the library is not loaded. It offers storage, contacts and write-settings
 * permission checks that report back through onPermissionGranted and onPermissionDenied under
 * request codes 22, 244, 234 and 2222. It also handles the document-tree pick on request 3,
 * storing the tree and then running any PendingAction that AppHolder holds. Most other methods are
 * empty hooks or dialog helpers that subclasses and callers build on.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.SplashActivity;
import app.ads.OpenSettingsListener;
import app.background.AppSettings;
import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.media.library.ItemList;
import app.storage.AppUtils;
import app.storage.CustomProgressDialog;
import app.storage.FinishClickListener;
import app.storage.OpenTreeClickListener;
import app.storage.StorageAccess;

import java.lang.reflect.Method;

public class BaseActivity extends AdActivity {
    /**
     * Read once at construction, so AppHolder.instance must already be set when any activity is
     * created.
     */
    public final AppHolder app = AppHolder.getInstance();

    public boolean redirected = false;

    public void onEntitiesChanged(MediaItem[] entities) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.currentActivity = this;

        // The splash screen itself is excluded so that it does not relaunch itself, as are screens
        // whose needsSetup() or isLocked() return true.
        if (app.musicLibrary == null
                && !(this instanceof SplashActivity)
                && !needsSetup()
                && !isLocked()) {
            startActivity(new Intent(this, SplashActivity.class));

            // Marks that this instance handed off to the splash screen and is finishing.
            redirected = true;

            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared only if this is still current: a newly opened activity may already have stored
        // itself in onCreate or onResume before this one is destroyed.
        if (app.currentActivity == this) {
            app.currentActivity = null;
        }

        scheduleUiUpdate();
    }

    public boolean requestContactsPermission(boolean requestIfNeeded) {
        boolean granted = true;

        // Below API 23 the method returns true without a check or a request.
        if (Build.VERSION.SDK_INT >= 23) {
            granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

            // The returned value is the state before asking; the user's answer arrives later in
            // onRequestPermissionsResult with code 244.
            if (!granted && requestIfNeeded)
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                        244);
        }

        return granted;
    }

    public boolean requestWriteSettings() {
        boolean granted = true;

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 write-settings access is granted on a system screen opened for this
            // package, and its return arrives in onActivityResult as 234; older versions ask at
            // runtime with the same code, answered in onRequestPermissionsResult.
            granted = Settings.System.canWrite(this);

            if (!granted) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));

                startActivityForResult(intent, 234);
            }
        } else {
            granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
            if (!granted)
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_SETTINGS},
                        234);
        }

        return granted;
    }

    public boolean checkStoragePermission(boolean requestIfNeeded) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Scoped storage needs only read access; otherwise write access is required.
            String perm = AppUtils.isScopedStorage()
                    ? Manifest.permission.READ_EXTERNAL_STORAGE
                    : Manifest.permission.WRITE_EXTERNAL_STORAGE;

            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                if (requestIfNeeded)
                    ActivityCompat.requestPermissions(this, new String[]{perm}, 22);
                // Returns false even when a request was just sent; a grant is reported later
                // through onPermissionGranted(22).
                return false;
            }
        }

        return true;
    }

    public void onPermissionGranted(int requestCode) {
    }

    /**
     * A refused storage, contacts or write-settings request explains itself and offers the app's
     * settings page (its return is request 2222).
     */
    public void onPermissionDenied(int requestCode) {
        // Codes outside these three, such as 3 from a cancelled tree pick, show nothing here.
        if (requestCode == 22 || requestCode == 244 || requestCode == 234)
            showRationaleDialog(R.string.permission_rationale, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();

                    // On API 23 and below, a tree outside external storage documents is not
                    // stored: the dialog offers to pick again or to finish.
                    if (Build.VERSION.SDK_INT <= 23 && !AppUtils.isExternalStorageDocument(uri)) {
                        CustomDialog dialog = new CustomDialog(this);
                        dialog.setTitle(getLocalizedString(R.string.et_prdelroieqigaise_soliimru_tn));
                        dialog.setMessage(getLocalizedString(R.string.rld_ogdroft_iecsrss__ldacaeome_lotgd));
                        dialog.setPositiveButton(getLocalizedString(R.string.ningoytab_lagt_irad_), new OpenTreeClickListener(null, this));
                        dialog.setNegativeButton(getLocalizedString(R.string.ntunt_boo), new FinishClickListener(false, this));
                        showDialog(dialog);
                    } else {
                        // Remember the picked tree and keep access to it across restarts
                        AppSettings settings = localeConfig;
                        String treeUri = settings.documentTreeUri = uri.toString();
                        SharedPreferences.Editor editor = settings.prefs.edit();
                        // Stored both in the settings object and under the open_document_tree key,
                        // so the choice survives restarts.
                        editor.putString("open_document_tree", treeUri);
                        editor.apply();

                        // Only the read and write grant bits are passed on, because
                        // takePersistableUriPermission accepts only those; taking the grant keeps
                        // access after restarts.
                        int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(uri, flags);

                        onTreePicked(3, uri);

                        StorageAccess.getInstance().reset();

                        // A delete queued by AppHolder.setPendingAction resumes as
                        // confirmRemoveTracks with its item list.
                        if (AppHolder.instance.pendingAction != null) {
                            if (AppHolder.instance.pendingAction.type == AppHolder.PendingAction.ActionType.DELETE) {
                                confirmRemoveTracks(AppHolder.instance.pendingAction.items);
                            } else if (AppHolder.instance.pendingAction.type == AppHolder.PendingAction.ActionType.RENAME) {
                                try {
                                    // The rename is looked up by name at runtime: EntityActions
                                    // needs a public no-arg constructor and a
                                    // renameEntity(BaseActivity, MediaItem) method. Any failure is
                                    // swallowed, so the rename is then skipped without notice.
                                    Class<?> editor2 = Class.forName("app.entity.dialog.EntityActions");
                                    Object editorInstance = editor2.getConstructor().newInstance();
                                    Method renForPath = editor2.getMethod("renameEntity", BaseActivity.class, MediaItem.class);
                                    renForPath.invoke(editorInstance, this, AppHolder.instance.pendingAction.entity);
                                } catch (Exception ignored) {
                                }
                            }

                            // Cleared whichever type ran, so the action is not repeated on the
                            // next tree pick.
                            AppHolder.instance.pendingAction = null;
                        }
                    }
                } else {
                    onPermissionDenied(3);
                }
                break;
            case 2222:
                // Returning from the app's settings page: storage is checked again without a new
                // request, and the outcome is reported under 2222.
                if (checkStoragePermission(false)) {
                    onPermissionGranted(2222);
                } else
                    onPermissionDenied(requestCode);
                break;
            case 234:
                // Below API 23 this path always reports denied, because those versions answer
                // through onRequestPermissionsResult instead.
                if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(this)) {
                    onPermissionGranted(requestCode);
                } else {
                    onPermissionDenied(requestCode);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void onTreePicked(int requestCode, Uri uri) {
    }

    @Override
    public void onResume() {
        super.onResume();

        app.currentActivity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result decides, and an empty array, as when the request is interrupted,
        // counts as denied. For the contacts request that first entry is WRITE_CONTACTS.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else onPermissionDenied(requestCode);
    }

    public void launchStorageSetup() {
        StorageAccess.getInstance().requestSdAccess(this);
    }

    public void releaseAndFinish() {
        // The controller is null until AppHolder.initPlayer runs, so it is checked before playback
        // is stopped.
        if (app.playbackController != null)
            app.playbackController.stopPlayback();

        finish();
    }

    public void showRationaleDialog(int message, boolean groups) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(this.getLocalizedString(R.string.et_prdelroieqigaise_soliimru_tn));
        dialog.setMessage(AppUtils.removeCharsAtPositions(getString(message)));
        // An outside touch cannot dismiss the dialog, so the user must choose between opening
        // settings and the FinishClickListener, which receives groups.
        dialog.cancelOnTouchOutside = false;
        dialog.setPositiveButton(this.getLocalizedString(R.string.sut_benyot), new OpenSettingsListener(this));
        dialog.setNegativeButton(this.getLocalizedString(R.string.ntunt_boo), new FinishClickListener(groups, this));

        showDialog(dialog);
    }

    public void showDef() {
        showError(getLocalizedString(R.string.drtwroaosigae_gil_ps));
    }

    public void showError(String message) {
        // Errors reuse the progress dialog with counter 0 and no button.
        showProgressDialog(message, 0, null);
    }

    public void showProgressDialog(String message, int counter, CustomDialog.ButtonClickListener listener) {
        scheduleUiUpdate();

        CustomDialog progress = new CustomProgressDialog(this, counter);
        progress.setTitle(message);
        progress.cancelOnTouchOutside = false;

        // Without a listener the dialog has no button, and since an outside touch cannot cancel
        // it, it stays open until code closes it.
        if (listener != null)
            progress.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), listener);

        showDialog(progress);
    }

    public boolean needsSetup() {
        // A subclass that returns true here, or from isLocked, keeps onCreate from redirecting to
        // the splash screen.
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Empty here; the document-tree flow calls it for a pending delete, so a screen must override
     * it for that delete to happen.
     */
    public void confirmRemoveTracks(ItemList<MediaItem> entities) {
    }

    /** A library scan finished: screens that list the library redraw. */
    public void onScanFinished() {
    }

    /** Hands a redirect to an entity back to the screen that opened this one (result 5820784). */
    public void returnRedirect(long entityId, int sourceCode) {
    }

    /** Asks the user for a document tree; the answer comes back as request 3. */
    public void requestDocumentTree() {
        StorageAccess.getInstance().requestAccess(this, false, false);
    }

    /** The wait dialog while work runs off the UI thread; dismissCurrentDialog closes it. */
    public void showProgress() {
        showProgressDialog(getLocalizedString(R.string.drtwroaosigae_gil_ps), 0, null);
    }
}
