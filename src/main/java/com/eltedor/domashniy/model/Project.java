/*
 * Describes one project as read from JSON, with Gson annotations naming each field's key, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * form a pair: they write and read the same fields in the same order with matching calls. Any
 * field added, removed or moved must change in both the same way, or later fields are read from
 * the wrong bytes. CREATOR is the hook Android calls to rebuild instances, and it delegates to
 * that constructor. The getters and setters run no checks.
 */
package com.eltedor.domashniy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Project implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * String fields start as empty strings when the no-argument constructor runs, so a key missing
     * from JSON leaves "" rather than null; a parcel round trip can still yield null, because
     * readString returns null for a null that was written.
     */
    @SerializedName("title")
    @Expose
    public String title = "";
    @SerializedName("description")
    @Expose
    public String description = "";
    @SerializedName("small_thumbnail")
    @Expose
    public String smallThumbnail = "";
    @SerializedName("normal_thumbnail")
    @Expose
    public String normalThumbnail = "";
    @SerializedName("big_thumbnail")
    @Expose
    public String bigThumbnail = "";
    @SerializedName("vertical_logo")
    @Expose
    private String verticalLogo = "";
    @SerializedName("menu_logo")
    @Expose
    private String menuLogo = "";
    @SerializedName("logo_favorite")
    @Expose
    private String logoFavorite = "";
    /**
     * Numeric and Boolean fields are boxed, so they stay null when absent, and callers that unbox
     * them must check for null first.
     */
    @SerializedName("rating")
    @Expose
    private Integer rating;
    @SerializedName("favorited")
    @Expose
    private Boolean favorited;
    @SerializedName("seen_count")
    @Expose
    private Integer seenCount;
    @SerializedName("recent")
    @Expose
    private Integer recent;
    @SerializedName("overall_count")
    @Expose
    private Integer overallCount;
    @SerializedName("channel")
    @Expose
    private String channel = "";
    @SerializedName("director")
    @Expose
    private String director = "";
    @SerializedName("genre")
    @Expose
    public String genre = "";
    @SerializedName("year")
    @Expose
    private String year = "";
    @SerializedName("count_season")
    @Expose
    private Integer countSeason;
    @SerializedName("updated")
    @Expose
    private String updated = "";
    /**
     * Parcelled as its enum ordinal; see the constructor and writeToParcel.
     */
    @SerializedName("category_id")
    @Expose
    private CategoryId categoryId;
    @SerializedName("published")
    @Expose
    private Boolean published;
    @SerializedName("banner_img")
    @Expose
    private String bannerImg = "";
    @SerializedName("substrate_color")
    @Expose
    private String substrateColor = "";
    /**
     * Values travel through the parcel as Java-serialized objects, which requires ProjectSeasons
     * to be Serializable.
     */
    @SerializedName("project_seasons")
    @Expose
    private Map<Integer, ProjectSeasons> projectSeasons;
    @SerializedName("sharing_url")
    @Expose
    private String sharingUrl = "";
    @SerializedName("count_new_tracks")
    @Expose
    private Integer countNewTracks;
    /**
     * Android calls createFromParcel to rebuild a Project and newArray to size typed arrays; the
     * framework finds them through this public static field named CREATOR.
     */
    public final static Creator<Project> CREATOR = new Creator<Project>() {

        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        public Project[] newArray(int size) {
            return (new Project[size]);
        }

    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; readValue is paired with
     * writeValue for boxed types so that null survives, and readString pairs with writeString.
     */
    protected Project(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.title = in.readString();
        this.description = in.readString();
        this.smallThumbnail = in.readString();
        this.normalThumbnail = in.readString();
        this.bigThumbnail = in.readString();
        this.verticalLogo = in.readString();
        this.menuLogo = in.readString();
        this.logoFavorite = in.readString();
        this.rating = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.favorited = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.seenCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.recent = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.overallCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.channel = in.readString();
        this.director = in.readString();
        this.genre = in.readString();
        this.year = in.readString();
        this.countSeason = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.updated = in.readString();
        // -1 stands for a missing category
        int valueCategory = in.readInt();
        // The ordinal is resolved against the current CategoryId constant order, so reordering
        // those constants changes which category a stored number maps to; for example, a written 2
        // becomes values()[2].
        this.categoryId = valueCategory == -1 ? null : CategoryId.values()[valueCategory];
        this.published = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.bannerImg = in.readString();
        this.substrateColor = in.readString();
        // The map is rebuilt from a size prefix followed by key/value pairs; a null map was
        // written as size 0, so it comes back as an empty HashMap rather than null. For example,
        // size 2 reads key, season, key, season.
        int size = in.readInt();
        this.projectSeasons = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            ProjectSeasons value = (ProjectSeasons) in.readSerializable();
            this.projectSeasons.put(key, value);
        }
        this.sharingUrl = in.readString();
        this.countNewTracks = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Project() {
    }

    /**
     * Returns 0 to report that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor: each write here has a matching read there at the same
     * position. The flags argument is not consulted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(smallThumbnail);
        dest.writeString(normalThumbnail);
        dest.writeString(bigThumbnail);
        dest.writeString(verticalLogo);
        dest.writeString(menuLogo);
        dest.writeString(logoFavorite);
        dest.writeValue(rating);
        dest.writeValue(favorited);
        dest.writeValue(seenCount);
        dest.writeValue(recent);
        dest.writeValue(overallCount);
        dest.writeString(channel);
        dest.writeString(director);
        dest.writeString(genre);
        dest.writeString(year);
        dest.writeValue(countSeason);
        dest.writeString(updated);
        // Null is encoded as -1 because ordinals start at 0.
        dest.writeInt(categoryId == null ? -1 : categoryId.ordinal());
        dest.writeValue(published);
        dest.writeString(bannerImg);
        dest.writeString(substrateColor);
        // A count is written even for a null map, because the reader always reads one; map
        // iteration order does not matter, since each value is written right after its own key.
        if (projectSeasons == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(projectSeasons.size());
            for (Map.Entry<Integer, ProjectSeasons> entry : projectSeasons.entrySet()) {
                dest.writeValue(entry.getKey());
                dest.writeSerializable(entry.getValue());
            }
        }
        dest.writeString(sharingUrl);
        dest.writeValue(countNewTracks);
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getBigThumbnail() {
        return bigThumbnail;
    }

    public CategoryId getCategoryId() {
        return categoryId;
    }

    public String getChannel() {
        return channel;
    }

    public Integer getCountNewTracks() {
        return countNewTracks;
    }

    public Integer getCountSeason() {
        return countSeason;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public Boolean getFavorited() {
        return favorited;
    }

    public String getGenre() {
        return genre;
    }

    public Integer getId() {
        return id;
    }

    public String getLogoFavorite() {
        return logoFavorite;
    }

    public String getMenuLogo() {
        return menuLogo;
    }

    public String getNormalThumbnail() {
        return normalThumbnail;
    }

    public Integer getOverallCount() {
        return overallCount;
    }

    /**
     * Returns the stored map itself, so changes made by the caller affect this Project; it can be
     * null after default construction, but never after reading from a parcel.
     */
    public Map<Integer, ProjectSeasons> getProjectSeasons() {
        return projectSeasons;
    }

    public Boolean getPublished() {
        return published;
    }

    public Integer getRating() {
        return rating;
    }

    public Integer getRecent() {
        return recent;
    }

    public Integer getSeenCount() {
        return seenCount;
    }

    public String getSharingUrl() {
        return sharingUrl;
    }

    public String getSmallThumbnail() {
        return smallThumbnail;
    }

    public String getSubstrateColor() {
        return substrateColor;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated() {
        return updated;
    }

    public String getVerticalLogo() {
        return verticalLogo;
    }

    public String getYear() {
        return year;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setBigThumbnail(String bigThumbnail) {
        this.bigThumbnail = bigThumbnail;
    }

    public void setCategoryId(CategoryId categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountNewTracks(Integer countNewTracks) {
        this.countNewTracks = countNewTracks;
    }

    public void setCountSeason(Integer countSeason) {
        this.countSeason = countSeason;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setFavorited(Boolean favorited) {
        this.favorited = favorited;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLogoFavorite(String logoFavorite) {
        this.logoFavorite = logoFavorite;
    }

    public void setMenuLogo(String menuLogo) {
        this.menuLogo = menuLogo;
    }

    public void setNormalThumbnail(String normalThumbnail) {
        this.normalThumbnail = normalThumbnail;
    }

    public void setOverallCount(Integer overallCount) {
        this.overallCount = overallCount;
    }

    /**
     * Stores the given map by reference without copying it.
     */
    public void setProjectSeasons(Map<Integer, ProjectSeasons> projectSeasons) {
        this.projectSeasons = projectSeasons;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setRecent(Integer recent) {
        this.recent = recent;
    }

    public void setSeenCount(Integer seenCount) {
        this.seenCount = seenCount;
    }

    public void setSharingUrl(String sharingUrl) {
        this.sharingUrl = sharingUrl;
    }

    public void setSmallThumbnail(String smallThumbnail) {
        this.smallThumbnail = smallThumbnail;
    }

    public void setSubstrateColor(String substrateColor) {
        this.substrateColor = substrateColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setVerticalLogo(String verticalLogo) {
        this.verticalLogo = verticalLogo;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
