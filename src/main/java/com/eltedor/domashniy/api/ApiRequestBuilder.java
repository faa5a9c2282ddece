/*
 * Builds signed GET URLs for the video service's JSON API. Each endpoint method puts its
 * parameters into a LinkedHashMap that starts with app_id and turns it into a query string with
 * MapToRequestParam. It then appends a sig parameter equal to md5 of that query string followed by
 * the secret. Because LinkedHashMap keeps insertion order, the signed string matches the string
 * sent, and every builder here inserts its keys in alphabetical order. SearchProjects is the one
 * builder that signs a separately formatted string instead.
 */
package com.eltedor.domashniy.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class ApiRequestBuilder {
    /**
     * Sent as app_id in every request and, in Statistics, also as r.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String BASE_PATH = "http://videomore.ru/api/";
    /**
     * Only appended to the text before hashing; it never appears in a built URL.
     */
    private static final String SECRET = "YOUR_API_SECRET";
    public static final String temp_url = "videomore.ru";

    /**
     * Joins entries as key=value with & in map order. Only values are URL-encoded as UTF-8; keys
     * are used as given, and encoded commas are turned back into literal commas. For example
     * {app_id=A, q=a b,c} gives "app_id=A&q=a+b,c". An empty map gives an empty string.
     */
    static String MapToRequestParam(Map<String, String> params) throws UnsupportedEncodingException {
        final Vector<String> myArray = new Vector<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            myArray.add(e.getKey() + "=" + URLEncoder.encode(e.getValue(), "UTF-8").replace("%2C", ","));
        }
        String result = "";
        int i = 0;
        // The first entry starts the string and each later one is prefixed with &, so no leading
        // or trailing separator appears.
        for (String e : myArray) {
            if (i == 0)
                result = e;
            else result = result + "&" + e;
            i++;
        }
        return result;
    }

    public static String NewProjects(int page) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        // -1 is the marker for leaving the page parameter out.
        if (page != -1)
            params.put("page", String.valueOf(page));
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: page 2 gives new_projects.json?app_id=X&page=2&sig=, where sig is md5 of
        // "app_id=X&page=2" followed by the secret.
        String result = BASE_PATH + "new_projects.json?" + URI + "&sig=" + md5(URI + SECRET);
        Log.d("API_REQUEST",result);
        return result;
    }

    /*
    /Получаем последний вышедший трек
     */
    public static String NewTrack (String project_id)
    {
        // Requests a single track, page 1 with per_page 1, ordered by published_at, for the given
        // project.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        params.put("order", "published_at");
        params.put("page", "1");
        params.put("per_page", "1");
        params.put("project_id", project_id);
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "tracks.json?" + URI + "&sig=" + md5(URI + SECRET);
        Log.d("API_REQUEST",result);
        Log.d("HELL", "DEBUG new video: " + result);
        return result;
    }
    /**
     * Only app_id is sent: null keywords, a null category and page -1 leave every optional
     * parameter out.
     */
    public static String Projects() {
        return Projects(null, null, -1 );
    }

    public static String Projects(String keywords, String category_id, int page) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        if (category_id != null)
            params.put("category_id", category_id);
        if (page != -1)
            params.put("page", String.valueOf(page));
        // keywords, when given, is sent as the project_id parameter.
        if (keywords != null)
            params.put("project_id", keywords);
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "projects.json?" + URI + "&sig=" + md5(URI + SECRET);
        Log.d("API_REQUEST",result);
        Log.d("HELL", "DEBUG show: " + result);
        return result;
    }

    public static String Promos() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "promos.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }

    public static String SearchProjects(String query) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        params.put("q", query);
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike the other builders, sig is md5 of "app_id=<id>&q=<query>" built from the raw
        // query plus the secret, not from the encoded URI. The two texts agree only when encoding
        // leaves the query unchanged; a space, for example, becomes + in the URL but stays a space
        // in the signed text.
        String result = BASE_PATH + "search_projects.json?" + URI + "&sig=" + md5(String.format("%s=%s&%s=%s%s", "app_id", APP_ID, "q", query, SECRET));
        Log.d("API_REQUEST",result);
        return result;
    }

    /**
     * The short keys h, m, p, s and t are passed through as given; category_id is fixed at "0" and
     * r repeats the app id.
     */
    public static String Statistics(String p, String t, String m, String s, String h) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        params.put("category_id", "0");
        params.put("h", h);
        params.put("m", m);
        params.put("p", p);
        params.put("r", APP_ID);
        params.put("s", s);
        params.put("t", t);
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "statistics.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }

    /**
     * Both TopProjects overloads delegate to Projects with the category as text. For example,
     * category 3 with no page gives projects.json with only app_id and category_id=3.
     */
    public static String TopProjects(int category_id) {
        return Projects(null, String.valueOf(category_id), -1);
    }

    public static String TopProjects(int category_id, int page) {
        return Projects(null, String.valueOf(category_id), page);
    }

    /**
     * Up to 100 tracks per page for a project, with no order parameter sent.
     */
    public static String Tracks(String project, String page) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        params.put("page", page+"");
        params.put("per_page", "100");
        params.put("project_id", project);
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "tracks.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }

    /**
     * The season variant sends 10 per page, orders by published_at_asc and filters by season_id.
     */
    public static String Tracks(String project, String page, String season) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        params.put("order", "published_at_asc");
        params.put("page", page + "");
        params.put("per_page", "10");
        params.put("project_id", project);
        params.put("season_id", season);
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "tracks.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }

    public static String TvPrograms() {
        // Defaults both prev and next to 0.
        return TvPrograms(0, 0);
    }

    public static String TvPrograms(int prev, int next) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        // The channel is fixed at "2" for every schedule request.
        params.put("channel", "2");
        params.put("next", String.valueOf(next));
        params.put("prev", String.valueOf(prev));
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "tv_programs.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }

    public static String getTrackInfo(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        params.put("track_id", String.valueOf(id));
        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "track.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }

    /**
     * Returns the MD5 of s as 32 lowercase hex characters, or an empty string if the platform has
     * no MD5 digest; the bytes come from the platform default charset.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension: byte -1 would otherwise print as
                // ffffffff, but with the mask it prints as ff.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values, so 0x0A becomes "0a" and every byte contributes
                // exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String popularTracks(String categoryId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        // category_id is left out for both null and empty input.
        if (!TextUtils.isEmpty(categoryId))
            params.put("category_id", categoryId);
        params.put("num", "4");
        params.put("track_amount", "1");

        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "popular_tracks.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }
    public static String widgetInfo(Long itemId,String type){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        // itemId must not be null, since toString() is called on it.
        params.put("widget_id", itemId.toString());
        params.put("widget_type", type);

        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "widget_content.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;

    }

    public static String widgets() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", APP_ID);
        // The widget list is always requested for the page named main.
        params.put("widget_page_name", "main");

        String URI = null;
        try {
            URI = MapToRequestParam(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = BASE_PATH + "widgets.json?" + URI + "&sig=" + md5(URI + SECRET);
        return result;
    }

}
