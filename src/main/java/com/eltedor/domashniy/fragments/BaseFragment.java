/*
 * Reports this screen's analytics each time the fragment starts. Subclasses supply two names: one
 * is logged with FlurryAgent.logEvent and the other is passed to GA.sendScreenName. Either name is
 * skipped when the subclass returns null or an empty string.
 */
package com.eltedor.domashniy.fragments;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.eltedor.domashniy.utils.GA;

public abstract class BaseFragment extends Fragment {

    protected abstract String getFlurryScreenName();
    protected abstract String getGoogleAnalyticsScreenName();

    @Override
    public void onStart() {
        super.onStart();

        String flurryScreenName = getFlurryScreenName();
        if (!TextUtils.isEmpty(flurryScreenName)) {
            FlurryAgent.logEvent(flurryScreenName);
        }

        String gaScreenName = getGoogleAnalyticsScreenName();
        if (!TextUtils.isEmpty(gaScreenName)) {
            GA.sendScreenName(gaScreenName);
        }
    }
}
