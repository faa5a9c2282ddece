/*
 * Wraps the app's HTTP API in static methods that share one AQuery instance and one Context, both
 * set by init, which must run before any request. Each request method builds its URL with
 * ApiRequestBuilder and sends an asynchronous request for a String body. A Callback then parses
 * the body with Gson into the class that the method passed in and reports the result to a
 * ResponseListener as onSuccess or onError. An empty body is turned into a localized error message
 * chosen by the status code. sendStatistics stores a random client id in shared preferences and
 * sends the same id on every later call.
 */
package com.eltedor.domashniy.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.model.NewProjects;
import com.eltedor.domashniy.model.Program;
import com.eltedor.domashniy.model.Project;
import com.eltedor.domashniy.model.Promo;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.model.WidgetContentModel;
import com.eltedor.domashniy.model.WidgetModel;

import java.util.Random;

public class Server {

    /**
     * Both fields stay null until init runs, so every request method and the Callback error path
     * depend on init having been called.
     */
    private static AQuery mAQueryInstance;
    private static Context mContext;
    /**
     * These are the category codes passed to ApiRequestBuilder.TopProjects by the four fixed
     * getters below. getVideos passes its own type argument to the same builder, together with a
     * page.
     */
    public static final int POPULAR = 0;
    public static final int SHOW = 1;
    public static final int SERIALS = 2;
    public static final int PROGRAMS = 3;

    /**
     * Only the first non-null value is kept for each field, so later calls with another Context
     * change nothing.
     */
    public static void init(Context c) {
        if (mAQueryInstance == null) mAQueryInstance = new AQuery(c);
        if (mContext == null) mContext = c;
    }


