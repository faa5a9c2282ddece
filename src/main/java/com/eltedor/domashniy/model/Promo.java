/*
 * Holds promo data read from JSON; the annotated fields take snake_case keys, while title, url,
 * description and updated are matched by their own names.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

public class Promo {
    /**
     * This is a primitive int, so a missing project_id reads as 0, not null.
     */
    @SerializedName("project_id")
    public int projectId;
    public String title;
    public String url;
    public String description;
    @SerializedName("small_thumbnail_url")
    public String smallThumbnailUrl;
    @SerializedName("normal_thumbnail_url")
    public String normalThumbnailUrl;
    @SerializedName("small_picture_url")
    public String smallPictureUrl;
    @SerializedName("medium_picture_url")
    public String mediumPictureUrl;
    @SerializedName("medium2_picture_url")
    public String medium2PictureUrl;
    @SerializedName("slidetv_thumbnail_url")
    public String slidetvThumbnailUrl;
    @SerializedName("slidetv2_thumbnail_url")
    public String slidetv2ThumbnailUrl;
    @SerializedName("normal_picture_url")
    public String normalPictureUrl;
    public String updated;

}
