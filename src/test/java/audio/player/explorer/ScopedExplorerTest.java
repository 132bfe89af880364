package audio.player.explorer;

import static app.audio.convert.ToolsTestSupport.folder;
import static app.audio.convert.ToolsTestSupport.loadLibrary;
import static app.audio.convert.ToolsTestSupport.wav;
import static documents.ExternalStorageProvider.AUTHORITY;
import static loopback.Waiter.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.EditText;

import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.audio.convert.ToolsTestSupport;
import app.explorer.scoped.ScopedBrowser;
import documents.ExternalStorageProvider;

/** The explorer under scoped storage, on a document tree the user granted (the whole primary volume). */
@RunWith(RobolectricTestRunner.class)
public class ScopedExplorerTest {
    File music;

    @Before
    public void setUp() throws Exception {
        // the documents provider stand-in, known to the package manager as a documents provider
        Robolectric.setupContentProvider(ExternalStorageProvider.class, AUTHORITY);
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = new ProviderInfo();
        resolve.providerInfo.authority = AUTHORITY;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:");
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ToolsTestSupport.resetSingletons();
        music = folder("Music");
        wav(new File(music, "song.wav"), 1);
        loadLibrary();
    }

    @Test
    public void browsesAndRenamesInTheGrantedTree() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        assertTrue(activity.controller instanceof ScopedBrowser);
        assertEquals("/storage/emulated/0", activity.pathLabel.getText().toString());

        int row = activity.controller.adapter.indexOf("Music");
        activity.fileList.performItemClick(null, row, row);
        assertEquals("/storage/emulated/0/Music", activity.pathLabel.getText().toString());

        row = activity.controller.adapter.indexOf("song.wav");
        activity.controller.itemLongClickListener.onItemLongClick(activity.fileList, null, row, row);
        ((EditText) activity.currentDialog.contentView).setText("tune.wav");
        activity.findViewById(R.id.btn_positive).performClick();
        assertTrue(new File(music, "tune.wav").exists());
        assertTrue(activity.controller.adapter.indexOf("tune.wav") >= 0);

        activity.findViewById(R.id.fex_back_button).performClick();
        assertEquals("/storage/emulated/0", activity.pathLabel.getText().toString());
    }

    @Test
    public void pastingAFolderIntoItselfMakesNoNestedCopy() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.findViewById(R.id.fex_multiselect_button).performClick();
        int row = activity.controller.adapter.indexOf("Music");
        activity.fileList.performItemClick(null, row, row);
        activity.findViewById(R.id.fex_hidden_copy).performClick();
        row = activity.controller.adapter.indexOf("Music");
        activity.fileList.performItemClick(null, row, row);
        activity.findViewById(R.id.paste_selected).performClick();
        until(() -> activity.controller.progressDialog == null);
        assertFalse(new File(music, "Music").exists());
        assertTrue(new File(music, "song.wav").exists());
    }
}
