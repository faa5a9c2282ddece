/*
 * One ad point as parsed by Gson: the "placeholders" object becomes the ids map, "point" a float
 * position, and "type" an AdPointType through its serialized names.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AdvPointModel {
    @SerializedName("placeholders")
    private HashMap<String, String> ids;
    @SerializedName("point")
    private float point;

    @SerializedName("type")
    private AdPointType type;

    /**
     * Defaults to false until setRollWasShown is called. Having no SerializedName, it is matched
     * by its own field name in JSON.
     */
    private boolean isRollWasShown;

    public HashMap<String, String> getIds() {
        return ids;
    }

    public float getPoint() {
        return point;
    }

    public AdPointType getType() {
        return type;
    }

    public boolean isRollWasShown() {
        return isRollWasShown;
    }

    public void setIds(HashMap<String, String> ids) {
        this.ids = ids;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public void setRollWasShown(boolean rollWasShown) {
        isRollWasShown = rollWasShown;
    }

    public void setType(AdPointType type) {
        this.type = type;
    }
}