    public static void getBanners(final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.Promos(), String.class, new Callback(listener, Promo[].class));
    }

    public static void getPopular(final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.TopProjects(Server.POPULAR), String.class, new Callback(listener, Project[].class));
    }

    public static void getShow(final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.TopProjects(Server.SHOW), String.class, new Callback(listener, Project[].class));
    }

    public static void getSerials(final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.TopProjects(Server.SERIALS), String.class, new Callback(listener, Project[].class));
    }

    public static void getPrograms(final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.TopProjects(Server.PROGRAMS), String.class, new Callback(listener, Project[].class));
    }

    public static void getVideos(int type, int page, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.TopProjects(type, page), String.class, new Callback(listener, Project[].class));
    }

    /**
     * Unlike the list getters, this parses a single NewProjects object, which Callback accepts
     * through its instanceof check.
     */
    public static void getNew(int page, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.NewProjects(page), String.class, new Callback(listener, NewProjects.class));
    }

    public static void getLastTrack(int order, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.NewTrack(String.valueOf(order)), String.class, new Callback(listener, Track[].class));
    }

    public static void getPopularTracks(String type, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.popularTracks(type), String.class, new Callback(listener, Track[].class));
    }

    /**
     * Both overloads pass a null id to the Projects builder; this one also passes a null filter.
     */
    public static void getProjects(int order, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.Projects(null, null, order), String.class, new Callback(listener, Project[].class));
    }

    public static void getProjects(int order, String filter, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.Projects(null, filter, order), String.class, new Callback(listener, Project[].class));
    }

    public static void getSearchedProjects(String query, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.SearchProjects(query), String.class, new Callback(listener, Project[].class));
    }

    /**
     * Recommended projects and project info use the same Projects request with the id set, and
     * differ only in the order argument: 1 here, -1 in getProjectInfo.
     */
    public static void getRecommendedProjects(String id, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.Projects(id, null, 1), String.class, new Callback(listener, Project[].class));
    }

    public static void getProjectInfo(String id, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.Projects(id, null, -1), String.class, new Callback(listener, Project[].class));
    }

    /**
     * The numeric ids are turned into strings before they reach the builder. The overload below
     * leaves out the track id.
     */
    public static void getTracks(int projectId, int order, long trackId, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.Tracks(String.valueOf(projectId), String.valueOf(order), String.valueOf(trackId)), String.class, new Callback(listener, Track[].class));
    }

    public static void getTracks(int projectId, int order, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.Tracks(String.valueOf(projectId), String.valueOf(order)), String.class, new Callback(listener, Track[].class));
    }

    /**
     * Simple response for those who don't need listen error too
     *
     * @param <T>
     */
    public static class SimpleResponseListener<T> implements ResponseListener<T> {
        /**
         * Both callbacks do nothing, so a subclass overrides only the one it cares about.
         */
        @Override
        public void onSuccess(T response) {
        }

        @Override
        public void onError(String error) {

        }
    }

    /**
     * Adapts AQuery's String callback to a ResponseListener. mEntity is the class that the request
     * method chose, such as Track[].class or WidgetContentModel.class, and it decides the type
     * that Gson produces.
     */
    private static class Callback extends AjaxCallback<String> {

        private Class mEntity;
        private ResponseListener mListener;

        public Callback(ResponseListener listener, Class entity) {
            mListener = listener;
            mEntity = entity;
        }

        @Override
        public void callback(String url, String result, AjaxStatus status) {

            // A non-empty body is parsed. An empty or null body means there is nothing to parse,
            // so the status code picks the error text.
            if (!TextUtils.isEmpty(result)) {
                Object response = null;
                try {
                    response = new Gson().fromJson(result, mEntity);
                    // Parsed arrays, NewProjects, WidgetContentModel and Track are passed on
                    // unchanged. Any other parsed type reaches onError with the raw body instead.
                    if (response.getClass().isArray()) {   //for projects, track, promo
                        mListener.onSuccess(response);
                    } else if (response instanceof NewProjects) {
                        mListener.onSuccess(response);
                    } else if (response instanceof WidgetContentModel) {
                        mListener.onSuccess(response);
                    } else if (response instanceof Track) {
                        mListener.onSuccess(response);
                    } else {
                        mListener.onError(result);
                    }
                } catch (Exception e) {
                    // Malformed JSON ends up here. So does a body of "null", because Gson then
                    // returns null and the getClass call throws. The listener gets the exception's
                    // message.
                    mListener.onError(e.getLocalizedMessage());
                }
            } else {
                // NETWORK_ERROR gets the no-internet text. Every other failure gets the generic
                // text with a trailing space. Both read mContext, which init must have set.
                if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                    mListener.onError(mContext.getString(R.string.we_have_no_internet));
                } else {
                    mListener.onError(mContext.getString(R.string.something_went_wrong) + " ");
                }
            }
        }
    }

    public static void getTrackInfo(int id, final ResponseListener listener) {
        // Parses a single Track object rather than an array, which goes through the Track
        // instanceof branch.
        mAQueryInstance.ajax(ApiRequestBuilder.getTrackInfo(id), String.class, new Callback(listener, Track.class));
    }

    /**
     * The paged overload sends an offset and a limit. The one below asks the builder for its
     * default TV program request.
     */
    public static void getTvPrograms(int offset, int limit, final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.TvPrograms(offset, limit), String.class, new Callback(listener, Program[].class));
    }

    public static void getTvPrograms(final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.TvPrograms(), String.class, new Callback(listener, Program[].class));
    }

    public static void sendStatistics(int id, String openTime, String closeTime, String name) {
        // The client id lives under the key "cookie" in the "cookies" preferences. On the first
        // call it is created as the absolute value of a random long from a time-seeded Random, and
        // apply saves it so that later calls send the same value.
        String cookie = mContext.getSharedPreferences("cookies", 0).getString("cookie", null);
        if (TextUtils.isEmpty(cookie)) {
            cookie = String.valueOf(Math.abs(new Random(System.currentTimeMillis()).nextLong()));
            mContext.getSharedPreferences("cookies", 0).edit().putString("cookie", cookie).apply();
        }
        String q = ApiRequestBuilder.Statistics(String.valueOf(id), openTime, closeTime, cookie, name);
        Log.d("tag",q);
        // The reply is only logged, and no listener is told about success or failure.
        mAQueryInstance.ajax(q, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("tag",String.valueOf(object));
            }
        });
    }

    public static void getWidgets(final ResponseListener listener) {
        mAQueryInstance.ajax(ApiRequestBuilder.widgets(), String.class, new Callback(listener, WidgetModel[].class));
    }

    public static void getWidgetContent(Long id, String name, final ResponseListener listener) {
        // Parses a single WidgetContentModel, which Callback accepts through its instanceof
        // branch.
        mAQueryInstance.ajax(ApiRequestBuilder.widgetInfo(id, name), String.class, new Callback(listener, WidgetContentModel.class));
    }

    /**
     * The caller supplies the full URL. The body is parsed as Object.class, so what Gson makes of
     * it decides which Callback branch runs.
     */
    public static void requestUrl(String requestUrl, final ResponseListener listener) {
        mAQueryInstance.ajax(requestUrl, String.class, new Callback(listener, Object.class));
    }
}
