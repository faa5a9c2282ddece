/*
 * Resolves one redirect hop on an AsyncTask. The background step reads the Location header without
 * following it, and the main-thread step reports the result to the listener.
 */
package com.eltedor.domashniy.utils;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class Redirect {
    public static interface OnRedirectListener {
        void onRedirectSuccess(String url);

        void onRedirectError(Exception e);
    }

    public static class RedirectTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the background thread and read in onPostExecute, which picks the callback from
         * it.
         */
        private Exception exception;

        private OnRedirectListener listener;

        public RedirectTask(OnRedirectListener listener) {
            this.listener = listener;
            exception = null;
        }

        /**
         * Only params[0] is used. Reading the header field sends the request, and a reply without
         * Location returns the input URL unchanged. Any failure, including an empty params array,
         * is stored and turned into a null result.
         */
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setInstanceFollowRedirects(false);
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                return location == null ? params[0] : location;
            } catch (Exception e) {
                exception = e;
                return null;
            }
        }

        /**
         * Success needs both no exception and a non-null location; otherwise the stored exception,
         * which may be null, is passed on.
         */
        protected void onPostExecute(String location) {
            if (exception == null && location != null) {
                listener.onRedirectSuccess(location);
            } else {
                if (exception != null) {
                    exception.printStackTrace();
                }
                listener.onRedirectError(exception);
            }
        }
    }
}
