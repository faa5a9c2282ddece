package net.dorrara.mediatagsdk.net;

import net.dorrara.mediatagsdk.BuildConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class MSMeterModule {

    private MSMeterModule() {
    }

    /**
     * Uploads carry their full address, so the base address only serves Retrofit's builder.
     */
    public static MSMeterApi provideMSMeterApiClient() {
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.API_HOST)
                .client(new OkHttpClient.Builder().build())
                .build()
                .create(MSMeterApi.class);
    }
}
