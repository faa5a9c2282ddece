/*
 * Maps one track's JSON object, as Gson reads it, onto plain fields: scalar values, nested model
 * objects, string lists and one untyped value. Each JSON key comes from the field's
 * @SerializedName or, lacking one, from the field name itself, so renaming an unannotated field
 * changes the key it reads. Getters and setters only read and write the fields, with no checks or
 * copying. Numbers and flags that the JSON leaves out stay 0 or false, and objects stay null
 * unless an initializer gives them a value.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Track {
    @Expose
    @SerializedName("adfox_params")
    private AdfoxParams adfoxParams;
    /**
     * No initializer here, so when adv_points is absent the getter returns null rather than an
     * empty list.
     */
    @Expose
    @SerializedName("adv_points")
    private List<AdvPointModel> advPointModels;
    @Expose
    @SerializedName("advertisement")
    private AdvertisementModel advertisement;
    @Expose
    @SerializedName("audience_counter")
    private String audienceCounter;
    @Expose
    @SerializedName("big_thumbnail_url")
    private String bigThumbnailUrl;
    @Expose
    private int channel;
    @Expose
    private String description;
    @Expose
    @SerializedName("description_raw")
    private String descriptionRaw;
    @Expose
    private int duration;
    /**
     * Primitive booleans stay false when the key is absent or JSON null, so false also stands for
     * a missing value.
     */
    @Expose
    private boolean encrypted;
    @Expose
    private int episode;
    @Expose
    @SerializedName("episode_of_season")
    private int episodeOfSeason;
    @Expose
    private String hls;
    /**
     * An absent or JSON null id leaves 0, because Gson does not assign null to a primitive; 0
     * therefore cannot be told apart from a missing id.
     */
    @Expose
    private int id;
    @Expose
    private String live;
    @Expose
    private Midrolls midrolls;
    @Expose
    @SerializedName("min_age")
    private String minAge;
    @Expose
    @SerializedName("normal_thumbnail_url")
    private String normalThumbnailUrl;
    @Expose
    @SerializedName("parent_id")
    private int parentId;
    @Expose
    private String points;
    @Expose
    @SerializedName("project_id")
    private int projectId;
    @Expose
    @SerializedName("project_title")
    private String projectTitle;
    @Expose
    private boolean published;
    @Expose
    private String q1;
    @Expose
    private String q2;
    @Expose
    private String q3;
    @Expose
    private String q4;
    @Expose
    private String q5;
    @Expose
    private int rating;
    @Expose
    private boolean recent;
    @Expose
    @SerializedName("season_id")
    private int seasonId;
    @Expose
    @SerializedName("season_pos")
    private int seasonPos;
    @Expose
    @SerializedName("season_title")
    private String seasonTitle;
    @Expose
    @SerializedName("season_type")
    private String seasonType;
    @Expose
    @SerializedName("sharing_disabled")
    private boolean sharingDisabled;
    @Expose
    @SerializedName("small_thumbnail_url")
    private String smallThumbnailUrl;
    @Expose
    @SerializedName("social_export")
    private SocialExport socialExport;
    @Expose
    private String title;
    @SerializedName("tns_heartbeat_v1_3")
    private TnsHeartbeatModel tnsHeartbeatModel;
    @Expose
    private String updated;
    @Expose
    @SerializedName("url_shared")
    private String urlShared;
    /**
     * Declared as Object, so Gson gives whatever shape the JSON holds: a map for an object, a list
     * for an array, a Double for a number, a String or Boolean, or null.
     */
    @Expose
    @SerializedName("video_for_ipad")
    private Object videoForIpad;
    @Expose
    private int views;
    /**
     * The JSON keys stay widevine and widevine_modular even though the accessors are named
     * getWidevineUrl and getWidevineModularUrl, because Gson reads fields, not getters.
     */
    @Expose
    private String widevine;
    @Expose
    @SerializedName("widevine_modular")
    private String widevineModular;
    /**
     * The three thumbnail lists start empty, so a response without these keys leaves an empty
     * list; an explicit JSON null still replaces it with null, and the setters accept null too.
     */
    @Expose
    @SerializedName("small_thumbnail_urls")
    private List<String> smallThumbnailUrls = new ArrayList<>();
    @Expose
    @SerializedName("normal_thumbnail_urls")
    private List<String> normalThumbnailUrls = new ArrayList<>();
    @Expose
    @SerializedName("big_thumbnail_urls")
    private List<String> bigThumbnailUrls = new ArrayList<>();

    public AdfoxParams getAdfoxParams() {
        return adfoxParams;
    }

    public List<AdvPointModel> getAdvPointModels() {
        return advPointModels;
    }

    public AdvertisementModel getAdvertisement() {
        return advertisement;
    }

    public String getAudienceCounter() {
        return audienceCounter;
    }

    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    /**
     * Returns the stored list itself, so adding to it changes this Track.
     */
    public List<String> getBigThumbnailUrls() {
        return bigThumbnailUrls;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Both description strings are returned exactly as read; nothing here derives description from
     * description_raw or the reverse.
     */
    public String getDescription() {
        return description;
    }

    public String getDescriptionRaw() {
        return descriptionRaw;
    }

    public int getDuration() {
        return duration;
    }

    public int getEpisode() {
        return episode;
    }

    public int getEpisodeOfSeason() {
        return episodeOfSeason;
    }

    public String getHls() {
        return hls;
    }

    public int getId() {
        return id;
    }

    public String getLive() {
        return live;
    }

    public Midrolls getMidrolls() {
        return midrolls;
    }

    public String getMinAge() {
        return minAge;
    }

    public String getNormalThumbnailUrl() {
        return normalThumbnailUrl;
    }

    public List<String> getNormalThumbnailUrls() {
        return normalThumbnailUrls;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPoints() {
        return points;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    /**
     * Accessors for q1 through q5 return the raw strings exactly as read, with no parsing.
     */
    public String getQ1() {
        return q1;
    }

    public String getQ2() {
        return q2;
    }

    public String getQ3() {
        return q3;
    }

    public String getQ4() {
        return q4;
    }

    public String getQ5() {
        return q5;
    }

    public int getRating() {
        return rating;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public int getSeasonPos() {
        return seasonPos;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public String getSeasonType() {
        return seasonType;
    }

    public String getSmallThumbnailUrl() {
        return smallThumbnailUrl;
    }

    public List<String> getSmallThumbnailUrls() {
        return smallThumbnailUrls;
    }

    public SocialExport getSocialExport() {
        return socialExport;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns null when tns_heartbeat_v1_3 was missing or was skipped by an Expose-only Gson.
     */
    public TnsHeartbeatModel getTnsHeartbeatModel() {
        return tnsHeartbeatModel;
    }

    public String getUpdated() {
        return updated;
    }

    public String getUrlShared() {
        return urlShared;
    }

    public Object getVideoForIpad() {
        return videoForIpad;
    }

    public int getViews() {
        return views;
    }

    public String getWidevineModularUrl() {
        return widevineModular;
    }

    public String getWidevineUrl() {
        return widevine;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isRecent() {
        return recent;
    }

    public boolean isSharingDisabled() {
        return sharingDisabled;
    }

    /**
     * Setters store the argument unchanged; none validates it or updates any other field.
     */
    public void setAdfoxParams(AdfoxParams adfoxParams) {
        this.adfoxParams = adfoxParams;
    }

    public void setAdvPointModels(List<AdvPointModel> advPointModels) {
        this.advPointModels = advPointModels;
    }

    public void setAdvertisement(AdvertisementModel advertisement) {
        this.advertisement = advertisement;
    }

    public void setAudienceCounter(String audienceCounter) {
        this.audienceCounter = audienceCounter;
    }

    public void setBigThumbnailUrl(String bigThumbnailUrl) {
        this.bigThumbnailUrl = bigThumbnailUrl;
    }

    /**
     * Stores the caller's list reference as is, including null, so later changes to that list show
     * through getBigThumbnailUrls.
     */
    public void setBigThumbnailUrls(List<String> bigThumbnailUrls) {
        this.bigThumbnailUrls = bigThumbnailUrls;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionRaw(String descriptionRaw) {
        this.descriptionRaw = descriptionRaw;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setEpisodeOfSeason(int episodeOfSeason) {
        this.episodeOfSeason = episodeOfSeason;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setMidrolls(Midrolls midrolls) {
        this.midrolls = midrolls;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public void setNormalThumbnailUrl(String normalThumbnailUrl) {
        this.normalThumbnailUrl = normalThumbnailUrl;
    }

    public void setNormalThumbnailUrls(List<String> normalThumbnailUrls) {
        this.normalThumbnailUrls = normalThumbnailUrls;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setQ1(String q1) {
        this.q1 = q1;
    }

    public void setQ2(String q2) {
        this.q2 = q2;
    }

    public void setQ3(String q3) {
        this.q3 = q3;
    }

    public void setQ4(String q4) {
        this.q4 = q4;
    }

    public void setQ5(String q5) {
        this.q5 = q5;
    }

    /**
     * Like the other setters it does no range check, so any int, including a negative one, is
     * stored.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonPos(int seasonPos) {
        this.seasonPos = seasonPos;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }

    public void setSeasonType(String seasonType) {
        this.seasonType = seasonType;
    }

    public void setSharingDisabled(boolean sharingDisabled) {
        this.sharingDisabled = sharingDisabled;
    }

    public void setSmallThumbnailUrl(String smallThumbnailUrl) {
        this.smallThumbnailUrl = smallThumbnailUrl;
    }

    public void setSmallThumbnailUrls(List<String> smallThumbnailUrls) {
        this.smallThumbnailUrls = smallThumbnailUrls;
    }

    public void setSocialExport(SocialExport socialExport) {
        this.socialExport = socialExport;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTnsHeartbeatModel(TnsHeartbeatModel tnsHeartbeatModel) {
        this.tnsHeartbeatModel = tnsHeartbeatModel;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUrlShared(String urlShared) {
        this.urlShared = urlShared;
    }

    /**
     * Accepts any object; when the Track is serialized, Gson writes it according to its runtime
     * type.
     */
    public void setVideoForIpad(Object videoForIpad) {
        this.videoForIpad = videoForIpad;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setWidevineModularUrl(String widevineModularUrl) {
        this.widevineModular = widevineModularUrl;
    }

    public void setWidevineUrl(String widevine) {
        this.widevine = widevine;
    }
}
