/*
 * Holds a widget item's id, which has no setter, and prints it through toString.
 */
package com.eltedor.domashniy.model;

public class WidgetContentItemModel {

    private long id;

    public WidgetContentItemModel() {
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        // An id of 7 prints as WidgetSimpleProjectModel{id=7}.
        final StringBuilder sb = new StringBuilder("WidgetSimpleProjectModel{");
        sb.append("id=").append(id);
        sb.append('}');
        return sb.toString();
    }
}
