/*
 * Static helpers for the storage, media, text and UI code. They cover checks and lookups on
 * document trees, MediaStore audio URIs and write probes, plus formatting of durations, spans and
 * split strings, and small platform helpers for animations, dialogs, notification channels and
 * WebView. Methods that need a Context but take none reach the application through
 * AppHolder.instance, so that holder must be set before they run. findDocumentFile depends on the
 * tree URI saved in AppSettings. getAudioUri picks between a MediaStore id and a path lookup
 * according to isScopedStorage.
 */
package app.storage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.documentfile.provider.DocumentFile;

import com.tyukla.forel.okun.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.background.AppSettings;
import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.media.library.PathUtils;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

public class AppUtils {

    /**
     * True only for a URI from the external storage documents provider whose id does not contain
     * "primary", meaning a volume other than the primary shared storage, such as a removable card.
     * From API 21 the tree document id is checked; below that the whole URI string is searched
     * instead.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        String uriTreeDocumentId = Build.VERSION.SDK_INT > 20 ? DocumentsContract.getTreeDocumentId(uri) : uri.toString();
        return "com.android.externalstorage.documents".equals(uri.getAuthority()) && !uriTreeDocumentId.contains("primary");
    }

    /**
     * Uses HH:MM:SS from one hour up and MM:SS below, and gets each field by subtracting the whole
     * larger units. For 3,725,000 ms: hours 1, minutes 62 − 60 = 2, seconds 3725 − 3720 = 5,
     * giving "01:02:05". 125,000 ms gives "02:05".
     */
    public static String formatDuration(long milliseconds) {
        if (milliseconds >= DateUtils.HOUR_IN_MILLIS) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(milliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
        }
        return String.format(Locale.ENGLISH, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    // Removes the characters at positions 0, 2 and 5 of every word. Words containing '&' or '%'
    // are left alone, and in words with an apostrophe only positions up to the apostrophe are removed.
    public static String removeCharsAtPositions(String text) {

        int i = 0;
        String delimiter = " ";
        StringBuilder sb = new StringBuilder();
        String temp;
        String ch = "025";
        int a[] = new int[ch.length()];

        for (i = 0; i < ch.length(); i++) {
            // Turns each digit character into its number by subtracting the code of '0' (48), so
            // the array becomes {0, 2, 5}.
            a[i] = ch.charAt(i) - 48;
        }

        // split drops trailing empty strings, so trailing spaces are lost. Runs of inner or
        // leading spaces produce empty words, which fail every length check and pass through
        // unchanged, so that spacing survives the rejoin.
        String[] word = text.split(delimiter);

        int position = 0;
        for (String w : word) {

            // Deletions happen one after another on the shrinking word, and the length and
            // apostrophe checks look at the current word, so later positions count from the
            // already shortened text. For "abcdefghij": deleting index 0 gives "bcdefghij", index
            // 2 gives "bcefghij", index 5 gives "bcefgij", which removes the original a, d and h.
            for (i = 0; i < a.length; i++) {
                if ((a[i] > w.length() - 1) || w.contains("&") || w.contains("%")) continue;
                else if (w.contains("'")) {
                    int pos = w.indexOf("'");
                    if (a[i] > pos) continue;
                    w = new StringBuilder(w).deleteCharAt(a[i]).toString();
                }
                else {
                    w = new StringBuilder(w).deleteCharAt(a[i]).toString();
                }
            }
            // A single space goes back only between words, which reverses the split on " ".
            if (position != 0) sb.append(" ");
            sb.append(w);
            position++;
        }

        temp = sb.toString();
        return temp;
    }

    /**
     * Scans the package name of every installed application in order and returns true on the first
     * exact match.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = AppHolder.instance.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (app.packageName.equals(packagename)) {
                return true;
            }
        }

        return false;
    }

    /**
     * After a 700 ms start offset, fades from fully opaque to fully transparent over 200 ms. It
     * then repeats once in reverse, so the view ends opaque again.
     */
    public static Animation createBlinkAnimation() {
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setStartOffset(700);
        return alphaAnimation;
    }

    /**
     * Resolves a filesystem-style path against the document tree saved in AppSettings and returns
     * null when no tree is saved. A null path returns the tree root itself.
     */
    public static DocumentFile findDocumentFile(String path) {
        String treeUri = AppSettings.getInstance().documentTreeUri;
        if (treeUri != null) {
            Uri treeUriUri = Uri.parse(treeUri);
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppHolder.instance, treeUriUri);
            if (path != null) {
                if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                String[] pathSegments = path.split("/");
                // Walks the segments from the tree root. Empty segments and segments with no
                // matching child are skipped, a matching directory becomes the new base, and the
                // first matching file is returned at once. For "/mnt/card/Music/a.mp3" with a root
                // holding only Music, "mnt" and "card" are skipped, Music is entered and a.mp3 is
                // returned. If no file matches, the deepest directory reached is returned.
                for (String pathSegment : pathSegments) {
                    if (pathSegment.equals("")) continue;
                    DocumentFile childDocumentFile = documentFile.findFile(pathSegment);
                    if (childDocumentFile == null)
                        continue;
                    if (childDocumentFile.isDirectory())
                        documentFile = childDocumentFile;
                    else if (childDocumentFile.isFile()) {
                        return childDocumentFile;
                    }
                }
            }
            return documentFile;
        }
        return null;
    }

    /**
     * Widens String.hashCode to long, so the value stays within int range and can be negative.
     * Equal strings always give equal results.
     */
    public static long stringHash(String str) {
        return str.hashCode();
    }

    public static Uri audioUriFromId(long id) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Finds the MediaStore audio row whose DATA column matches the path and builds a content URI
     * from its _ID; the first row wins. An empty result gives null, and so does any exception,
     * which is printed. The cursor is closed on every path out.
     */
    public static Uri findAudioUriByPath(String path) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = AppHolder.instance.getContentResolver();

        Cursor cursor = null;
        try {
            final String[] column = {MediaStore.Audio.Media._ID};
            cursor = contentResolver.query(uri, column, MediaStore.Audio.Media.DATA + " LIKE?", new String[]{path}, null, null);
            if (cursor.moveToFirst()) {
                return audioUriFromId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Uri getAudioUri(MediaItem mediaItem) {
        Uri uri;
        if (AppUtils.isScopedStorage()) {
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaItem.itemId);
        } else if ((uri = AppUtils.findAudioUriByPath(mediaItem.path)) == null) {
            uri = Uri.fromFile(new File(mediaItem.path));
        }
        return uri;
    }

    // True when more than half of the trimmed text consists of accented Latin-1 letters.
    public static boolean hasTooManyAccents(String text) {
        // The threshold is the integer half of the trimmed length. For 5 characters it is 2, so 3
        // accented characters are needed. Empty or blank text gives threshold 0 and no characters
        // to count, so the result is false.
        int accentThreshold = text.trim().length() / 2;
        int accentCounter = 0;
        final String accents = "\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";

        char[] chars = text.trim().toCharArray();
        for (char ch : chars) {
            if (accents.contains("" + ch)) {
                accentCounter++;
            }
            // Returns as soon as the count passes the threshold, without scanning the rest of the
            // text.
            if (accentCounter > accentThreshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * API level 29 is Android 10.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * On scoped storage no probe is made and true is returned. Otherwise temp.mp3 is created and
     * deleted in the directory, or in its parent when the path is not a directory. An existing
     * file of that name is left in place and only its writability is checked. False comes from an
     * IOException or from an existing probe file that cannot be written.
     */
    public static boolean canWriteToDirectory(String parentFile) {
        if (isScopedStorage()) {
            return true;
        }
        File temp;
        if (!new File(parentFile).isDirectory()) {
            String newParent = PathUtils.getParentPath(parentFile);
            temp = new File(newParent, "temp.mp3");
        } else {
            temp = new File(parentFile + "/temp.mp3");
        }
        try {
            boolean created = temp.createNewFile();
            if (created) {
                temp.delete();
            }
            return created || temp.canWrite();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the channel only on API 26 and later and only when nc is null. It fetches the
     * NotificationManager from the application when none is passed. Otherwise nc comes back
     * unchanged, so below API 26 a null stays null. Callers keep the returned object and pass it
     * in again, so the channel is registered once.
     */
    public static Object createNotificationChannelIfNeeded(Object nc, String CHANNEL_ID, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT > 25 && nc == null) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AppHolder.instance.getSystemService ( Context.NOTIFICATION_SERVICE );
            }
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "dnc_name",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("dnc_description");
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
            return notificationChannel;
        }
        return nc;
    }

    /**
     * Colors only the first occurrence of each string. Strings that are not found are skipped, and
     * the remaining strings are still processed.
     */
    public static void colorSpans(Spannable spannable, String[] spans, int color) {
        for (int i = 0; i < spans.length; i++) {
            int start = spannable.toString().indexOf(spans[i]);
            if (start != -1) {
                int end = start + spans[i].length();
                CharacterStyle span = new ForegroundColorSpan(color);
                spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Unlike colorSpans, stops after the first string in the array that is found. Only one
     * underline is added, at that string's first occurrence.
     */
    public static void underlineSpans(Spannable spannable, String[] spans) {
        for (int i = 0; i < spans.length; i++) {
            int start = spannable.toString().indexOf(spans[i]);
            if (start != -1) {
                int end = start + spans[i].length();
                CharacterStyle span = new UnderlineSpan();
                spannable.setSpan(span, start, end, 0);
                break;
            }
        }
    }

    public static void enableJavaScript(WebView webView) {
        try {
            WebSettings settings = webView.getSettings();
            // Looks up setJavaScriptEnabled(boolean) by reflection and calls it with true. Any
            // failure is printed and the WebView settings are left unchanged.
            Method enable = settings.getClass().getMethod("setJavaScriptEnabled", boolean.class);
            enable.invoke(settings, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorDialog(BaseActivity activity, MediaItem mediaItem, String message) {
        // Empty when no media item is given; otherwise the item's title in parentheses follows the
        // localized error text in the title.
        String media = mediaItem == null ? "" : " (" + mediaItem.title + ")";
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(activity.getLocalizedString(R.string.rrero) + " " + media);
        dialog.setMessage(message);
        dialog.cancelOnTouchOutside = true;
        // The shared DismissClickListener closes the dialog whichever button is pressed.
        dialog.setNegativeButton(activity.getLocalizedString(R.string.nuoe_ctbtalnc), DismissClickListener.INSTANCE);
        activity.showDialog(dialog);
    }

    /**
     * Splits on the delimiter as literal text, not as a regex like String.split. Empty pieces
     * before or between delimiters are kept, but an empty last piece is dropped. For "a,,b," with
     * ",": "a" is added, then "", then "b", and the final "" is skipped, giving ["a", "", "b"].
     * Empty text gives an empty array.
     */
    public static String[] splitString(String text, String delimiter) {
        List<String> result = new ArrayList<>();
        int curPos = 0;
        int pos = text.indexOf(delimiter, curPos);
        while (pos != -1) {
            result.add(text.substring(curPos, pos));
            curPos = pos + delimiter.length();
            pos = text.indexOf(delimiter, curPos);
        }
        String lasSubstring = text.substring(curPos);
        if (!lasSubstring.isEmpty()) {
            result.add(lasSubstring);
        }
        return result.toArray(new String[0]);
    }

    /**
     * Prints the exception's stack trace into a string. If that throws, the result is "wtf:"
     * followed by the simple class name of the second exception.
     */
    public static String getStackTraceString(Exception e) {
        String stackTrace;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            stackTrace = sw.toString();
        } catch (Exception ex) {
            stackTrace = "wtf:" + ex.getClass().getSimpleName();
        }
        return stackTrace;
    }
}
