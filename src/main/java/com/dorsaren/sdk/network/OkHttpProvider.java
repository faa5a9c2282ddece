package com.dorsaren.sdk.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the SDK, shared by the script updater and the direct segment loads.
 */
public final class OkHttpProvider {

    private static volatile OkHttpClient connection;

    private OkHttpProvider() {
    }

    public static OkHttpClient getConnection() {
        if (connection == null) {
            synchronized (OkHttpProvider.class) {
                if (connection == null) {
                    connection = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return connection;
    }
}
