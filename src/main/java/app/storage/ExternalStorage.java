/*
 * Gives file-path access to the primary volume and one removable volume. The constructor finds the
 * volume roots from the app's external files dirs. It then reconciles them with the paths saved in
 * AppSettings, where a "000" prefix hides a volume, and the show and path setters write every
 * change back. refreshSecondary, also reached through isSecondaryMounted, can move secondaryUri to
 * a removable volume found later. requestSdAccess opens the volume access screen or falls back to
 * the permission dialog.
 */
package app.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import app.ads.AdActivity;
import app.background.AppSettings;
import app.crash.report.ReportClient;
import app.dialog.CustomDialog;
import app.media.library.PathUtils;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

import com.tyukla.forel.okun.R;

import java.io.File;

public class ExternalStorage extends StorageAccess {
    /**
     * Volume roots held as file paths wrapped in Uri; secondaryUri stays null when no second
     * volume is found.
     */
    public Uri primaryUri = null;
    public Uri secondaryUri = null;

    /**
     * Set instead of secondaryUri when the second files dir is not under /storage but has the
     * external storage documents authority.
     */
    public Uri documentUri = null;

    /**
     * Values as saved in settings, possibly with the "000" hidden prefix; the getters strip it.
     */
    public String primaryPath=null;
     public String secondaryPath=null;

    /**
     * Held as Object and cast to StorageVolume only in API 24+ code.
     */
    public Object removableVolume=null;// api24plus
    public AppHolder context;
    public AppSettings settings;

