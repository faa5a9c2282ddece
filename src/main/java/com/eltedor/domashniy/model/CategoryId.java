/*
 * Video categories, with Gson mapping the JSON strings "0" to "5" onto constants that carry the
 * same number.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

public enum CategoryId {
    @SerializedName("0")
    POPULAR(0),
    @SerializedName("1")
    SHOWS(1),
    @SerializedName("2")
    SERIALS(2),
    @SerializedName("3")
    PROGRAMS(3),
    @SerializedName("4")
    FILMS(4),
    @SerializedName("5")
    CARTOONS(5);

    private final int id;

    CategoryId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public boolean isValid() {
        CategoryId[] categories = CategoryId.values();
        for (CategoryId category : categories) {
            if (category.getId() == getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the number rather than the constant name; for example, SERIALS gives "2", matching
     * its serialized form.
     */
    @Override
    public String toString() {
        return Integer.toString(id);
    }
}
