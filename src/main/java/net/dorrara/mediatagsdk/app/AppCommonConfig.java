/*
 * Holds the Mediatag settings in one lazily created process-wide instance; plain setters store the
 * service ids, address and heartbeat, and getters return them, partly through the AppConfig
 * interface. Only dvi and the device strings pass through encode, so the ids and root address come
 * back exactly as given. Fields start from the same BuildConfig host and heartbeat default as
 * MediatagConfiguration, so a read before activation sees those defaults and null ids.
 */
package net.dorrara.mediatagsdk.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.dorrara.mediatagsdk.BuildConfig;
import net.dorrara.mediatagsdk.MediatagConfiguration;

/**
 * Process-wide configuration: Mediatag.activate fills it from MediatagConfiguration, and
 * GetInfoWorker adds the device identifier. Device values are URL-encoded, since Mediatag appends
 * them to the upload address as they are.
 */
public class AppCommonConfig implements AppConfig {

    private static AppCommonConfig instance = null;

    private String cid;
    private String tms;
    private int uidc = 0;
    private String uid;
    private String hid;
    private String rootUrl = BuildConfig.MS_API_HOST;
    private int heartbeatInterval = MediatagConfiguration.DEFAULT_HEARTBEAT_INTERVAL;
    // dvi - идентификатор устройства, пустой пока GetInfoWorker его не получил
    private String dvi = "";

    private AppCommonConfig() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized AppCommonConfig instance() {
        if (instance == null) {
            instance = new AppCommonConfig();
        }
        return instance;
    }

    @Override
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getTms() {
        return tms;
    }

    public void setTms(String tms) {
        this.tms = tms;
    }

    @Override
    public int getUidc() {
        return uidc;
    }

    public void setUidc(int uidc) {
        this.uidc = uidc;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public String getDvi() {
        return dvi;
    }

    public void setDvi(String dvi) {
        // Null becomes an empty string, so getDvi never returns null; any other value is stored
        // encoded, for example "a b" as "a+b".
        this.dvi = (dvi == null) ? "" : encode(dvi);
    }

    /**
     * "Android" or, on a TV, "AndroidTV", followed by the system version.
     */
    @Override
    public String deviceOS(Context context) {
        // A null context skips the TV check and reports plain Android; the leanback feature is
        // what marks a TV.
        final boolean tv = context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        return encode((tv ? "AndroidTV " : "Android ") + Build.VERSION.RELEASE);
    }

    @Override
    public String deviceBrand() {
        return encode(Build.MANUFACTURER);
    }

    @Override
    public String deviceModel() {
        return encode(Build.MODEL);
    }

    private static String encode(String value) {
        try {
            // Every Java platform supports UTF-8, so the catch that returns the raw value is
            // reached only in theory; spaces become "+", so a model "Pixel 7" is sent as
            // "Pixel+7".
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (final UnsupportedEncodingException e) {
            return value;
        }
    }
}
