/*
 * Picks an ad network participant for each of five ad slots, starts its load, and falls back
 * through the configured candidates when one fails. changeAdvertisingSettings parses AdConfig
 * strings into per-slot candidate rows whose first cell is a lowercase network name. It must run
 * before any completion callback or showBanner, since those read the pairs and debug map it
 * creates. The show and cache methods take the first candidate not yet failed for a request id and
 * get a participant from getAdvertiser, which reuses, shares or creates one. Participants report
 * back through onBannerRequestCompleted: a failure records the network and retries through
 * showBanner a second later, while a success stores the participant in its slot and may send a
 * report.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import ads.mopub.consent.AdConfig;
import ads.mopub.consent.AdHolder;
import platform.core.shared.support.kit.ads.BaseParticipant;
import app.config.AppController;
import platform.core.shared.support.kit.analytics.ClientInfo;
import app.config.ReportConfig;
import app.crash.report.ReportClient;
import app.crash.report.WorkReportSender;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * BannerAd Manager
 */
public class BannerAdManager {


    /**
     * Banner Type = In-App Banner
     */
    public static final int IN_APP_BANNER = 0;

    /**
     * Banner Type = Interstitial Banner
     */
    public static final int INTERSTITAL_BANNER = 1;

    /**
     * Banner Type = Another Type Banner
     */
    public static final int ANOTHER_TYPE_BANNER = 2;

    /**
     * Banner Type = Medium Rectangle
     */
    public static final int MEDIUM_RECTANGLE = 4;

    /**
     * Banner Type = Back Press Interstitial
     */
    public static final int BACK_PRESS_INTERSTITAL = 3;

    /**
     * Banner Request State = Completed
     */
    public static final int REQUEST_STATUS_COMPLETED = 1;
    /**
     * Banner Request State = Failed
     */
    public static final int REQUEST_STATUS_FAILED = 2;
    /**
     * Final String for logging
     */
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Array delimiter Used To Parse Arguments
     */
    private final String ARRAY_DELIMITER = "|";
    /**
     * Nested array delimiter Used To Parse Arguments
     */
    private final String NESTED_ARRAY_DELIMITER = "!";
    /**
     * Advertisers List For Small Banner Type
     */
    private String[][] smallBannerAdvertisers;
    /**
     * Advertisers List For FullScreen Banner Type
     */
    private String[][] fullScreenBannerAdvertisers;
    /**
     * Advertisers List For Another Type  Banner Type
     */
    private String[][] anotherTypeBannerAdvertisers;
    /**
     * Advertisers List For Medium Rectangle Banner Type
     */
    private String[][] mediumRectangleAdvertisers;
    /**
     * Advertisers List For BackPress Banner Type
     */
    private String[][] backPressFSBannerAdvertisers;
    /**
     * Subclasses Of BaseParticipant for each type of banner
     */
    private BaseParticipant[] advertisers;
    /**
     * Activity Of Application
     */
    private AdActivity activity;
    /**
     * SparseArray which stores all already failed advrtisers
     */
    private SparseArray<String> alreadyFailedAdvertisers;
    /**
     * Parent InterceptRelativeLayout  Of InApp Banner Type
     */
    public InterceptRelativeLayout inAppBannerViewHolder;
    /**
     * Pair<Integer, String>  For notify inApp Banner  Status
     */
    private Pair<Integer, String> advertiserRequestLastLoggedInapp;
    /**
     * Pair<Integer, String>  For notify Interstitial Banner  Status
     */
    private Pair<Integer, String> advertiserRequestLastLoggedFullscreen;
    /**
     * Pair<Integer, String>  For notify Medium Rectangle Banner  Status
     */
    private Pair<Integer, String> advertiserRequestLastLoggedMediumRectangle;
    /**
     * Map For reporting each Banner  Status CLass And Type
     */
    private HashMap<Integer, HashMap<String, String>> advertiserDebuggMap;
    /**
     * These names are lowercased in the constructor because parseAdvertiser lowercases each row's
     * first cell, and getAdvertiser matches that cell against them with contains.
     */
    public final String ADVERTISER_ADMOB;
    public final String ADVERTISER_STARTAPP;
    public final String ADVERTISER_SMAATO;
    public final String ADVERTISER_MOPUB;
    public final String ADVERTISER_HUAWEI;
    /**
     * Advertiser constants
     */
    private AdHolder advConstants = new AdHolder();
    /**
     * InApp Banner Orientation
     */
    private boolean inAppBannerOnTop = true;

