/*
 * A lazily created singleton holding a Volley request queue and an ImageLoader backed by a
 * BitmapLruCache. It also installs a CookieManager as the JVM-wide default CookieHandler, so
 * HttpURLConnection traffic in the process shares one cookie store.
 */
package com.eltedor.domashniy.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.net.CookieHandler;
import java.net.CookieManager;

public class Volley {

    private static Volley mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Context mContext;
    public CookieManager cookieManage;

    private Volley(Context context) {
        mContext = context;
        mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(mContext);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());

        cookieManage = new CookieManager();
        cookieManage.getCookieStore();

        CookieHandler.setDefault(cookieManage);
    }

    /**
     * Only the first call's context is used; arguments to later calls are ignored once the
     * instance exists.
     */
    public static Volley getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new Volley(context);
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
