package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.library.items.FileItem;
import loopback.Waiter;

/**
 * A track renamed from its menu: the file takes the new name (its extension kept), and so do the
 * media store row and the library's item.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTrackTest extends MainScreenTestBase {
    void renameNoon() throws Exception {
        FileItem noon = song("Noon");
        menu(3, "Noon", R.id.menu_rename);
        ((EditText) main.currentDialog.contentView.findViewById(R.id.edit_text)).setText("Midday");
        main.currentDialog.positiveButton.performClick();
        // the rename thread ends by closing the wait dialog and showing the new name
        Waiter.until(() -> "Midday".equals(noon.title) && !main.isDialogActive());
    }

    @Test
    public void renameMovesTheFileAndItsRow() throws Exception {
        grantPrimaryTree();
        startMain();
        FileItem noon = song("Noon");
        File before = new File(noon.path);

        renameNoon();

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

    /** On API 28 the app's own scanner lists the renamed song once, at once and after a restart. */
    @Test
    public void onApi28TheOwnScannerKeepsTheNewNameAfterARestart() throws Exception {
        useApi28();
        startMain();
        File after = new File(new File(song("Noon").path).getParentFile(), "Midday.wav");
        renameNoon();
        assertTrue(after.exists());
        row(3, "Midday");
        assertEquals(3, show(3).getItemCount());
        startMain();
        assertEquals(3, show(3).getItemCount());
        assertEquals(after.getPath(), song("Midday").path);
    }
}
