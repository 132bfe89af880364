/*
 * Builds a theme-editor panel that shows a mock app bar, tab strip, player and track list, up to
 * three color swatches and a ColorPickerView. The constructor inflates and tints everything from
 * the current theme. onColorChanged writes each pick into colors[selectedIndex] and repaints the
 * mock views that `mode` maps to that slot. onClick switches the active swatch, or cancels, or
 * copies the colors into AppHolder.instance.theme and hands control back to the activity. The
 * colors array and selectedIndex are shared by both callbacks, and the picker must always show
 * colors[selectedIndex].
 */
package app.background;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

import com.tyukla.forel.okun.R;

import java.util.ArrayList;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredTextView;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.ColoredView;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomTabLayout;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.PlaybackProgressView;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import app.theme.settings.ThemeSettingsActivity;

public class ColorPickerPanel implements ColorPickerView.OnColorChangedListener, View.OnClickListener {
    public final ColorPickerView colorPicker;
    public View rootView;
    /**
     * Index into both colors and colorViews that the picker is editing; it starts at 0 to match
     * the picker's initial colors[0].
     */
    public int selectedIndex=0;

    /**
     * Decides which mock views onColorChanged repaints and which theme fields a save writes.
     */
    public int mode;
    //1 for app bar and tabs, 2 for player colors, 3 for selection border color
    public int[] colors;
    //colors being edited, one per swatch

    public RelativeLayout appBar;
    public LinearLayout playerLayout;
    public ColoredTextView titleText, artistText;
    public ColoredView prevButton, playButton, nextButton, settingsButton;
    public PlaybackProgressView progressView;
    public CustomTabLayout tabLayout;

    /**
     * The three swatches, ordered to match colors indices 0 to 2.
     */
    public View[] colorViews;
    /**
     * The two sample rows added in the constructor, recolored in mode 2.
     */
    public ArrayList<View> trackViews=new ArrayList<>();

    /**
     * Supplies localized strings and the closeEditor/saveAndRecreate calls that end editing.
     */
    public ThemeSettingsActivity callback;

    /**
     * colors is stored by reference, so every pick is written into the caller's array, including
     * picks later discarded by cancel. It needs at least three entries unless mode is 3, where
     * only colors[0] is read.
     */
    public ColorPickerPanel(ThemeSettingsActivity activity,ViewGroup root, int mode, int[] intitalColors){

        this.callback=activity;
        this.mode=mode;
        this.colors=intitalColors;

        rootView= LayoutInflater.from(activity).inflate(R.layout.color_picker_view,root,false);

        // The back arrow is tinted with the theme's white color using SRC_IN, so only its shape is
        // kept.
        Drawable drawable= ContextCompat.getDrawable(activity, R.drawable.cmakec_nu_ib);
        if (drawable != null) {
            drawable.setColorFilter(AppHolder.instance.theme.whiteColor, PorterDuff.Mode.SRC_IN);

            // When RTL is both configured and active, the arrow is wrapped in a LayerDrawable that
            // turns the canvas 180 degrees around the centre of the captured bounds, mirroring its
            // direction.
            if(AppSettings.getInstance().isRtlSet() && AppSettings.getInstance().isRtl()){
                final Rect bounds = drawable.getBounds();
                drawable=new LayerDrawable(new Drawable[]{drawable}){
                    @Override
                    public void draw(Canvas canvas) {
                        canvas.save();
                        canvas.rotate(180f,bounds.width()/2,bounds.height()/2);
                        super.draw(canvas);
                        canvas.restore();
                    }
                };
            }

            rootView.findViewById(R.id.btn_back).setBackground(drawable);

            // If the drawable can't be loaded, the back button gets neither a background nor a
            // click listener.
            rootView.findViewById(R.id.btn_back)
                    .setOnClickListener(new BackClickListener(activity));
        }

        playerLayout=rootView.findViewById(R.id.player_layout);

        titleText=rootView.findViewById(R.id.tvTitle);
        titleText.setText(callback.getLocalizedString(R.string.lheiteclrapetd_lo));

        artistText=rootView.findViewById(R.id.tvArtist);
        artistText.setText(callback.getLocalizedString(R.string.loc_etriaahtrpslde));

        progressView=rootView.findViewById(R.id.songProgress);

        prevButton=rootView.findViewById(R.id.btn_prev);
        playButton=rootView.findViewById(R.id.btn_play);
        nextButton=rootView.findViewById(R.id.btn_next);
        settingsButton=rootView.findViewById(R.id.trackSettings);

        tabLayout=rootView.findViewById(R.id.tabs);
        TabLayout.Tab tab=tabLayout.newTab();
        tab.setText(activity.getLocalizedString(R.string.bl_u_tsabietamlt));
        // addTab selects a tab only when the strip is still empty, so just the first of the three
        // tabs starts selected.
        tabLayout.addTab(tab,tabLayout.getTabCount() == 0);

        tab=tabLayout.newTab();
        tab.setText(activity.getLocalizedString(R.string.litiss_tabt_terat));
        tabLayout.addTab(tab,tabLayout.getTabCount() == 0);

        tab=tabLayout.newTab();
        tab.setText(activity.getLocalizedString(R.string.bl_c_tstaietakrt));
        tabLayout.addTab(tab,tabLayout.getTabCount() == 0);

        appBar=rootView.findViewById(R.id.app_bar);

        appBar.setBackgroundColor(AppHolder.instance.theme.primaryColor);
        for (int i = 0; i < appBar.getChildCount(); i++) {
            // On API 21 and below, each app-bar child is tinted through a color filter on its
            // background. On newer releases a background tint list is used instead.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP) {
                appBar.getChildAt(i).getBackground().setColorFilter(AppHolder.instance.theme.whiteColor,
                        PorterDuff.Mode.SRC_IN);
            }else{
                ViewCompat.setBackgroundTintList(appBar.getChildAt(i),
                        ColorStateList.valueOf(AppHolder.instance.theme.whiteColor));
            }
        }

