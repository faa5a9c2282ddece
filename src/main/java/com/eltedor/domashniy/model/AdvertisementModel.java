/*
 * Parses each roll slot as a plain Object, because the JSON value may be either a bare string or
 * an object. getRoll picks the slot for an AdPointType and converts it to a Roll on each call.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

public class AdvertisementModel {
    @SerializedName("content_roll")
    private Object contentRoll;
    @SerializedName("mid_roll")
    private Object midRoll;
    @SerializedName("pause_roll")
    private Object pauseRoll;
    @SerializedName("post_roll")
    private Object postRoll;
    @SerializedName("pre_roll")
    private Object preRoll;

    /**
     * A string becomes a Roll with that single URL. A map gives "url1" to the constructor and
     * "url2" to setUrl2. Null or any other shape yields null.
     */
    private Roll convertRoll(Object o) {
        Roll roll = null;
        if (o instanceof String) {
            roll = new Roll((String) o);
        } else if (o instanceof Map) {
            Map<String, String> map;
            // Gson parses JSON objects held in an Object field as LinkedTreeMap, so that cast
            // covers parsed data.
            if (o instanceof LinkedTreeMap) {
                map = (LinkedTreeMap<String, String>) o;
            } else {
                map = (HashMap<String, String>) o;
            }
            roll = new Roll(map.get("url1"));
            roll.setUrl2(map.get("url2"));
        }
        return roll;
    }

    /**
     * type must not be null, because switching on a null enum throws NullPointerException.
     * PRE_PAUSE_ROLL has no slot and reaches the default, returning null.
     */
    public Roll getRoll(AdPointType type) {
        switch (type) {
            case PRE_ROLL:
                return convertRoll(preRoll);
            case MID_ROLL:
                return convertRoll(midRoll);
            case POST_ROLL:
                return convertRoll(postRoll);
            case PAUSE_ROLL:
                return convertRoll(pauseRoll);
            case CONTENT_ROLL:
                return convertRoll(contentRoll);
            default:
                return null;
        }
    }
}