    public ExternalStorage() {
        int i = Build.VERSION.SDK_INT;
        context = AppHolder.instance;
        settings = AppSettings.getInstance();

            // Entry 0 is the primary volume's app dir and entry 1, when present, the second
            // volume's; a null entry is a volume that is not available.
            File[] fileArr = context.getExternalFilesDirs(null);
            if (fileArr != null && fileArr.length > 0) {
                if (fileArr[0] != null) {
                    String absolutePath = fileArr[0].getAbsolutePath();
                    // An app-specific dir is cut back at "/Android":
                    // "/storage/emulated/0/Android/data/<package>/files" becomes
                    // "/storage/emulated/0".
                    primaryUri = Uri.parse(absolutePath.contains(context.getPackageName())
                            ? absolutePath.substring(0, absolutePath.indexOf("/Android"))
                            : absolutePath);
                }
                if (fileArr.length > 1 && fileArr[1] != null) {
                    String absolutePath2 = fileArr[1].getAbsolutePath();
                    Uri parse2 = Uri.parse(absolutePath2);
                    if (absolutePath2.startsWith("/storage")) {
                        if (absolutePath2.contains(context.getPackageName())) {
                            secondaryUri = Uri.parse(absolutePath2.substring(0, absolutePath2.indexOf("/Android")));
                        } else {
                            secondaryUri = parse2;
                        }
                    } else if ("com.android.externalstorage.documents".equals(parse2.getAuthority())) {
                        documentUri = parse2;
                    }
                }
            }
            if (primaryUri == null) {
                primaryUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        if (i > 23) {
            findRemovableVolume();
        }

        String defaultPrimary = primaryUri.toString();
        if (settings.sharedIntDir == null)
            settings.sharedIntDir = settings.prefs.getString("shrd_int_dir", defaultPrimary);
        primaryPath = settings.sharedIntDir;
        // A saved folder that no longer exists, tested with the prefix stripped, is replaced by
        // the detected root, which also drops any hidden marker.
        if (!new File(getPrimaryPath(false)).exists()) {
            primaryPath = primaryUri.toString();
            settings.setSharedIntDir(primaryPath);
        }

        String defaultSecondary = secondaryUri != null ? secondaryUri.toString() : null;
        if (settings.sharedExtDir == null)
            settings.sharedExtDir = settings.prefs.getString("shrd_ext_dir", defaultSecondary);
        String storedSecondary = settings.sharedExtDir;
        secondaryPath = storedSecondary;

        // Nothing saved but a volume found adopts the volume; saved but no volume clears it; saved
        // but missing on disk resets it to the volume root.
        if (storedSecondary == null && this.secondaryUri != null) {
            this.secondaryPath = this.secondaryUri.toString();
            settings.setSharedExtDir(this.secondaryPath);
            return;
        }
        if (storedSecondary != null && this.secondaryUri == null) {
            this.secondaryPath = null;
            settings.setSharedExtDir(null);
        } else if (getSecondaryPath(false) != null && !new File(getSecondaryPath(false)).exists()) {
            this.secondaryPath = this.secondaryUri.toString();
            settings.setSharedExtDir(this.secondaryPath);
        }
    }


    @Override
    public boolean canWrite( Uri uri) {
        return true;
    }

    @TargetApi(21)
    public void showPermissionDialog( AdActivity activity) {
        CustomDialog dialog = new CustomDialog(activity);
        OpenTreeClickListener fl;
        fl = new OpenTreeClickListener(this, activity);
        if (Build.VERSION.SDK_INT < 21) {
            dialog.setTitle(activity.getLocalizedString(R.string.tidt_ete_rlsigind_iieeao_ilodkpmtnsak));
            dialog.setMessage(activity.getLocalizedString(R.string.foa_aes_ordc_epafiantotrlsc_noowl));
        } else {
            dialog.setTitle(activity.getLocalizedString(R.string.et_prdelroieqigaise_soliimru_tn));
            dialog.setMessage(activity.getLocalizedString(R.string.tipn__qode_esdii_ogwiemo_rmstilgarserru));
            dialog.setPositiveButton(activity.getLocalizedString(R.string.otunt_bko), fl);
        }
        dialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), fl);
        dialog.cancelOnTouchOutside = true;
        activity.showDialog(dialog);
    }

    @TargetApi(24)
    public final void findRemovableVolume() {
        for (StorageVolume next : ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes()) {
            if (next.isRemovable()) {
                removableVolume = next;
                return;
            }
        }
    }

    // a "000" prefix marks a stored path as hidden
    @Override
    public void setSecondaryShown( boolean shown) {
        if (secondaryPath != null) {
            if (shown && secondaryPath.startsWith("000")) {
                secondaryPath = secondaryPath.replaceFirst("000", "");
            } else if (!shown && !secondaryPath.startsWith("000")) {
                secondaryPath = "000" + secondaryPath;
            }
            settings.setSharedExtDir(secondaryPath);
        }
    }
    @Override
    public void setSecondaryPath( String s) {
        this.secondaryPath=s;
        settings.setSharedExtDir(secondaryPath);
        }

    @Override
    public void setPrimaryShown( boolean shown) {
        if (primaryPath != null) {
            if (shown && primaryPath.startsWith("000")) {
                primaryPath = primaryPath.replaceFirst("000", "");
            } else if (!shown && !primaryPath.startsWith("000")) {
                primaryPath = "000" + primaryPath;
            }
            settings.setSharedIntDir(primaryPath);
        }
    }
    @Override
    public void setPrimaryPath( String s) {
        this.primaryPath=s;
        settings.setSharedIntDir(primaryPath);
    }

    @Override
    public String getMusicDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    }

    @Override
    public  String getSecondaryRoot() {
             // Returns the detected root, ignoring the saved path and its hidden marker.
             return secondaryUri==null?null:((secondaryUri.toString()));
    }


    @Override
    public  String getPathForUri( Uri uri) {
        String path= null;
        if (uri != null  ) {

            // getTreeDocumentId throws for a URI that is not a tree URI.
            Uri treeDocumentUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                    DocumentsContract.getTreeDocumentId(uri));

            if (AppUtils.isExternalStorageDocument(uri)) {

                String children= File.separator;
                String docId = DocumentsContract.getTreeDocumentId(uri);
                final String[] split = docId.split(":");
                if (split.length >= 2) {
                    String path1 = split[1];
                    if (path1 != null) {
                        children += path1;
                    }
                }
                 path = secondaryUri + children;
            } else
                path = PathUtils.getPath(treeDocumentUri);

        } else {
            path = null;
        }
        return path;
    }

    @Override
    public  String getPrimaryRoot() {
                return primaryUri.toString() ;
    }

    @Override
    public  String getPrimaryPath(boolean filtered) {
        String path = null;
        if (filtered && !isPrimaryShown()) {
            return null;
        }

        if (primaryPath == null) {
            if (primaryUri != null)
                path = primaryUri.toString();

        }else
            path=( primaryPath.replaceFirst("^000",""));

        return path;
    }

    @Override
    public  String getSecondaryPath(boolean filtered) {
        String path = null;
        if (filtered && !isSecondaryShown())
            return null;

        if (secondaryPath == null)
        {
            if (secondaryUri != null)
                path = secondaryUri.toString();

        }else
        path= (secondaryPath.replaceFirst("^000",""));
        return path;
    }

    @Override
    @TargetApi(24)
    public boolean refreshSecondary( boolean deep) {
        boolean hasExternal = hasStorage() && secondaryUri != null && new File(secondaryUri.toString()).canRead();
        if (!hasExternal && removableVolume != null) {
            if (deep)  findRemovableVolume();
            StorageVolume volume = (StorageVolume) removableVolume;
            StringBuilder order = new StringBuilder("/storage/").append(volume.getUuid());
            hasExternal=(new File(order.toString())).exists();
            if(hasExternal) secondaryUri= Uri.parse(order.toString());
            return    hasExternal;
        }
        return hasExternal;
    }

    @Override
    public  SpaceInfo getVolumeSpace(int size) {// 1 = primary volume, otherwise the secondary one
        StatFs stat = null;
        try {
            // A failing StatFs is reported with code 256 plus the roots, mount state and volume,
            // and the method returns null, as it does when the secondary is not mounted.
            if (size == 1) {
                stat = new StatFs(getPrimaryRoot());
            } else if (this.isSecondaryMounted()) {
                stat = new StatFs(getSecondaryRoot());
            }
        } catch (Exception e) {
            new ReportClient().reportError(256, new StringBuilder().append("vol: ").append(size).append(";").append(getPrimaryRoot()).append("|").append(getSecondaryRoot()).append("|").
                    append(isSecondaryMounted()).append("|").append(removableVolume).toString());
            stat = null;
        }
        if (stat != null) {
            long total = stat.getTotalBytes();
            long free = stat.getAvailableBytes();
             return new SpaceInfo(free, total);
        }
        return null;
    }

    @Override
    public boolean hasStorage() {
        // True when any detection found something, even if that volume is not mounted now.
        return  (secondaryUri != null  ||  documentUri != null  ||  removableVolume!=null);
    }

    @Override
    public boolean isSecondaryMounted() {

        // Through refreshSecondary this may replace secondaryUri.
        return  refreshSecondary(false);
    }

    @Override
    public boolean isSecondaryShown() {
        return secondaryPath != null && !secondaryPath.startsWith("000");
    }

    @Override
    public boolean isPrimaryShown() {
        return primaryPath != null && !primaryPath.startsWith("000");
    }

    @Override
    public void reset() {
        // Only the shared instance is replaced, by one that re-detects volumes and re-reads
        // settings; this object keeps its state.
        instance=new ExternalStorage();

    }

    @Override
    public void requestSdAccess(BaseActivity activity) {
        // API 24+ with a removable volume opens the access screen for the whole volume with
        // request code 3 and starts AccessWaiter; API 21 to 23, or no volume, shows the dialog at
        // once; below 21 nothing happens.
        if (Build.VERSION.SDK_INT > 20) {
            if (Build.VERSION.SDK_INT > 23 && removableVolume != null) {
                Intent intent = ((StorageVolume) removableVolume).createAccessIntent(null);
                try {
                    activity.startActivityForResult(intent, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    showPermissionDialog(activity);
                    return;
                }
                // The waiter waits on a separate low-priority thread so the UI thread keeps
                // running.
                Thread t=new Thread(new AccessWaiter(this, activity));
                t.setName("if_activity_started");
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();
                return;
            }
            showPermissionDialog(activity);
        }
    }
 }
