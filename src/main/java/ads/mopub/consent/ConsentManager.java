package ads.mopub.consent;

import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ads.AdActivity;
import app.ads.consent.cmp.listener.ConsentListener;
import ads.mopub.consent.iab.model.VendorRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads IAB consent strings from consent:// URLs loaded in a WebView, parses the purpose and
 * vendor consent bits and stores them, together with the whole consent string, in the default
 * shared preferences.
 */
public class ConsentManager {

    public AdActivity activity;
    public WebView webView;
    public ConsentListener consentListener;
    public long timeout;

    /**
     * Writing null through an Android SharedPreferences editor removes the key, so all three
     * consent keys are dropped, each with its own apply.
     */
    public final void clearConsent() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABConsent_ConsentString", null).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABConsent_ParsedVendorConsents", null).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABConsent_ParsedPurposeConsents", null).apply();
    }

    public class ConsentWebClient extends WebViewClient {

        public final ConsentManager manager = ConsentManager.this;

        public ConsentWebClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs the posted task on the WebView's thread timeout milliseconds after each page
            // finishes, so it fires again on every finished load.
            webView.postDelayed(new CookieConsentClicker(this), timeout);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating, so every URL goes only to the
            // parser and is never loaded.
            parseConsentUrl(url);

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
            // This overload is used on newer platform levels; it converts the Uri to text so both
            // paths share one parser.
            String url = String.valueOf(request.getUrl());
            parseConsentUrl(url);

            return true;
        }

        public final void parseConsentUrl(String url) {
            // split consent string from url
            String[] split;
            if (url != null) {
                split = url.split("consent://");
            } else {
                split = new String[0];
            }

            String purposeStr = "";
            String vendorStr  = "";

            // if consent string snagged, then decode and store in shared prefs
            if (split.length > 1) {
                // The raw string is stored before decoding, so a later Base64 failure leaves it in
                // place next to the previous parsed values.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("IABConsent_ConsentString", split[1]).apply();
            } else {
                clearConsent();
                return;
            }

            // decode the consent string info from base64 (URL-safe characters mapped back first)
            byte[] _bValues;

            String tempConsentStr = split[1];

            try {
                // These two replacements map the URL-safe alphabet back to standard Base64 so that
                // DEFAULT decoding accepts it; bad input throws IllegalArgumentException, and the
                // method then returns without writing the parsed keys.
                tempConsentStr = tempConsentStr.replaceAll("_", "/");
                tempConsentStr = tempConsentStr.replaceAll("-", "+");

                _bValues = Base64.decode(tempConsentStr, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return;
            }

            // get the binary string
            StringBuilder _bString = new StringBuilder();
            for (byte _bValue : _bValues) {
                // The byte is sign-extended, but only bit 0x80 is read after each left shift, so
                // bits come out most significant first; 0xA0 gives "10100000".
                int _bInt = _bValue;

                for (int ii = 0; ii < 8; ii++, _bInt <<= 1)
                    _bString.append(((_bInt & 0x80) == 0) ? 0 : 1);
            }

            // The string needs at least 173 bits so that bit 172 exists; otherwise both parsed
            // keys are stored as empty strings.
            if (_bString.length() > 172) {
                // Bits 132 to 155 are the 24 purpose flags, one character per purpose.
                purposeStr = _bString.substring(132, 156);
                // Bit 172 selects the vendor encoding: '0' means a plain bit field, anything else
                // means a range list.
                char vendorIdDefaultConsent = _bString.charAt(172);

                if (vendorIdDefaultConsent == '0') {
                    // vendor consents stored as a bit field of max vendor id length
                    int maxVendorId = Integer.parseInt(_bString.substring(156, 172), 2);
                    // If the bit field is truncated, the method returns before any parsed key is
                    // written.
                    if (_bString.length() < 173 + maxVendorId)
                        return;
                    vendorStr = _bString.substring(173, 173 + maxVendorId);
                } else {
                    // vendor consents stored as single ids and ranges that invert the default consent
                    if (_bString.length() >= 186) {
                        char defaultConsent   = _bString.charAt(173);
                        int  singlesOrRanges  = Integer.parseInt(_bString.substring(174, 186), 2);
                        int position = 186;

                        List<VendorRange> vendorRangeList = null;

                        for (int ii = 0; ii < singlesOrRanges; ii++) {
                            VendorRange curVr = new VendorRange();

                            if (vendorRangeList == null)
                                vendorRangeList = new ArrayList<>();

                            vendorRangeList.add(curVr);

                            // Each entry is one flag bit followed by either a 16-bit single id or
                            // two 16-bit ids. Any truncation returns without writing either parsed
                            // key.
                            if (position >= _bString.length())
                                return;

                            curVr.rangeFlag = _bString.charAt(position++);

                            if (curVr.rangeFlag == '0') {
                                if (position + 16 > _bString.length())
                                    return;
                                curVr.singleId = _bString.substring(position, position+16);
                                position += 16;
                            } else {
                                if (position + 32 > _bString.length())
                                    return;
                                curVr.startId = _bString.substring(position, position+16);
                                position += 16;

                                curVr.endId = _bString.substring(position, position+16);
                                position += 16;
                            }
                        }

                        int maxid = Integer.parseInt(_bString.substring(156, 172), 2);

                        // The array is sized maxid+1 so it can be indexed directly by vendor id;
                        // index 0 is never read.
                        boolean[] vendorConsents = new boolean[maxid + 1];

                        if (vendorRangeList == null)
                            vendorRangeList = new ArrayList<>();

                        for (VendorRange vr : vendorRangeList) {
                            if (vr.rangeFlag == '0') {
                                int singleId = Integer.parseInt(vr.singleId, 2);
                                // Single ids above maxid are ignored.
                                if (singleId <= maxid)
                                    vendorConsents[singleId] = true;
                            } else {
                                int startId = Integer.parseInt(vr.startId, 2);
                                int endId   = Integer.parseInt(vr.endId, 2);

                                // Reversed ranges are skipped, and endId is clipped to maxid so
                                // the array index stays in bounds.
                                if (startId > endId)
                                    continue;

                                int lastId = Math.min(endId, maxid);
                                for (int ii = startId; ii <= lastId; ii++)
                                    vendorConsents[ii] = true;
                            }
                        }

                        StringBuilder vendorBits = new StringBuilder(maxid);
                        // Listed ids get the opposite of the default. With default '1', maxid 3
                        // and range 2..2 the result is "101"; with default '0' it is "010".
                        for (int ii = 1; ii <= maxid; ii++) {
                            if (vendorConsents[ii]) {
                                if (defaultConsent == '0')
                                    vendorBits.append('1');
                                else
                                    vendorBits.append('0');
                            } else {
                                if (defaultConsent == '0')
                                    vendorBits.append('0');
                                else
                                    vendorBits.append('1');
                            }
                        }
                        vendorStr = vendorBits.toString();
                    }
                }
            }

            // Both keys are written even when they are empty, which replaces the values from any
            // earlier parse.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABConsent_ParsedPurposeConsents", purposeStr).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABConsent_ParsedVendorConsents",  vendorStr).apply();
        }
    }
}
