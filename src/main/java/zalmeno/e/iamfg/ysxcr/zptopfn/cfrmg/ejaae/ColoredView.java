/*
 * View used as a themed block or background: at inflation it picks a tint from the theme by the
 * mode at index 0 of ThemeAttrs.colorAttrs, or for mode 6 builds a banner bitmap blended with a
 * gradient and uses it as background. Tinting goes through setTintColor, which sets a background
 * tint list, so it shows only when the view has a background drawable;
 * setBackgroundResourceAndTint sets both in one call.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.tyukla.forel.okun.R;

import app.ads.ThemeAttrs;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ColoredView extends View {

    public ColoredView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs, 0, 0);
            try {
                // A missing value means mode 0, primary text; modes 1, 3 and any unlisted value
                // fall through to the secondary text color in the final else.
                int colorContentMode = a.getInt(0, 0);
                if (colorContentMode == 0) {
                    setTintColor(AppHolder.instance.theme.primaryText);
                } else if (colorContentMode == 4) {
                    setTintColor(AppHolder.instance.theme.whiteColor);
                } else if (colorContentMode == 5) {
                    // Mode 5 uses the platform primary text color that matches the theme's
                    // darkness instead of a theme color.
                    if (AppHolder.instance.theme.isDark()) {
                        setTintColor(getResources().getColor(android.R.color.primary_text_dark));
                    } else {
                        setTintColor(getResources().getColor(android.R.color.primary_text_light));
                    }
                } else if (colorContentMode == 2) {
                    setTintColor(AppHolder.instance.theme.accentColor);
                } else if (colorContentMode == 6) {
                    // Banner image overlaid with an accent-to-primary gradient
                    Resources res = getResources();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decoded as ARGB_8888 but drawn into an RGB_565 copy of the same size, so the
                    // result has no alpha channel.
                    Bitmap sourceImage = BitmapFactory.decodeResource(res, R.mipmap.banner5, opts);
                    Bitmap newImage = Bitmap.createBitmap(sourceImage.getWidth(), sourceImage.getHeight(), Bitmap.Config.RGB_565);


                    Paint paint = new Paint();

                    float yDimen = sourceImage.getHeight();
                    // Vertical gradient: solid accent down to 10% of the height, blending to
                    // primary by 30%, then primary to the bottom because of CLAMP; on a 200-pixel
                    // banner the blend runs from y 20 to y 60.
                    Shader sha = new LinearGradient(0, 0, 0, yDimen,
                            new int[]{AppHolder.instance.theme.accentColor, AppHolder.instance.theme.primaryColor}, new float[]{0.1f, 0.3f}, Shader.TileMode.CLAMP);

                    paint.setDither(true);
                    paint.setShader(sha);

                    // OVERLAY mixes the gradient with the pixels already on the canvas, which is
                    // why the banner is drawn before the rectangle.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                    Canvas cav = new Canvas();
                    cav.setBitmap(newImage);
                    cav.drawBitmap(sourceImage, 0, 0, null);
                    cav.drawRect(0, 0, sourceImage.getWidth(), sourceImage.getHeight(), paint);
                    BitmapDrawable bmd = new BitmapDrawable(res, newImage);

                    // Here the background is replaced rather than tinted, so no setTintColor call
                    // follows.
                    setBackground(bmd);
                } else {
                    setTintColor(AppHolder.instance.theme.secondaryText);
                }
            } finally {
                a.recycle();
            }
        } else {
            setTintColor(AppHolder.instance.theme.primaryText);
        }
    }

    /**
     * The drawable is set first so the tint applied next has something to act on.
     */
    public void setBackgroundResourceAndTint(int backgroundRes, int tintColor) {
        super.setBackgroundResource(backgroundRes);
        setTintColor(tintColor);
    }

    public void setTintColor(int color) {
        // A single-color list, so every state shows the same tint.
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
    }
}
