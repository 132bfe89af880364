package app.download;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The download texts the settings screen and the folder picker show, in the app's language.
 */
public class DownloadTexts {
    private static DownloadTexts instance;

    /** Title of the download folder row and of the picker choosing it. */
    public final String downloadFolderTitle = AppHolder.instance.getLocalizedString(R.string.download_folder_title);
    /** Why a setting can't change while downloads run. */
    public final String downloadsActiveMessage = AppHolder.instance.getLocalizedString(R.string.downloads_active_message);

    public static synchronized DownloadTexts getInstance() {
        if (instance == null) instance = new DownloadTexts();
        return instance;
    }
}
