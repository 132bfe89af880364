/*
 * Answers path, free-space and write-access queries from the app's persisted Storage Access
 * Framework tree grants, one for primary shared storage and one for the first removable volume.
 * Both the constructor and prepareVolume sort the persisted grants by string and keep the first
 * grant that contains the tree URI for "primary" as primaryUri. They keep the first grant that
 * contains the removable volume's UUID tree as sdCardUri. Most other methods test an incoming URI
 * against these two by substring. getPathForUri turns tree or document URIs into /storage paths,
 * and reset swaps the shared instance for a freshly built one.
 */
package app.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.background.AppSettings;
import app.crash.report.ReportClient;

@TargetApi(29)
/* Complex case. Some folders can be forbidden for access */
public class ScopedStorage extends StorageAccess {
    /**
     * This is null when no persisted grant covers the primary tree; getPrimaryRoot then returns ""
     * and getDocumentFile moves on to the SD grant.
     */
    public Uri primaryUri = null;
    public Uri sdCardUri = null;
    public AppHolder context = AppHolder.instance;
    /**
     * This is the first volume in list order that reports isRemovable, or null when there is none.
     * hasStorage and isSecondaryMounted both report exactly whether it is set.
     */
    public StorageVolume sdCardVolume = null;

    public ScopedStorage() {
        AppSettings.getInstance();
        sdCardVolume = null;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> vols = sm.getStorageVolumes();
        sm.getPrimaryStorageVolume();
        for (int i =0; i<vols.size(); ++i) {
            if (vols.get(i).isRemovable()) {
                sdCardVolume = vols.get(i);
                break;
            }
        }
        List<UriPermission> uriPermissions = context.getContentResolver().getPersistedUriPermissions();
        // The sort key is UriPermission.toString, not the URI alone, so this order decides which
        // grant wins when several match the same volume.
        uriPermissions.sort(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                UriPermission uri1 = (UriPermission)o1;
                UriPermission uri2 = (UriPermission)o2;
                return uri1.toString().compareTo(uri2.toString());
            }
        });

        for (UriPermission perm : uriPermissions) {
            // This is a substring test, so a grant for a subfolder such as a tree id
            // "primary:Music" also matches the root tree string "primary:" and can become
            // primaryUri. A grant can fill only one of the two fields.
            if (primaryUri == null && perm.getUri().toString().contains(buildTreeUri("primary"))) {
                primaryUri = perm.getUri();
            } else if (sdCardVolume != null && sdCardUri == null && perm.getUri().toString().contains(buildTreeUri(sdCardVolume.getUuid()))) {
                sdCardUri = perm.getUri();
            }
        }
    }

    /**
     * The tree URI is built for the external storage provider with s plus a colon as the tree id.
     * For "primary" the colon appears encoded as %3A in the returned string.
     */
    public final String buildTreeUri(String s) {
        Uri u = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", s + ":");
        return u.toString();
    }

    @Override
    public long getStorageSize(Uri uri) {
        StorageManager sm = (StorageManager) AppHolder.instance.getSystemService(Context.STORAGE_SERVICE);
        try {
            // The primary grant reports allocatable bytes on the default volume. The SD grant
            // reports StatFs available bytes under /storage/<uuid>. No match, or any exception,
            // yields 0.
            if (primaryUri != null && uri.toString().contains(primaryUri.toString())) {
                return sm.getAllocatableBytes(StorageManager.UUID_DEFAULT);
            } else if (sdCardUri != null && uri.toString().contains(sdCardUri.toString())) {
                return new StatFs("/storage/" + sdCardVolume.getUuid()).getAvailableBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public DocumentFile getDocumentFile(boolean deep) {
        DocumentFile df;
        // The deep flag is not read. The primary grant is preferred, then the SD grant. findFile
        // searches only direct children for "Music", and the grant root is returned when that
        // child is absent. Null means neither grant exists.
        if (primaryUri != null && primaryUri.toString().contains(buildTreeUri("primary"))) {
            df = DocumentFile.fromTreeUri(AppHolder.instance, primaryUri);
            DocumentFile df2 = df.findFile("Music");
            if (df2 == null) {
                return df;
            }
            return df2;
        } else if (sdCardUri != null) {
            df = DocumentFile.fromTreeUri(AppHolder.instance, sdCardUri);
            DocumentFile df2 = df.findFile("Music");
            if (df2 == null) {
                return df;
            }
            return df2;
        }
        return null;
    }

    @Override
    public String getMusicDirectory() {
        DocumentFile df = getDocumentFile(true);
        return df != null ? getPathForUri(df.getUri()) : "";
    }

    @Override
    public String getSecondaryRoot() {
        return sdCardUri != null ? getPathForUri(sdCardUri) : "";
    }

    @Override
    public Uri getRemovableUri() {
        return sdCardUri;
    }

    @Override
    public String getPathForUri(Uri uri) {
        // Example: a tree URI with id "primary:Music" becomes "/storage/emulated/0/Music", and
        // "<uuid>:Music" becomes "/storage/<uuid>/Music".
        if (uri == null) {
            return "<unknown>";
        }
        if (DocumentsContract.isDocumentUri(AppHolder.instance, uri)) {
            uri = DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), DocumentsContract.getDocumentId(uri));
        }
        // Any /document/<uuid>%3A segment is removed, so the later string carries only the tree
        // part for the SD volume. The next step does the same for primary.
        if (sdCardVolume != null && uri.toString().contains(sdCardVolume.getUuid())) {
            String s = uri.toString().replace("/document/" + sdCardVolume.getUuid() + "%3A", "");
            uri = Uri.parse(s);
        }
        String p;
        if (uri.toString().contains("primary")) {
            uri = Uri.parse(uri.toString().replace("/document/primary%3A", ""));
        }
        // This expects a tree URI. A document URI is turned into a tree URI of its document id above,
        // so that only one id is parsed.
        p = DocumentsContract.getTreeDocumentId(uri);
        // split drops trailing empty strings, so "primary:" gives only ["primary"] and maps to the
        // root "/storage/emulated/0/".
        String[] pp = p.split(":");
        if (pp[0].equals("primary")) {
            return pp.length > 1 ? "/storage/emulated/0/" + pp[1] : "/storage/emulated/0/";
        } else {
            return pp.length > 1 ? "/storage/" + pp[0] + "/" + pp[1] : "/storage/" + pp[0] + "/";
        }
    }


    @Override
    public String getPrimaryRoot() {
        return primaryUri != null ? getPathForUri(primaryUri) : "";
    }

    @Override
    public Uri getPrimaryUri() {
        return primaryUri;
    }

    @Override
    public SpaceInfo getVolumeSpace(int volHash) {
        StatFs sf;
        try {
            if (volHash == 1) {
                sf = new StatFs("/storage/emulated/0/");
            } else {
                if (sdCardVolume != null) {
                    sf = new StatFs("/storage/" + sdCardVolume.getUuid() + "/");
                } else {
                    sf = null;
                }
            }
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String sStack = sw.toString();
            new ReportClient().reportError(265,  volHash + ";ext:" + (sdCardVolume != null ? sdCardVolume.getUuid() : "null") + ";>" +  sStack);

            return new SpaceInfo(-1,-1);
        }
        if (sf != null) {
            long total = sf.getTotalBytes();
            long free = sf.getAvailableBytes();
            return new SpaceInfo(free, total);
        }
        return new SpaceInfo(-1,-1);
    }

    @Override
    public boolean canWrite(Uri uri) {
        // Without scoped storage every URI is writable. Otherwise the media URI is mapped to a
        // document URI, and the result is true only if that URI contains one of the two grant
        // URIs.
        if (!AppUtils.isScopedStorage()) {
            return true;
        }
        Uri u = null;
        try {
            u = MediaStore.getDocumentUri(AppHolder.instance, uri);
            StringBuilder  msg = new StringBuilder(">>>>> ").append(u).append("   ").append(primaryUri);
            if (primaryUri != null && u.toString().contains(primaryUri.toString())) {
                return true;
            } else if (sdCardUri != null && u.toString().contains(sdCardUri.toString())) {
                return true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ReportClient repostclient = new ReportClient();
            final StringBuilder sb = new StringBuilder("A:")
                    .append(primaryUri).append("; ").append(sdCardUri).append("; ")
                    .append(uri).append("; ").append(u);
            repostclient.reportError(256, sb.toString());
        }
        return false;
    }

    @Override
    public boolean hasStorage() {
        return sdCardVolume != null;
    }

    @Override
    public boolean isSecondaryMounted() {
        new StringBuilder(" sdcardreadable ").append(sdCardVolume).toString();
        return sdCardVolume != null;
    }

    @Override
    public boolean refreshSecondary(boolean reinit) {
        // reinit is ignored, and the volume is not looked up again; the result reflects the volume
        // found at construction.
        return isSecondaryMounted();
    }

    @Override
    public void reset() {
        // reset builds a whole new object, so both the removable volume and the grants are read
        // again. prepareVolume re-reads only the grants.
        instance = new ScopedStorage();
    }

    @Override
    public void prepareVolume() {
        // Grants are re-read, but sdCardVolume keeps the value from construction. As in the
        // constructor, the first sorted match is kept for both the primary and the SD grant.
        List<UriPermission> uriPermissions = context.getContentResolver().getPersistedUriPermissions();
        uriPermissions.sort(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                UriPermission uri1 = (UriPermission)o1;
                UriPermission uri2 = (UriPermission)o2;
                return uri1.toString().compareTo(uri2.toString());
            }
        });
        // Both fields are cleared before the loop, so a grant no longer present in the persisted
        // list is not kept from an earlier read.
        primaryUri = null;
        sdCardUri = null;
        for (UriPermission perm : uriPermissions) {
            if (primaryUri == null && perm.getUri().toString().contains(buildTreeUri("primary"))) {
                primaryUri = perm.getUri();
            } else if (sdCardVolume != null && sdCardUri == null && perm.getUri().toString().contains(buildTreeUri(sdCardVolume.getUuid()))) {
                sdCardUri = perm.getUri();
            }
        }
        new StringBuilder("reinit ").append(primaryUri).append("  ").append(sdCardUri).toString();

    }
}
