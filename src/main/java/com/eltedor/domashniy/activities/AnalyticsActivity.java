/*
 * Base activity that sets up Server in onCreate and, on every onStart, logs the subclass's screen
 * names to Flurry and Google Analytics. Each subclass supplies both names, and a null or empty
 * name skips that service.
 */
package com.eltedor.domashniy.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.utils.GA;

public abstract class AnalyticsActivity extends Activity {

    protected abstract String getFlurryScreenName();

    protected abstract String getGoogleAnalyticsScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The old API's requests all go through Server, which needs a context first.
        Server.init(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart, so returning to the screen logs it again.
        sendAnalitycs();
    }

    protected void sendAnalitycs() {
        final String flurryScreenName = getFlurryScreenName();
        if (!TextUtils.isEmpty(flurryScreenName)) {
            FlurryAgent.logEvent(flurryScreenName);
        }

        final String GoogleAnalyticsScreenName = getGoogleAnalyticsScreenName();
        if (!TextUtils.isEmpty(GoogleAnalyticsScreenName)) {
            GA.sendScreenName(GoogleAnalyticsScreenName);
        }
    }
}
