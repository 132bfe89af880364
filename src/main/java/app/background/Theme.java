/*
 * Turns a theme id and an optional custom color description into integer colors held in public
 * fields, which form the current palette. Ids above 6 become 7, the custom theme. Ids 0 to 6 take
 * colors from app resources, and most of them switch text and background colors when the system is
 * in night mode. The constructor and serialize share a "@-@" format of nine color ints. save
 * writes the id and that description to AppSettings2's preferences, then reloads the custom
 * palette from its own output.
 */
package app.background;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.tyukla.forel.okun.R;

import java.util.Arrays;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class Theme {
    /**
     * Parts of the custom description, kept so updateTheme can reapply them and save can refresh
     * them; null when the description was empty.
     */
    public String[] savedColors;
    public int primaryColor;
    public int primaryDarkColor;
    public int primaryText;
    public int secondaryText;
    public int accentColor;
    public int primaryLightColor;
    public int whiteColor;
    /**
     * Read when the object is built, so AppHolder.instance must already exist.
     */
    public AppHolder app = AppHolder.instance;
    public int backgroundColor;
    public int selectionBorderColor;

    public int themeId;

    public Theme(
            int themeId,
            String custom
    ) {
        this.themeId = themeId;
        savedColors = null;
        if (!custom.isEmpty()) {
            savedColors = custom.split("@-@");
            // An eight-part description has no background entry, so the array grows to nine and
            // the background copies the selection border color at index 7.
            if (savedColors.length == 8) {
                savedColors = Arrays.copyOf(savedColors, 9);
                savedColors[8] = savedColors[7];
            }
        }
        if (this.themeId > 6) this.themeId = 7;
        applyColors(this.themeId, savedColors);
    }

    /**
     * Returns whether the id changed. The test uses the raw argument, so with 7 stored, passing 9
     * still returns true although the stored id stays 7. Colors are recomputed only when
     * updatePrimaryColors is set; otherwise the fields keep the old palette.
     */
    public boolean updateTheme(int themeIdVal, boolean updatePrimaryColors) {
        if (themeIdVal != themeId) {
            themeId = themeIdVal;
            if (themeId > 6) themeId = 7;
            if (updatePrimaryColors) applyColors(themeId, savedColors);
            return true;
        }
        return false;
    }

    /**
     * Built-in themes give an empty description. The order matches the indexes applyColors reads:
     * 0 primary, 1 primary dark, 2 primary text, 3 secondary text, 4 accent, 5 primary light, 6
     * white, 7 selection border, 8 background. Colors whose alpha byte is 0x80 or more are
     * negative ints, written with a minus sign that Integer.parseInt reads back.
     */
    public final String serialize() {
        if (themeId != 7) return "";
        return primaryColor + "@-@"
                + primaryDarkColor + "@-@"
                + primaryText + "@-@"
                + secondaryText + "@-@"
                + accentColor + "@-@"
                + primaryLightColor + "@-@"
                + whiteColor + "@-@"
                + selectionBorderColor + "@-@"
                + backgroundColor;
    }


    // theme ids 0 to 6 are the built-in themes, 7 is the custom theme described by colorScheme
    @SuppressWarnings("Deprecation")
    public final void applyColors(int themeId, String[] colorScheme) {
        // Each color is a chain of id tests. Ids 0 to 6 read resource colors through the
        // deprecated Resources.getColor, which takes no theme. The custom id parses its entry from
        // colorScheme, or uses a fixed fallback resource when colorScheme is null. Themes 5 and 6
        // share their primary colors.
        primaryColor = themeId == 0 ? app.getResources().getColor(R.color.primaryIndigo) : themeId == 1 ? app.getResources().getColor(R.color.primaryGreen) : themeId == 2 ? app.getResources().getColor(R.color.primaryPurple) : themeId == 3 ? app.getResources().getColor(R.color.primaryOrange) : themeId == 4 ? app.getResources().getColor(R.color.primaryGrey) : themeId == 6 ? app.getResources().getColor(R.color.primaryDark) : themeId == 5 ? app.getResources().getColor(R.color.primaryDark) : colorScheme != null ? Integer.parseInt(colorScheme[0]) : app.getResources().getColor(R.color.primaryDark);
        primaryDarkColor = themeId == 0 ? app.getResources().getColor(R.color.primaryIndigoDark) : themeId == 1 ? app.getResources().getColor(R.color.primaryGreenDark) : themeId == 2 ? app.getResources().getColor(R.color.primaryPurpleDark) : themeId == 3 ? app.getResources().getColor(R.color.primaryOrangeDark) : themeId == 4 ? app.getResources().getColor(R.color.primaryGreyDark) : themeId == 6 ? app.getResources().getColor(R.color.primaryDarkDark) : themeId == 5 ? app.getResources().getColor(R.color.primaryDarkDark) : colorScheme != null ? Integer.parseInt(colorScheme[1]) : app.getResources().getColor(R.color.primaryDarkDark);
        primaryLightColor = themeId == 0 ? app.getResources().getColor(R.color.primaryIndigoLight) : themeId == 1 ? app.getResources().getColor(R.color.primaryGreenLight) : themeId == 2 ? app.getResources().getColor(R.color.primaryPurpleLight) : themeId == 3 ? app.getResources().getColor(R.color.primaryOrangeLight) : themeId == 4 ? app.getResources().getColor(R.color.primaryGreyLight) : themeId == 6 ? app.getResources().getColor(R.color.primaryDarkLight) : themeId == 5 ? app.getResources().getColor(R.color.primaryDarkLight) : colorScheme != null ? Integer.parseInt(colorScheme[5]) : app.getResources().getColor(R.color.primaryDarkLight);
        // Accent is where themes 5 and 6 part: theme 6 uses white.
        accentColor = themeId == 0 ? app.getResources().getColor(R.color.indigoAccent) : themeId == 1 ? app.getResources().getColor(R.color.greenAccent) : themeId == 2 ? app.getResources().getColor(R.color.purpleAccent) : themeId == 3 ? app.getResources().getColor(R.color.orangeAccent) : themeId == 4 ? app.getResources().getColor(R.color.greyAccent) : themeId == 5 ? app.getResources().getColor(R.color.darkAccent) : themeId == 6  ? app.getResources().getColor(R.color.white) : colorScheme != null ? Integer.parseInt(colorScheme[4]) : app.getResources().getColor(R.color.darkAccent);
        // Under night mode, themes 0 to 4 switch to the platform's dark text color. Themes 5 and 6
        // use that color in both modes, and the custom theme ignores night mode and reads index 2.
        primaryText = themeId != 7 && themeId != 6 && (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ?
                app.getResources().getColor(android.R.color.primary_text_dark) :
                themeId == 0 ? app.getResources().getColor(R.color.primary_text) : themeId == 1 ? app.getResources().getColor(R.color.primary_text) :
         themeId == 2 ? app.getResources().getColor(R.color.primary_text) :
         themeId == 3 ? app.getResources().getColor(R.color.primary_text) :
         themeId == 4 ? app.getResources().getColor(R.color.primary_text) :

         themeId == 5 ? app.getResources().getColor(android.R.color.primary_text_dark) :
                themeId == 6 ? app.getResources().getColor(android.R.color.primary_text_dark) :
                        colorScheme != null
                                ? Integer.parseInt(colorScheme[2]) : app.getResources().getColor(R.color.primary_text);
        // Follows the same night-mode rule as primaryText, reading index 3 for the custom theme.
        secondaryText = themeId != 7 && themeId != 6 && (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? app.getResources().getColor(android.R.color.secondary_text_dark) :
                themeId == 0 ? app.getResources().getColor(R.color.secondary_text) :
         themeId == 1 ? app.getResources().getColor(R.color.secondary_text) :
         themeId == 2 ? app.getResources().getColor(R.color.secondary_text) :
         themeId == 3 ? app.getResources().getColor(R.color.secondary_text) :
         themeId == 4 ? app.getResources().getColor(R.color.secondary_text) :
         themeId == 5 ? app.getResources().getColor(android.R.color.secondary_text_dark) :
                themeId == 6 ? app.getResources().getColor(android.R.color.secondary_text_dark) :
                        colorScheme != null ? Integer.parseInt(colorScheme[3]) :
                                app.getResources().getColor(R.color.secondary_text);
        
        // White is fixed for the built-in themes; only the custom theme can change it, through
        // index 6.
        whiteColor = themeId == 0 || themeId == 1 || themeId == 2 || themeId == 3 || themeId == 4 ||themeId == 5 ||themeId == 6 ? app.getResources().getColor(R.color.white) : colorScheme != null ? Integer.parseInt(colorScheme[6]) : app.getResources().getColor(R.color.white);
        // Themes 0 to 5 get a transparent background by day and the platform dark background at
        // night. Theme 6 is always dark, and the custom theme reads index 8.
        backgroundColor = themeId != 7 && themeId != 6 && (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? app.getResources().getColor(android.R.color.background_dark) : themeId == 0 ? app.getResources().getColor(android.R.color.transparent)
                : themeId == 1 ? app.getResources().getColor(android.R.color.transparent)
                : themeId == 2 ? app.getResources().getColor(android.R.color.transparent)
                : themeId == 3 ? app.getResources().getColor(android.R.color.transparent)
                : themeId == 4 ? app.getResources().getColor(android.R.color.transparent)
                : themeId == 5 ? app.getResources().getColor(android.R.color.transparent)
                : themeId == 6 ? app.getResources().getColor(android.R.color.background_dark)
                : colorScheme != null ?  Integer.parseInt(colorScheme[8]) : app.getResources().getColor(android.R.color.transparent);
        // This night-mode test excludes only the custom theme, while theme 6 resolves to the dark
        // background either way.
        selectionBorderColor = themeId != 7 && (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)== Configuration.UI_MODE_NIGHT_YES ? app.getResources().getColor(android.R.color.background_dark) : themeId == 0 ? app.getResources().getColor(R.color.selection_border)
                : themeId == 1 ? app.getResources().getColor(R.color.selection_border)
                : themeId == 2 ? app.getResources().getColor(R.color.selection_border)
                : themeId == 3 ? app.getResources().getColor(R.color.selection_border)
                : themeId == 4 ? app.getResources().getColor(R.color.selection_border)
                : themeId == 5 ? app.getResources().getColor(R.color.selection_border)
                : themeId == 6 ? app.getResources().getColor(android.R.color.background_dark)
                : colorScheme != null ?  Integer.parseInt(colorScheme[7]) : app.getResources().getColor(R.color.selection_border);
    }

    public boolean isDark() {
        // calculateLuminance returns 0 for black up to 1 for white, so a selection border color
        // below 0.5 marks the palette as dark.
        return androidx.core.graphics.ColorUtils.calculateLuminance(selectionBorderColor) < 0.5;
    }

    public void save() {
        AppSettings2 settings = AppSettings2.getInstance();
        String description = serialize();
        // The id is mirrored in launchStage and stored under "TI3", next to the description, in a
        // single apply().
        settings.launchStage = themeId;
        SharedPreferences.Editor editor = settings.sharedPrefs.edit();
        editor.putInt("TI3", settings.launchStage);
        editor.putString("cstm_thm_dscrptn", description);
        editor.apply();
        // Re-splitting its own output leaves savedColors with nine parts matching the current
        // colors. A later updateTheme back to the custom theme then restores these colors, not the
        // ones first passed to the constructor.
        if (themeId == 7) {
            savedColors = serialize().split("@-@");
            applyColors(themeId, savedColors);
        }
    }

}
