package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.background.AppSettings2;

/** The main screen's background: a colour pattern, a built-in image, or the user's own file. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends MainScreenTestBase {

    ImageView background() {
        return main.findViewById(R.id.background_image);
    }

    @Test
    public void storedChoiceDecidesTheBackground() throws Exception {
        AppSettings2.getInstance().backgroundId = -2;
        startMain();
        assertEquals(R.drawable.repeat_background, shadowOf(background().getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.FIT_XY, background().getScaleType());

        AppSettings2.getInstance().backgroundId = 3;
        main.updateBackgroundImage();
        assertEquals(R.drawable.background3, shadowOf(background().getDrawable()).getCreatedFromResId());
        assertNotNull(main.navigationView.getBackground());

        Bitmap own = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "background"))) {
            own.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppSettings2.getInstance().backgroundId = -1;
        main.updateBackgroundImage();
        assertEquals(40, ((BitmapDrawable) background().getDrawable()).getBitmap().getWidth());
        assertEquals(ImageView.ScaleType.CENTER_CROP, background().getScaleType());
    }
}
