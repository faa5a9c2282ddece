/*
 * Lists the widget kinds, each tied to the same string twice: by @SerializedName for Gson and by a
 * stored value that getValue returns.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

public enum WidgetType {

    @SerializedName("video_list") VIDEO_LIST("video_list"),
    @SerializedName("simple_project_list") SIMPLE_PROJECT_LIST("simple_project_list"),
    @SerializedName("extended_project_list") EXTENDED_PROJECT_LIST("extended_project_list"),
    @SerializedName("quote_list") QUOTE_LIST("quote_list"),
    @SerializedName("playlist_list") PLAYLIST_LIST("playlist_list"),
    @SerializedName("projects_calendar") PROJECTS_CALENDAR("projects_calendar"),
    @SerializedName("days_calendar") DAYS_CALENDAR("days_calendar"),
    @SerializedName("channels_list") CHANNELS_LIST("channels_list");

    private final String type;


    WidgetType(String type){
        this.type = type;
    }

    public String getValue(){
        return type;
    };

    /**
     * Compares this constant's value with every constant's value; because this is one of them, the
     * loop matches at the latest on itself and returns true.
     */
    public boolean isValid() {
        for (WidgetType type : WidgetType.values()) {
            if (type.getValue().equals(this.getValue())) {
                return true;
            }
        }
        return false;
    }
}
