package nsk.ads.sdk.library.common.logs;

import android.util.Log;

/**
 * The SDK's log. Ad and SCTE details are written only with extended logging on; public SCTE
 * lines and configuration lines are always written.
 */
public final class NLog {

    private static final String ADS_TAG = "nsk_ads";
    private static final String SCTE_TAG = "nsk_scte";
    private static final String CONF_TAG = "nsk_conf";

    private static volatile boolean extendedLog = false;

    private NLog() {
    }

    public static void setExtendedLog(boolean isExtended) {
        extendedLog = isExtended;
    }

    public static void printAdsLog(String message) {
        if (extendedLog) Log.d(ADS_TAG, message);
    }

    public static void printScte(String message) {
        if (extendedLog) Log.d(SCTE_TAG, message);
    }

    public static void printSctePublic(String message) {
        Log.i(SCTE_TAG, message);
    }

    public static void printConfLog(String message) {
        Log.i(CONF_TAG, message);
    }
}
