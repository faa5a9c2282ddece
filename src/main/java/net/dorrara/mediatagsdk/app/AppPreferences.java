package net.dorrara.mediatagsdk.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the queued records between launches and the session id in the SDK's own preferences.
 */
public final class AppPreferences {

    private static final String PREFERENCES_NAME = "net.dorrara.mediatagsdk";
    private static final String KEY_MEDIATAGS = "mediatags";
    private static final String KEY_UUID = "uuid";

    private AppPreferences() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the saved records with the given ones, in their order.
     */
    public static void saveArrayList(Context context, List<String> list) {
        preferences(context).edit().putString(KEY_MEDIATAGS, new JSONArray(list).toString()).apply();
    }

    /**
     * The saved records, or null when none were saved or they cannot be read.
     */
    public static ArrayList<String> getArrayList(Context context) {
        final String saved = preferences(context).getString(KEY_MEDIATAGS, null);
        if (saved == null) return null;

        try {
            final JSONArray array = new JSONArray(saved);
            final ArrayList<String> result = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
            return result;
        } catch (final JSONException e) {
            return null;
        }
    }

    public static String getUUID(Context context) {
        return preferences(context).getString(KEY_UUID, null);
    }

    public static void setUUID(Context context, String uuid) {
        preferences(context).edit().putString(KEY_UUID, uuid).apply();
    }
}
