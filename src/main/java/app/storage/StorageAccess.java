/*
 * Abstract base for the storage back ends, with a lazily created shared instance: ScopedStorage
 * when AppUtils reports scoped storage, otherwise ExternalStorage. Subclasses supply roots, mount
 * checks, space figures and URI-to-path mapping; optional features default here to shown flags of
 * true, empty paths, null URIs and zero size.
 */
package app.storage;

import android.annotation.TargetApi;
import android.net.Uri;

import app.ads.AdActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

public abstract class StorageAccess<T> {
    public static StorageAccess instance;

    /**
     * A new instance is made only while the field is null, so the chosen type is kept even if
     * isScopedStorage later changes; ExternalStorage.reset replaces it.
     */
    public static StorageAccess getInstance() {
        return AppUtils.isScopedStorage()
                ? instance = (instance == null) ? new ScopedStorage() : instance
                : (instance = (instance == null) ? new ExternalStorage() : instance);
    }

    public abstract boolean hasStorage();

    /**
     * Posts a PermissionRequest to the UI thread; a null activity is ignored.
     */
    public void requestAccess(AdActivity activity, boolean allowSkip, boolean showDialog) {
        if (activity != null) {
            activity.runOnUiThread(new PermissionRequest(this, activity, showDialog, allowSkip));
        }

    }

    public abstract boolean isSecondaryMounted();

    public abstract void reset();

    @TargetApi(29)
    public void prepareVolume() {
    }

        public void requestSdAccess(BaseActivity activity) {

    }

    public abstract boolean canWrite( Uri uri);

    public boolean isSecondaryShown() {
        return true;
    }


    public boolean isPrimaryShown() {
        return true;
    }

    public void setSecondaryShown( boolean shown) {
    }
    public void setSecondaryPath( String s) {
    }
    public void setPrimaryPath( String s) {
    }
    public void setPrimaryShown( boolean shown) {
    }

    public abstract String getMusicDirectory();

    public abstract  String getSecondaryRoot();

    @TargetApi(29)
    public  Uri getRemovableUri() {
        return null;
    }

    public abstract  String getPathForUri( Uri uri);

    public abstract  String getPrimaryRoot();

    @TargetApi(29)
    public  Uri getPrimaryUri() {
        return null;
    }

    public abstract  StorageAccess.SpaceInfo getVolumeSpace(int i);

    @TargetApi(29)
    public androidx.documentfile.provider.DocumentFile getDocumentFile(boolean hidden) {
        return null;
    }


    public  String getPrimaryPath(boolean hidden) {
        return "";
    }

        public  String getSecondaryPath(boolean hidden) {
        return "";
    }
    public abstract boolean refreshSecondary(boolean b);

    @TargetApi(29)
    public long getStorageSize( Uri treeUri) {
        return 0L;
    }

    /**
     * Byte counts for one volume, filled by getVolumeSpace with available space first and total
     * second.
     */
    public static final class SpaceInfo {
        public long available;
        public long total;

        public SpaceInfo(long available, long total) {
            this.available = available;
            this.total = total;
        }
    }

}
