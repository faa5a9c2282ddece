/*
 * Holds one season entry of a project: a title, a position, a Type and an int published value. It
 * implements Serializable so that Project can parcel it with writeSerializable.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProjectSeasons implements Serializable {
    private String title;
    private int pos;
    private Type type;
    private int published;

    public ProjectSeasons(String title, int pos, Type type, int published) {
        this.title = title;
        this.pos = pos;
        this.type = type;
        this.published = published;
    }

    public int getPos() {
        return pos;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns the raw int as stored; the class gives no meaning to particular values.
     */
    public int isPublished() {
        return published;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ProjectSeasonModel{" +
                ", title='" + title + '\'' +
                ", pos=" + pos +
                ", published=" + published +
                '}';
    }

    /**
     * Gson maps the JSON strings "normal" and "promo" to these constants through SerializedName,
     * and toString returns the same string, so printing a Type gives its JSON form.
     */
    public enum Type {
        @SerializedName("normal")
        NORMAL("normal"),
        @SerializedName("promo")
        PROMO("promo");

        private final String value;
        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
