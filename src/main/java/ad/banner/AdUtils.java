/*
 * Static helpers for an ad SDK. They read IAB consent values kept in the default shared
 * preferences, start MoatAnalytics once per process, offer small string, list and view helpers,
 * and build an image-picker chooser. The consent readers share the same preference keys, so their
 * answers depend only on what is stored there. startImagePicker drives the picker helpers:
 * needsCameraPermission decides whether camera intents are offered, getImageCaptureUri gives them
 * an output file, and queryImagePickerIntents finds gallery apps. initAnalytics is the only method
 * that writes the shared static fields initialized and packageName.
 */
package ad.banner;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.moat.analytics.mobile.sma.MoatAnalytics;
import com.moat.analytics.mobile.sma.MoatOptions;
import com.tyukla.forel.okun.R;

import ad.banner.debug.DebugLevel;
import ad.banner.internal.display.DisplayMetricsHelper;
import ad.banner.internal.request.PrivacyChecker;
import ad.banner.internal.request.config.InitConfig;
import app.util.StringHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AdUtils {
    /**
     * Set only after the analytics start succeeds, so once it is true every later initAnalytics
     * call returns at once.
     */
    public static boolean initialized = false;
    /**
     * Filled from the Application during initAnalytics and stays null until that call succeeds.
     */
    public static String packageName;

    /**
     * True only when both the vendor and purpose consent strings are non-empty and made only of
     * '0' and '1'. For example, "0101" and "11" pass, while "01a" or an unset key fail.
     */
    public static boolean hasValidConsent(Context context) {
        String consents = PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ParsedVendorConsents", "");
        byte invalid;
        if (!isNullOrEmpty(consents) && consents.matches("[01]+")) {
            invalid = 0;
        } else {
            invalid = 1;
        }

        boolean valid = false;
        if (invalid == 0) {
            // The purpose string is checked only after the vendor string passes, so one bad string
            // is enough to return false.
            consents = PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ParsedPurposeConsents", "");
            if (!isNullOrEmpty(consents) && consents.matches("[01]+")) {
                invalid = 0;
            } else {
                invalid = 1;
            }

            if (invalid == 0) {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Vendor ids start at 1 and map to string index id - 1. With "0110", id 2 reads index 1 and
     * gives true, and id 5 is past the length of 4 and gives false. An id below 1 is not allowed.
     */
    public static boolean hasVendorConsent(Context context, int vendorId) {
        String consents = PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ParsedVendorConsents", "");
        return consents.length() >= vendorId && '1' == consents.charAt(vendorId - 1);
    }

    /**
     * Uses the same 1-based indexing as hasVendorConsent, applied to the purpose string.
     */
    public static boolean hasPurposeConsent(Context context, int purposeId) {
        String consents = PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ParsedPurposeConsents", "");
        return consents.length() >= purposeId && '1' == consents.charAt(purposeId - 1);
    }

    public static String getSubjectToGdpr(Context context) {
        // Returns "-1" when nothing has been stored, so callers must treat that value as unknown.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_SubjectToGDPR", "-1");
    }

    public static String getConsentString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ConsentString", "");
    }

    public static boolean isNullOrEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    /**
     * Calls after a successful start do nothing. A null application only logs, and which log call
     * runs depends on the ordinal position of DebugLevel.ERROR. A null config ends in a
     * NullPointerException before anything starts, so initialized stays false and a later call
     * tries again.
     */
    public static void initAnalytics(Application application, InitConfig config) {
        if (!initialized) {
            if (application == null) {
                int ordinal = DebugLevel.ERROR.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2 && ordinal != 3) {
                            if (ordinal != 4) {
                                if (ordinal != 5) {
                                    Log.w("SOMA_DEBUG", "Should not happen !!");
                                } else {
                                    StringHelper.logError("SOMA_", "SOMA", "", (Throwable)null);
                                }
                            } else {
                                StringHelper.logWarning("SOMA_", "SOMA", "Application passed to SOMA.init() must not be null!");
                            }
                        }
                    } else {
                        StringHelper.logInfo("SOMA_", "SOMA", "Application passed to SOMA.init() must not be null!");
                    }
                }
            } else {
                MoatOptions options = new MoatOptions();
                Context applicationContext = application.getApplicationContext();
                if (config == null) {
                    throw null;
                } else {
                    // The XOR with true negates the check, so ad id collection and location
                    // services are turned off whenever PrivacyChecker does not allow them.
                    options.disableAdIdCollection = PrivacyChecker.isAdIdAllowed(applicationContext) ^ true;
                    options.disableLocationServices = PrivacyChecker.isLocationAllowed(applicationContext) ^ true;
                    MoatAnalytics.getInstance().start(options, application);
                    MoatAnalytics.getInstance().prepareNativeDisplayTracking("YOUR_MOAT_PARTNER_CODE");
                    packageName = application.getPackageName();
                    // Set last, so an exception thrown while the library starts leaves the flag
                    // false.
                    initialized = true;
                }
            }
        }
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Every line gets a trailing "\n", including the last one. ["a", "b"] gives "a\nb\n", and a
     * null or empty list gives "".
     */
    public static String joinLines(List<String> lines) {
        if (lines != null && !lines.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = lines.iterator();

            while(iterator.hasNext()) {
                String line = (String)iterator.next();
                builder.append(line).append("\n");
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Only a ViewGroup parent can remove a child, so a view with any other kind of parent stays
     * attached.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }

    }

    /**
     * Trims first, then removes every CR and LF, including those inside the text. "a\r\nb "
     * becomes "ab". The text must not be null.
     */
    public static String stripLineBreaks(String text) {
        return text.trim().replace("\r", "").replace("\n", "");
    }

    // maps the display rotation to an ActivityInfo screen orientation
    public static int getDisplayRotationCode(Activity activity) {
        // Matches the existing mapping to ActivityInfo values: 0° is portrait (1), 90° is
        // landscape (0), 180° is reverse portrait (9), 270° is reverse landscape (8), and anything
        // else gives -1.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        byte orientation;
        switch(rotation) {
        case Surface.ROTATION_0:
            orientation = 1;
            break;
        case Surface.ROTATION_90:
            orientation = 0;
            break;
        case Surface.ROTATION_180:
            orientation = 9;
            break;
        case Surface.ROTATION_270:
            orientation = 8;
            break;
        default:
            orientation = -1;
        }

        return orientation;
    }

    /**
     * Builds one explicit intent for each activity that resolves an image request. Each intent
     * keeps the template's action, data and type, and adds that activity's component and package.
     */
    public static List<Intent> queryImagePickerIntents(PackageManager packageManager, String action, boolean includeDocuments) {
        ArrayList intents = new ArrayList();
        Iterator iterator;
        Intent candidate;
        Intent baseIntent;
        // When given the GET_CONTENT constant, the intent has no data. Any other action targets
        // the external images collection.
        if (action == "android.intent.action.GET_CONTENT") {
            baseIntent = new Intent(action);
        } else {
            baseIntent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        Intent template = baseIntent;
        // Keeps whatever data the intent already has and sets the MIME type to any image, which
        // narrows the activity query to image handlers.
        baseIntent.setDataAndType(baseIntent.getData(), "image/*");
        Iterator infos = packageManager.queryIntentActivities(baseIntent, 0).iterator();

        while(infos.hasNext()) {
            ResolveInfo info = (ResolveInfo)infos.next();
            candidate = new Intent(template);
            ActivityInfo activityInfo = info.activityInfo;
            candidate.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            candidate.setPackage(info.activityInfo.packageName);
            intents.add(candidate);
        }

        // When documents are excluded, only the first entry whose class is the system
        // DocumentsActivity is dropped, and the loop stops there.
        if (!includeDocuments) {
            iterator = intents.iterator();

            while(iterator.hasNext()) {
                candidate = (Intent)iterator.next();
                if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    intents.remove(candidate);
                    break;
                }
            }
        }

        return intents;
    }

    /**
     * The file name is fixed, so each capture writes over the last one. Returns null when external
     * cache storage is unavailable, and callers then leave the output extra unset.
     */
    public static Uri getImageCaptureUri(Context context) {
        File cacheDir = context.getExternalCacheDir();
        return cacheDir != null ? Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg")) : null;
    }

    /**
     * Runtime permissions exist only from API 23, so older versions return false. From API 23 the
     * result is true only when the app's manifest requests CAMERA and that permission is not
     * granted (0 means granted).
     */
    public static boolean needsCameraPermission(Context context) {
        boolean needsPermission = false;
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        } else {
            String ownPackage = context.getPackageName();

            byte requestsCamera = 0;
            try {
                String[] requestedPermissions = context.getPackageManager().getPackageInfo(ownPackage, PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    String[] permissions = requestedPermissions;
                    int count = requestedPermissions.length;

                    for(int index = 0; index < count; ++index) {
                        if (permissions[index].equalsIgnoreCase("android.permission.CAMERA")) {
                            requestsCamera = 1;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                ;
            }

            if (requestsCamera != 0 && context.checkSelfPermission("android.permission.CAMERA") != 0) {
                needsPermission = true;
            }

            return needsPermission;
        }
    }

    /**
     * Returns false below API 23 or when READ_EXTERNAL_STORAGE is already granted. Otherwise it
     * tries to open the uri: a successful open gives false, and any exception gives true.
     */
    public static boolean needsStoragePermission(Context context, Uri uri) {
        byte result = 0;
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        } else if (context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
            return false;
        } else {
            byte denied = 1;

            try {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                if (stream != null) {
                    stream.close();
                }

                result = 1;
            } catch (Exception e) {
                ;
            }

            // the uri is readable only if the stream could be opened
            if (result == 0) {
                result = denied;
            } else {
                result = 0;
            }

            return result != 0;
        }
    }

    /**
     * Camera intents are added only when no camera permission is missing, and each gets the
     * capture file as its "output" extra when one exists. Gallery intents come from GET_CONTENT,
     * or from PICK when GET_CONTENT finds nothing.
     */
    public static void startImagePicker(Activity activity) {
        String title = activity.getString(R.string.pick_image_intent_chooser_title);
        ArrayList intents = new ArrayList();
        PackageManager packageManager = activity.getPackageManager();
        Intent lastIntent;
        if (!needsCameraPermission(activity)) {
            ArrayList cameraIntents = new ArrayList();
            Uri outputUri = getImageCaptureUri(activity);
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            Iterator infos = packageManager.queryIntentActivities(captureIntent, 0).iterator();

            while(infos.hasNext()) {
                ResolveInfo info = (ResolveInfo)infos.next();
                Intent cameraIntent = new Intent(captureIntent);
                ActivityInfo activityInfo = info.activityInfo;
                cameraIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                cameraIntent.setPackage(info.activityInfo.packageName);
                if (outputUri != null) {
                    cameraIntent.putExtra("output", outputUri);
                }

                cameraIntents.add(cameraIntent);
            }

            intents.addAll(cameraIntents);
        }

        List pickerIntents, contentIntents;
        contentIntents = queryImagePickerIntents(packageManager, "android.intent.action.GET_CONTENT", false);
        if(contentIntents.size() == 0) {
            pickerIntents = queryImagePickerIntents(packageManager, "android.intent.action.PICK", false);
        } else {
            pickerIntents = contentIntents;
        }

        intents.addAll(pickerIntents);
        // The chooser needs one main intent, so the last collected intent becomes its target and
        // the rest go to INITIAL_INTENTS. With 2 camera and 3 gallery intents, the 5th is the
        // target and the other 4 are listed. With none, an empty Intent is used.
        if (intents.isEmpty()) {
            lastIntent = new Intent();
        } else {
            lastIntent = (Intent)intents.get(intents.size() - 1);
            intents.remove(intents.size() - 1);
        }

        Intent chooser = Intent.createChooser(lastIntent, title);
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])intents.toArray(new Parcelable[intents.size()]));
        // The picked or captured result comes back to the activity's onActivityResult with request
        // code 200.
        activity.startActivityForResult(chooser, 200);
    }

    /**
     * Divides each pixel value by densityDpi / 160 from the system display metrics and joins the
     * results with commas. At 480 dpi the factor is 3.0, so toDpString(300f, 90f) gives
     * "100.0,30.0", and no arguments give "".
     */
    public static String toDpString(float... pixels) {
        ArrayList values = new ArrayList();

        for(int index = 0; index < pixels.length; ++index) {
            // Throws NullPointerException when DisplayMetricsHelper has no instance, even though
            // the division below does not use it.
            Objects.requireNonNull(DisplayMetricsHelper.getInstance());
            values.add(String.valueOf(pixels[index] / (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F)));
        }

        StringBuilder builder = new StringBuilder();
        Iterator iterator = values.iterator();
        if (iterator.hasNext()) {
            builder.append(iterator.next());

            while(iterator.hasNext()) {
                builder.append(",").append(iterator.next());
            }
        }

        return builder.toString();
    }

}
