package net.dorrara.mediatagsdk.app;

import android.content.Context;

/**
 * The attributes Mediatag reports: the service ids it was activated with and the device it runs on.
 */
public interface AppConfig {

    String getCid();

    String getTms();

    int getUidc();

    String getUid();

    String getHid();

    String deviceOS(Context context);

    String deviceBrand();

    String deviceModel();
}