    /**
     * @param activity host activity
     */
    public BannerAdManager(AdActivity activity) {
        ADVERTISER_ADMOB = "Admob".toLowerCase();
        ADVERTISER_STARTAPP = "Startapp".toLowerCase();
        ADVERTISER_SMAATO = "Smaato".toLowerCase();
        ADVERTISER_MOPUB = "Mopub".toLowerCase();
        ADVERTISER_HUAWEI = "Huawei".toLowerCase();
        this.activity = activity;
        alreadyFailedAdvertisers = new SparseArray<>();
        // One slot per banner type constant, indexed 0 to 4. The interstitial and back-press slots
        // may hold the same object, which onBannerRequestCompleted counts before it replaces a
        // participant.
        advertisers = new BaseParticipant[5];
    }

    /**
     * @param advertiser banner.configuration
     * @param typeOfBanner InappBanner=0,  Interstitial=1, AnotherType=2,  Backpress=3,   MediumRectangle=4,
     * @return specified banner Class
     */
    private BaseParticipant getAdvertiser(String[] advertiser, int contentChanged,  int typeOfBanner) {
        // A slot's participant is kept only while its networkName equals the row's first cell.
        // Otherwise it is told to clear that slot and the slot is emptied, so the new network
        // starts from scratch.
        BaseParticipant result = advertisers[typeOfBanner];
        if (result != null){
             if(!result.networkName.equals(advertiser[0]))
             {
                 result.onSlotCleared(typeOfBanner);
                 advertisers[typeOfBanner] = null;
                 result = null;
             }
         }
        // With no reusable participant, the two interstitial slots borrow each other's: a row
        // whose name starts with the other slot's lowercased network type reuses that object, so
        // one full-screen participant can serve both.
        if (result == null) {
            if (result == null){
                if (typeOfBanner == INTERSTITAL_BANNER) {
                    if (advertisers[BACK_PRESS_INTERSTITAL] != null && advertiser[0].startsWith(advertisers[BACK_PRESS_INTERSTITAL].getNetworkType().toLowerCase()))
                        result = advertisers[BACK_PRESS_INTERSTITAL];
                } else if (typeOfBanner == BACK_PRESS_INTERSTITAL) {
                    if (advertisers[INTERSTITAL_BANNER] != null && advertiser[0].startsWith(advertisers[INTERSTITAL_BANNER].getNetworkType().toLowerCase()))
                        result = advertisers[INTERSTITAL_BANNER];
                }
            }
        }

        if (result == null) {
            // The failure path of onBannerRequestCompleted posts its retry through this view, so
            // it has to be found before any participant can report. Example: iaPs 0 and a current
            // time of 1001 ms give pos 1, the bottom holder. If the top id is chosen but is not in
            // the layout, the bottom one is used.
            if (inAppBannerViewHolder == null) {
                // 1 = bottom, 0 = random, anything else = top
                int pos;
                int ps= AdConfig.getInstance().iaPs;
                if(ps==1)pos=1;
                else if(ps==0)pos = System.currentTimeMillis() % 2 == 1 ? 1 : 0;
                else pos=0;
                int id = pos == 1 ? R.id.advertisingviewholder_bottom : R.id.advertisingviewholder_top;
                inAppBannerViewHolder = activity.findViewById(id);
                if (inAppBannerViewHolder == null)
                    inAppBannerViewHolder = activity.findViewById(R.id.advertisingviewholder_bottom);
            }

            Log.e("ZZZZZZ", " ???????????????????? " + advertiser[0]);
            // The first name fragment found in the lowercase row name wins, so the order of checks
            // matters. The first branch and the final fallback build the class directly, the
            // others load a same-package class by reflection, and any name that matches nothing
            // gets the directly built fallback.
            if (advertiser[0].contains(ADVERTISER_STARTAPP))
                result = new Startapp(activity, advertiser, this, advConstants);
            else if (advertiser[0].contains(ADVERTISER_SMAATO.toLowerCase()))
                result = getInstanceViaReflection("Smaato", advertiser);
            else if (advertiser[0].contains(ADVERTISER_ADMOB))
                result = getInstanceViaReflection("Admob", advertiser);
            else if (advertiser[0].contains(ADVERTISER_MOPUB))
                result = getInstanceViaReflection("Mopub", advertiser);
         else if (advertiser[0].contains(ADVERTISER_HUAWEI))
             result = getInstanceViaReflection("Huawei", advertiser);
             else
                result = new Startapp(activity, advertiser, this, advConstants);
        }
        for (int i = 0; i < advertisers.length; i++) {
            String integer = "ADV> "+i+" "+advertisers[i]+" ___ "+result+"   "+typeOfBanner;
        }
        // Nothing is stored into advertisers here; a participant enters its slot only when
        // onBannerRequestCompleted reports success for it.
        return result;

    }
    /**
     * @param simpleName simple class name
     * @param settings   banner.config
     * @return instance  Of  banner class
     */
    private BaseParticipant getInstanceViaReflection(String simpleName, String[] settings) {
        // The class is looked up in this manager's own package, as the package name plus a dot
        // plus simpleName. It must declare a constructor taking (AdActivity, String[],
        // BannerAdManager, AdHolder).
        String packageName = getClass().getPackage().getName() + ".";
        try {
            return (BaseParticipant) Class.forName(packageName + simpleName).getDeclaredConstructor(new Class[]{AdActivity.class, String[].class, BannerAdManager.class, AdHolder.class}).newInstance(new Object[]{activity, settings, this, advConstants});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is printed and replaced by the directly built fallback, so this never
        // returns null. That covers a missing class or constructor, a constructor that throws, or
        // a result that is not a BaseParticipant.
        return new Startapp(activity, settings, this, advConstants);
    }
    /**
     * @param jsonSettings advertiser configuration string
     * @return banner.config matrix
     */
    private String[][] parseAdvertiser(String jsonSettings) {
        String[][] result = null;
        // A null string, or one of ten characters or fewer, yields null, which makes the matching
        // show or cache method return false without doing anything.
        if (jsonSettings != null && jsonSettings.length() > 10) {
            // Pattern.quote is needed because split takes a regex, and an unquoted "|" would match
            // the empty string and split between every character. Example: "netone|id1!nettwo|id2"
            // becomes {{"netone","id1"},{"nettwo","id2"}}.
            String[] settings = jsonSettings.split(Pattern.quote(NESTED_ARRAY_DELIMITER));
            result = new String[settings.length][];
            for (int i = 0; i < settings.length; i++) {
                result[i] = settings[i].split(Pattern.quote(ARRAY_DELIMITER));
                // Only the network name cell is lowercased; the other cells keep their case.
                result[i][0] = result[i][0].toLowerCase();
            }
        }
        return result;
    }
    /**
     * @param status    BannerAd REQUEST_STATUS_COMPLETED=1, REQUEST_STATUS_FAILED=2
     * @param bannerId  bannerId
     * @param result    InApp=0, Interstitial=1, AnotherType=2, BackPressInterstitial=3, MediumRectangle=4
     * @param adv       banner Class
     * @param errorMessage Last fail message
     */
    public void onBannerRequestCompleted(int status, int bannerId, int result, BaseParticipant adv, String errorMessage) {
        // Here result is the slot type, not an outcome. cleared turns true when this callback's
        // request id or network differs from the last one logged for the slot. Only the in-app,
        // interstitial and medium rectangle slots are tracked, so back-press and the other type
        // never set it. It gates both the debug-map entry and the report.
        boolean cleared = false;
        if (result == IN_APP_BANNER && (advertiserRequestLastLoggedInapp.first != bannerId || !advertiserRequestLastLoggedInapp.second.equals(adv.networkName))) {
            cleared = true;
            advertiserRequestLastLoggedInapp = new Pair(bannerId, adv.networkName);
        }
        if (result == INTERSTITAL_BANNER && (advertiserRequestLastLoggedFullscreen.first != bannerId || !advertiserRequestLastLoggedFullscreen.second.equals(adv.networkName))) {
            advertiserRequestLastLoggedFullscreen = new Pair(bannerId, adv.networkName);
            cleared = true;
        }
        if (result == 4 && (advertiserRequestLastLoggedMediumRectangle.first != bannerId || !advertiserRequestLastLoggedMediumRectangle.second.equals(adv.networkName))) {
            advertiserRequestLastLoggedMediumRectangle = new Pair(bannerId, adv.networkName);
            cleared = true;
        }
        // Failed networks are kept per request id as one "|"-joined string, and needAdd is true
        // when the name is already in it, checked by substring containment. Example: request 7
        // fails first on netone, giving "netone", then on nettwo, giving "netone|nettwo".
        if (status == REQUEST_STATUS_FAILED) {
            String advertisers = (String) alreadyFailedAdvertisers.get(bannerId);
            String advertisersNew;
            boolean needAdd = false;
            if (advertisers == null) {
                advertisersNew = adv.networkName;
            } else {
                needAdd = advertisers.contains(adv.networkName);
                if (!needAdd) {
                    advertisersNew = advertisers + ARRAY_DELIMITER + adv.networkName;
                } else {
                    advertisersNew = advertisers;
                }
            }
            alreadyFailedAdvertisers.put(bannerId, advertisersNew);
            String test = alreadyFailedAdvertisers.get(bannerId);
            // this advertiser already failed for the request
            if (needAdd)
                return;
            // Reaching here means the network failed for this request for the first time. A repeat
            // report has already returned, so one network cannot schedule several retries for the
            // same request.
            if (this.advertisers[result] != null)
                this.advertisers[result].onSlotCleared(result);

            // Only the first error per network per request is kept, and only when cleared. A null
            // message, or one equal to the literal compared here, is not recorded.
            if (cleared && errorMessage != null && !errorMessage.equals("RRRRR")) {
                if (advertiserDebuggMap.containsKey(bannerId)) {
                    HashMap<String, String> map = (HashMap) advertiserDebuggMap.get(bannerId);
                    if (!map.containsKey(adv.networkName)) {
                        map.put(adv.networkName, errorMessage);
                    }
                    advertiserDebuggMap.put(bannerId, map);
                } else {
                    HashMap<String, String> map = new HashMap();
                    map.put(adv.networkName, errorMessage);
                    advertiserDebuggMap.put(bannerId, map);
                }
            }
            final boolean finalCleared1 = cleared;
            // The retry runs a second later on the UI thread through showBanner, which skips every
            // network now in the failed list. Example: with candidates netone and nettwo both
            // failed for request 7, the retry finds no candidate, deletes the record and returns
            // false, and showBanner may then report.
            inAppBannerViewHolder.postDelayed(() -> {
                if(activity!=null)activity.runOnUiThread(() ->showBanner(result, bannerId, finalCleared1, adv));
            },1000);
        } else {
            // Success ends the fallback chain for this request, so its failure record is dropped.
            alreadyFailedAdvertisers.delete(bannerId);
            // A different network in the slot is replaced only if no other slot holds the same
            // object. When the interstitial and back-press slots share it (count 2), the newcomer
            // is cleared and the shared one stays. Otherwise the old one is reset and the newcomer
            // takes the slot. The same network leaves the slot untouched.
            if (advertisers[result] != null) {
                if (!advertisers[result].networkName.equals(adv.networkName)) {
                    int count = 0;
                    BaseParticipant[] slots = advertisers;
                    int length = slots.length;
                    int index = 0;
                    while (index < length) {
                        BaseParticipant s = slots[index];
                        if (s == advertisers[result]) {
                            ++count;
                        }
                        ++index;
                    }
                    if (count > 1) {
                        adv.onSlotCleared(result);
                    } else {
                        advertisers[result].resetAll(1);
                        advertisers[result] = adv;
                    }
                }
            } else {
                advertisers[result] = adv;
            }
            // The report lists the slot type, then each recorded failure as |||network@@message
            // with a null message shown as S, then the winner with S. Example: an interstitial
            // where netone failed with "timeout" before nettwo loaded gives
            // "1|||netone@@timeout|||nettwo@@S".
            if (cleared) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(result);
                if (advertiserDebuggMap.containsKey(bannerId)) {
                    Iterator entries = ((HashMap) advertiserDebuggMap.get(bannerId)).entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, String> pair = (Map.Entry) entries.next();
                        stringBuilder.append("|||");
                        stringBuilder.append(pair.getKey());
                        stringBuilder.append("@@");
                        stringBuilder.append(pair.getValue() == null ? "S" : (String) pair.getValue());
                    }
                    advertiserDebuggMap.remove(bannerId);
                }
                stringBuilder.append("|||");
                stringBuilder.append(adv.networkName);
                stringBuilder.append("@@");
                stringBuilder.append("S");
                ReportConfig reportConfig = AppController.getReportConfig();
                // The report is sent on its own thread only when reporting is enabled and this
                // client's id is among the allowed ids.
                if (reportConfig.enabled && reportConfig.allowedIds.contains(ClientInfo.getInstance().id)) {
                    new Thread(new WorkReportSender(new ReportClient(), stringBuilder.toString())).start();
                }
               }

        }

    }
    /**
     * Destroy advertisers
     */
    public void destroyAdvertiser() {
        // Every slot is emptied; a participant shared by both interstitial slots gets resetAll
        // once for each slot.
        for (int i = 0; i < advertisers.length; i++) {
            if (advertisers[i] != null)
                advertisers[i].resetAll(2);
            advertisers[i] = null;
        }
    }
    /**
     * @param result banner request id
     * @return whether a back press banner was requested
     */
    public boolean cacheFullScreenBannerForBackPress(int result) {
        // A paused app or a missing back-press config means no request. With failures recorded for
        // this id, the first candidate whose name is not in the failed string is used; with none
        // recorded, the first candidate is used.
        if (backPressFSBannerAdvertisers == null || AppHolder.instance.paused)
            return false;
        BaseParticipant instance = null;
        String e = alreadyFailedAdvertisers.get(result);
        if (e != null) {
            String[][] candidates = backPressFSBannerAdvertisers;
            int length = candidates.length;
            int cnt = 0;
            while (cnt < length) {
                String[] adv = candidates[cnt];
                if (!e.contains(adv[0])) {
                    instance = getAdvertiser(adv,  result, 3);
                    break;
                }
                ++cnt;
            }
        } else {
            instance = getAdvertiser(backPressFSBannerAdvertisers[0], result, 3);
        }
        // Every candidate has failed for this id, so the record is cleared, and a later request
        // with the same id starts again from the first candidate.
        if (instance == null) {
            alreadyFailedAdvertisers.delete(result);
            return false;
        }
        try {
            // A participant already showing or loading, which may be the one borrowed from the
            // interstitial slot, is cleared from the back-press slot before the new request.
            if (instance.showing || instance.loading){
                instance.onSlotCleared(BACK_PRESS_INTERSTITAL);
            }
            instance.onRequestCompleted(result);
           } catch (Exception ex) {
            // A throw is treated as a failed request, which records it and schedules the next
            // candidate. True is still returned because a fallback is now under way.
            this.onBannerRequestCompleted(REQUEST_STATUS_FAILED, result,  BACK_PRESS_INTERSTITAL, instance, "CFBBP:" + ex.getMessage() + "_" + ex.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Reloads the in-app banner after an orientation change
     */
    public void changeOrientation() {
        // The in-app participant is cleared and asked for a new banner under a fresh random id in
        // [0, Integer.MAX_VALUE), so no failure record from the old id applies.
        if (advertisers[IN_APP_BANNER] != null) {
            advertisers[IN_APP_BANNER].onSlotCleared(IN_APP_BANNER);
            advertisers[IN_APP_BANNER].clearBanner(-1);
            advertisers[IN_APP_BANNER].adContainer.showInAppBanner(new Random().nextInt(Integer.MAX_VALUE));
        }

    }
    /**
     * @return id of the in-app banner holder, or -1
     */
    public int getAdvertisingViewHolderId() {
        return inAppBannerViewHolder != null ? inAppBannerViewHolder.getId() : -1;
    }
    /**
     * @return result whether FullScreenBanner was showing or not
     */
    public boolean showFullScreenBanner() {
        if (AppHolder.instance.paused)
            return false;
        if (advertisers[INTERSTITAL_BANNER] != null) {
            // The loading flag is set to whether the interstitial was shown. cfsIfItWasShown
            // reloads only while it is true, and the load paths reset it. A reporting error is
            // printed and does not change the result.
            boolean result = advertisers[INTERSTITAL_BANNER].canShow(false);
            advertisers[INTERSTITAL_BANNER].loading = result;
            if (result) {
                try {
                    new ReportClient().reportAdvertiser(1, advertisers[INTERSTITAL_BANNER].networkName, 0, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }
        return false;
    }
    /**
     * @return result whether FullScreenOnBackPressed was showing or not
     */
    public boolean showFullScreenOnBackPressed() {
        if (AppHolder.instance.paused)
            return false;
        if (advertisers[BACK_PRESS_INTERSTITAL] != null) {
            // A back press while the back-press interstitial is still marked showing returns
            // false. Otherwise the showing flag is set from canShow(true) and doubles as the
            // result.
            if (advertisers[BACK_PRESS_INTERSTITAL].showing)
                return false;
            advertisers[BACK_PRESS_INTERSTITAL].showing = advertisers[BACK_PRESS_INTERSTITAL].canShow(true);
            boolean result = advertisers[BACK_PRESS_INTERSTITAL].showing;
            if (result) {
                try {
                    new ReportClient().reportAdvertiser(1, advertisers[BACK_PRESS_INTERSTITAL].networkName, 0, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return result;
        }
        return false;
    }
    /**
     * Destroys banners that were clicked
     */
    public void destroyBannerAfterClick() {
        // The in-app participant is torn down only when it is in sandbox mode and marked closed;
        // closed is reset so this happens once per close.
        if (advertisers[0] != null && advertisers[0].sandboxMode&& advertisers[0].closed) {
            advertisers[0].onSlotCleared(0);
            advertisers[0].clearBanner(-1);
            advertisers[0].closed = false;
        }if( advertisers[4] != null  &&  advertisers[4].destroyed) {
            advertisers[4].onSlotCleared(MEDIUM_RECTANGLE);
             advertisers[4].activity.onAdDestroyed();
        }
      }
    /**
     * @param result banner request id
     * @return   result whether current showing banner was  existed or not
     */
    public boolean cacheFullScreenBanner(int  result) {
        // Same candidate choice as the back-press path, for the interstitial slot. After load, the
        // loading flag is set false so cfsIfItWasShown does not reload it again.
        if (fullScreenBannerAdvertisers == null || AppHolder.instance.paused)
            return false;
        BaseParticipant instance = null;
        String e = alreadyFailedAdvertisers.get(result);
        if (e != null) {
            String[][] candidates = fullScreenBannerAdvertisers;
            int length = candidates.length;
            int index = 0;
            while (index < length) {
                String[] adv = candidates[index];
                if (!e.contains(adv[0])) {
                    instance = getAdvertiser(adv, result, 1);
                    break;
                }
                ++index;
            }
        } else {
            instance = getAdvertiser(fullScreenBannerAdvertisers[0], result, 1);
        }
        if (instance == null) {
            alreadyFailedAdvertisers.delete(result);
            return false;
        }
        try {
            if (instance.showing || instance.loading){
                instance.onSlotCleared(1);
            }
             instance.load(result);
            instance.loading = false;

        } catch (Exception ex) {
            this.onBannerRequestCompleted(REQUEST_STATUS_FAILED, result, 1, instance, "CFB:" + ex.getMessage() + "_" + ex.getClass().getSimpleName());
        }
        return true;
    }
    /**
     * @param result banner request id
     * @return  result whether current showing banner was  existed or not
     */
    public boolean showInAppBanner(int result) {
        Log.e("ZZZZZZ","************** SHOW IN APP BANNER "+result);
        Log.e("ZZZZZZ","************** smallBannerAdvertisers "+smallBannerAdvertisers);
        // Selection mirrors the interstitial path. The chosen participant loads through
        // loadInternal, and a throw is routed as a failed in-app request.
        if (smallBannerAdvertisers == null || AppHolder.instance.paused)
            return false;
        BaseParticipant instance = null;
        String e = alreadyFailedAdvertisers.get(result);
        if (e != null) {
            String[][] candidates = smallBannerAdvertisers;
            int length = candidates.length;
            int index = 0;
            while (index < length) {
                String[] adv = candidates[index];
                if (!e.contains(adv[0])) {
                    instance = getAdvertiser(adv, result, 0);
                    break;
                }
                ++index;
            }
        } else {
            instance = getAdvertiser(smallBannerAdvertisers[0], result, 0);
        }
        if (instance == null) {
            alreadyFailedAdvertisers.delete(result);
            return false;
        }
        try {
            instance.loadInternal(result);
        } catch (Exception ex) {
            this.onBannerRequestCompleted(REQUEST_STATUS_FAILED, result, 0, instance, "SIB:" + ex.getMessage() + "_" + ex.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Same candidate selection, for the medium rectangle slot.
     */
    public boolean showMediumRectangle(int result) {
        if (mediumRectangleAdvertisers == null || AppHolder.instance.paused) {
            return false;
        }
        BaseParticipant instance = null;
        String e = (String) alreadyFailedAdvertisers.get(result);
        if (e != null) {
            String[][] candidates = mediumRectangleAdvertisers;
            int length = candidates.length;
            int index = 0;
            while (index < length) {
                String[] adv = candidates[index];
                if (!e.contains(adv[0])) {
                    instance = getAdvertiser(adv, result, 4);
                    break;
                }
                ++index;
            }
        } else {
            instance = getAdvertiser(mediumRectangleAdvertisers[0], result, 4);
        }
        if (instance == null) {
            alreadyFailedAdvertisers.delete(result);
            return false;
        }
        // The participant is asked to show through showAd, and a throw goes through the failure
        // path with an SMR: prefix in its message.
        try {
            instance.showAd(result);
        } catch (Exception ex) {
            this.onBannerRequestCompleted(REQUEST_STATUS_FAILED, result, 4, instance, "SMR:" + ex.getMessage() + "_" + ex.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Wraps an ad view for the medium rectangle slot and hands it to the host activity, returning
     * the activity's answer.
     */
    public boolean insertMediumRectangle(View view) {
        InterceptRelativeLayout test = new InterceptRelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // addView throws if the child already has a parent, so the old parent is emptied first;
        // removeAllViews also drops any siblings the view had there.
        if(view.getParent()!=null){
            ((ViewGroup)view.getParent()).removeAllViews();
        }
        test.addView(view, layoutParams);
        test.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        // The wrapper is tied to the participant currently in the medium rectangle slot.
        test.adHolder = advertisers[4];
        test.touchMode = 4;
        return activity.onAdViewReady(test,this);
    }
    /**
     * @param bannerId  for Showing FullScreen Banner
     */
    public void cfsIfItWasShown(int bannerId) {
         // Reloads the interstitial only when showFullScreenBanner marked it shown through the
         // loading flag. The flag is cleared after the reload, so this happens once per show.
         if (fullScreenBannerAdvertisers == null || AppHolder.instance.paused)
             return;
        BaseParticipant bn = advertisers[INTERSTITAL_BANNER];
        if (bn != null && bn.loading){
            try {
                bn.onSlotCleared(INTERSTITAL_BANNER);
                 bn.load(bannerId);
                bn.loading = false;
            } catch (Exception e) {
                this.onBannerRequestCompleted(REQUEST_STATUS_FAILED, bannerId, INTERSTITAL_BANNER, bn, "CFS:" + e.getMessage() + "_" + e.getClass().getSimpleName());
            }
        }

    }
    /**
     * For change Advertising Settings
     */
    public void changeAdvertisingSettings() {
        // The pairs start at (-1, "") so the first callback for any real request id counts as
        // cleared. The debug map is replaced, dropping errors from earlier requests, and each
        // slot's candidate list is parsed again. A config string that is null or too short leaves
        // that slot null and its show method returning false.
        advertiserRequestLastLoggedInapp = new Pair(-1, "");
        advertiserRequestLastLoggedFullscreen = new Pair(-1, "");
        advertiserRequestLastLoggedMediumRectangle= new Pair(-1, "");
        advertiserDebuggMap = new HashMap();
        AdConfig config=AdConfig.getInstance();
        smallBannerAdvertisers = parseAdvertiser(config.sbAdId);
        fullScreenBannerAdvertisers = parseAdvertiser(config.fbAdId);
        anotherTypeBannerAdvertisers = parseAdvertiser(config.abAdId);
        backPressFSBannerAdvertisers = parseAdvertiser(config.bbAdId);
        mediumRectangleAdvertisers = parseAdvertiser(config.mrAdId);


    }
    /**
     * @param bundle state to save into
     */
    public void onSaveInstanceState(Bundle bundle) {
        // Only the interstitial participant saves state.
        if (advertisers[1] != null)
            advertisers[1].onSaveState(bundle);
    }
    /**
     * @param result InApp=0, Interstitial=1, AnotherType=2, BackPressInterstitial=3, MediumRectangle=4
     * @param bannerId banner request id
     * @param connectionStatus Whether banner should fire loggin
     * @param advertiser advertiser that failed last
     */
    public void showBanner(int result, int bannerId, boolean connectionStatus, BaseParticipant advertiser) {
        boolean isSuccessful = true;
        // result is the slot type, and connectionStatus carries the cleared flag from
        // onBannerRequestCompleted.
        switch (result) {
            case IN_APP_BANNER:
                isSuccessful = showInAppBanner(bannerId);
                break;
            case INTERSTITAL_BANNER:
                isSuccessful = cacheFullScreenBanner(bannerId);
                break;
            // The other-type and back-press cases leave isSuccessful true, so they never lead to
            // the report below.
            case ANOTHER_TYPE_BANNER:

                break;
            case BACK_PRESS_INTERSTITAL:
                cacheFullScreenBannerForBackPress( bannerId);
                break;
            case MEDIUM_RECTANGLE:
                isSuccessful = showMediumRectangle(bannerId);
                break;
        }
        // A report is sent only when the retry found no candidate and the callback was cleared. It
        // holds the recorded errors if there are any, or else the last advertiser's name with S.
        // Example: in-app request 7 with netone recorded as "timeout" yields
        // "0|||netone@@timeout".
        if (connectionStatus && !isSuccessful) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(result);
            if (advertiserDebuggMap.containsKey(bannerId)) {
                Iterator entries = advertiserDebuggMap.get(bannerId).entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> pair = (Map.Entry) entries.next();
                    stringBuilder.append("|||");
                    stringBuilder.append(pair.getKey());
                    stringBuilder.append("@@");
                    stringBuilder.append(pair.getValue() == null ? "S" : pair.getValue());
                }
                advertiserDebuggMap.remove(bannerId);
            } else {
                stringBuilder.append("|||");
                stringBuilder.append(advertiser.networkName);
                 stringBuilder.append("@@");
                 stringBuilder.append("S");
             }
            ReportClient client = new ReportClient();
            String test = stringBuilder.toString();
            ReportConfig result2 = AppController.getReportConfig();
            if (result2.enabled) {
                if(result2.allowedIds.contains(ClientInfo.getInstance().id)) {
                    new Thread(new WorkReportSender(client, test)).start();
                }
            }
        }
    }
}
