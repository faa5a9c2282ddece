/*
 * Lists the ad insertion points, each mapped by Gson's SerializedName to its lowercase JSON name,
 * for example "midroll" to MID_ROLL.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

public enum AdPointType {
    @SerializedName("midroll")
    MID_ROLL,
    @SerializedName("contentroll")
    CONTENT_ROLL,
    @SerializedName("pauseroll")
    PAUSE_ROLL,
    @SerializedName("postroll")
    POST_ROLL,
    @SerializedName("preroll")
    PRE_ROLL,
    @SerializedName("prepauseroll")
    PRE_PAUSE_ROLL
}
