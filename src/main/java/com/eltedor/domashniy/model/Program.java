/*
 * A program entry parsed by Gson, with public fields, two external project ids under snake_case
 * JSON keys, and an episode list that starts empty rather than null.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Program {
    public String city;
    public String rating;
    public String start;
    public int id, count;
    public String title;
    public String img;
    public String genre;
    public String category;
    /**
     * Both ids map from snake_case JSON keys and are kept as strings, unlike the int id above.
     */
    @SerializedName("ctc_project_id")
    public String ctcProjectId;
    @SerializedName("vm_project_id")
    public String vmProjectId;

    public List<Episode> episodes = new ArrayList<>();
}
