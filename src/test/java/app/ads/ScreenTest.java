package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.MusicFiles;
import app.SplashActivity;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.dialog.CustomDialog;
import app.dialog.NeutralButtonListener;
import app.storage.CustomProgressDialog;
import app.storage.StorageAccess;
import app.storage.ToastWrapper;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * A screen of the app (the launch screen, an AdActivity and BaseActivity) with its theme,
 * language and text direction, its overlay dialogs and its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    final Locale locale = Locale.getDefault();
    final List<Integer> codes = new ArrayList<>();

    @After
    public void reset() {
        Locale.setDefault(locale);
        AppSettings.instance = null;
        AppSettings2.instance = null;
        StorageAccess.instance = null;
    }

    SplashActivity open(int theme, String language, int rtl) {
        AppHolder app = AppHolder.instance;
        app.getSharedPreferences("s_p_p", 0).edit().putInt("TI3", theme).commit();
        app.getSharedPreferences("RingtonePreference", 0).edit().putString("app_lng", language).putInt("rtl", rtl).commit();
        AppSettings.instance = null;
        AppSettings2.instance = null;
        StorageAccess.instance = null;
        MusicFiles.mountPrimaryVolume(app);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    CustomDialog dialog(SplashActivity activity) {
        CustomDialog.ButtonClickListener listener = (d, which) -> codes.add(which);
        CustomDialog dialog = new CustomDialog(activity).setTitle("Title").setMessage("Message")
                .setPositiveButton("Yes", listener).setNegativeButton("No", listener);
        // the neutral button is wired by hand, as the backup screen does
        dialog.neutralButton = dialog.findView(R.id.btn_neutral);
        dialog.neutralButton.setVisibility(View.VISIBLE);
        dialog.neutralButton.setOnClickListener(new NeutralButtonListener(dialog, listener));
        return dialog;
    }

    @Test
    public void opensWithStoredThemeLanguageAndDirection() {
        SplashActivity activity = open(3, "ar", 1);

        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(activity.getResources().getColor(R.color.primaryOrange), primary.data);
        assertEquals("ar", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        assertSame(activity, AppHolder.instance.currentActivity);
    }

    @Test
    public void overlayDialogGivesButtonCodesAndCancelsOnOutsideTouch() {
        SplashActivity activity = open(0, "en", -1);
        CustomDialog dialog = dialog(activity);
        activity.showDialog(dialog);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isDialogActive());
        assertSame(activity.findViewById(R.id.main_frame), dialog.rootView.getParent());
        assertEquals("Title", ((TextView) dialog.findView(R.id.title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findView(R.id.message)).getText().toString());
        assertEquals(AppHolder.instance.theme.accentColor, dialog.positiveButton.getCurrentTextColor());
        dialog.positiveButton.performClick();
        dialog.negativeButton.performClick();
        dialog.neutralButton.performClick();
        assertEquals(List.of(1, 2, 3), codes);

        // a second show is refused while it shows
        assertFalse(dialog.show());

        dialog.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(dialog.rootView.getParent());
        assertFalse(activity.isDialogActive());
    }

    @Test
    public void dialogThatMustBeAnsweredStaysOnOutsideTouchAndBack() {
        SplashActivity activity = open(0, "en", -1);
        CustomDialog dialog = dialog(activity);
        dialog.cancelOnTouchOutside = false;
        activity.showDialog(dialog);
        shadowOf(Looper.getMainLooper()).idle();

        dialog.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(activity.isDialogActive());
        // back closes the dialog first, not the screen
        activity.onBackPressed();
        assertFalse(activity.isDialogActive());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressDialogGivesWayButAnOpenDialogDoesNot() {
        SplashActivity activity = open(0, "en", -1);
        activity.showProgressDialog("Working", 0, null);
        CustomDialog progress = activity.currentDialog;
        assertTrue(progress instanceof CustomProgressDialog);
        assertEquals("Working", ((TextView) progress.findView(R.id.title)).getText().toString());
        assertEquals(View.GONE, progress.findView(R.id.btn_negative).getVisibility());

        CustomDialog first = dialog(activity);
        activity.showDialog(first);
        assertSame(first, activity.currentDialog);
        assertNull(progress.rootView.getParent());
        activity.showDialog(dialog(activity));
        assertSame(first, activity.currentDialog);

        CustomProgressDialog bar = new CustomProgressDialog(activity, 1);
        bar.setAdjustRatio(0.25);
        assertEquals(bar.progressBar.getMax() / 4, bar.progressBar.getProgress());
    }

    @Test
    public void toastShowsOnTheScreenInFront() {
        SplashActivity activity = open(0, "en", -1);
        ToastWrapper.makeCustomToast(activity, "Saved", Toast.LENGTH_SHORT).show();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        ToastWrapper.makeToast("Done", Toast.LENGTH_SHORT).show();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // nothing shows while the screen in front is paused
        activity.paused = true;
        ToastWrapper.makeToast("Hidden", Toast.LENGTH_SHORT).show();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }
}
