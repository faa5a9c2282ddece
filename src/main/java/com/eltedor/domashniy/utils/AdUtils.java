/*
 * Builds ad request URLs by appending query parameters to the fixed ad endpoints, and converts dp
 * sizes to pixels for ad views. It also keeps one process-wide flag for whether a fullscreen ad
 * has been shown, read and written only through its static accessors.
 */
package com.eltedor.domashniy.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class AdUtils {
    private static final String ADS_ALL_ROLL_ID = "&pr=";
    private static final String ADS_BLOCK_ROLL_ID = "&eid1=";
    private static final String ADS_BRANDING_PROJECT_ID = "&puid5=";
    public static final String BANNER_URL = "https://ads.adfox.ru/264443/getCode?p1=bziss&p2=fumi";
    public static final String BRANDING_UP_URL = "https://ads.adfox.ru/264443/getCode?p1=bzita&p2=fumi";
    public static final String BRANDING_DOWN_URL = "https://ads.adfox.ru/264443/getCode?p1=bzitg&p2=fumi";
    public static final String FULLSCREEN_URL = "https://ads.adfox.ru/264443/getCode?p1=bzitm&p2=fumh";

    /**
     * Static, so every caller in the process sees the same value; it starts false.
     */
    private static boolean isFullScreenShown;

    private static final String TAG = AdUtils.class.getSimpleName();

    /**
     * Appends the block id and then the roll id, for example id 3 and allRollId 7 give url +
     * "&eid1=3&pr=7".
     */
    public static String getAdRoll(String url, int id, int allRollId) {
        return url + ADS_BLOCK_ROLL_ID + id + ADS_ALL_ROLL_ID + allRollId;
    }

    /**
     * The context must be an Activity, since the cast fails otherwise; at density 2.0 a size of 50
     * dp gives 100 px, with fractions truncated.
     */
    public static int getSize(Context c, int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity a = (Activity) c;
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);
    }

    /**
     * A projectId of 0 leaves the URL unchanged; any other value adds "&puid5=" and the id. The
     * result is logged at debug level.
     */
    public static String getUrl(String url, int projectId) {
        String newUrl;
        newUrl = url;
        if (projectId != 0) {
            newUrl += ADS_BRANDING_PROJECT_ID + projectId;
        }

        Log.d(TAG, "Ad url: " + newUrl);

        return newUrl;
    }

    public static boolean isFullScreenShown() {
        return isFullScreenShown;
    }

    public static void setIsFullScreenShown(boolean isFullScreenShown) {
        AdUtils.isFullScreenShown = isFullScreenShown;
    }
}
