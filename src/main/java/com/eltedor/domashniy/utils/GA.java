package com.eltedor.domashniy.utils;

import java.util.HashMap;
import java.util.Map;

import io.appmetrica.analytics.AppMetrica;

/**
 * Screen and action reporting of the older screens. The events go to AppMetrica, the app's
 * analytics backend: a screen view as "screen_view" with its name, a tap as an event named by its
 * category with the action as its value.
 */
public class GA {

    public static void sendScreenName(String screenName) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("screen_name", screenName);
        AppMetrica.reportEvent("screen_view", attributes);
    }

    public static void setAction(String category, String action) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("action", action);
        AppMetrica.reportEvent(category, attributes);
    }
}
