/*
 * Builds the parameter string for a TNS heartbeat counter from the model's params, two timestamps,
 * device identifiers and the package id. The string is emitted by a single-item RxJava Observable,
 * in which each doOnNext step appends one "key:value" segment to the same StringBuilder. Segments
 * with an empty or null value are dropped entirely.
 */
package com.eltedor.domashniy.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.eltedor.domashniy.model.TnsHeartbeatModel;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AnalyticsHelper {
    /**
     * Keys carry their trailing colon, so the name and the value join directly: "dvtp:" + "3"
     * gives "dvtp:3".
     */
    private static final String TNS_DEVICE_TYPE = "dvtp:";
    private static final String TNS_DEVICE_TYPE_ANDROID = "3";
    private static final String TNS_AD_ID = "advid:";
    private static final String TNS_ANDROID_DEVICE_ID = "adid:";
    private static final String TNS_MAC_ADDRESS = "mac:";
    private static final String TNS_APP_ID = "app:";
    private static final String TNS_SEPARATOR = ":";
    private static final String TNS_FTS = "fts:";
    private static final String TNS_VTS = "vts:";
    public static final String TNS_CAT_ID = "catid:";
    public static final String TNS_VC_ID = "vcid:";
    public static final String TNS_VC_VER = "vcver:";
    private static final String TNS_EVENT_TYPE = "evtp:";
    private static final String TNS_EVENT_TYPE_VOD = "2";

    public static final String TNS_PARAMS = "$$$params$$$";

    /**
     * Used to read the advertising id and the ANDROID_ID setting.
     */
    private Context context;

    public AnalyticsHelper(Context context) {
        this.context = context;
    }

    /**
     * Writes name, value and postfix only when the value is non-empty, so a missing parameter
     * leaves no empty key behind. Encoding is UTF-8 URL encoding, but every caller here passes
     * false.
     */
    private void addParam(StringBuilder sb, String name, String value, String postfix, boolean doEncode) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(value)) {
            sb.append(name);
            sb.append(doEncode ? URLEncoder.encode(value, "utf-8") : value);
            sb.append(postfix);
        }
    }

    /**
     * Strips every colon from the key constant so that "catid:" matches a param stored as "catid".
     * Returns the value of the first match, or null when none matches, which addParam then skips.
     */
    private String findParamKey(List<TnsHeartbeatModel.Param> list, String name) {
        name = name.replace(TNS_SEPARATOR, "");

        for (TnsHeartbeatModel.Param param : list) {
            if (param.getKey().equals(name)) {
                return param.getValue();
            }
        }

        return null;
    }

    /**
     * The steps run in chain order, so that order is the output order. With no model params, fts
     * 10 and vts 20, the output begins "fts:10:vts:20:evtp:2:dvtp:3:". Every segment ends with ":"
     * except the app id, so the string has no trailing separator. The builder is created once,
     * when this method is called, so every later subscription appends to that same builder again.
     * Subscribe once.
     */
    public Observable<String> getTnsCounterParams(TnsHeartbeatModel tnsModel, long fts, long vts) {
        return Observable.just(new StringBuilder())
                .doOnNext(s -> addParam(s, TNS_CAT_ID, findParamKey(tnsModel.getParams(), TNS_CAT_ID), TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_VC_ID, findParamKey(tnsModel.getParams(), TNS_VC_ID), TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_VC_VER, findParamKey(tnsModel.getParams(), TNS_VC_VER), TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_FTS, String.valueOf(fts), TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_VTS, String.valueOf(vts), TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_EVENT_TYPE, TNS_EVENT_TYPE_VOD, TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_DEVICE_TYPE, TNS_DEVICE_TYPE_ANDROID, TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_AD_ID, InfoUtils.getAdvertismentId(context), TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_ANDROID_DEVICE_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                        TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_MAC_ADDRESS, InfoUtils.getMACAddress().replace(":", "").replace("-", ""), TNS_SEPARATOR, false))
                .doOnNext(s -> addParam(s, TNS_APP_ID, "com.eltedor.domashniy", "", false))
                .map(StringBuilder::toString);
    }

}