        colorViews=new View[]{rootView.findViewById(R.id.view1),
                rootView.findViewById(R.id.view2),
                rootView.findViewById(R.id.view3)};

        LinearLayout trackList=rootView.findViewById(R.id.track_list_holder);
        // Two placeholder rows reuse the player's sample title and artist strings so text colors
        // can be previewed on a list.
        for(int i = 0; i< 2; i++) {
            View item = LayoutInflater.from(activity).inflate(R.layout.list_track_item, trackList, false);

            ((TextView) item.findViewById(R.id.upper_text)).setText(activity.getLocalizedString(R.string.lheiteclrapetd_lo));
            ((TextView) item.findViewById(R.id.lower_text)).setText(activity.getLocalizedString(R.string.loc_etriaahtrpslde));
            trackList.addView(item);
            trackViews.add(item);
        }

        // In mode 3 the swatches are hidden and get no listener, so selectedIndex stays 0 and only
        // colors[0] is edited.
        if(mode==3){
            for(int i=0;i<3;i++){
                colorViews[i].setVisibility(View.GONE);
            }
        }else{
            for(int i=0;i<3;i++){
                // The third swatch in mode 2 is drawn with alpha dropped. For example, 0x80FF0000
                // shows as opaque red while colors[2] keeps its 0x80 alpha.
                if(i==2 && mode==2){
                    int c=colors[i];
                    int rgb = Color.rgb(Color.red(c),Color.green(c),Color.blue(c));
                    colorViews[i].setBackgroundColor(rgb);
                }else{
                    colorViews[i].setBackgroundColor(colors[i]);
                }
                colorViews[i].setOnClickListener(this);
            }
        }

        // The mock views start from the current theme's border and background colors, before any
        // pick.
        rootView.setBackgroundColor(AppHolder.instance.theme.selectionBorderColor);
        playerLayout.setBackgroundColor(AppHolder.instance.theme.backgroundColor);

