/*
 * Holds one widget's settings as Gson reads them: an id, a type mapped through WidgetType's
 * @SerializedName values, a maximum element count, a show mode string and a title.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

public class WidgetModel {
    private long id;
    /**
     * Gson's enum handling reads a widget_type string that matches no WidgetType annotation as
     * null.
     */
    @SerializedName("widget_type")
    private WidgetType widgetType;
    @SerializedName("max_elements")
    private int maxElements;
    @SerializedName("show_mode")
    private String showMode;
    private String title;

    public WidgetModel() {
    }


    public long getId() {
        return id;
    }

    public int getMaxElements() {
        return maxElements;
    }

    public String getShowMode() {
        return showMode;
    }

    public String getTitle() {
        return title;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaxElements(int maxElements) {
        this.maxElements = maxElements;
    }

    public void setShowMode(String showMode) {
        this.showMode = showMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public String toString() {
        // Lists only id, type and title, under the label WidgetContentModel; id 3, VIDEO_LIST and
        // title News print WidgetContentModel{id=3, widgetType=VIDEO_LIST, title='News'}.
        final StringBuilder sb = new StringBuilder("WidgetContentModel{");
        sb.append("id=").append(id);
        sb.append(", widgetType=").append(widgetType);
        sb.append(", title='").append(title).append('\'').append('}');
        return sb.toString();
    }
}
