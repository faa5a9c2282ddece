package net.dorrara.mediatagsdk.workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.dorrara.mediatagsdk.app.AppCommonConfig;

/**
 * Gets the device identifier (dvi) from the advertising id service. The call blocks, hence a
 * worker. Without that service (no Google Play services) dvi stays empty and uploads go on
 * without it.
 */
public class GetInfoWorker extends Worker {

    private static final String TAG = "GetInfoWorker";

    public GetInfoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            AppCommonConfig.instance().setDvi(info.getId());
        } catch (final Exception e) {
            Log.d(TAG, "advertising id is not available: " + e.getMessage());
        }
        return Result.success();
    }
}