        colorPicker=rootView.findViewById(R.id.cpv);
        // The picker starts at colors[0] to agree with selectedIndex 0.
        colorPicker.setColor(colors[0]);
        colorPicker.setOnColorChangedListener(this);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btn_cancel)).setText(activity.getLocalizedString(R.string.nuoe_ctbtalnc));
        ((Button)rootView.findViewById(R.id.btn_save)).setText(activity.getLocalizedString(R.string.tsebvtno_au));
    }

    @Override
    public void onColorChanged(int color) {
        // The raw color, alpha included, is stored before any preview, so a save uses exactly what
        // was picked.
        colors[selectedIndex]=color;
        if(selectedIndex==2 && mode==2){
            colorViews[selectedIndex].setBackgroundColor(Color.rgb(Color.red(color),Color.green(color),Color.blue(color)));
        }else {
            colorViews[selectedIndex].setBackgroundColor(color);
        }

        // Mode 1 maps slots to app-bar/tab background, indicator/progress accent and tab
        // text/icons. Mode 2 maps them to primary text and icons, secondary text and player
        // background. Mode 3 has only the outer border.
        switch (mode){
            case 1:
                switch(selectedIndex){
                    case 0:
                        tabLayout.setBackgroundColor(color);
                        appBar.setBackgroundColor(color);
                        break;
                    case 1:
                        tabLayout.setSelectedTabIndicatorColor(color);
                        progressView.setProgressColor(color);
                        break;
                    case 2:
                        tabLayout.setTabTextColors(ColorStateList.valueOf(color));
                        for (int i = 0; i < appBar.getChildCount(); i++) {
                            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP) {
                                // Pre-Lollipop icons are recolored with MULTIPLY here, while the
                                // constructor uses SRC_IN.
                                appBar.getChildAt(i).getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                            }else{
                                ViewCompat.setBackgroundTintList(appBar.getChildAt(i),
                                        ColorStateList.valueOf(color));
                            }
                        }
                        // The app bar must contain a view with id action_search that has a
                        // background. Its filter is set on every API level.
                        appBar.findViewById(R.id.action_search).getBackground().setColorFilter(color,PorterDuff.Mode.MULTIPLY);
                        break;
                }
                break;
            case 2:
                switch (selectedIndex){
                    case 0:
                        titleText.setTextColor(color);
                        nextButton.setTintColor(color);
                        playButton.setTintColor(color);
                        prevButton.setTintColor(color);
                        settingsButton.setTintColor(color);
                        for(View v:trackViews){
                            ((TextView)v.findViewById(R.id.upper_text)).setTextColor(color);
                            ((ColoredView) v.findViewById(R.id._settings)).setTintColor(color);
                            ((ColoredView) v.findViewById(R.id.add_to_playlist)).setTintColor(color);
                        }
                        break;
                    case 1:
                        artistText.setTextColor(color);
                        for(View v:trackViews){
                            ((TextView)v.findViewById(R.id.lower_text)).setTextColor(color);
                        }
                        break;
                    case 2:
                        playerLayout.setBackgroundColor(color);
                        break;
                }
                break;
            case 3:
                rootView.setBackgroundColor(color);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Swatch clicks load the stored color into the picker and change the active slot. The
        // alpha slider is shown only for the third swatch in mode 2, the player background.
        switch(v.getId()){
            case R.id.view1:
                colorPicker.setColor(colors[0]);
                selectedIndex=0;
                colorPicker.setAlphaSliderVisible(false);
                break;
            case R.id.view2:
                colorPicker.setColor(colors[1]);
                colorPicker.setAlphaSliderVisible(false);
                selectedIndex=1;
                break;
            case R.id.view3:
                colorPicker.setColor(colors[2]);
                if(mode==2){
                    colorPicker.setAlphaSliderVisible(true);
                }else{
                    colorPicker.setAlphaSliderVisible(false);
                }
                selectedIndex=2;
                break;
            // Cancel leaves the theme untouched and only closes the editor.
            case R.id.btn_cancel:
                callback.closeEditor();
                break;
            case R.id.btn_save:
                switch (mode){
                    case 1:
                        // Dark and light variants are recomputed only when the primary color
                        // actually changed, which keeps the saved ones otherwise.
                        if( AppHolder.instance.theme.primaryColor != colors[0]) {
                            AppHolder.instance.theme.primaryColor = colors[0];

                            int a = Color.alpha(AppHolder.instance.theme.primaryColor);
                            int r = Color.red(AppHolder.instance.theme.primaryColor);
                            int g = Color.green(AppHolder.instance.theme.primaryColor);
                            int b = Color.blue(AppHolder.instance.theme.primaryColor);
                            // The dark variant scales each channel by 0.8 and rounds it. For
                            // example, (200,100,50) becomes (160,80,40) with the original alpha.
                            r = Math.round(r * 0.8f);
                            g = Math.round(g * 0.8f);
                            b = Math.round(b * 0.8f);
                            r = Math.min(r, 255);
                            g = Math.min(g, 255);
                            b = Math.min(b, 255);
                            AppHolder.instance.theme.primaryDarkColor = Color.argb(a, r, g, b);
                            a = Color.alpha(AppHolder.instance.theme.primaryColor);
                            r = Color.red(AppHolder.instance.theme.primaryColor);
                            g = Color.green(AppHolder.instance.theme.primaryColor);
                            b = Color.blue(AppHolder.instance.theme.primaryColor);
                            // The light variant adds 204 to each channel and caps it at 255. For
                            // example, (200,100,50) becomes (255,255,254), and alpha is kept.
                            r = Math.round(r + 204f);
                            g = Math.round(g + 204f);
                            b = Math.round(b + 204f);
                            r = Math.min(255, r);
                            g = Math.min(255, g);
                            b = Math.min(255, b);
                            AppHolder.instance.theme.primaryLightColor = Color.argb(a, r, g, b);
                        }
                        // Accent and the icon/text color are written on every save in mode 1,
                        // changed or not.
                        AppHolder.instance.theme.accentColor=colors[1];
                        AppHolder.instance.theme.whiteColor=colors[2];
                        break;

                    case 2:
                        AppHolder.instance.theme.primaryText=colors[0];
                        AppHolder.instance.theme.secondaryText=colors[1];
                        AppHolder.instance.theme.backgroundColor=colors[2];
                        break;
                    case 3:
                        AppHolder.instance.theme.selectionBorderColor=colors[0];
                        break;
                }
                // Every save, whatever the mode, closes the editor and then calls saveAndRecreate,
                // in that order. A mode outside 1 to 3 writes no theme field but still makes both
                // calls.
                callback.closeEditor();
                callback.saveAndRecreate();
                break;
        }
    }
}
