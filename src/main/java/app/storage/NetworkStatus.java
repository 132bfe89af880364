/*
 * Describes the device's network connection as one line of text. The constructor captures the
 * active NetworkInfo through the ConnectivityManager obtained from the application.
 * getConnectionInfo reports that snapshot as Wi-Fi, as a mobile link with its generation class and
 * radio type name, or as an unknown type. On API 23 and later it then appends downstream and
 * upstream bandwidth read from the currently active network.
 */
package app.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class NetworkStatus {

    /**
     * Resolved when the object is created, so AppHolder.instance must already be set by then.
     */
    final public ConnectivityManager connectivityManager = (ConnectivityManager) AppHolder.instance.getSystemService(
            Context.CONNECTIVITY_SERVICE);
    /**
     * Null when there is no active network or no ConnectivityManager. It is never refreshed, so a
     * long-lived instance describes the network as it was at construction.
     */
    public NetworkInfo networkInfo;

    public NetworkStatus() {
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
    }

    public String getConnectionInfo() {
        StringBuilder sb = new StringBuilder("Internet connection: ");
        // Only connected Wi-Fi and mobile networks get details; any other type, a disconnected
        // network or no network at all falls through to the last branch.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            sb.append("WI-FI;");
        } else if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String networkClass;
            sb.append("Mobile:");
            sb.append("   ");
            // Groups the mobile subtype into a 2G, 3G or 4G class; subtypes not listed here become
            // NETWORK_CLASS_UNKNOWN.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                case TelephonyManager.NETWORK_TYPE_HSPA:  // 10
                case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
                case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // 17
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
                case TelephonyManager.NETWORK_TYPE_UMTS: // 3
                case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
                    networkClass = "NETWORK_CLASS_3_G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE: // 13
                case TelephonyManager.NETWORK_TYPE_IWLAN: // 18
                    networkClass = "NETWORK_CLASS_4_G";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN: // 11
                case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
                case TelephonyManager.NETWORK_TYPE_GSM: // 16
                case TelephonyManager.NETWORK_TYPE_CDMA: // 4
                case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                case TelephonyManager.NETWORK_TYPE_GPRS: // 1
                    networkClass = "NETWORK_CLASS_2_G";
                    break;
                default:
                    networkClass = "NETWORK_CLASS_UNKNOWN";
                    break;
            }
            sb.append(networkClass);

            sb.append("   ");
            String connectionNetworkType;
            // A second pass over the same subtype gives its radio technology name. An LTE link
            // therefore reads "Mobile:   NETWORK_CLASS_4_G   LTE;".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    connectionNetworkType = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    connectionNetworkType = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    connectionNetworkType = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    connectionNetworkType = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    connectionNetworkType = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    connectionNetworkType = "CDMA - EvDo rev. 0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    connectionNetworkType = "CDMA - EvDo rev. A";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    connectionNetworkType = "CDMA - EvDo rev. B";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    connectionNetworkType = "CDMA - 1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    connectionNetworkType = "CDMA - eHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    connectionNetworkType = "iDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    connectionNetworkType = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    connectionNetworkType = "HSPA+";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    connectionNetworkType = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    connectionNetworkType = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    connectionNetworkType = "GSM";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    connectionNetworkType = "TD_SCDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    connectionNetworkType = "IWLAN";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    connectionNetworkType = "UNKNOWN";
                    break;
            }
            sb.append(connectionNetworkType);
            sb.append(";");
        } else {
            sb.append("Unknown connection type");
        }
        // Bandwidth, in kbps, is read from the currently active network rather than the stored
        // snapshot, e.g. "Internet connection: WI-FI; ds:20000 us:5000;". If the capabilities
        // cannot be read, the exception is printed and nothing is appended.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities nc =
                        connectivityManager.getNetworkCapabilities(activeNetwork);
                int downstreamBandwidthKbps = nc.getLinkDownstreamBandwidthKbps();
                int upstreamBandwidthKbps = nc.getLinkUpstreamBandwidthKbps();
                sb.append(" ds:").append(downstreamBandwidthKbps).append(" us:").append(upstreamBandwidthKbps).append(";");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
