package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runtime permissions as a screen of the app (BaseActivity) asks for them (here contacts, 244): a
 * refusal is explained, with a button to the app's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRationaleTest extends MainScreenTestBase {
    static final String[] CONTACTS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
    static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    ShadowActivity shadow;

    @Before
    public void open() {
        startMain();
        shadow = shadowOf(main);
        while (shadow.getNextStartedActivity() != null) ;
    }

    @Test
    public void refusalIsExplainedWithTheSettingsButton() {
        assertFalse(main.requestContactsPermission(true));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(244, request.requestCode);
        assertArrayEquals(CONTACTS, request.requestedPermissions);

        main.onRequestPermissionsResult(244, CONTACTS, new int[]{DENIED, DENIED});
        assertTrue(main.isDialogActive());
        assertFalse(main.currentDialog.cancelOnTouchOutside);
        main.currentDialog.positiveButton.performClick();

        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + main.getPackageName(), settings.intent.getDataString());
        assertEquals(2222, settings.requestCode);
        assertFalse(main.isDialogActive());

        // once granted, no question is asked
        shadowOf(app).grantPermissions(CONTACTS);
        assertTrue(main.requestContactsPermission(true));
        assertSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void theFirstAnswerDecidesAndNoAnswerIsARefusal() {
        main.onRequestPermissionsResult(244, CONTACTS, new int[]{GRANTED, DENIED});
        assertFalse(main.isDialogActive());
        main.onRequestPermissionsResult(244, CONTACTS, new int[0]);
        assertTrue(main.isDialogActive());
        // its other button only closes the explanation
        main.currentDialog.negativeButton.performClick();
        assertFalse(main.isDialogActive());
        assertFalse(main.isFinishing());
    }
}
