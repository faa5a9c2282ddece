/*
 * Resolves an advertising identifier and a limit-ad-tracking flag off the main thread and hands
 * the result back on the main thread. fetchAdvertisingId queues getAdvertisingId on a single
 * background executor. That method asks Google Play services for the advertising ID and falls back
 * to a device identifier from getDeviceUid whenever services are missing, tracking is limited, the
 * ID is null or the lookup throws. The result is an Advertising record whose lmt is "0" only when
 * a real advertising ID was returned, and "1" for every fallback.
 */
package nsk.ads.sdk.libsettings.advertisingIdtool;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("WeakerAccess")
public class AdvertisingIdTool {

    public interface IAdvertisingId {
        public void onSuccess(Advertising advertising);
    }

    /**
     * An ANDROID_ID value that getDeviceUid rejects, moving on to the next fallback.
     */
    static final String BUGGY_ANDROID_ID = "9774d56d682e549c";

    private final Context context;
    private final IAdvertisingId iAdvertisingId;
    /**
     * One worker thread, so overlapping fetch calls run their lookups one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public AdvertisingIdTool(Context context, IAdvertisingId callback) {
        // Keeping the application context rather than the caller's avoids holding an Activity
        // beyond its lifetime.
        this.context = context.getApplicationContext();
        this.iAdvertisingId = callback;
    }

    public void fetchAdvertisingId() {
        executor.execute(() -> {
                    Advertising advertising = getAdvertisingId(this.context);
                    // The callback is posted to the main looper, so onSuccess runs on the UI
                    // thread even though the lookup ran on the executor; a null callback just
                    // drops the result.
                    mainThreadHandler.post(() -> {
                        if (iAdvertisingId != null) iAdvertisingId.onSuccess(advertising);
                    });
        });
    }

    private static Advertising getAdvertisingId(Context context) {
        if (!isGooglePlayServicesAvailable(context)) {
            return new Advertising(getDeviceUid(context), "1");
        }
        try {
            // A blocking call that talks to Play services, which is why this method only runs on
            // the executor.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (advertisingIdInfo.isLimitAdTrackingEnabled())
                return new Advertising(getDeviceUid(context), "1");
            String id = advertisingIdInfo.getId();
            if (id == null) return new Advertising(getDeviceUid(context), "1");
            return new Advertising(id, "0");
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IllegalStateException e) {
            return new Advertising(getDeviceUid(context), "1");
        }
    }

    /**
     * A new UUID is made on each call, so this last fallback gives a different value every time it
     * is reached.
     */
    private static String generateRandomAdvertisingId() {
        return UUID.randomUUID().toString();
    }

    private static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    // Falls back from ANDROID_ID to the build fingerprint, then to a random UUID
    @NonNull
    private static String getDeviceUid(Context context) {
        String deviceUid = null;
        try {
            deviceUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(deviceUid)) {
                if (!BUGGY_ANDROID_ID.equals(deviceUid)) {
                    return deviceUid;
                }
            }
        } catch (Throwable t) {
        }
        try {
            if (Build.FINGERPRINT != null && !Build.FINGERPRINT.isEmpty()) {
                return Build.FINGERPRINT;
            }
        } catch (Throwable t) {
        }
        return generateRandomAdvertisingId();
    }

    public record Advertising(String advertisingId, String lmt) {}
}
