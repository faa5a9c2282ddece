/*
 * Passes each upload address straight to the Retrofit interface and returns the call without
 * executing it.
 */
package net.dorrara.mediatagsdk.net;

import retrofit2.Call;

public class MSMeterApiWrapper {

    private final MSMeterApi api;

    public MSMeterApiWrapper(MSMeterApi api) {
        this.api = api;
    }

    public Call<Void> uploadData(String url) {
        return api.uploadData(url);
    }
}
