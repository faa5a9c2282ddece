package com.eltedor.domashniy.model;

import java.util.List;

/**
 * Body of widget_content.json: the items that one widget holds.
 */
public class WidgetContentModel {

    private List<WidgetContentItemModel> items;

    public WidgetContentModel() {
    }

    public List<WidgetContentItemModel> getItems() {
        return items;
    }
}
