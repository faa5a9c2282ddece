/*
 * A mutable bean for one episode as parsed by Gson, plus fields that the app fills through
 * setters. Fields without SerializedName, such as notes, img and link, are matched by their own
 * names in JSON.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Episode {
    /**
     * Start and end stay as raw strings, and no parsing or validation happens here.
     */
    @SerializedName("start_episode")
    private String startEpisode;
    @SerializedName("end_episode")
    private String endEpisode;
    @SerializedName("vm_id")
    private String vmId;

    private String notes;

    private String img;

    /**
     * Two separate numbers come from different keys: "episodenumber" here and
     * "episode_number_in_season" below. They need not agree.
     */
    @SerializedName("episodenumber")
    private String episodeNumber;
    /**
     * Only this field and seasonNumber carry Expose, so a Gson set to handle exposed fields alone
     * reads just these two.
     */
    @Expose
    @SerializedName("episode_number_in_season")
    private String numberOfEpisode;
    @Expose
    @SerializedName("portal_season")
    private String seasonNumber;
    @SerializedName("episodename")
    private String episodeName;
    private String link;

    /**
     * These three flags default to false and change only through their setters, unless the JSON
     * has keys with the same names.
     */
    private boolean isPassed;
    private boolean isPlayNow;
    private boolean premiere;

    /**
     * projectName and projectId are matched by field name and can be filled through setters when
     * the JSON lacks them.
     */
    private String projectName;

    private String projectId;

    public boolean isPremiere() {
        return premiere;
    }

    public void setPremiere(boolean premiere) {
        this.premiere = premiere;
    }

    public boolean isPlayNow() {
        return isPlayNow;
    }

    public void setPlayNow(boolean isPlayNow) {
        this.isPlayNow = isPlayNow;
    }

    public boolean isPassed() {
        return isPassed;
    }

    public void setPassed(boolean isPassed) {
        this.isPassed = isPassed;
    }

    public String getStartEpisode() {
        return startEpisode;
    }

    public void setStartEpisode(String startEpisode) {
        this.startEpisode = startEpisode;
    }

    public String getEndEpisode() {
        return endEpisode;
    }

    public void setEndEpisode(String endEpisode) {
        this.endEpisode = endEpisode;
    }

    public String getVmId() {
        return vmId;
    }

    public void setVmId(String vmId) {
        this.vmId = vmId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getNumberOfEpisode() {
        return numberOfEpisode;
    }

    public void setNumberOfEpisode(String numberOfEpisode) {
        this.numberOfEpisode = numberOfEpisode;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
