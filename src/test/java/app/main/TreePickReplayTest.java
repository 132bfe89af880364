package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.background.AppSettings;
import app.library.items.MediaItem;
import app.media.library.ItemList;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * A delete held back for want of a document tree (AppHolder.PendingAction) runs once the user has
 * picked the tree (request 3) on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TreePickReplayTest extends MainScreenTestBase {
    @Test
    public void pickedTreeRunsTheHeldBackDelete() {
        startMain();
        ItemList<MediaItem> songs = new ItemList<>();
        songs.add(AppHolder.instance.musicLibrary.songs.get(0));
        AppHolder.instance.pendingAction = new AppHolder.PendingAction(AppHolder.PendingAction.ActionType.DELETE, songs);
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music");

        main.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        idle();

        assertEquals(tree.toString(), AppSettings.getInstance().documentTreeUri);
        assertNull(AppHolder.instance.pendingAction);
        // the delete asks for its confirmation now
        assertTrue(main.isDialogActive());
        assertSame(main.currentDialog.host, main);
    }
}
