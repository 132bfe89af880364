package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import app.library.items.FileItem;
import loopback.Waiter;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * A track renamed from its menu: the file takes the new name (its extension kept), and so do the
 * media store row and the library's item.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTrackTest extends MainScreenTestBase {
    @Test
    public void renameMovesTheFileAndItsRow() throws Exception {
        app.getContentResolver().takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:"), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startMain();
        FileItem noon = AppHolder.instance.musicLibrary.songs.stream().filter(song -> song.title.equals("Noon")).findFirst().get();
        File before = new File(noon.path);

        row(3, "Noon").findViewById(R.id._settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_rename));
        idle();
        ((EditText) main.currentDialog.contentView.findViewById(R.id.edit_text)).setText("Midday");
        main.currentDialog.positiveButton.performClick();
        Waiter.until(() -> "Midday".equals(noon.title));

        File after = new File(before.getParentFile(), "Midday.wav");
        assertEquals("Midday", noon.title);
        assertEquals(after.getPath(), noon.path);
        assertTrue(after.exists());
        assertFalse(before.exists());
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.TITLE}, "_data=?", new String[]{after.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Midday", c.getString(0));
        }
        // the wait dialog is gone
        assertFalse(main.isDialogActive());
        // and the songs page shows the new name at once
        row(3, "Midday");
    }
}
