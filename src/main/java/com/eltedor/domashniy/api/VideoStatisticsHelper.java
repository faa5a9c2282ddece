/*
 * Reports video viewing statistics as a GET request through the shared Volley queue and reads the
 * server's status reply. The four-argument postStatistics reduces the URL to its host and hands it
 * on. The six-argument overload takes the first cookie's value from the Volley cookie store and
 * builds the request URL with ApiRequestBuilder.Statistics. Replies are cleaned by getResponse and
 * parsed into RootObject, and only failures are logged.
 */
package com.eltedor.domashniy.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.GsonBuilder;
import com.eltedor.domashniy.App;
import com.eltedor.domashniy.utils.Volley;

import java.net.HttpCookie;
import java.util.List;

public class VideoStatisticsHelper {
    /**
     * Gson target for the reply, whose status object carries a code and a message.
     */
    public static class RootObject {
        public Response status;
    }
    public static class Response {
        public String code;
        public String message;
    }
    /**
     * Returns the text after "//" up to the next '/'. Without "//" it reads from the start, and
     * without a later slash it runs to the end, so "a/b" gives "a". Null or empty input gives an
     * empty string.
     */
    public static String getHost(String url) {
        if (url == null || url.length() == 0)
            return "";
        int doubleslash = url.indexOf("//");
        if (doubleslash == -1)
            doubleslash = 0;
        else
            doubleslash += 2;
        int end = url.indexOf('/', doubleslash);
        end = end >= 0 ? end : url.length();
        return url.substring(doubleslash, end);
    }
    public static RootObject getResponse(String str) {
        // strip the "#" and "-" prefixes from quoted keys and values
        str = str.replaceAll("\"#", "\"");
        str = str.replaceAll("\"-", "\"");
        // Throws on text that does not parse as the expected JSON. The caller catches this.
        return new GsonBuilder().create().fromJson(str,RootObject.class);
    }
    public static void postStatistics(String id,String open,String close, String url) {
        VideoStatisticsHelper.postStatistics(id, open, close, VideoStatisticsHelper.getHost(url), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Empty replies are not parsed, and a failed parse is caught and logged instead of
                // propagating.
                if (result.length() > 0) {
                    try {
                        Log.d("HELL","postStatistics: " + result);
                        VideoStatisticsHelper.getResponse(result);
                    } catch (Exception e) {
                        Log.d("HELL_ADV","crash: videoStatistic: getResponse");
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
    /**
     * The host is placed in the same Statistics builder slot where Server.sendStatistics puts its
     * name. The cookie store is expected to hold at least one cookie, since the first one's value
     * identifies the client.
     */
    public static void postStatistics(String id, String open, String close, String host, com.android.volley.Response.Listener<String> onSuccess, com.android.volley.Response.ErrorListener onError) {
        RequestQueue mRequestQueue = Volley.getInstance(App.context).getRequestQueue();
        List<HttpCookie> cookies = Volley.getInstance(App.context).cookieManage.getCookieStore().getCookies();
        String cookie = cookies.get(0).getValue();
        cookies = Volley.getInstance(App.context).cookieManage.getCookieStore().getCookies();
        cookie = cookies.get(0).getValue();
        StringRequest request = new StringRequest(Request.Method.GET, ApiRequestBuilder.Statistics(id, open, close, cookie, host), onSuccess, onError);
        mRequestQueue.add(request);
    }
 }
