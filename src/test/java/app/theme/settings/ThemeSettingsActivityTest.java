package app.theme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.background.AppSettings2;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The theme screen: one of the 8 themes, the colour editor, the background (built-in image and a
 * picked image through the crop screen); each saved where the app reads it at its next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsActivityTest {
    ThemeSettingsActivity screen;

    @Before
    public void open() {
        TestDevice.setUp();
        screen = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
    }

    @Test
    public void chosenThemeIsSavedAndAppliedOnRecreate() {
        long now = SystemClock.uptimeMillis();
        screen.themeSpinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        screen.themeSpinner.setSelection(2);
        TestDevice.settleQuietly();
        assertEquals(2, AppSettings2.getInstance().sharedPrefs.getInt("TI3", -1));
        assertEquals(2, AppHolder.instance.theme.themeId);
    }

    @Test
    public void editedColoursMakeTheCustomTheme() {
        screen.findViewById(R.id.primary_color_holder).performClick();
        ColorPickerView picker = screen.contentHolder.findViewById(R.id.cpv);
        picker.setColor(0xFF123456, true);
        screen.contentHolder.findViewById(R.id.btn_save).performClick();
        assertEquals(0xFF123456, AppHolder.instance.theme.primaryColor);
        assertEquals(7, AppSettings2.getInstance().sharedPrefs.getInt("TI3", -1));
        assertTrue(AppSettings2.getInstance().sharedPrefs.getString("cstm_thm_dscrptn", "").startsWith(0xFF123456 + "@-@"));
    }

    @Test
    public void builtInAndCroppedBackgrounds() throws Exception {
        screen.findViewById(R.id.holder).performClick();
        TestDevice.settleQuietly();
        RecyclerView list = screen.contentHolder.findViewById(R.id.recyclerView);
        list.measure(1000, 200);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, AppSettings2.getInstance().backgroundId);

        // the custom entry: the picker (147), then the crop screen (203) writing files/background
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bottom_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(147, pick.requestCode);
        File image = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Bundle extras = crop.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        assertEquals(Uri.fromFile(image), extras.getParcelable("CROP_IMAGE_EXTRA_SOURCE"));

        CropImageOptions options = extras.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        File background = new File(screen.getFilesDir(), "background");
        assertEquals(Uri.fromFile(background), options.customOutputUri);
        assertTrue(options.fixAspectRatio);
        // the crop screen's answer (its bitmap loader needs EGL, which Robolectric lacks)
        try (FileOutputStream out = new FileOutputStream(background)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImage.ActivityResult(Uri.fromFile(image), Uri.fromFile(background), null, new float[8], new Rect(0, 0, 40, 40), 0, new Rect(0, 0, 40, 40), 1)));
        assertEquals(-1, AppSettings2.getInstance().backgroundId);
        assertEquals(background.getPath(), screen.backgroundPicker.backgroundOptions.get(0).path);
    }
}
